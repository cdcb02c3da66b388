/*
 * Captures 16 kHz mono 16-bit audio from the microphone into a temp PCM file, then turns it into
 * an MP3 at outputFile. start2 opens the AudioRecord on the calling thread and starts a worker
 * thread that reads buffers, writes them little-endian, feeds an optional VoiceClip, updates the
 * volume and posts progress until recording is cleared. After the loop, unless cancelled, the
 * worker releases the recorder, wraps the PCM in a WAV header, runs native noise suppression into
 * a second WAV, encodes that with LameUtil and deletes the intermediate files. A what=4 message
 * marks a finished MP3; failures post error codes 1 to 3.
 */
package com.quaretor.mp3.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.renrerel.audio.AudioHandler;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class PcmRecorder extends AudioRecorderBase{

    private static final String TAG = "c";

    /**
     * Reused for every read, which is why VoiceClip.addFrame copies what it is given.
     */
    private short[] buffer;

    /**
     * Set by initRecorder to the device minimum rounded up to whole 160-frame blocks; also the
     * read length in the loop and the chunk size for MP3 encoding.
     */
    private int bufferSize;

    private AudioRecord audioRecord = null;

    private int currentVolume;

    /**
     * Highest currentVolume since the object was created; initRecorder resets only currentVolume.
     */
    private int maxVolume;

    private VoiceClip clip;

    private AudioHandler noiseSuppressor;

    /**
     * extension is static, so constructing a PcmRecorder sets it for every AudioRecorderBase.
     */
    public PcmRecorder() {
        extension = ".mp3";
        noiseSuppressor = new AudioHandler();
    }

    @Override
    public void start2() {
        // A second call while capture is running is ignored.
        if(recording){
            return;
        }
        recording = true;
        // Cleared here so a cancel from an earlier run does not make this run's worker skip
        // conversion.
        cancelled = false;

        // Sent before the recorder is opened, so a what=1 can be followed by error 2.
        sendStarted();

        if(clip!=null){
            clip.reset();
        }

        try {
            initRecorder();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If startRecording throws, error 2 is sent, the recorder is released and no capture thread
        // starts, so a later start2 tries again.
        try {
            audioRecord.startRecording();
        }catch (Exception e){
            e.printStackTrace();
            Log.i(TAG, "录音初始化错误，检查是否有录音权限");
            sendError(2);
            recording = false;
            audioRecord.release();
            return;
        }

        // These locals tie the worker to this run's recorder and PCM file, so a later start2
        // replacing the fields does not change which recorder is released or which file is
        // deleted.
        final AudioRecord recorder = audioRecord;
        final File pcmFile = tempFile;
        new Thread(){
            @Override
            public void run() {
                AudioHandler nn=new AudioHandler();
                DataOutputStream dos = null;

                try{
                    //This stream allows us to write the recording to a file that we can play later
                    dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));
                } catch(FileNotFoundException e) {
                    e.printStackTrace();
                    Log.i(TAG, "录音初始化错误，检查是否有录音权限");
                    sendError(1);
                    return;
                }

                // Set only once the output stream is open, so elapsed time excludes setup.
                startTime = System.currentTimeMillis();

                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

                // Ends when stop or cancel clears recording, when sendProgress reaches
                // maxDuration, or on a write error.
                while(recording) {

                    // read returns the number of shorts read or a negative error code; zero and
                    // errors skip the body and the loop polls again.
                    int status = recorder.read(buffer, 0, bufferSize);

                    if(status>0){
                        try {
                            for(int t=0;t<status;t++) {
                                // DataOutputStream writes big-endian, so reversing first stores
                                // each sample low byte first, the order the WAV data chunk
                                // expects.
                                dos.writeShort(Short.reverseBytes(buffer[t]));
                            }
                            feedClip(buffer);

                            computeVolume(buffer,status);
                            sendProgress();
                        } catch (IOException e) {
                            e.printStackTrace();
                            sendError(3);
                            recording = false;
                            break;
                        }
                    }

                }


                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A cancelled run stops here: no WAV, no MP3, no clip.finish and no what=4; cancel
                // itself deletes the temp file.
                if(cancelled) return;

                // AudioRecord.stop throws IllegalStateException on an uninitialized recorder,
                // hence the state check.
                if(recorder!=null &&recorder.getState() == AudioRecord.STATE_INITIALIZED)
                {
                    recorder.stop();
                    recorder.release();
                }
                // Clears the field only if it still points at this run's recorder, so a newer one
                // from a later start2 is kept.
                if(audioRecord == recorder) audioRecord = null;

//                写入wav文件头
                String path=tempFile.getParentFile().getAbsolutePath()+"/"+System.currentTimeMillis()+"tempOut.wav";
                File wavfile = new File(path);
                // Adds a 44-byte header to the raw PCM so the noise suppressor receives a WAV
                // file; existence of its output below is the only success check, and a missing
                // file becomes error 3.
                copyAsWav(tempFile,wavfile);

//                降噪
                String path2=tempFile.getParentFile().getAbsolutePath()+"/"+System.currentTimeMillis()+"OutNoise.wav";
                nn.nativeNoiseSuppression(wavfile.getAbsolutePath(),path2);
                File wavofNoise=new File(path2);
                if(wavofNoise.exists()){
//                    编码成mp3
                    FileInputStream fis = null;
                    FileOutputStream fos = null;
                    try {
                        LameUtil.init(16000, 1, 16000, 32, 7);
                        fis=new FileInputStream(wavofNoise);
                        fos=new FileOutputStream(outputFile);

                        // The denoised WAV's 44-byte header is read first so only sample data
                        // reaches the encoder; a short read is reported as error 3 and nothing is
                        // encoded.
                        byte[] head=new byte[44];
                        byte[] buffer = new byte[bufferSize];
                        int bufferRead;
                        // With a bufferSize of 1280 this is 1280 × 2 × 1.25 + 7200 = 10400 bytes
                        // of output room per chunk.
                        byte[] mpBuffer = new byte[(int) (bufferSize * 2 * 1.25 + 7200)];
                        int e2=fis.read(head);
                        if(e2!=44){
                            sendError(3);
                        }else {
                            while ((bufferRead = fis.read(buffer, 0, bufferSize)) != -1) {
                                // Each chunk holds bufferRead/2 little-endian samples; an odd
                                // trailing byte is dropped.
                                short[] input = new short[bufferRead / 2];
                                for (int i = 0; i < bufferRead / 2; i++) {
                                    input[i] = bytesToShort(buffer[i * 2], buffer[i * 2 + 1]);
                                }
                                // The same mono samples are passed for both channel arguments.
                                int encodeSize = LameUtil.encode(input, input, input.length, mpBuffer);
                                if (encodeSize > 0) {
                                    try {
                                        fos.write(mpBuffer, 0, encodeSize);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            int flushResult = LameUtil.flush(mpBuffer);
                            if (flushResult > 0) {
                                fos.write(mpBuffer, 0, flushResult);
                            }
                        }
                        LameUtil.close();
                        // Posted only after encoding and flushing, so what=4 tells the handler the
                        // MP3 is complete.
                        sendElapsed();

                    } catch (IOException e) {
                        sendError(3);
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    sendError(3);
                }

                if(clip!=null){
                    // Runs whether or not MP3 encoding succeeded; finish does nothing if the clip
                    // already finished itself.
                    clip.finish();
                }

                // 删除录音的pcm文件和转换后的temp wav
                pcmFile.delete();
                if(wavfile.exists()){
                    wavfile.delete();
                }
//                删除降噪文件
                if(wavofNoise.exists()){
                    wavofNoise.delete();
                }
            }
        }.start();

    }

    /**
     * Writes a header for 16 kHz mono with byteRate 16000 × 1 × 16 / 8 = 32000, then temp's bytes
     * in 1 KB chunks. The data size is the PCM file length and the RIFF size that plus 36, e.g.
     * 320000 bytes (10 s) gives 320036. Returns without writing when temp or outputFile is null;
     * I/O errors are only printed.
     */
    private void copyAsWav(File temp,File out){

        if(temp==null){
            return;
        }

        try {
            if(outputFile==null){
                return;
            }

            FileInputStream fr = new FileInputStream(temp);
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(out));

            FileChannel fc = fr.getChannel();

            long byteRate = 16000 * 1 * (AudioRecorderBase.bitDepth==BitDepth.PCM_16BIT?16:8)/8;

            byte[] minutes = WavHeader.buildWavHeader(fc.size(), fc.size()+36, 16000, 1, byteRate);

            dos.write(minutes,0,minutes.length);

            int read = 0;

            byte[] buffer = new byte[1024];

            while((read = fr.read(buffer, 0, buffer.length))!=-1){
                dos.write(buffer, 0, read);
            }

            fr.close();
            dos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // 小端序：b1为低字节，b2为高字节
    private short bytesToShort(byte b1, byte b2) {
        short low = (short) (b1 & 0xff);
        short high = (short) ((b2 & 0xff) << 8);
        return (short) (low | high);
    }

    /**
     * Mean square of the samples, then 10 × log10: samples of ±1000 give 1e6 and a volume of 60.
     * An all-zero buffer gives log10(0) = -Infinity, which the int cast turns into
     * Integer.MIN_VALUE, so silence never reaches a threshold.
     */
    private void computeVolume(short[] bufferRead, int readSize) {
        double sum = 0;
        for (int i = 0; i < readSize; i++) {
            sum += bufferRead[i] * bufferRead[i];
        }
        if (readSize > 0) {
            double amplitude = sum / readSize;
            currentVolume =  (int) (Math.log10(amplitude)*10);//此处决定音量
            maxVolume = Math.max(currentVolume, maxVolume);
        }
    }

    /**
     * Frames are added only while checkVoice reports an active voice segment; checkVoice may also
     * end the clip itself.
     */
    private void feedClip(short[] buffer) {


        if(clip==null){
            return;
        }

        boolean isVoice = clip.checkVoice(currentVolume,startTime);

        if(isVoice){
            clip.addFrame(buffer);

        }

    }

    @Override
    public int getMaxVolume() {
        return maxVolume;
    }

    /**
     * Rounds the device's minimum buffer up to whole blocks of 160 frames, 10 ms at 16 kHz: 700
     * frames become 700 + (160 − 60) = 800, while 640 frames are kept as they are.
     */
    private void initRecorder() throws IOException {

        bufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, bitDepth.getAudioFormat());

        int frameSize = bufferSize/bitDepth.getBytesPerFrame();

        if(frameSize % 160!=0){
            frameSize = frameSize +(160 - frameSize%160);
            bufferSize = frameSize*bitDepth.getBytesPerFrame();

        }

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, bitDepth.getAudioFormat(), bufferSize);

        buffer = new short[bufferSize];

        audioRecord.setPositionNotificationPeriod(160);

        currentVolume = 0;
    }

    @Override
    public void cancel() {
        cancelled = true;
        recording = false;
        if(handler!=null) handler.removeCallbacksAndMessages(null);
        if(tempFile!=null&&tempFile.exists()){
            tempFile.delete();
        }
        tempFile=null;
    }

    @Override
    public void setClip(VoiceClip clip) {
        this.clip = clip;
    }

    @Override
    public void stop() {
        recording = false;
    }
}
