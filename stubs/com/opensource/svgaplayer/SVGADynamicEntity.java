// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): images and texts put into named slots of an
// animation. The stand-in renderer keeps them without drawing them.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;

import java.util.HashMap;

public class SVGADynamicEntity {
    final HashMap<String, Bitmap> dynamicImage = new HashMap<>();
    final HashMap<String, StaticLayout> dynamicStaticLayoutText = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }

    public void setDynamicText(StaticLayout layoutText, String forKey) {
        dynamicStaticLayoutText.put(forKey, layoutText);
    }
}
