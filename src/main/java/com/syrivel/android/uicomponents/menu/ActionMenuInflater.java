/*
 * Builds an activity's action bar menu from a configuration node. A styled search view always
 * comes first, then share and tutorial items when the node refers to them, then an overflow
 * spinner when styled overlay entries exist. Search view parts are recolored through framework
 * view ids looked up by name, and two private platform fields are changed by reflection. When the
 * hint icon field can't be reached, listeners tint the magnifier instead.
 */
package com.syrivel.android.uicomponents.menu;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.uicomponents.menu.style.MenuItemStyleFactory;
import com.syrivel.infrastructure.android.utils.ActionUtils;
import com.syrivel.infrastructure.android.utils.TutorialUtils;
import com.syrivel.infrastructure.plist.XMLNode;

import java.lang.reflect.Field;

public class ActionMenuInflater
{
    /**
     * Inflation order sets item order: search, share, tutorial, overflow. The tutorial item is
     * skipped when actionMenu equals "mainmenu", ignoring case.
     */
    public static void inflate(Activity activity, Menu menu, XMLNode xmlNode)
    {
        String menuAction = xmlNode.getAttribute("actionMenu");
        MenuInflater menuInflater = activity.getMenuInflater();
        initSearchView(activity, menuInflater, menu);

        if (ActionUtils.containShareActionsNode(xmlNode))
        {
            menuInflater.inflate(R.menu.share_menu, menu);
        }

        if (TutorialUtils.containTutorialRef(xmlNode) && !menuAction.equalsIgnoreCase("mainmenu"))
        {
            menuInflater.inflate(R.menu.tutorial_menu, menu);
        }

        createOverlayMenu(activity, menuAction, menu, menuInflater);
    }

    private static void initSearchView(Activity activity, MenuInflater menuInflater, Menu menu)
    {
        // The action bar title color tints the magnifier while search is idle; hint and text
        // colors come from app color resources.
        int colorControl = ContainerResources.getColor(activity, "actionbar_title");

        @ColorInt final int hintColor = ContextCompat.getColor(activity, R.color.grey_ton5);
        @ColorInt final int textColor = ContextCompat.getColor(activity, R.color.grey_ton10);

        menuInflater.inflate(R.menu.action_bar_pages_activity, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        // action_search must carry a SearchView action view; getSearchableInfo returns null when
        // the activity declares no searchable configuration.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setBackgroundColor(ContainerResources.getColor(activity, "ton6"));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));

        // searchEditFrame
        View searchEditFrame = searchView
                .findViewById(activity.getResources().getIdentifier("android:id/search_edit_frame", null, null));
        // getIdentifier with a full "android:id/name" string and null type and package resolves
        // framework ids; the frame and text views must exist, or these calls fail on a null view.
        searchEditFrame.setBackground(ContainerResources.getColorDrawable(activity, "ton2"));

        // editText
        EditText editText = searchView
                .findViewById(activity.getResources().getIdentifier("android:id/search_src_text", null, null));
        editText.setHintTextColor(hintColor);
        editText.setTextColor(textColor);

        // cursor color
        try
        {
            // Clears the private cursor drawable resource of the edit text; if the field is
            // missing or inaccessible, the exception is ignored and the default cursor stays.
            Field cursorDrawable = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawable.setAccessible(true);
            cursorDrawable.set(editText, 0);
        }
        catch (Exception ignored)
        {
        }

        // Close Button
        setIconColor(searchView, "android:id/search_close_btn", textColor);

        // Voice Button
        setIconColor(searchView, "android:id/search_voice_btn", textColor);

        try
        {
            // Zero bounds make the hint magnifier draw at no size. Any failure, including a
            // missing field or a null drawable, lands in the catch below.
            Field searchMagIcon = SearchView.class.getDeclaredField("mSearchHintIcon");
            searchMagIcon.setAccessible(true);
            Drawable mSearchHintIcon = (Drawable) searchMagIcon.get(searchView);
            mSearchHintIcon.setBounds(0, 0, 0, 0);
        }
        catch (Exception ignored)
        {
            // Fallback: the magnifier uses the title color while idle, the hint color when search
            // opens or the text gains focus, and the title color again on close.
            setIconColor(searchView, "android:id/search_mag_icon", colorControl);

            // Search Button
            searchView.setOnSearchClickListener(v -> setIconColor(searchView, "android:id/search_mag_icon", hintColor));

            // Close Button
            searchView.setOnCloseListener(() -> {
                setIconColor(searchView, "android:id/search_mag_icon", colorControl);
                return false;
            });

            // Edit text focus
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus)
                {
                    setIconColor(searchView, "android:id/search_mag_icon", hintColor);
                }
            });
        }
    }

    private static void setIconColor(View searchView, String id, int color)
    {
        // The view must exist and hold a drawable. MULTIPLY scales each icon pixel's color by the
        // given one, so white parts take the color fully and alpha is kept.
        ImageView searchBtn = searchView.findViewById(searchView.getContext().getResources().getIdentifier(id, null, null));
        searchBtn.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private static void createOverlayMenu(Context context, String menuAction, Menu menu, MenuInflater menuInflater)
    {
        SpinnerAdapter overlaySpinnerAdapter   = MenuItemStyleFactory.createToolbarOverlayMenuAdapter(context, menuAction);
        // The overflow item is added only for a non-null adapter with at least one entry; a
        // missing item or action view just leaves the spinner unwired.
        if ( overlaySpinnerAdapter != null && overlaySpinnerAdapter.getCount() > 0 )
        {
            menuInflater.inflate(R.menu.actionbar_overflow_menu, menu);
            MenuItem         overlayMenuItem  = menu.findItem(R.id.item_overflow);
            if ( overlayMenuItem != null )
            {
                Spinner spinner = (Spinner) overlayMenuItem.getActionView();
                if ( spinner != null )
                {
                    spinner.setAdapter(overlaySpinnerAdapter);
                }
            }
        }
    }
}
