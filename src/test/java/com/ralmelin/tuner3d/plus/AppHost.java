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
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import mediastore.MediaStoreStandIn;

/**
 * Runs the app as a phone would, driven by the steps in the "steps" system property
 * (';'-separated: tap X Y, down/move/up X Y|WHAT, click WHAT, type TEXT, back, launch, wait MS,
 * shot FILE). Not a test: run it with -Dtest=AppHost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppHost {

    /** Thrown by the security manager when the app calls System.exit. */
    static class Exit extends SecurityException {
    }

    private final List<ActivityController<?>> stack = new ArrayList<>();
    private final Set<Dialog> seenDialogs = Collections.newSetFromMap(new IdentityHashMap<>());
    private Application app;
    private Activity lastScreen;
    private int toastsSeen;
    private long downTime;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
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
        if (steps.isEmpty()) {
            steps = "wait 3000; shot target/start.png";
        }
        try {
            start(launcherIntent());
            settle();
            for (String step : steps.split(";")) {
                if (step.trim().isEmpty()) {
                    continue;
                }
                System.out.println("step: " + step.trim());
                perform(step.trim());
                settle();
                if (stack.isEmpty()) {
                    System.out.println("no screen left");
                    break;
                }
            }
        } catch (Throwable t) {
            for (Throwable c = t; ; c = c.getCause()) {
                if (c == null) {
                    throw t;
                } else if (c instanceof Exit) {
                    System.out.println("app exited");
                    break;
                }
            }
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void perform(String step) throws Exception {
        String[] p = step.split("\\s+", 2);
        String arg = p.length > 1 ? p[1].trim() : "";
        switch (p[0]) {
            case "tap":
            case "click":
                downTime = SystemClock.uptimeMillis();
                touch(MotionEvent.ACTION_DOWN, arg);
                shadowOf(Looper.getMainLooper()).idle();
                touch(MotionEvent.ACTION_UP, arg);
                break;
            case "down":
                downTime = SystemClock.uptimeMillis();
                touch(MotionEvent.ACTION_DOWN, arg);
                break;
            case "move":
                touch(MotionEvent.ACTION_MOVE, arg);
                break;
            case "up":
                touch(MotionEvent.ACTION_UP, arg);
                break;
            case "type":
                View focus = topWindow().findFocus();
                EditText edit = focus instanceof EditText ? (EditText) focus : firstEditText(topWindow());
                if (edit == null) {
                    throw new IllegalStateException("no EditText shown");
                }
                edit.setText(arg);
                edit.setSelection(arg.length());
                break;
            case "back":
                long t = SystemClock.uptimeMillis();
                topWindow().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                shadowOf(Looper.getMainLooper()).idle();
                topWindow().dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_BACK, 0));
                break;
            case "launch":
                start(launcherIntent());
                break;
            case "wait":
                for (long left = Long.parseLong(arg); left > 0; left -= 10) {
                    long slice = Math.min(10, left);
                    Thread.sleep(slice);
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(slice));
                    settle();
                }
                break;
            case "shot":
                shot(new File(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private Intent launcherIntent() {
        return new Intent(app, SplashActivity.class).setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** A touch at "X Y" (window coordinates) or at the centre of the shown view named WHAT. */
    private void touch(int action, String where) {
        View root = topWindow();
        float x;
        float y;
        String[] xy = where.split("\\s+");
        if (xy.length == 2 && xy[0].matches("-?[0-9.]+") && xy[1].matches("-?[0-9.]+")) {
            x = Float.parseFloat(xy[0]);
            y = Float.parseFloat(xy[1]);
        } else {
            View v = find(root, where);
            if (v == null) {
                throw new IllegalArgumentException("no shown view: " + where);
            }
            Rect r = new Rect();
            v.getGlobalVisibleRect(r);
            x = r.exactCenterX();
            y = r.exactCenterY();
        }
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The first shown view whose id name, text or String tag equals what. */
    private View find(View v, String what) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        String id = null;
        try {
            id = v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException ignored) {
        }
        if (what.equals(id) || what.equals(v.getTag())
                || v instanceof TextView && what.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private EditText firstEditText(View v) {
        if (v instanceof EditText && v.isShown()) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The top activity's window and, above it, its shown dialogs' windows, bottom first. */
    private List<View> windows() {
        Activity top = stack.get(stack.size() - 1).get();
        List<View> list = new ArrayList<>();
        list.add(top.getWindow().getDecorView());
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v != list.get(0) && v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()
                    && activityOf(v.getContext()) == top) {
                list.add(v);
            }
        }
        return list;
    }

    private View topWindow() {
        List<View> list = windows();
        return list.get(list.size() - 1);
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** Draws the top activity and the windows shown over it into a PNG. */
    private void shot(File file) throws Exception {
        View decor = windows().get(0);
        int w = decor.getWidth();
        int h = decor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View v : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            if (v != decor && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect r = new Rect();
            Gravity.apply(lp.gravity, v.getWidth(), v.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, r);
            canvas.save();
            canvas.translate(r.left, r.top);
            v.draw(canvas);
            canvas.restore();
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + w + "x" + h + ")");
    }

    /** Runs the looper, starts the asked-for activities and closes finished ones until calm. */
    private void settle() throws Exception {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                changed |= start(next);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    close(i);
                    changed = true;
                }
            }
        }
        report();
    }

    private boolean start(Intent intent) throws Exception {
        ComponentName c = intent.getComponent();
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) || c == null
                || !c.getPackageName().equals(app.getPackageName())) {
            System.out.println("intent (not started): " + intent + " " + intent.getExtras());
            return false;
        }
        ActivityController<?> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        stack.add(Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class),
                intent).setup());
        if (below != null) {
            below.stop();
        }
        return true;
    }

    /** Destroys the activity at index i; when it was on top, resumes the one below. */
    private void close(int i) {
        ActivityController<?> done = stack.remove(i);
        if (i == stack.size()) {
            done.pause().stop();
        }
        done.destroy();
        if (i == stack.size() && !stack.isEmpty()) {
            ActivityController<?> below = stack.get(i - 1);
            ShadowActivity result = shadowOf(done.get());
            try {
                shadowOf(below.get()).receiveResult(done.get().getIntent(), result.getResultCode(),
                        result.getResultIntent());
            } catch (RuntimeException notForResult) {
                // started with startActivity: no result to deliver
            }
            below.restart().resume();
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
                System.out.println("dialog: " + d.getClass().getSimpleName() + " " + texts(d.getWindow().getDecorView()));
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static List<String> texts(View v) {
        List<String> list = new ArrayList<>();
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            list.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            list.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return list;
    }
}
