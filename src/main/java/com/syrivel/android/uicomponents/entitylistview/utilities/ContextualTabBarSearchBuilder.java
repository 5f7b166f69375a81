/*
 * Builds a row of date-labelled tabs over a pager from a configuration node, where each child of
 * "items" becomes one tab. The constructor does all the work: it inflates the layout, styles the
 * tab strip indicator, then for each item runs its "tablabel/sql" query, turns the seconds result
 * into a label and adds a TabContentFragment built from that item's "item" node. The adapter goes
 * to the pager only after every tab is added, and the strip is bound to the pager last. Of the
 * IViewGroup callbacks, only addTo does anything.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.Calendar;
import java.util.Date;

public class ContextualTabBarSearchBuilder extends LinearLayout implements IViewGroup<View> {

    /**
     * Android DateFormat pattern giving the abbreviated weekday, the abbreviated month and a
     * two-digit day of month, used for every tab whose date is not today.
     */
    public static final String DATE_FORMAT = "E, MMM dd";
    /**
     * Multiplier from the query's seconds to the milliseconds that Date and DateFormat expect.
     */
    public static final int TO_MILLISECONDS = 1000;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabLayout;
    private ContextualTabSearchAdapter adapter;

    public ContextualTabBarSearchBuilder(Context context, XMLNode node) {
        super(context);


        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.contextual_tab_bar_search_layout, this);

        // bind ui components in XML to those
        //  in Java at runtime
        viewPager = rootView.findViewById(R.id.contextualTabBarSearch_viewPager);
        tabLayout = rootView.findViewById(R.id.contextualTabBarSearch_tabLayout);

        tabLayout.setIndicatorHeight(DensityUtils.getPxFromDp(context, 6));
        tabLayout.setIndicatorColor(ContainerResources.getColor(context, "ton6"));

        // The context must be a FragmentActivity, because the cast throws ClassCastException
        // otherwise.
        adapter = new ContextualTabSearchAdapter(((FragmentActivity) context).getSupportFragmentManager());

        XMLNode tabNodes = node.getUniqueChildNodesByTag("items");
        for (XMLNode itemNode : tabNodes.getChildNodes()) {
            String sql = itemNode
                    .getUniqueChildNodesByTag("tablabel")
                    .getUniqueChildNodesByTag("sql")
                    .getContent();
            XMLNode item = itemNode.getUniqueChildNodesByTag("item");

            // the query returns a timestamp in seconds
            long result = SQLiteQueryFactory
                    .buildShowDataQuery(context, sql)
                    .execForLong() * TO_MILLISECONDS;

            Calendar parsedDate = Calendar.getInstance();
            parsedDate.setTime(new Date(result));

            Calendar today = Calendar.getInstance();
            // Year, month and day are compared separately so the time of day is ignored, and both
            // calendars use the default time zone.
            String label = ((parsedDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)) &&
                    (parsedDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)) &&
                    (parsedDate.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)))
                    ? ContainerResources.getLocalizedString(context, "today")
                    : DateFormat.format(DATE_FORMAT, result).toString();

            adapter.addFragment(TabContentFragment.newInstance(item), label);
        }

        // The tab strip reads its titles from the pager's adapter, so the adapter must be set
        // before setViewPager is called.
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);

    }

    @Override
    public void add(View view) {

    }

    @Override
    public void addTo(IViewGroup group) {
        group.add(this);
    }

    @Override
    public void register(ViewGroup group) {

    }

    @Override
    public void apply(IViewBehavior behavior, XMLNode currentNode) {

    }

    @Override
    public void onCompositionComplete() {

    }
}
