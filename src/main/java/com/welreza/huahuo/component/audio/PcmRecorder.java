/*
 * Records 16 kHz mono PCM from the microphone into the base class's temp file on a thread of its
 * own. start2 starts the loop, which opens and starts an AudioRecord and reports either the start
 * or error 2. It then reads blocks and writes them as little-endian bytes, sending progress after
 * each one, until stop clears the recording flag. The finally block then stops, closes and
 * releases. cancel and deleteOutput deal only with the output file and the playback track.
 */
package com.welreza.huahuo.component.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.renrerel.audio.AudioHandler;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PcmRecorder extends com.quaretor.mp3.utils.AudioRecorderBase {
    private static final com.quaretor.mp3.utils.BitDepth sampleFormat = com.quaretor.mp3.utils.BitDepth.PCM_16BIT;
    private AudioRecord audioRecord = null;
    private AudioTrack audioTrack;
    private int bufferSize;
    private short[] buffer;
    @Deprecated
    public PcmRecorder() {
        extension = ".pcm";
    }

    @Override
    public void start2() {
        // Each call starts a new capture thread, so start2 returns at once; stop ends the loop by
        // clearing recording.
        new Thread(this::recordLoop).start();
    }

    private void recordLoop() {
        try {
            initAudioRecord();
            new AudioHandler();

            recording = true;

            try {
                audioRecord.startRecording();
                recording = true;
            } catch (Exception e) {
                e.printStackTrace();
                recording = false;
            }

            // A microphone that fails to start is released and reported as error 2.
            if(!recording) {
                audioRecord.release();
                sendError(2);
                return;
            }

            sendStarted();

            FileOutputStream bos = new FileOutputStream(tempFile);
            BufferedOutputStream bbos = new BufferedOutputStream(bos);
            DataOutputStream stream = new DataOutputStream(bbos);
            startTime = System.currentTimeMillis();

            // A failed write still closes the file and stops and releases the microphone.
            try {
                while (recording) {
                    // Only positive counts are written, so negative error codes from read are
                    // skipped and the loop keeps reading until stop is called.
                    int read = audioRecord.read(buffer, 0, bufferSize);
                    if (read > 0) {
                        // Only the first read samples are converted, so a short read does not
                        // write stale data left from the previous block.
                        bbos.write(shortsToBytes(buffer, read, false));
                        elapsed = System.currentTimeMillis() - startTime;
                        sendProgress();
                    }
                }
            } finally {
                audioRecord.stop();
                stream.close();
                audioRecord.release();
            }
            // Sent after the file is closed; an IOException from opening or writing skips it.
            sendElapsed();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private void initAudioRecord() {
        bufferSize = AudioRecord.getMinBufferSize(16000,
         AudioFormat.CHANNEL_IN_MONO, bitDepth.getAudioFormat());

        int byteBufferSize = bitDepth.getBytesPerFrame();

        // Round the buffer up to a whole number of 160-sample frames
        int remain = (bufferSize / byteBufferSize) % 160;

        // Example with 2 bytes per frame: a minimum of 1000 bytes is 500 samples, leaving a
        // remainder of 20, so it grows to (500 + 140) * 2 = 1280 bytes, or 640 samples.
        if (remain != 0 ) {
            bufferSize = ((bufferSize / byteBufferSize) + (160 - remain)) * byteBufferSize;
        }

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
         AudioFormat.CHANNEL_IN_MONO, bitDepth.getAudioFormat(), bufferSize);
        // At 16000 Hz, a period of 160 frames is 10 ms.
        audioRecord.setPositionNotificationPeriod(160);
        buffer = new short[bufferSize];
    }

    /**
     * Packs 16-bit samples into bytes. Little-endian puts the low byte first, so 0x1234 becomes
     * 0x34, 0x12, and big-endian reverses that. sourceLen is clamped to the array length.
     */
    public static byte[] shortsToBytes(short[] source, int sourceLen, boolean bigEndian) {
        int size = source.length;
        if (sourceLen > size) {
            sourceLen = size;
        }

        byte[] newArray = new byte[sourceLen * 2];
        short s1;
        for (int i = 0; i < sourceLen; i++) {
            s1 = source[i];
            if (bigEndian) {
                newArray[i * 2 + 1] = (byte) (s1 & 0xff);
                newArray[i * 2] = (byte) ((s1 >> 8) & 0xff);
            } else {
                newArray[i * 2] = (byte) (s1 & 0xff);
                newArray[i * 2 + 1] = (byte) ((s1 >> 8) & 0xff);
            }
        }
        return newArray;
    }

    @Override
    public boolean hasOutputFile() {
        return null != outputFile && outputFile.exists();
    }

    @Override
    public void stop() {
        recording = false;
    }

    @Override
    public void deleteOutput() {
        // Deletes the file on disk and forgets it, so hasOutputFile is false afterwards.
        if(null != outputFile && outputFile.exists()) {
            outputFile.delete();
        }
        outputFile = null;
    }

    @Override
    public void cancel() {
        // Ends the loop and releases the playback track, but leaves any file on disk and only
        // drops the reference to it.
        stop();

        if(null != audioTrack) {
            audioTrack.release();
            audioTrack = null;
        }
        outputFile = null;
    }
}
