package com.welreza.huahuo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone's launcher would, inside Robolectric: the manifest's application, then its
 * MAIN/LAUNCHER activity; then plays the steps given as -Dsteps="tap:id_or_text;type:id=text;back;wait:ms",
 * and after each step prints the foreground activity with the texts and ids on screen and saves a PNG of it
 * under target/screens (or -Dhuahuo.screens). The host's part is in Host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private final Host host = new Host();
    private int shot;

    @Test
    public void launch() throws Exception {
        LauncherHost.startServers();
        host.launch();
        report("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String[] p = step.split(":", 2);
            String arg = p.length > 1 ? p[1] : "";
            switch (p[0]) {
                case "tap": host.tap(arg); break;
                case "type": {
                    String[] kv = arg.split("=", 2);
                    host.type(kv[0], kv.length > 1 ? kv[1] : "");
                    break;
                }
                case "ime": {
                    // the keyboard's action key (search, send, done) on a text field
                    ((android.widget.TextView) host.view(arg)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
                    host.settle(300);
                    break;
                }
                case "back": host.back(); break;
                case "wait": host.settle(Long.parseLong(arg)); break;
                default: throw new AssertionError("unknown step " + step);
            }
            report(step);
        }
    }

    private void report(String step) throws Exception {
        System.out.println("== step: " + step);
        if (host.isEmpty()) {
            System.out.println("   (no activity)");
            return;
        }
        Activity a = host.top();
        System.out.println("   activity: " + a.getClass().getName());
        View root = a.getWindow().getDecorView();
        print(root, "   ");
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File dir = new File(System.getProperty("huahuo.screens", "target/screens"));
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
        String id = v.getId() != View.NO_ID ? Host.idName(v) : null;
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
