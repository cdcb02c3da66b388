// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose decoder is native code that cannot run on
// a JVM: a drawable that shows the first frame of the GIF (decoded with BitmapFactory) and keeps the
// playback state (running, loop count, recycled) without animating.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;
    private boolean running = true;
    private int loopCount;

    public GifDrawable(File file) throws IOException {
        // Any format BitmapFactory reads is accepted, while the library decodes GIF only and
        // throws GifIOException otherwise.
        frame = BitmapFactory.decodeFile(file.getPath());
        if (frame == null) {
            throw new IOException("not an image: " + file);
        }
    }

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        try (InputStream in = res.openRawResource(id)) {
            frame = BitmapFactory.decodeStream(in);
        }
        if (frame == null) {
            throw new IOException("not an image: " + id);
        }
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** 0 loops forever. */
    public void setLoopCount(int loopCount) {
        // Stored but unused since nothing animates, while in the library it limits how often
        // playback repeats.
        this.loopCount = loopCount;
    }

    /** Back to the first frame. */
    public void reset() {
        invalidateSelf();
    }

    public void recycle() {
        running = false;
        if (frame != null) {
            frame.recycle();
            frame = null;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return frame == null ? -1 : frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame == null ? -1 : frame.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null && !frame.isRecycled()) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
