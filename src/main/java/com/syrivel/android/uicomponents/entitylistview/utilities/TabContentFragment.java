package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.AppDriverStandardViewFactory;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.appdriver.AndroidViewGroup;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * One tab of a ContextualTabBarSearchBuilder: its page item (e.g. the day's data list), built as the
 * page's own items are, so it hears the page's events and its taps navigate.
 */
public class TabContentFragment extends Fragment {

    private XMLNode item;

    public static TabContentFragment newInstance(XMLNode item) {
        TabContentFragment fragment = new TabContentFragment();
        fragment.item = item;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // A tab the system restores after the page is gone has no item: it stays empty.
        if (item != null) {
            PageFragmentActivity page = (PageFragmentActivity) requireActivity();
            new AppDriverStandardViewFactory<>(new AndroidViewProvider(page), page)
                    .buildItem(item, page.findViewById(R.id.page_content))
                    .addTo(new AndroidViewGroup(content));
        }
        return content;
    }
}
