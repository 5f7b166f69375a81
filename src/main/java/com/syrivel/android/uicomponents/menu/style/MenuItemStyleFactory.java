package com.syrivel.android.uicomponents.menu.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.uicomponents.menu.adapter.SideBarAdapter;
import com.syrivel.atouch.infrastructure.appdriver.AppDriverItemReader;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * The adapters of the menus of the release folder (.menu files: &lt;item label icon targetRef|action count/&gt;):
 * the drawer ("sidebar.menu") and a page's overflow (the menu its "actionMenu" names).
 */
public final class MenuItemStyleFactory {

    public static final String DRAWER_MENU = "sidebar";

    private MenuItemStyleFactory() {
    }

    /**
     * Null when the edition has no drawer menu.
     */
    public static SideBarAdapter createDrawerMenuAdapter(Context context) {
        XMLNode menu = readMenu(context, DRAWER_MENU);
        return menu == null ? null : new SideBarAdapter(context, menu.getChildNodes());
    }

    /**
     * Shown as the overflow icon; its entries drop down. Null when the page names no menu file.
     */
    public static SpinnerAdapter createToolbarOverlayMenuAdapter(Context context, String menuName) {
        XMLNode menu = readMenu(context, menuName);
        if (menu == null) {
            return null;
        }
        return new SideBarAdapter(context, menu.getChildNodes()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView overflow = new ImageView(context);
                overflow.setImageResource(android.R.drawable.ic_menu_more);
                return overflow;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }
        };
    }

    /**
     * Null for no name or no such file.
     */
    public static XMLNode readMenu(Context context, String name) {
        if (name == null) {
            return null;
        }
        try {
            return new AppDriverItemReader().readActionMenu(context, name);
        } catch (Exception e) {
            Logger.getLogger().d(MenuItemStyleFactory.class, "No menu " + name + ": " + e.getMessage());
            return null;
        }
    }
}
