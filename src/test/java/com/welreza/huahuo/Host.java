package com.welreza.huahuo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as a phone does it: starts the activities the app asks for, drops the ones it
 * finishes, lets the main looper and the app's background threads run, and finds, taps and types
 * into views by id name or text (and a web page's buttons by their text). Used by the launcher and the tests.
 */
public class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Per screen on the stack: the intent that started it for a result and the screen that asked, or nulls. */
    private final List<Object[]> askedBy = new ArrayList<>();

    /** Starts the manifest's MAIN/LAUNCHER activity. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        start(main);
        settle(500);
        return top();
    }

    public Activity start(Intent intent) {
        return start(intent, false);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent, boolean forResult) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity caller = stack.isEmpty() ? null : top();
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            askedBy.add(forResult && caller != null ? new Object[]{intent, caller} : new Object[2]);
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            return top();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public Activity start(Class<? extends Activity> cls) {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Lets the main looper and the app's background threads run for about ms milliseconds. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Runs until cond holds or ms milliseconds have passed; returns whether it holds. */
    public boolean await(long ms, java.util.function.BooleanSupplier cond) {
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            settle(50);
        }
        return true;
    }

    /** Starts what the app asked to start and drops what it finished. */
    public void follow() {
        Application app = RuntimeEnvironment.getApplication();
        // the instrumentation hands the newest start first: start them in the order the app asked
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) started.add(0, next);
        Map<Intent, Integer> requestCodes = new IdentityHashMap<>();
        ShadowActivity.IntentForResult r;
        while (!stack.isEmpty() && (r = shadowOf(top()).getNextStartedActivityForResult()) != null) requestCodes.put(r.intent, r.requestCode);
        for (Intent n : started) {
            if (n.getComponent() == null) {
                ResolveInfo ri = app.getPackageManager().resolveActivity(n, 0);
                if (ri == null) {
                    System.out.println("[host] intent outside the app: " + n);
                    continue;
                }
                n.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
            start(n, requestCodes.getOrDefault(n, -1) >= 0);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                Object[] asked = askedBy.remove(i);
                if (!a.isDestroyed()) c.pause();
                // the screen that asked for a result gets it, as on a phone
                if (asked[1] != null && !((Activity) asked[1]).isDestroyed()) {
                    shadowOf((Activity) asked[1]).receiveResult((Intent) asked[0], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                // as on a phone, the screen below is back before the one that closed stops
                if (i == stack.size() && i > 0) stack.get(i - 1).restart().resume();
                if (!a.isDestroyed()) c.stop().destroy();
            }
        }
    }

    /** The app goes to the background (the home key) and comes back. */
    public void background() {
        stack.get(stack.size() - 1).pause().stop();
        settle(100);
    }

    public void foreground() {
        stack.get(stack.size() - 1).restart().resume();
        settle(100);
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public Activity top() {
        if (stack.isEmpty()) throw new AssertionError("no activity on screen");
        return stack.get(stack.size() - 1).get();
    }

    /** A view of the screen on top, else of the dialog or the popup showing over it. */
    public View view(String key) {
        return view(key, false);
    }

    /** As view(key); with onScreen, a view of the screen only where it shows (not on a pager's page turned away). */
    private View view(String key, boolean onScreen) {
        View v = find(top().getWindow().getDecorView(), key, onScreen);
        if (v == null) v = inDialog(key);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (v == null && popup != null && popup.isShowing()) v = find(popup.getContentView(), key);
        return v;
    }

    /** The view once it shows, as a person waits up to 3 s for a screen to fill. */
    private View shown(String key, boolean onScreen) {
        await(3000, () -> view(key, onScreen) != null);
        return view(key, onScreen);
    }

    public void tap(String key) {
        await(3000, () -> view(key) != null || onclick(key) != null);
        View v = view(key);
        if (v == null && onclick(key) != null) {
            runScript(onclick(key));
            return;
        }
        if (v == null) throw new AssertionError("no view " + key + " on " + top().getClass().getSimpleName());
        // a finger's tap goes to the clickable view under it: one inside the view found (a pager's page), else the nearest at or above it
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (!target.isClickable() || target != v && clickableUnder(v, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2)) {
            touch(v);
            return;
        }
        target.performClick();
        settle(300);
    }

    /** Whether a clickable view inside v shows at the point x, y of its window. */
    private static boolean clickableUnder(View v, int x, int y) {
        Rect r = new Rect();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            if (c.getVisibility() == View.VISIBLE && c.getGlobalVisibleRect(r) && r.contains(x, y) && (c.isClickable() || clickableUnder(c, x, y))) return true;
        }
        return false;
    }

    /** A finger's tap at the view's centre, delivered to its window's root (rows that answer touches, not clicks). */
    private void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(300);
    }

    /** The WebView in sight on the screen on top (of a pager's pages, the one shown), or null. */
    private WebView webView(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // the host's WebView measures 0x0: in sight is where it starts
        if (v instanceof WebView && v.isShown() && at[0] >= 0 && at[0] < v.getRootView().getWidth()) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView r = webView(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** The onclick of the button or link whose text is key in the page that the WebView in sight loaded, or null. */
    private String onclick(String key) {
        WebView web = webView(top().getWindow().getDecorView());
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (url == null) return null;
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
        Matcher m = Pattern.compile("<(button|a)\\b[^>]*\\bonclick=\"([^\"]*)\"[^>]*>([^<]*)</\\1>").matcher(html);
        while (m.find()) {
            if (m.group(3).trim().equals(key)) return m.group(2);
        }
        return null;
    }

    /**
     * Runs a page's onclick call, NAME.method('text', ...), on the JavaScript interface the WebView added as NAME,
     * from a thread of its own as a phone's browser calls a bridge, letting the app run until it returns.
     */
    private void runScript(String js) {
        Matcher call = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\);?").matcher(js.trim());
        Object bridge = call.matches() ? shadowOf(webView(top().getWindow().getDecorView())).getJavascriptInterface(call.group(1)) : null;
        if (bridge == null) throw new AssertionError("no bridge for " + js);
        List<String> args = new ArrayList<>();
        Matcher a = Pattern.compile("'([^']*)'").matcher(call.group(3));
        while (a.find()) args.add(a.group(1));
        Method method = Arrays.stream(bridge.getClass().getMethods()).filter(x -> x.getName().equals(call.group(2))
                && x.getParameterCount() == args.size() && x.isAnnotationPresent(JavascriptInterface.class)).findFirst()
                .orElseThrow(() -> new AssertionError("no bridge method for " + js));
        Object[] values = args.toArray();
        Throwable[] failed = new Throwable[1];
        Thread script = new Thread(() -> {
            try {
                method.invoke(bridge, values);
            } catch (InvocationTargetException e) {
                failed[0] = e.getCause();
            } catch (IllegalAccessException e) {
                failed[0] = e;
            }
        }, "JavaBridge");
        script.start();
        while (script.isAlive()) settle(50);
        if (failed[0] != null) throw new AssertionError(js, failed[0]);
        settle(300);
    }

    /** A finger's drag on the view from its centre by dy px (up when negative), in a few moves while the app runs. */
    public void swipe(String key, float dy) {
        press(key, dy, 250);
    }

    /** A finger held on the view's centre for ms milliseconds while the app runs, then lifted. */
    public void hold(String key, long ms) {
        press(key, 0, ms);
    }

    /** Down on the view's centre, five moves over ms milliseconds that end dy px below it, up; through its window's root. */
    private void press(String key, float dy, long ms) {
        View v = shown(key, true);
        if (v == null) throw new AssertionError("no view " + key + " on " + top().getClass().getSimpleName());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // the events are timed as the gesture goes (not as the host's clock runs), so a swipe flings alike on any machine
        for (int i = 1; i <= 5; i++) {
            settle(ms / 5);
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / 5, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x, y + dy, 0));
        // the phone draws frames meanwhile, and drawing a view moves its fling and its settling on (computeScroll)
        Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 5; i++) {
            root.draw(frame);
            settle(60);
        }
    }

    /** Types into the view id when it is a text field, else into the first text field inside it. */
    public void type(String id, String text) {
        View v = shown(id, false);
        EditText field = v == null ? null : field(v);
        if (field == null) throw new AssertionError("no text field " + id);
        field.setText(text);
        settle(100);
    }

    private static EditText field(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText r = field(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    public void back() {
        top().onBackPressed();
        settle(300);
    }

    /** The system's permission dialog: grants (or denies) what the screen on top asked for and hands it the answer. */
    public void answerPermissions(boolean allow) {
        Activity a = top();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        if (asked == null) throw new AssertionError("no permission asked for on " + a.getClass().getSimpleName());
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        settle(300);
    }

    /** A view by id name or text in the newest dialog, while it shows. */
    public static View inDialog(String key) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), key);
    }

    public static View find(View v, String key) {
        return find(v, key, false);
    }

    private static View find(View v, String key, boolean onScreen) {
        if (v.getVisibility() != View.VISIBLE || onScreen && !v.getGlobalVisibleRect(new Rect())) return null;
        if (v.getId() != View.NO_ID && key.equals(idName(v))) return v;
        if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), key, onScreen);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** How a view shows its state: the drawables its background and image show (by their shared state) and its text colour. */
    public static List<Object> look(View v) {
        Drawable image = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
        return Arrays.asList(v.getBackground() == null ? null : v.getBackground().getCurrent().getConstantState(),
                image == null ? null : image.getCurrent().getConstantState(), v instanceof TextView ? ((TextView) v).getCurrentTextColor() : 0);
    }

    public static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Every visible text on screen, for asserting what a person would see. */
    public String texts() {
        StringBuilder b = new StringBuilder();
        collect(top().getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b);
        }
    }
}
