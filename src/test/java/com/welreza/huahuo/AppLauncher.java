package com.welreza.huahuo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone's launcher would, inside Robolectric: the manifest's application, then its
 * MAIN/LAUNCHER activity; then plays the steps given as -Dsteps="tap:id_or_text;type:id=text;back;wait:ms",
 * and after each step prints the foreground activity with the texts and ids on screen and saves a PNG of it
 * under target/screens. It does the host's part only: it starts the activities the app asks for and
 * finishes the ones the app finishes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int shot;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LauncherHost.startServers();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        main.setClassName(app, name);
        start(main);
        settle(500);
        report("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            play(step);
            report(step);
        }
    }

    private void play(String step) {
        String[] p = step.split(":", 2);
        String arg = p.length > 1 ? p[1] : "";
        switch (p[0]) {
            case "tap": {
                View v = find(top().getWindow().getDecorView(), arg);
                if (v == null) throw new AssertionError("no view " + arg);
                v.performClick();
                settle(300);
                break;
            }
            case "type": {
                String[] kv = arg.split("=", 2);
                View v = find(top().getWindow().getDecorView(), kv[0]);
                if (!(v instanceof TextView)) throw new AssertionError("no text view " + kv[0]);
                ((TextView) v).setText(kv.length > 1 ? kv[1] : "");
                settle(100);
                break;
            }
            case "back":
                top().onBackPressed();
                settle(300);
                break;
            case "wait":
                settle(Long.parseLong(arg));
                break;
            default:
                throw new AssertionError("unknown step " + step);
        }
    }

    /** Lets the main looper and the app's background threads run for about ms milliseconds. */
    private void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            follow();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Starts what the app asked to start and drops what it finished. */
    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                ResolveInfo r = app.getPackageManager().resolveActivity(next, 0);
                if (r == null) {
                    System.out.println("[launcher] intent outside the app: " + next);
                    continue;
                }
                next.setClassName(r.activityInfo.packageName, r.activityInfo.name);
            }
            start(next);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                if (!a.isDestroyed()) c.pause().stop().destroy();
                if (i == stack.size() && i > 0) stack.get(i - 1).restart().resume();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Activity top() {
        if (stack.isEmpty()) throw new AssertionError("no activity on screen");
        return stack.get(stack.size() - 1).get();
    }

    private View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() != View.NO_ID && key.equals(idName(v))) return v;
        if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), key);
                if (r != null) return r;
            }
        }
        return null;
    }

    private String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void report(String step) throws Exception {
        System.out.println("== step: " + step);
        if (stack.isEmpty()) {
            System.out.println("   (no activity)");
            return;
        }
        Activity a = top();
        System.out.println("   activity: " + a.getClass().getName());
        View root = a.getWindow().getDecorView();
        print(root, "   ");
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File dir = new File("target/screens");
            dir.mkdirs();
            File f = new File(dir, String.format("%02d.png", shot++));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screen: " + f.getPath());
        }
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() != View.NO_ID ? idName(v) : null;
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
        }
    }
}
