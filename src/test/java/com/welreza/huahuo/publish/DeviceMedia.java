package com.welreza.huahuo.publish;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's MediaStore as the pickers read it: pictures and videos in files the tests write; and its media
 * framework for sound files: the extractor's audio track and the decoder that turns its frames into PCM.
 */
public class DeviceMedia extends ContentProvider {
    static final List<Object[]> images = new ArrayList<>(), videos = new ArrayList<>();

    static void install() {
        images.clear();
        videos.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
    }

    /** The phone's gallery as the launcher's -Dhuahuo.gallery gives it: the pictures and the videos (MP4) in dir. */
    public static void gallery(File dir) throws IOException {
        install();
        File[] files = dir.listFiles((d, n) -> n.matches("(?i).*\\.(png|jpe?g|gif|webp|mp4)"));
        if (files == null) return;
        for (File f : files) {
            if (!f.getName().toLowerCase().endsWith(".mp4")) {
                images.add(new Object[]{f.getAbsolutePath()});
                continue;
            }
            // the row as the media scanner writes it: duration and picture size as the file's mvhd and video track's tkhd say
            ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath()));
            long[] d = new long[3];
            boxes(b, 0, b.limit(), d);
            videos.add(new Object[]{videos.size() + 1L, f.getName(), f.lastModified() / 1000, f.getAbsolutePath(), (int) d[1], (int) d[2], d[0], f.length()});
        }
    }

    /** Reads the MP4 boxes from..to into d: the duration in ms (mvhd), the width and height of the video track (tkhd). */
    private static void boxes(ByteBuffer b, int from, int to, long[] d) {
        for (int at = from, size; at + 8 <= to && (size = b.getInt(at)) >= 8; at += size) {
            String type = new String(b.array(), at + 4, 4, StandardCharsets.US_ASCII);
            boolean v1 = b.get(at + 8) == 1;
            if (type.equals("moov") || type.equals("trak")) boxes(b, at + 8, at + size, d);
            if (type.equals("mvhd")) d[0] = 1000 * (v1 ? b.getLong(at + 32) : b.getInt(at + 24) & 0xffffffffL) / b.getInt(at + (v1 ? 28 : 20));
            if (type.equals("tkhd") && b.getInt(at + size - 8) != 0) {
                d[1] = b.getInt(at + size - 8) >>> 16;
                d[2] = b.getInt(at + size - 4) >>> 16;
            }
        }
    }

    static File dir(String name) {
        File d = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        d.mkdirs();
        return d;
    }

    static File picture(String name) throws IOException {
        File f = new File(dir("DCIM/Camera"), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        images.add(new Object[]{f.getAbsolutePath()});
        return f;
    }

    static File video(String name, long durationMs) throws IOException {
        File f = new File(dir("Movies"), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2048]);
        }
        videos.add(new Object[]{videos.size() + 1L, name, 1L, f.getAbsolutePath(), 640, 360, durationMs, f.length()});
        return f;
    }

    /**
     * The device reads the MP3 at path as a 44.1 kHz stereo track of a steady tone (hz) whose frames carry 8-bit
     * unsigned samples; its MP3 decoder widens them to 16-bit little-endian PCM.
     */
    static void mp3(String path, int seconds, int hz) {
        int rate = 44100;
        byte[] frames = new byte[seconds * rate * 2];
        for (int i = 0; i < frames.length; i++) frames[i] = (byte) (128 + 100 * Math.sin(2 * Math.PI * hz * (i / 2) / rate));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, rate, 2), frames);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG, new ShadowMediaCodec.CodecConfig(4096, 8192, (in, out) -> {
            while (in.hasRemaining()) out.putShort((short) (((in.get() & 0xff) - 128) << 8));
        }));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(projection);
        List<Object[]> rows = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? images
                : uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? videos : new ArrayList<>();
        for (Object[] r : rows) c.addRow(r);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] a) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues v, String s, String[] a) {
        return 0;
    }
}
