// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): one parsed animation: view box, fps, frame
// count and its images. Callers read the declared field "images" by reflection.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.opensource.svgaplayer.proto.MovieEntity;
import com.opensource.svgaplayer.utils.SVGARect;

import java.util.HashMap;
import java.util.Map;

public class SVGAVideoEntity {
    private final MovieEntity movieItem;
    private final SVGARect videoSize;
    private final int FPS;
    private final int frames;
    private final HashMap<String, Bitmap> images = new HashMap<>();

    /**
     * Only SVGAParser in this package builds entities; the library's constructors are public and
     * take the decoded JSON or proto with a cache directory.
     */
    SVGAVideoEntity(double width, double height, int fps, int frames, Map<String, byte[]> imageBytes) {
        this.videoSize = new SVGARect(width, height);
        this.FPS = fps;
        this.frames = frames;
        this.movieItem = new MovieEntity(imageBytes);
        for (Map.Entry<String, byte[]> e : imageBytes.entrySet()) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(e.getValue(), 0, e.getValue().length);
            if (bitmap != null) {
                images.put(e.getKey(), bitmap);
            }
        }
    }

    public MovieEntity getMovieItem() {
        return movieItem;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    public int getFPS() {
        return FPS;
    }

    public int getFrames() {
        return frames;
    }
}
