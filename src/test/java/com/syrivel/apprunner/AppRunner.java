package com.syrivel.apprunner;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.stubbackend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's host: starts the app in Robolectric at its launcher activity, with the stub backend
 * running, and walks it as a user would. It follows every activity the app starts by its own
 * intents (handing results back to the activity that asked for them), prints each screen (activity,
 * title, texts and controls), saves it as a PNG when -Dscreens names a folder, and taps the visible
 * texts given in -Dtaps in turn:
 * <pre>
 * mvn -B test -Dtest=AppRunner -Dtaps="Continue|Demo Expo|Download" -Dscreens=target/screens
 * </pre>
 * Not a test (its name is outside surefire's patterns); StartChainTest walks the app with Walk.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        StubBackend.start();
        try {
            Walk walk = new Walk(System.getProperty("screens"));
            walk.launch();
            for (String text : System.getProperty("taps", "").split("\\|")) {
                if (!text.trim().isEmpty()) {
                    walk.tap(text.trim());
                }
            }
        } finally {
            StubBackend.stop();
        }
    }

    /**
     * One walk through the app: its own back stack of the activities it started.
     */
    public static class Walk {
        public final List<Class<?>> visited = new ArrayList<>();
        private final List<Screen> stack = new ArrayList<>();
        private final String screensFolder;
        private Activity first;
        private String lastShown = "";

        private static class Screen {
            ActivityController<? extends Activity> controller;
            Screen parent;
            Intent intent;
            int requestCode;
            boolean stopped;
        }

        public Walk(String screensFolder) {
            this.screensFolder = screensFolder;
        }

        public Activity launch() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), -1);
            follow();
            return top();
        }

        /**
         * Taps the control showing text (waiting up to 20 s for it to appear), then follows the app.
         */
        public Activity tap(String text) throws Exception {
            View view;
            for (long end = System.currentTimeMillis() + 20000; (view = find(text)) == null; follow()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("No \"" + text + "\" on " + describe());
                }
            }
            System.out.println("> tap \"" + text + "\"");
            click(view);
            follow();
            return top();
        }

        /**
         * Destroys the walk's activities, as when the user leaves the app and it is closed.
         */
        public void close() {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.remove(i);
                if (!screen.stopped) {
                    screen.controller.pause().stop();
                }
                screen.controller.destroy();
            }
        }

        public Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
        }

        /**
         * The texts and controls of the top screen and its dialogs, one per line.
         */
        public String describe() {
            StringBuilder text = new StringBuilder();
            if (top() != null) {
                TextView bar = top().findViewById(R.id.action_bar_title);
                CharSequence title = bar != null && bar.length() > 0 ? bar.getText() : top().getTitle();
                text.append("== ").append(top().getClass().getName()).append(" \"").append(title).append("\"\n");
                describe(top().getWindow().getDecorView(), text);
            }
            for (Dialog dialog : dialogs()) {
                text.append("-- dialog\n");
                describe(dialog.getWindow().getDecorView(), text);
            }
            return text.toString();
        }

        /**
         * Runs the main looper (its clock too, so timers fire) and waits for the app's background
         * work (its other threads running the app's code) until nothing is left to do soon,
         * opening the activities the app starts and closing the ones it finishes; then prints the
         * top screen if it changed. A PNG is saved once the screen has been still for a moment, so
         * a screen that goes away by itself (a splash) is saved too.
         */
        private void follow() throws Exception {
            // quiet: 1.5 s (real time) with nothing due soon on the main looper, for background work
            for (int quiet = 0, still = 0, round = 0; quiet < 75 && round < 1500; round++) {
                long next = shadowMainLooper().getNextScheduledTaskTime().toMillis();
                boolean busy = !shadowMainLooper().isIdle() || next > 0 && next - SystemClock.uptimeMillis() < 5000
                        || appWorksInBackground();
                shadowMainLooper().idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                boolean changed = openStarted() | closeFinished();
                still = changed ? 0 : still + 1;
                if (still == 10) {
                    savePng();
                }
                quiet = busy || changed ? 0 : quiet + 1;
            }
            show();
        }

        private void show() throws IOException {
            String shown = describe();
            if (!shown.equals(lastShown)) {
                System.out.print(shown);
                lastShown = shown;
                File png = savePng();
                if (png != null) {
                    System.out.println("   (" + png + ")");
                }
            }
        }

        private boolean openStarted() throws Exception {
            if (first == null) {
                return false;
            }
            List<IntentForResult> started = new ArrayList<>();
            for (IntentForResult next; (next = shadowOf(first).getNextStartedActivityForResult()) != null; ) {
                started.add(next);
            }
            Collections.reverse(started);
            for (IntentForResult next : started) {
                open(next.intent, next.requestCode);
            }
            return !started.isEmpty();
        }

        private void open(Intent intent, int requestCode) throws Exception {
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (target == null) {
                System.out.println("-> leaves the app: " + intent);
                return;
            }
            Screen screen = new Screen();
            screen.intent = intent;
            screen.requestCode = requestCode;
            screen.parent = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
            System.out.println("-> " + type.getName());
            if (screen.parent != null && !screen.parent.stopped) {
                screen.parent.controller.pause();
            }
            screen.controller = Robolectric.buildActivity(type, intent).setup();
            if (screen.parent != null && !screen.parent.stopped) {
                screen.parent.controller.stop();
                screen.parent.stopped = true;
            }
            if (first == null) {
                first = screen.controller.get();
            }
            stack.add(screen);
            visited.add(type);
            show();
        }

        /**
         * Closes the topmost finished screen, if any (one a round: what the screen below does on
         * getting back the front, e.g. start another activity, comes first).
         */
        private boolean closeFinished() {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                if (!screen.controller.get().isFinishing()) {
                    continue;
                }
                stack.remove(i);
                if (!screen.stopped) {
                    screen.controller.pause();
                }
                // as Android does: the screen below restarts, gets the result, resumes; then this one stops
                Screen below = i == stack.size() && i > 0 && stack.get(i - 1).stopped ? stack.get(i - 1) : null;
                if (below != null) {
                    below.controller.restart();
                    below.stopped = false;
                }
                if (screen.requestCode >= 0 && screen.parent != null && stack.contains(screen.parent)) {
                    shadowOf(screen.parent.controller.get()).receiveResult(screen.intent,
                            shadowOf(screen.controller.get()).getResultCode(), shadowOf(screen.controller.get()).getResultIntent());
                }
                if (below != null) {
                    below.controller.resume();
                }
                if (!screen.stopped) {
                    screen.controller.stop();
                }
                screen.controller.destroy();
                return true;
            }
            return false;
        }

        private View find(String text) {
            List<View> roots = new ArrayList<>();
            for (Dialog dialog : dialogs()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
            if (top() != null) {
                roots.add(top().getWindow().getDecorView());
            }
            for (View root : roots) {
                View found = find(root, text);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        private static boolean appWorksInBackground() {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getKey() == Thread.currentThread() ? new StackTraceElement[0] : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.syrivel.") && !frame.getClassName().startsWith("com.syrivel.stubbackend.")) {
                        return true;
                    }
                }
            }
            return false;
        }

        private static View find(View view, String text) {
            if (!view.isShown()) {
                return null;
            }
            if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())
                    || text.equalsIgnoreCase(String.valueOf(view.getContentDescription()))) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View found = find(((ViewGroup) view).getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /**
         * Clicks the view, or the nearest clickable view or list item holding it.
         */
        private static void click(View view) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (v.isClickable()) {
                    v.performClick();
                    return;
                }
            }
            view.performClick();
        }

        private static void describe(View view, StringBuilder out) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString().trim();
                if (view instanceof EditText) {
                    out.append("  [field] ").append(text.isEmpty() ? ((TextView) view).getHint() : text).append('\n');
                } else if (view instanceof CompoundButton) {
                    out.append(((CompoundButton) view).isChecked() ? "  [x] " : "  [ ] ").append(text).append('\n');
                } else if (!text.isEmpty()) {
                    out.append(view instanceof Button ? "  [button] " : "  ").append(text).append('\n');
                }
            } else if (view.isClickable() && view.getContentDescription() != null) {
                out.append("  [button] ").append(view.getContentDescription()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    describe(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }

        private static List<Dialog> dialogs() {
            List<Dialog> showing = new ArrayList<>();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    showing.add(dialog);
                }
            }
            return showing;
        }

        private File savePng() throws IOException {
            View root = top() == null ? null : top().getWindow().getDecorView();
            if (screensFolder == null || root == null || root.getWidth() == 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(screensFolder, String.format("%02d-%s.png", visited.size(), top().getClass().getSimpleName()));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        }
    }
}
