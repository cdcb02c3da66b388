package com.welreza.huahuo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welreza.huahuo.publish.DeviceMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Starts the app as a phone's launcher would, inside Robolectric: the manifest's application, then its
 * MAIN/LAUNCHER activity; then plays the steps given as
 * -Dsteps="tap:id_or_text;type:id=text;swipe:id_or_text=dy;hold:id_or_text=ms;allow;deny;back;wait:ms;wait:id_or_text",
 * and after each step prints the foreground activity with the texts and ids on screen, the dialog or popup over
 * it and the toast shown since the last step, and saves a PNG of it at a phone's size under target/screens
 * (or -Dhuahuo.screens). The phone's microphone hears -Dhuahuo.microphone (a WAV file), its gallery holds the
 * pictures and MP4 videos of -Dhuahuo.gallery (a folder). The host's part is in Host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class AppLauncher {
    private final Host host = new Host();
    private int shot;
    private int toasts;

    @Test
    public void launch() throws Exception {
        LauncherHost.startServers();
        // the phone's media player plays any sound the app hands it, as 8 s of sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        // frames come as time passes, as on a phone: an endless animation (Pick's turntable) doesn't hold a step
        ShadowChoreographer.setPaused(true);
        if (System.getProperty("huahuo.microphone") != null) ShadowAudioRecord.setSource(microphone(new File(System.getProperty("huahuo.microphone"))));
        if (System.getProperty("huahuo.gallery") != null) DeviceMedia.gallery(new File(System.getProperty("huahuo.gallery")));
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
                    // the keyboard's action key on a text field: the action the field tells the keyboard (search, send, done)
                    android.view.inputmethod.EditorInfo info = new android.view.inputmethod.EditorInfo();
                    android.view.inputmethod.InputConnection ic = host.view(arg).onCreateInputConnection(info);
                    ic.performEditorAction(info.imeOptions & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                    host.settle(300);
                    break;
                }
                case "swipe": {
                    String[] kv = arg.split("=", 2);
                    host.swipe(kv[0], Float.parseFloat(kv[1]));
                    break;
                }
                case "hold": {
                    String[] kv = arg.split("=", 2);
                    host.hold(kv[0], Long.parseLong(kv[1]));
                    break;
                }
                case "allow": host.answerPermissions(true); break;
                case "deny": host.answerPermissions(false); break;
                case "back": host.back(); break;
                case "wait": {
                    // wait:MS lets the app run; wait:NAME waits up to 10 s for the view to show
                    if (arg.matches("\\d+")) host.settle(Long.parseLong(arg));
                    else if (!host.await(10_000, () -> host.view(arg) != null)) throw new AssertionError("no view " + arg + " on " + host.top().getClass().getSimpleName());
                    break;
                }
                default: throw new AssertionError("unknown step " + step);
            }
            report(step);
        }
    }

    /** The phone's microphone: hears the WAV file's samples (16 kHz mono 16-bit) as they come in real time, then silence. */
    private static ShadowAudioRecord.AudioRecordSource microphone(File wav) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        in.position(12);
        // the RIFF chunks up to the samples' ("data")
        while (in.remaining() >= 8 && in.getInt(in.position()) != 0x61746164) in.position(in.position() + 8 + in.getInt(in.position() + 4));
        in.position(Math.min(in.limit(), in.position() + 8));
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[offset + i] = in.remaining() >= 2 ? in.getShort() : 0;
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        };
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
        View over = overlay(a);
        if (over != null) {
            System.out.println("   over it: " + over.getClass().getSimpleName());
            print(over, "     ");
        }
        if (ShadowToast.shownToastCount() > toasts) System.out.println("   toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        toasts = ShadowToast.shownToastCount();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            root.draw(canvas);
            if (over != null && over.getWidth() > 0) {
                // the dialog's or popup's window where the window manager puts it, over a dimmed screen
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) over.getLayoutParams();
                Rect at = new Rect();
                Gravity.apply(lp.gravity, over.getWidth(), over.getHeight(), new Rect(0, 0, b.getWidth(), b.getHeight()), lp.x, lp.y, at);
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
                canvas.translate(at.left, at.top);
                over.draw(canvas);
            }
            File dir = new File(System.getProperty("huahuo.screens", "target/screens"));
            dir.mkdirs();
            File f = new File(dir, String.format("%02d.png", shot++));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screen: " + f.getPath());
        }
    }

    /** The window of the dialog, else of the popup, showing over the screen a; null when none shows. */
    private static View overlay(Activity a) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && of(d.getContext(), a)) return d.getWindow().getDecorView();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && of(popup.getContentView().getContext(), a) ? popup.getContentView().getRootView() : null;
    }

    private static boolean of(Context c, Activity a) {
        while (c != a && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c == a;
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
