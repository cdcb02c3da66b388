// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): reads an .svga file from the assets or a URL
// on a worker thread and reports the parsed entity on the main thread. It reads the header of both file
// forms (1.x: a zip with movie.spec JSON; 2.x: a deflated protobuf): view box, fps, frames and images.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    public static final Companion Companion = new Companion();
    private static final SVGAParser shared = new SVGAParser();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    public static final class Companion {
        public SVGAParser shareParser() {
            return shared;
        }
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        run(() -> context.getAssets().open(name), callback);
    }

    public void parse(URL url, ParseCompletion callback) {
        run(url::openStream, callback);
    }

    /**
     * Each parse starts its own thread instead of using a shared pool, and a URL is read afresh
     * each time, with no download cache like the library's.
     */
    private void run(Callable<InputStream> source, ParseCompletion callback) {
        new Thread(() -> {
            SVGAVideoEntity entity = null;
            try (InputStream in = source.call()) {
                entity = decode(readAll(in));
            } catch (Exception e) {
                e.printStackTrace();
            }
            SVGAVideoEntity result = entity;
            mainHandler.post(() -> {
                if (result != null) {
                    callback.onComplete(result);
                } else {
                    callback.onError();
                }
            });
        }, "SVGAParser").start();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static SVGAVideoEntity decode(byte[] bytes) throws Exception {
        if (bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K') {
            Map<String, byte[]> files = new HashMap<>();
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    files.put(e.getName(), readAll(zip));
                }
            }
            if (files.containsKey("movie.binary")) {
                return decodeProto(files.get("movie.binary"));
            }
            JSONObject spec = new JSONObject(new String(files.get("movie.spec"), StandardCharsets.UTF_8));
            JSONObject movie = spec.getJSONObject("movie");
            JSONObject viewBox = movie.getJSONObject("viewBox");
            Map<String, byte[]> images = new HashMap<>();
            JSONObject imageNames = spec.optJSONObject("images");
            if (imageNames != null) {
                for (Iterator<String> it = imageNames.keys(); it.hasNext(); ) {
                    String key = it.next();
                    String file = imageNames.getString(key);
                    byte[] data = files.containsKey(file + ".png") ? files.get(file + ".png") : files.get(file);
                    if (data != null) {
                        images.put(key, data);
                    }
                }
            }
            return new SVGAVideoEntity(viewBox.getDouble("width"), viewBox.getDouble("height"),
                    movie.optInt("fps", 20), movie.getInt("frames"), images);
        }
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        return decodeProto(out.toByteArray());
    }

    /** MovieEntity: 2 = params {1 viewBoxWidth float, 2 viewBoxHeight float, 3 fps, 4 frames}, 3 = images map. */
    private static SVGAVideoEntity decodeProto(byte[] data) {
        ByteBuffer movie = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        float width = 0, height = 0;
        int fps = 0, frames = 0;
        Map<String, byte[]> images = new HashMap<>();
        while (movie.hasRemaining()) {
            long tag = varint(movie);
            if (tag >>> 3 == 2 && (tag & 7) == 2) {
                ByteBuffer params = sub(movie);
                while (params.hasRemaining()) {
                    long t = varint(params);
                    int field = (int) (t >>> 3);
                    if (field == 1 && (t & 7) == 5) {
                        width = params.getFloat();
                    } else if (field == 2 && (t & 7) == 5) {
                        height = params.getFloat();
                    } else if (field == 3 && (t & 7) == 0) {
                        fps = (int) varint(params);
                    } else if (field == 4 && (t & 7) == 0) {
                        frames = (int) varint(params);
                    } else {
                        skip(params, (int) (t & 7));
                    }
                }
            } else if (tag >>> 3 == 3 && (tag & 7) == 2) {
                ByteBuffer entry = sub(movie);
                String key = null;
                byte[] value = null;
                while (entry.hasRemaining()) {
                    long t = varint(entry);
                    if ((t & 7) == 2 && (t >>> 3 == 1 || t >>> 3 == 2)) {
                        ByteBuffer b = sub(entry);
                        byte[] bytes = new byte[b.remaining()];
                        b.get(bytes);
                        if (t >>> 3 == 1) {
                            key = new String(bytes, StandardCharsets.UTF_8);
                        } else {
                            value = bytes;
                        }
                    } else {
                        skip(entry, (int) (t & 7));
                    }
                }
                if (key != null) {
                    images.put(key, value == null ? new byte[0] : value);
                }
            } else {
                skip(movie, (int) (tag & 7));
            }
        }
        return new SVGAVideoEntity(width, height, fps, frames, images);
    }

    private static long varint(ByteBuffer b) {
        long result = 0;
        for (int shift = 0; ; shift += 7) {
            byte x = b.get();
            result |= (long) (x & 0x7f) << shift;
            if (x >= 0) {
                return result;
            }
        }
    }

    private static ByteBuffer sub(ByteBuffer b) {
        int len = (int) varint(b);
        ByteBuffer s = b.slice().order(ByteOrder.LITTLE_ENDIAN);
        s.limit(len);
        b.position(b.position() + len);
        return s;
    }

    private static void skip(ByteBuffer b, int wireType) {
        if (wireType == 0) {
            varint(b);
        } else if (wireType == 1) {
            b.position(b.position() + 8);
        } else if (wireType == 2) {
            sub(b);
        } else if (wireType == 5) {
            b.position(b.position() + 4);
        } else {
            throw new IllegalArgumentException("wire type " + wireType);
        }
    }
}
