package com.syrivel.smartaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.smartaction.android.MalformedSmartActionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The resolver with the registered factory: what each smart action string opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartActionResolverTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final SmartActionResolver resolver = new SmartActionResolver(context, PluginAbstractFactory.newSmartActionFactory());

    /**
     * Resolves, executes, then returns the newest recorded broadcast. If execute sent nothing,
     * this returns an older broadcast, or throws IndexOutOfBoundsException when none was ever
     * sent.
     */
    private Intent run(String smartAction) {
        resolver.resolve(context, smartAction).smartAction.execute(context);
        List<Intent> broadcasts = shadowOf(context).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }

    @Test
    public void actionsMatchInAnyCaseAndTheirParametersChooseThePage() {
        // The scheme is the part before "://", here "demo".
        assertEquals("demo", resolver.resolve(context, "demo://OpenPage/agenda").scheme);

        Intent page = run("demo://OpenPage/agenda");
        assertEquals(NavigationIntentFactory.GO_TO, page.getAction());
        assertEquals("agenda", page.getStringExtra(NavigationIntentFactory.PAGE_KEY));

        // The action name matches regardless of case, and a second path segment becomes the tab
        // id.
        Intent tab = run("demo://openpage/agenda/day2");
        assertEquals("agenda", tab.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("day2", tab.getStringExtra(NavigationIntentFactory.TAB_ID_KEY));

        // The actionName query value is passed on as targetParameterValue.
        Intent withAction = run("demo://openpage/sessions?actionName=addToAgenda");
        assertEquals("sessions", withAction.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("addToAgenda", withAction.getStringExtra("targetParameterValue"));

        // The page key is the action name lowercased ("EXHIBITORDETAIL" gives "exhibitordetail"),
        // the path segment "12" becomes the parameter value, and the page is marked sticky.
        Intent detail = run("demo://EXHIBITORDETAIL/12");
        assertEquals("exhibitordetail", detail.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("12", detail.getStringExtra("targetParameterValue"));
        assertTrue(detail.getBooleanExtra(NavigationIntentFactory.STICKY, false));

        // gotohome sends GO_TO_HOME instead of GO_TO, with its segment as the tab.
        Intent home = run("demo://gotohome/news");
        assertEquals(NavigationIntentFactory.GO_TO_HOME, home.getAction());
        assertEquals("news", home.getStringExtra(NavigationIntentFactory.TAB_ID_KEY));
    }

    @Test
    public void unknownActionsAndMalformedStringsAreRejected() {
        // The cases are an unknown action, no scheme, nothing after "://", and a scheme without
        // "//". fail() throws AssertionError, which this catch does not swallow.
        for (String malformed : new String[]{"demo://nosuchaction/1", "openpage/agenda", "demo://", "demo:openpage"}) {
            try {
                resolver.resolve(context, malformed);
                fail(malformed);
            } catch (MalformedSmartActionException expected) {
            }
        }
    }
}
