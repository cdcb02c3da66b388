/*
 * start2 opens a mic AudioRecord on the calling thread and hands a worker thread the read loop,
 * which streams little-endian samples into a temp file and tracks peak loudness while recording is
 * true. stop and cancel end that loop by clearing the flag; the worker then stops and releases the
 * recorder and, unless cancelled or failed, copies the temp file to the output file, with a WAV
 * header first when needed.
 */
package com.welreza.huahuo.component.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.quaretor.mp3.utils.AudioRecorderBase;
import com.quaretor.mp3.utils.RecordConfig;
import com.quaretor.mp3.utils.WavHeader;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records 16 kHz mono 16-bit sound from the mic into the output file: raw PCM, or WAV when the config's
 * suffix is ".wav". Reports started, progress, then elapsed and finished once the file is written.
 */
public class PcmWavRecorder extends AudioRecorderBase {
    private static final int SAMPLE_RATE = 16000;
    private final boolean wav;
    private AudioRecord audioRecord;
    private int maxVolume;

    public PcmWavRecorder() {
        this(new RecordConfig());
    }

    public PcmWavRecorder(RecordConfig config) {
        wav = ".wav".equals(config.suffix);
        extension = config.suffix;
    }

    @Override
    public void start2() {
        // A second call while recording does nothing, so a single read thread runs.
        if (recording) {
            return;
        }
        recording = true;
        maxVolume = 0;
        sendStarted();
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, bitDepth.getAudioFormat());
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    bitDepth.getAudioFormat(), bufferSize);
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            // A failure in startRecording still leaves a constructed recorder, which is released
            // before the error is reported.
            if (audioRecord != null) {
                audioRecord.release();
            }
            sendError(2);
            return;
        }
        // Buffer length in samples: the minimum byte size divided by the bytes per frame.
        short[] buffer = new short[bufferSize / bitDepth.getBytesPerFrame()];
        new Thread(() -> record(buffer)).start();
    }

    private void record(short[] buffer) {
        final AudioRecord recorder = audioRecord;
        try (DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)))) {
            startTime = System.currentTimeMillis();
            while (recording) {
                int read = recorder.read(buffer, 0, buffer.length);
                if (read > 0) {
                    double sum = 0;
                    for (int i = 0; i < read; i++) {
                        // reverseBytes turns DataOutputStream's big-endian writes into
                        // little-endian samples, the byte order WAV data uses.
                        dos.writeShort(Short.reverseBytes(buffer[i]));
                        sum += buffer[i] * buffer[i];
                    }
                    if (sum > 0) {
                        // Loudness in dB of the chunk's mean square: samples all of size 1000 give
                        // a mean of 1e6, log10 of 6, so 60. A silent chunk is skipped so log10
                        // never sees zero.
                        maxVolume = Math.max(maxVolume, (int) (Math.log10(sum / read) * 10));
                    }
                    sendProgress();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            recording = false;
            sendError(3);
            return;
        } finally {
            recorder.stop();
            recorder.release();
            // The field is cleared only when no later start has replaced it.
            if (audioRecord == recorder) {
                audioRecord = null;
            }
        }
        if (cancelled) {
            return;
        }
        try (InputStream in = new FileInputStream(tempFile); OutputStream out = new FileOutputStream(outputFile)) {
            if (wav) {
                long length = tempFile.length();
                // Passes the data size, the data size plus 36 (the RIFF size of a canonical
                // header), 16000 Hz, one channel and 32000 bytes per second for two-byte samples.
                out.write(WavHeader.buildWavHeader(length, length + 36, SAMPLE_RATE, 1, SAMPLE_RATE * 2));
            }
            byte[] copy = new byte[4096];
            int n;
            while ((n = in.read(copy)) != -1) {
                out.write(copy, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            sendError(3);
            return;
        }
        tempFile.delete();
        sendElapsed();
        sendFinished();
    }

    @Override
    public File getOutputFile() {
        return outputFile;
    }

    @Override
    public int getMaxVolume() {
        return maxVolume;
    }

    @Override
    public void stop() {
        // The loop sees this after its current read returns, then finishes the file on its own
        // thread.
        recording = false;
    }

    @Override
    public void cancel() {
        cancelled = true;
        recording = false;
        // Also drops any messages still queued on the base handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
