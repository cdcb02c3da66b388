package com.renrerel.audio;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.quaretor.mp3.utils.LameUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Audio work on 16 kHz mono 16-bit sound: volume of a PCM block, noise suppression of a WAV file, and
 * mixing a music track under a recorded voice into an MP3 (decode). Listener calls arrive on the main thread.
 */
public class AudioHandler {
    private static final int SAMPLE_RATE = 16000;
    private static final int WAV_HEADER = 44;
    /** addVol is sampled every 100 ms, so one volume value covers 1600 samples. */
    private static final int SAMPLES_PER_VOL = SAMPLE_RATE / 10;
    private static final int FRAME = 160;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Double> volumes = new ArrayList<>();
    private AudioListener listener;

    public AudioHandler() {
    }

    public AudioHandler(Context context) {
    }

    /**
     * 10*log10 of the mean square of 16-bit little-endian samples, as the recorders measure it; 0 for silence.
     */
    public static double calculateRealVolume(byte[] pcm) {
        int n = pcm.length / 2;
        double sum = 0;
        for (int i = 0; i < n; i++) {
            int s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        return n == 0 || sum == 0 ? 0 : 10 * Math.log10(sum / n);
    }

    public void setListener(AudioListener listener) {
        this.listener = listener;
    }

    /** Adds the music volume (0..1) for the next 100 ms of the recording. */
    public synchronized void addVol(double vol) {
        volumes.add(vol);
    }

    public synchronized void cleanVol() {
        volumes.clear();
    }

    public void flush() {
        cleanVol();
        listener = null;
    }

    /**
     * Writes a copy of the WAV file in with steady background noise taken out: the noise floor is the
     * quietest tenth of the 10 ms frames, and each frame is attenuated by how little it rises above it.
     */
    public void nativeNoiseSuppression(String in, String out) {
        try {
            byte[] data = readAll(new File(in));
            if (data.length < WAV_HEADER) {
                return;
            }
            short[] samples = toShorts(data, WAV_HEADER);
            int frames = (samples.length + FRAME - 1) / FRAME;
            if (frames == 0) {
                return;
            }
            double[] rms = new double[frames];
            for (int f = 0; f < frames; f++) {
                double sum = 0;
                int end = Math.min(samples.length, (f + 1) * FRAME);
                for (int i = f * FRAME; i < end; i++) {
                    sum += (double) samples[i] * samples[i];
                }
                rms[f] = Math.sqrt(sum / (end - f * FRAME));
            }
            double[] sorted = rms.clone();
            Arrays.sort(sorted);
            double floor = Math.max(1, sorted[frames / 10]);
            double prev = 1;
            for (int f = 0; f < frames; f++) {
                // Over-subtracts twice the noise power; a frame never drops below a tenth of its level.
                double ratio = rms[f] == 0 ? 0 : 2 * floor * floor / (rms[f] * rms[f]);
                double gain = Math.max(0.1, Math.sqrt(Math.max(0, 1 - ratio)));
                int end = Math.min(samples.length, (f + 1) * FRAME);
                for (int i = f * FRAME; i < end; i++) {
                    // The gain slides from the previous frame's value so no click is heard.
                    double g = prev + (gain - prev) * (i - f * FRAME + 1) / FRAME;
                    samples[i] = (short) Math.round(samples[i] * g);
                }
                prev = gain;
            }
            try (OutputStream os = new FileOutputStream(out)) {
                os.write(data, 0, WAV_HEADER);
                os.write(toBytes(samples, samples.length));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the music at audioPath to 16 kHz mono PCM in decodePath, mixes it from start ms, scaled by the
     * volumes added while recording, under the WAV voice at recordPath for duration ms into tempPath (PCM),
     * and encodes that as MP3 into composedPath.
     */
    public void decode(String audioPath, String decodePath, String composedPath, String tempPath,
                       int start, long duration, String recordPath) {
        AudioListener target = listener;
        try {
            short[] music = decodeToMono(audioPath);
            try (OutputStream os = new FileOutputStream(decodePath)) {
                os.write(toBytes(music, music.length));
            }
            byte[] voiceData = readAll(new File(recordPath));
            short[] voice = toShorts(voiceData, voiceData.length >= WAV_HEADER ? WAV_HEADER : 0);
            int length = (int) Math.min(voice.length, duration * SAMPLE_RATE / 1000);
            int offset = start * (SAMPLE_RATE / 1000);
            short[] mixed = new short[length];
            synchronized (this) {
                for (int i = 0; i < length; i++) {
                    int m = offset + i < music.length ? music[offset + i] : 0;
                    int v = i / SAMPLES_PER_VOL;
                    double vol = volumes.isEmpty() ? 1 : volumes.get(Math.min(v, volumes.size() - 1));
                    int s = (int) (voice[i] + m * vol);
                    mixed[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
                }
            }
            try (OutputStream os = new FileOutputStream(tempPath)) {
                os.write(toBytes(mixed, mixed.length));
            }
            encodeMp3(mixed, composedPath, target);
            new File(tempPath).delete();
            post(() -> {
                if (target != null) target.onSuccess(composedPath);
            });
        } catch (Exception e) {
            e.printStackTrace();
            post(() -> {
                if (target != null) target.onError(String.valueOf(e.getMessage()));
            });
        }
    }

    private void encodeMp3(short[] pcm, String path, AudioListener target) throws IOException {
        int chunk = SAMPLES_PER_VOL;
        byte[] mp3 = new byte[(int) (chunk * 1.25 + 7200)];
        LameUtil.init(SAMPLE_RATE, 1, SAMPLE_RATE, 32, 7);
        try (OutputStream os = new FileOutputStream(path)) {
            for (int done = 0; done < pcm.length; done += chunk) {
                int n = Math.min(chunk, pcm.length - done);
                short[] part = Arrays.copyOfRange(pcm, done, done + n);
                int size = LameUtil.encode(part, part, n, mp3);
                if (size > 0) {
                    os.write(mp3, 0, size);
                }
                int progress = done + n;
                post(() -> {
                    if (target != null) target.onProgress(progress, pcm.length);
                });
            }
            int size = LameUtil.flush(mp3);
            if (size > 0) {
                os.write(mp3, 0, size);
            }
        } finally {
            LameUtil.close();
        }
    }

    /** Decodes the first audio track of a file, mixes its channels down and resamples it to 16 kHz. */
    private static short[] decodeToMono(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        MediaFormat format = null;
        for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
            MediaFormat f = extractor.getTrackFormat(i);
            if (f.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                extractor.selectTrack(i);
                format = f;
            }
        }
        if (format == null) {
            extractor.release();
            throw new IOException("no audio track in " + path);
        }
        int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        while (!outputDone) {
            if (!inputDone) {
                int in = codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    int n = extractor.readSampleData(codec.getInputBuffer(in), 0);
                    if (n < 0) {
                        codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(in, 0, n, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int out = codec.dequeueOutputBuffer(info, 10000);
            if (out >= 0) {
                ByteBuffer buffer = codec.getOutputBuffer(out);
                byte[] chunk = new byte[info.size];
                buffer.position(info.offset);
                buffer.get(chunk);
                pcm.write(chunk, 0, chunk.length);
                codec.releaseOutputBuffer(out, false);
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                rate = codec.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channels = codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            }
        }
        codec.stop();
        codec.release();
        extractor.release();
        short[] all = toShorts(pcm.toByteArray(), 0);
        int frames = all.length / channels;
        int outLength = (int) ((long) frames * SAMPLE_RATE / rate);
        short[] mono = new short[outLength];
        for (int i = 0; i < outLength; i++) {
            // Linear interpolation between the two nearest source frames, each the mean of its channels.
            double pos = (double) i * rate / SAMPLE_RATE;
            int a = (int) pos;
            int b = Math.min(a + 1, frames - 1);
            double frac = pos - a;
            double sa = 0;
            double sb = 0;
            for (int c = 0; c < channels; c++) {
                sa += all[a * channels + c];
                sb += all[b * channels + c];
            }
            mono[i] = (short) Math.round((sa + (sb - sa) * frac) / channels);
        }
        return mono;
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private static byte[] readAll(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream is = new DataInputStream(new FileInputStream(file))) {
            is.readFully(data);
        }
        return data;
    }

    /** 16-bit little-endian samples from offset on; an odd last byte is dropped. */
    private static short[] toShorts(byte[] data, int offset) {
        short[] s = new short[(data.length - offset) / 2];
        for (int i = 0; i < s.length; i++) {
            s[i] = (short) ((data[offset + 2 * i] & 0xff) | (data[offset + 2 * i + 1] << 8));
        }
        return s;
    }

    private static byte[] toBytes(short[] s, int n) {
        byte[] b = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            b[2 * i] = (byte) s[i];
            b[2 * i + 1] = (byte) (s[i] >> 8);
        }
        return b;
    }
}
