/*
 * Builds one list row from an XMLNode. The row inflates its layout into itself and hands its icon
 * and title views to a type strategy chosen from the node, then styles header rows apart from the
 * rest. Once register has stored the owning ViewGroup and subscribed the row to the event bus, a
 * local resume event for that same group makes the strategy fill the row again. A local destroy
 * event for that group unsubscribes the row.
 */
package com.syrivel.infrastructure.android.view.list;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.view.list.strategy.ITypeViewStrategy;
import com.syrivel.infrastructure.android.view.list.strategy.TypeViewStrategyResolver;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

public class ListItemView extends LinearLayout implements IView<View> {

    private final XMLNode node;
    private final ITypeViewStrategy strategy;
    /**
     * Set by register. Events are compared with it by reference, so only events for this exact
     * group act on the row.
     */
    protected ViewGroup viewGroup;
    private TextView textView;

    public ListItemView(Context context, XMLNode node) {
        super(context);
        this.node = node;
        inflateViewFromXML(context, R.layout.custom_list_item);
        ImageView imageView = findViewById(R.id.icon);
        textView = findViewById(R.id.title);
        // Resolved once and reused on every resume, so a row keeps the same strategy for its whole
        // life.
        strategy = TypeViewStrategyResolver.resolve(context, node);
        strategy.populateView(imageView, textView, node);
        // Header rows get their own colours, left padding and 14dip text; every other row gets the
        // plain grey background.
        if ("layoutHeader".equals(node.getAttribute("itemLayoutRef"))) {
            setBackgroundColor(ContainerResources.getColor(context, "ton7"));
            textView.setTextColor(ContainerResources.getColor(context, "ton1"));
            textView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.here_and_now_header_padding_left), 0, 0, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ton0));
        }
    }

    private void inflateViewFromXML(Context context, int layoutId) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the layout's icon and title children of the row, which is
        // why findViewById on the row finds them right after inflation.
        factory.inflate(layoutId, this, true);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void addTo(IViewGroup<View> iViewGroup) {
        // Rows that are INVISIBLE or GONE are not added to the group at all.
        if (this.getVisibility() == View.VISIBLE) {
            iViewGroup.add(this);
        }
    }

    @Override
    public void apply(IViewBehavior<View> iViewBehavior, XMLNode xmlNode) {
        iViewBehavior.apply(this, xmlNode);
    }

    @Override
    public void register(ViewGroup viewGroup) {
        // The group is stored before subscribing, because the resume and destroy handlers compare
        // against it.
        this.viewGroup = viewGroup;
        BaseEventBus.register(this);
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent onLocalResumeEvent) {
        if (onLocalResumeEvent.getViewGroup() == viewGroup) {
            final ImageView view = findViewById(R.id.icon);
            // Refilling lets the strategy reload the icon and recompute the title, including any
            // count, when the screen resumes.
            strategy.populateView(view, textView, node);
        }
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent onLocalDestroyEvent) {
        if (onLocalDestroyEvent.getViewGroup() == viewGroup) {
            BaseEventBus.unregister(this);
        }
    }
}
