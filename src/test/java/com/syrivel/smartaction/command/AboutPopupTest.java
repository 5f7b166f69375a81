package com.syrivel.smartaction.command;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class AboutPopupTest {

    private final ATouchApplication app = (ATouchApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ContainerCore.reset(app);
    }

    @Test
    public void popupVersionShowsTheAboutTextOverTheCurrentScreen() throws Exception {
        ContainerCore.initEdition(app, new ContainerEdition("demo", "master"));
        FileUtils.writeStringToFile(new File(SherpaFileUtils.getReleasedFilePath(app, "Localizable.json")),
                "{\"languages\": {\"en\": {\"settings_about_text\": \"Version %1$s, revision %2$d, %3$d\"}}}", StandardCharsets.UTF_8);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        new SmartActionFactoryImpl().newPopupVersion().execute(screen);

        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.endsWith(", revision 0, " + Calendar.getInstance().get(Calendar.YEAR)));
    }
}
