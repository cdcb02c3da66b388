// Stand-in for android-gif-drawable (pl.droidsonroids.gif): an ImageView whose GIF image resource (from
// android:src or setImageResource) becomes a GifDrawable; other resources load as in ImageView.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only android:src is read, while the library's view also turns a GIF background into a
        // GifDrawable.
        int src = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (src != 0) {
            setImageResource(src);
        }
    }

    @Override
    public void setImageResource(int resId) {
        if (isGif(resId)) {
            try {
                setImageDrawable(new GifDrawable(getResources(), resId));
                return;
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        super.setImageResource(resId);
    }

    private boolean isGif(int resId) {
        byte[] head = new byte[3];
        try (InputStream in = getResources().openRawResource(resId)) {
            return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
