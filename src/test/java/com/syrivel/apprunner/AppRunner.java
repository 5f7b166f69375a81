package com.syrivel.apprunner;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syrivel.android.R;
import com.syrivel.android.core.infrastructure.qrcode.QRCodeActivity;
import com.syrivel.stub.beacon.StandInBeaconEngine;
import com.syrivel.stub.camera.StandInCamera;
import com.syrivel.stubbackend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's host: starts the app in Robolectric at its launcher activity, with the stub backend
 * running, and walks it as a user would. It follows every activity the app starts by its own
 * intents (handing results back to the activity that asked for them), prints each screen (activity,
 * title, texts and controls), saves it as a PNG when -Dscreens names a folder, and runs the steps
 * given in -Dtaps in turn (taps on visible texts, typing, links, the device's camera, push,
 * beacon, GPS and notification inputs: see the README):
 * <pre>
 * mvn -B test -Dtest=AppRunner -Dtaps="Continue|Demo Expo|Download" -Dscreens=target/screens
 * </pre>
 * Not a test (its name is outside surefire's patterns); StartChainTest walks the app with Walk.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WorkKeepingJobScheduler.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        StubBackend.start();
        try {
            // as a phone: the device has a camera
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
            Walk walk = new Walk(System.getProperty("screens"));
            walk.launch();
            // a step's own "|" is written "\|"
            for (String step : System.getProperty("taps", "").split("(?<!\\\\)\\|")) {
                step = step.replace("\\|", "|");
                String input = step.substring(step.indexOf(':') + 1);
                if (step.startsWith("camera:")) {
                    walk.showToCamera(input);
                } else if (step.startsWith("push:")) {
                    walk.push(input);
                } else if (step.startsWith("beacon:")) {
                    walk.beaconSeen(Integer.parseInt(input.trim()));
                } else if (step.startsWith("gps:")) {
                    String[] fix = input.split(",");
                    walk.gpsFix(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]), Double.parseDouble(fix[2]));
                } else if (step.startsWith("notification:")) {
                    walk.openNotification(input.trim());
                } else if (step.trim().equals("<back>")) {
                    walk.back();
                } else if (step.trim().matches("[a-z]+://.*")) {
                    walk.openLink(step.trim());
                } else if (step.contains("=")) {
                    walk.type(step.substring(0, step.indexOf('=')).trim(), step.substring(step.indexOf('=') + 1));
                } else if (!step.trim().isEmpty()) {
                    walk.tap(step.trim());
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
        private int toasts;
        private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<>());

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
         * Taps the control showing text, then follows the app.
         */
        public Activity tap(String text) throws Exception {
            View view = waitFor(text, View.class);
            System.out.println("> tap \"" + text + "\"");
            click(view);
            follow();
            return top();
        }

        /**
         * Presses the device's Back key: the top dialog handles it, else the top screen.
         */
        public Activity back() throws Exception {
            System.out.println("> back");
            List<Dialog> shown = dialogs();
            if (shown.isEmpty()) {
                top().onBackPressed();
            } else {
                shown.get(shown.size() - 1).onBackPressed();
            }
            follow();
            return top();
        }

        /**
         * Opens a link from outside the app (an invitation in a mail, say), as the device does.
         */
        public Activity openLink(String url) throws Exception {
            System.out.println("> open " + url);
            open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE), -1);
            follow();
            return top();
        }

        /**
         * Shows a QR code of text to the camera, then follows the app.
         */
        public Activity showToCamera(String text) throws Exception {
            System.out.println("> camera sees \"" + text + "\"");
            putBeforeCamera(text);
            follow();
            return top();
        }

        /**
         * Puts a picture of a QR code of text where the camera stand-in takes its next frame.
         */
        public static void putBeforeCamera(String text) throws Exception {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            File frames = StandInCamera.frameDirectory(RuntimeEnvironment.getApplication());
            frames.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(frames, System.nanoTime() + ".png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        /**
         * Delivers a push message of the given data ("key=value&amp;key=value") as the push service
         * does: it starts the app's service for the FCM messaging event with the data as extras.
         */
        public Activity push(String data) throws Exception {
            System.out.println("> push " + data);
            Context context = RuntimeEnvironment.getApplication();
            Intent delivery = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
            for (String pair : data.split("&")) {
                delivery.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            ResolveInfo service = context.getPackageManager().resolveService(delivery, 0);
            Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), delivery)
                    .create().startCommand(0, 1);
            follow();
            return top();
        }

        /**
         * Has the beacon engine report that the device came near a beacon with this notification id.
         */
        public Activity beaconSeen(int notificationId) throws Exception {
            System.out.println("> beacon " + notificationId);
            StandInBeaconEngine.notificationSeen(notificationId);
            follow();
            return top();
        }

        /**
         * Gives the location manager a GPS fix of the device, taken now.
         */
        public Activity gpsFix(double longitude, double latitude, double altitude) throws Exception {
            System.out.println("> gps " + longitude + ", " + latitude + ", " + altitude);
            Context context = RuntimeEnvironment.getApplication();
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLongitude(longitude);
            location.setLatitude(latitude);
            location.setAltitude(altitude);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
            follow();
            return top();
        }

        /**
         * Opens the posted notification showing text (its title or text), as a tap in the
         * notification shade does.
         */
        public Activity openNotification(String text) throws Exception {
            NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            for (StatusBarNotification posted : manager.getActiveNotifications()) {
                if (text.equalsIgnoreCase(notificationText(posted.getNotification()))) {
                    System.out.println("> open notification \"" + text + "\"");
                    if ((posted.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        manager.cancel(posted.getTag(), posted.getId());
                    }
                    posted.getNotification().contentIntent.send();
                    follow();
                    return top();
                }
            }
            throw new AssertionError("No notification \"" + text + "\"");
        }

        private static String notificationText(Notification notification) {
            CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            return String.valueOf(text != null ? text : notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        }

        /**
         * Sets the shown field whose hint (or text) is hint to value, then follows the app.
         */
        public Activity type(String hint, String value) throws Exception {
            TextView field = (TextView) waitFor(hint, EditText.class);
            System.out.println("> type \"" + value + "\" in \"" + hint + "\"");
            field.requestFocus();
            field.setText(value);
            follow();
            return top();
        }

        /**
         * The shown view of the type showing text, scrolling the shown lists on to rows below the
         * screen, and waiting up to 20 s for it to appear.
         */
        private View waitFor(String text, Class<? extends View> type) throws Exception {
            View view;
            for (long end = System.currentTimeMillis() + 20000; (view = find(text, type)) == null; ) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("No \"" + text + "\" on " + describe());
                }
                boolean scrolled = false;
                for (View root : roots()) {
                    scrolled |= scrollLists(root);
                }
                if (scrolled) {
                    shadowMainLooper().idleFor(Duration.ofMillis(100));
                } else {
                    follow();
                }
            }
            return view;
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
                long next = nextTaskTime();
                boolean busy = !shadowMainLooper().isIdle() || next > 0 && next - SystemClock.uptimeMillis() < 5000
                        || appWorksInBackground();
                shadowMainLooper().idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                boolean changed = openStarted() | closeFinished()
                        | !WorkKeepingJobScheduler.runWork().isEmpty() | WorkKeepingJobScheduler.runDueJobs();
                still = changed ? 0 : still + 1;
                if (still == 10) {
                    savePng();
                }
                quiet = busy || changed ? 0 : quiet + 1;
            }
            show();
        }

        /**
         * When the main looper's next task is due, leaving out a text cursor's blink and the
         * scanner's look for a camera frame (waits, not the app's work: a shown field or an open
         * scanner would keep the walk busy); 0 when none is.
         */
        private static long nextTaskTime() {
            MessageQueue queue = Looper.getMainLooper().getQueue();
            synchronized (queue) {
                for (Message message = ReflectionHelpers.getField(queue, "mMessages"); message != null;
                     message = ReflectionHelpers.getField(message, "next")) {
                    String task = message.getCallback() == null ? "" : message.getCallback().getClass().getName();
                    if (!task.equals("android.widget.Editor$Blink") && !task.startsWith(QRCodeActivity.class.getName() + "$$Lambda")) {
                        return message.getWhen();
                    }
                }
            }
            return 0;
        }

        private void show() throws IOException {
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("-- toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
            for (StatusBarNotification posted : RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications()) {
                if (notifications.add(posted.getNotification())) {
                    System.out.println("-- notification \"" + notificationText(posted.getNotification()) + "\"");
                }
            }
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
            // a copy, as Android hands the activity: Robolectric addresses it to the activity, and the
            // intent as started stays the key of its result
            screen.controller = Robolectric.buildActivity(type, new Intent(intent)).setup();
            // as Android does: the screen below stays visible (only paused) under a see-through one
            TypedArray window = screen.controller.get().getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
            boolean seeThrough = window.getBoolean(0, false) || window.getBoolean(1, false);
            window.recycle();
            if (screen.parent != null && !screen.parent.stopped && !seeThrough) {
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
                // as Android does: the screen below restarts (when stopped), gets the result, resumes; then this one stops
                Screen below = i == stack.size() && i > 0 ? stack.get(i - 1) : null;
                if (below != null && below.stopped) {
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

        /**
         * The shown windows, topmost first: the dialogs, then the top screen.
         */
        private List<View> roots() {
            List<View> roots = new ArrayList<>();
            for (Dialog dialog : dialogs()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
            if (top() != null) {
                roots.add(top().getWindow().getDecorView());
            }
            return roots;
        }

        /**
         * The shown view of the type showing text; "row>control": the control nearest to the text
         * row (e.g. a list row's button).
         */
        private View find(String text, Class<? extends View> type) {
            String[] near = text.split(">", 2);
            for (View root : roots()) {
                View found = find(root, near[0], near.length == 1 ? type : View.class);
                for (View row = found; near.length == 2 && row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
                    if ((found = find(row, near[1], type)) != null) {
                        break;
                    }
                }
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

        private static View find(View view, String text, Class<? extends View> type) {
            if (!view.isShown()) {
                return null;
            }
            if (type.isInstance(view) && (view instanceof TextView && (text.equalsIgnoreCase(((TextView) view).getText().toString().trim())
                    || text.equalsIgnoreCase(String.valueOf(((TextView) view).getHint())))
                    || text.equalsIgnoreCase(String.valueOf(view.getContentDescription())))) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View found = find(((ViewGroup) view).getChildAt(i), text, type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /**
         * Clicks as a finger does: the view, or the nearest clickable view holding it, or else the
         * list item holding it.
         */
        private static void click(View view) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    v.performClick();
                    return;
                }
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
            view.performClick();
        }

        /**
         * Scrolls each shown list with rows below the screen (rows that are not views yet) a page
         * on; returns whether one moved.
         */
        private static boolean scrollLists(View view) {
            boolean moved = false;
            if (!view.isShown()) {
                return false;
            } else if (view instanceof AbsListView) {
                AbsListView list = (AbsListView) view;
                if (list.getLastVisiblePosition() < list.getCount() - 1) {
                    list.setSelection(Math.max(list.getLastVisiblePosition(), list.getFirstVisiblePosition() + 1));
                    moved = true;
                }
            } else if (view instanceof RecyclerView) {
                if (view.canScrollVertically(1)) {
                    view.scrollBy(0, view.getHeight() * 3 / 4);
                    moved = true;
                }
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    moved |= scrollLists(((ViewGroup) view).getChildAt(i));
                }
            }
            return moved;
        }

        private static void describe(View view, StringBuilder out) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString().trim();
                if (view instanceof EditText) {
                    out.append("  [field] ").append(text.isEmpty() && ((TextView) view).getHint() != null ? ((TextView) view).getHint() : text).append('\n');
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

        /**
         * The dialogs shown over the top screen (not over a screen below it).
         */
        private List<Dialog> dialogs() {
            List<Dialog> showing = new ArrayList<>();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                Context owner = dialog.getContext();
                while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                    owner = ((ContextWrapper) owner).getBaseContext();
                }
                if (dialog.isShowing() && (!(owner instanceof Activity) || owner == top())) {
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
