/*
 * Runs the app under Robolectric from a script of steps, keeping its own stack of activity
 * controllers in place of the system's activity manager. run grants permissions, installs a
 * security manager that turns System.exit into an Exit exception, launches the launcher activity,
 * then performs each step and settles after it. settle idles the main looper, starts the
 * activities the app asked for, closes finishing ones and draws a frame, repeating until a pass
 * changes nothing, then reports what is new. Touches, typing, back presses and screenshots all act
 * on the windows of the activity at the top of the stack.
 */
package com.ralmelin.tuner3d.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmelin.tuner3d.plus.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import mediastore.MediaStoreStandIn;

/**
 * The app's host: runs it as a landscape phone would, driven by the "steps" system property
 * (';'-separated: tap X Y, down/move/up X Y|WHAT, click WHAT, type TEXT, back, launch, wait MS,
 * shot FILE). Not a test: run with -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppHost {

    /** Thrown instead of letting the app's System.exit end the JVM. */
    static class Exit extends SecurityException {
    }

    /**
     * Controllers in launch order; the last is the top activity, and windows, topWindow and draw
     * read it, so they need at least one entry.
     */
    private final List<ActivityController<?>> stack = new ArrayList<>();
    /**
     * An identity set, so each Dialog object is tracked on its own; a dialog is printed once per
     * showing and dropped when hidden, so showing it again prints it again.
     */
    private final Set<Dialog> seenDialogs = Collections.newSetFromMap(new IdentityHashMap<>());
    private Application app;
    /**
     * The top activity at the last report, used to print "screen:" only when it changes.
     */
    private Activity lastScreen;
    private int toastsSeen;
    /**
     * Set on each ACTION_DOWN and reused by the move and up events after it, so they form one
     * gesture with the down.
     */
    private long downTime;

    @Test
    public void run() throws Throwable {
        app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so the app's permission checks pass
        // without asking.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Registers MediaStoreStandIn as the provider for the "media" authority that MediaStore's
        // URIs use.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // checkPermission allows everything, so installing the manager changes nothing else;
        // checkExit throws instead of letting the JVM end.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit();
            }
        });
        String steps = System.getProperty("steps", "").trim();
        try {
            start(launcherIntent());
            settle();
            // With no steps, the script waits three seconds and saves a screenshot; empty pieces
            // between ';' are skipped.
            for (String step : (steps.isEmpty() ? "wait 3000; shot target/start.png" : steps).split(";")) {
                if (!step.trim().isEmpty()) {
                    System.out.println("step: " + step.trim());
                    perform(step.trim());
                    settle();
                }
                // Stops once no activity is left, because every step needs a top window.
                if (stack.isEmpty()) {
                    System.out.println("no screen left");
                    break;
                }
            }
        } catch (Throwable t) {
            // Exit may arrive as the cause of another exception, so the cause chain is searched;
            // any other failure is thrown on.
            Throwable c = t;
            while (c != null && !(c instanceof Exit)) {
                c = c.getCause();
            }
            if (c == null) {
                throw t;
            }
            System.out.println("app exited");
        } finally {
            // Removed in finally, so the JVM can exit normally after the run.
            System.setSecurityManager(null);
        }
    }

    private void perform(String step) throws Exception {
        // Splits into the verb and the rest; arg is "" when there is no rest.
        String[] p = step.split("\\s+", 2);
        String arg = p.length > 1 ? p[1].trim() : "";
        switch (p[0]) {
            case "tap":
            case "click":
                // tap and click are the same: down then up at one point, with the looper idled
                // between so work posted by the down runs first.
                touch(MotionEvent.ACTION_DOWN, arg);
                shadowOf(Looper.getMainLooper()).idle();
                touch(MotionEvent.ACTION_UP, arg);
                break;
            case "down":
            case "move":
            case "up":
                // Separate down, move and up steps let a drag be built one event at a time.
                touch(p[0].equals("down") ? MotionEvent.ACTION_DOWN
                        : p[0].equals("move") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, arg);
                break;
            case "type":
                EditText edit = null;
                View focus = topWindow().findFocus();
                for (View v : shown(topWindow(), new ArrayList<>())) {
                    // Keeps the first shown EditText unless the focused view is a shown EditText,
                    // which then wins.
                    if (v instanceof EditText && (edit == null || v == focus)) {
                        edit = (EditText) v;
                    }
                }
                Objects.requireNonNull(edit, "no EditText shown").setText(arg);
                // Puts the caret after the new text.
                edit.setSelection(arg.length());
                break;
            case "back":
                // Both key events carry this down time, so they form one press; the looper is
                // idled after each.
                long pressed = SystemClock.uptimeMillis();
                for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
                    topWindow().dispatchKeyEvent(new KeyEvent(pressed, SystemClock.uptimeMillis(), action,
                            KeyEvent.KEYCODE_BACK, 0));
                    shadowOf(Looper.getMainLooper()).idle();
                }
                break;
            case "launch":
                start(launcherIntent());
                break;
            case "wait":
                // Advances in 16 ms slices, sleeping real time and moving the looper clock by the
                // same amount, and settles each slice so timer-started activities open; "wait 40"
                // runs slices of 16, 16 and 8.
                for (long left = Long.parseLong(arg); left > 0; left -= 16) {
                    Thread.sleep(Math.min(16, left));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
                    settle();
                }
                break;
            case "shot":
                // Absolute, so getParentFile is not null for a bare file name.
                File file = new File(arg).getAbsoluteFile();
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    draw().compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + arg);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private Intent launcherIntent() {
        return new Intent(app, SplashActivity.class).setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** A touch through the top window at "X Y" (window coordinates) or at the shown view WHAT's centre. */
    private void touch(int action, String where) {
        View root = topWindow();
        String[] xy = where.split("\\s+");
        float[] at;
        // Two numeric tokens are taken as coordinates; anything else, such as "OK" or an id name,
        // is looked up as a view.
        if (xy.length == 2 && xy[0].matches("-?[0-9.]+") && xy[1].matches("-?[0-9.]+")) {
            at = new float[] { Float.parseFloat(xy[0]), Float.parseFloat(xy[1]) };
        } else {
            Rect r = new Rect();
            // Uses the centre of the view's visible rectangle; a missing view fails with the name
            // in the message.
            Objects.requireNonNull(first(root, where), "no shown view: " + where).getGlobalVisibleRect(r);
            at = new float[] { r.exactCenterX(), r.exactCenterY() };
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        // Marked as touchscreen input, so views see it as a finger touch.
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The shown views under v, depth first. */
    private static List<View> shown(View v, List<View> out) {
        // A view that is not shown or is fully clipped is left out together with all of its
        // children.
        if (v.isShown() && v.getGlobalVisibleRect(new Rect())) {
            out.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                shown(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The first shown view whose id name, text or String tag is what. */
    private static View first(View root, String what) {
        for (View v : shown(root, new ArrayList<>())) {
            String id = null;
            try {
                // An id of 0 or less has no name; ids made in code throw NotFoundException, which
                // leaves id null.
                id = v.getId() <= 0 ? null : v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException ignored) {
                // an id made in code
            }
            // Depth-first order decides which view wins when several match.
            if (what.equals(id) || what.equals(v.getTag())
                    || v instanceof TextView && what.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /** The top activity's window, then the windows it shows above (dialogs, popups), bottom first. */
    private List<View> windows() {
        Activity top = stack.get(stack.size() - 1).get();
        List<View> list = new ArrayList<>(Collections.singletonList(top.getWindow().getDecorView()));
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context c = v.getContext();
            // Unwraps ContextWrappers such as a dialog's theme wrapper until the owning activity
            // is reached, so windows of other activities are skipped.
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            // Leaves out the decor view itself and windows that are hidden or detached; the rest
            // keep WindowManagerGlobal's order.
            if (c == top && v != list.get(0) && v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
                list.add(v);
            }
        }
        return list;
    }

    private View topWindow() {
        List<View> list = windows();
        return list.get(list.size() - 1);
    }

    /** Draws a frame as the screen does (which also moves on scrolls and animations run by drawing). */
    private Bitmap draw() {
        List<View> windows = windows();
        View decor = windows.get(0);
        // At least one pixel, since Bitmap.createBitmap rejects a zero size.
        Rect screen = new Rect(0, 0, Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()));
        Bitmap bitmap = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View v : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            // A dim-behind window darkens everything drawn so far before it draws; a dimAmount of
            // 0.6 gives alpha 153.
            if (v != decor && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect r = new Rect();
            // Places the window by its gravity and x/y offsets; a centred 300 x 200 window on a
            // 1280 x 720 screen gets left 490 and top 260.
            Gravity.apply(lp.gravity, v.getWidth(), v.getHeight(), screen, lp.x, lp.y, r);
            canvas.save();
            canvas.translate(r.left, r.top);
            // Animations read the frame's drawing time, which only a real frame sets.
            Object attachInfo = ReflectionHelpers.getField(v, "mAttachInfo");
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            v.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /** Runs the looper, draws, starts the activities asked for and closes finished ones, until calm. */
    private void settle() throws Exception {
        // Repeats while a pass started or closed an activity; the draw in each pass can post more
        // work for the next idle.
        for (boolean changed = true; changed; ) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                changed |= start(next);
            }
            // Walks from the top down so a removal does not shift the indices still to be checked.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    close(i);
                    changed = true;
                }
            }
            if (!stack.isEmpty()) {
                draw();
            }
        }
        report();
    }

    private boolean start(Intent intent) throws Exception {
        ComponentName c = intent.getComponent();
        // Chooser, implicit and other apps' intents are only printed; returning false keeps settle
        // from looping on them.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) || c == null
                || !c.getPackageName().equals(app.getPackageName())) {
            System.out.println("intent (not started): " + intent + " " + intent.getExtras());
            return false;
        }
        ActivityController<?> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            // Pauses the old top, sets up the new one through resume, then stops the old one, in
            // the order a real launch uses.
            below.pause();
        }
        Class<? extends Activity> type = Class.forName(c.getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (below != null) {
            below.stop();
        }
        return true;
    }

    /** Destroys the activity at index i; when it was on top, the one below gets its result and resumes. */
    private void close(int i) {
        ActivityController<?> done = stack.remove(i);
        // After the removal, i equals the size only when the closed activity was the top.
        boolean top = i == stack.size();
        if (top) {
            // Only the top activity is resumed; those below were already stopped by start.
            done.pause().stop();
        }
        done.destroy();
        if (top && !stack.isEmpty()) {
            ShadowActivity result = shadowOf(done.get());
            try {
                shadowOf(stack.get(i - 1).get()).receiveResult(done.get().getIntent(), result.getResultCode(),
                        result.getResultIntent());
            } catch (RuntimeException notForResult) {
                // started with startActivity: no result to deliver
            }
            // The new top goes through restart and resume, as when returning from another screen.
            stack.get(i - 1).restart().resume();
        }
    }

    /** Prints a changed screen, newly shown dialogs and new toasts. */
    private void report() {
        Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        if (top != null && top != lastScreen) {
            System.out.println("screen: " + top.getClass().getSimpleName());
        }
        lastScreen = top;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) {
                seenDialogs.remove(d);
            } else if (seenDialogs.add(d)) {
                List<String> texts = new ArrayList<>();
                for (View v : shown(d.getWindow().getDecorView(), new ArrayList<>())) {
                    // Collects the non-empty texts of the dialog's shown TextViews, so the printed
                    // line shows what the dialog says.
                    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                        texts.add(((TextView) v).getText().toString());
                    }
                }
                System.out.println("dialog: " + d.getClass().getSimpleName() + " " + texts);
            }
        }
        // Only the latest toast's text is printed, so of two toasts shown within one settle only
        // the second appears.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
