/*
 * Builds a screen with AppDriverStandardViewFactory from a parsed page XML and checks both the
 * resulting view tree and the listener's callback order. Decorators found through
 * META-INF/services wrap the base factory; the test's own decorator adds the "testquery" type.
 * That type is a TextView whose text comes from an intent extra injected into an annotated field.
 * The page covers a nested group, an item hidden on Android, an unknown type, a text item and the
 * decorated type.
 */
package com.syrivel.domain.appdriver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppdriverViewFactoryDecorator;
import com.syrivel.domain.appdriver.parsing.PageParser;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.AndroidViewGroup;
import com.syrivel.android.R;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.plist.XMLNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * QueryViewDecorator is registered in src/test/resources/META-INF/services: it builds type "testquery" only.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDriverStandardViewFactoryTest {

    public static class QueryViewDecorator implements AppdriverViewFactoryDecorator {
        @Override
        public AppDriverViewFactory apply(AppDriverViewFactory factory) {
            // Each decorator returns a new factory. Only "testquery" is built here; every other
            // element goes to the wrapped factory, so the decorators form a chain.
            return (context, element) -> "testquery".equals(element.getAttribute("type"))
                    ? new QueryView(context) : factory.newItem(context, element);
        }
    }

    static class QueryView extends TextView implements IView<View>, IntentExtrasReceiver {
        /**
         * Filled from the activity intent's "query" extra before onInjectionDone is called.
         */
        @InjectIntentExtraString("query")
        private String query;

        QueryView(Context context) {
            super(context);
        }

        @Override
        public void onInjectionDone() {
            // Sets the text only after injection, so the field already holds the extra: "expo"
            // gives "searched expo".
            setText("searched " + query);
        }

        @Override
        public void addTo(IViewGroup<View> viewGroup) {
            // Adds itself directly; nothing else is registered or styled.
            viewGroup.add(this);
        }

        @Override
        public void apply(IViewBehavior<View> behavior, XMLNode node) {
        }

        @Override
        public void register(ViewGroup viewGroup) {
        }
    }

    @Test
    public void buildsNestedItemsHidesHiddenAndUnknownTypesAndRunsTheDecoratorPlugins() throws Exception {
        // The "query" extra on this intent is what the test's view receives by injection.
        Activity activity = Robolectric.buildActivity(Activity.class, new Intent().putExtra("query", "expo")).setup().get();
        // The page holds an iconview group with one shown and one hidden icon, an unknown type, a
        // TEXT item with hideonandroid "no", and a testquery item.
        XMLNode page = new PageParser().parse(new ByteArrayInputStream((
                "<page xmltype='page'>"
                        + "<item xmltype='item' type='iconview'>"
                        + "<item xmltype='item' type='icon' label='A'/>"
                        + "<item xmltype='item' type='icon' label='B' hideonandroid='TRUE'/>"
                        + "</item>"
                        + "<item xmltype='item' type='nosuchtype'/>"
                        + "<item xmltype='item' type='TEXT' title='shown' hideonandroid='no'/>"
                        + "<item xmltype='item' type='testquery'/>"
                        + "</page>").getBytes(StandardCharsets.UTF_8))).getRoot();
        List<String> heard = new ArrayList<>();
        // Records each callback in order, so the assertion can check that children are built and
        // added before their group.
        IViewFactoryListener<View> listener = new IViewFactoryListener<View>() {
            @Override
            public void onViewCreated(IView<View> view, XMLNode node) {
                heard.add("built " + node.getAttribute("type"));
            }

            @Override
            public void onChildNodeAddedToGroup(IViewGroup<View> group, XMLNode childNode) {
                heard.add("added " + childNode.getAttribute("type"));
            }
        };
        LinearLayout screen = new LinearLayout(activity);

        // Builds the page's view and adds it to the LinearLayout, which becomes the first child of
        // screen.
        new AppDriverStandardViewFactory<>(new AndroidViewProvider(activity), listener)
                .buildView(page, screen).addTo(new AndroidViewGroup(screen));

        // a group is told of after its children; a hidden node is not built as an item at all
        assertEquals(List.of("built icon", "added icon", "added icon", "built iconview", "added iconview",
                "built nosuchtype", "added nosuchtype", "built TEXT", "added TEXT", "built testquery", "added testquery"), heard);
        ViewGroup shown = (ViewGroup) screen.getChildAt(0);
        // The iconview becomes a GridLayout holding both icons, the hidden one included.
        GridLayout grid = (GridLayout) shown.getChildAt(0);
        assertEquals(View.VISIBLE, grid.getChildAt(0).getVisibility());
        // The hidden icon still occupies a slot in the grid but is set to GONE.
        assertEquals(View.GONE, grid.getChildAt(1).getVisibility());
        // The unknown type is kept as a placeholder child set to GONE.
        assertEquals(View.GONE, shown.getChildAt(1).getVisibility());
        // hideonandroid "no" leaves the item shown, and the title attribute becomes its title
        // text.
        assertEquals("shown", ((TextView) shown.getChildAt(2).findViewById(R.id.title)).getText().toString());
        // The fourth child is the decorator's QueryView, with the injected extra in its text.
        assertEquals("searched expo", ((TextView) shown.getChildAt(3)).getText().toString());
    }
}
