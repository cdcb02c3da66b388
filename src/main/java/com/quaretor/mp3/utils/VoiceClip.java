/*
 * Collects the recorder's buffers once the volume reaches a threshold and emits them as a
 * .wav/.pcm file or as a Base64 string. PcmRecorder calls reset when a recording starts,
 * checkVoice and then addFrame for each buffer, and finish when capture ends; checkVoice may
 * itself call finish when a timed clip runs past maxDuration. A positive config maxDuration
 * selects Base64 mode, encoded on an AsyncTask; otherwise the frames are written to a file.
 * Results go back through the recorder as what=3 or as what=0 errors.
 */
package com.quaretor.mp3.utils;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.quaretor.mp3.convert.ByteConverter;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoiceClip {

    private AudioRecorderBase recorder;

    private List<Frame> frames;

    private String filePrefix;

    /**
     * Clip length in ms; -1 when the config leaves it unset, which selects file mode.
     */
    private long maxDuration = -1;

    private int minVolume = 60;

    /**
     * True from the first loud-enough buffer until the clip is finished or reset.
     */
    private boolean voiceStarted = false;

    private  long startTime;

private boolean wavFormat;

    // 1: 写入文件, 2: Base64编码
    public int encodeMode = 2;

    private long duration;

    private boolean finished;

    private File file;

    private String fileName;

    private String encodedData;

    /**
     * Set only for WAV output, the only case that builds a header.
     */
    private long byteRate;

    public VoiceClip(AudioRecorderBase recorder,RecordConfig config) {
        frames = new ArrayList<Frame>();
        this.recorder  = recorder;
        maxDuration = config.maxDuration;
        // Overrides the field initializer: positive maxDuration means Base64 (mode 2), anything
        // else file output (mode 1).
        if(maxDuration>0){
            encodeMode = 2;
        }else{
            encodeMode = 1;
        }
//字节率 = 采样率 * 采样位数 * 通道数 / 8
        if(config.suffix.equals(".wav")){
            wavFormat = true;
            // 16000 × 1 × 16 / 8 = 32000 bytes per second for 16-bit mono.
            byteRate = 16000 * 1 * (AudioRecorderBase.bitDepth==BitDepth.PCM_16BIT?16:8)/8;
        }else {
            wavFormat = false;
        }

        minVolume=config.threshold;
    }

    /**
     * Before a segment starts, a buffer qualifies only if its volume reaches minVolume and the
     * clip still fits before the recorder's limit: with a 60000 ms limit and a 10000 ms clip, a
     * voice at 45000 ms starts (55000 ≤ 60000) but one at 52000 ms is rejected. In mode 2 an
     * active segment ends, calling finish, once it exceeds maxDuration.
     */
    public boolean checkVoice(int currentVolume, long startTime2) {

        if(finished){
            return false;
        }
        if(voiceStarted){
            if(encodeMode==1){
                return true;
            }
            if(encodeMode==2){
                duration = System.currentTimeMillis() - startTime;
                if(System.currentTimeMillis() - startTime>maxDuration){
                    voiceStarted = false;
                    finish();
                    return false;
                }
                return true;
            }
            return true;
        }

        if(currentVolume>=minVolume){

            if((System.currentTimeMillis() - startTime2)+maxDuration>recorder.getMaxDuration()){
                Log.i("tag", "有效声音片段太短");
                return false;
            }
            voiceStarted = true;
            startTime = System.currentTimeMillis();
            return true;
        }

        return false;
    }

    /**
     * Copies the samples because the recorder reuses one array for every read; storing it directly
     * would leave every frame pointing at the last buffer.
     */
    public void addFrame(short[] frameSamples) {

        short[] s = new short[frameSamples.length];

        for(int i=0;i<frameSamples.length;i++){
            s[i] = frameSamples[i];
        }

        frames.add(new Frame(s));
    }

    /**
     * Runs once per reset. A clip shorter than maxDuration or with no frames reports error 3: with
     * maxDuration 10000, a stop 7000 ms after the voice began fails. In file mode maxDuration is
     * -1, so there only an empty clip fails.
     */
    public void finish() {

        if(finished){
            return;
        }

        finished = true;

        duration = System.currentTimeMillis() - startTime;

        if(duration<maxDuration||frames.size()<=0){
            Log.i("tag", "有效声音片段太短");
            if(recorder!=null){
                recorder.sendError(3);
            }
            return;
        }

        if(encodeMode==1){
            createFile();
            // createFile swallows its IOException, so the existence check is how a failed create
            // becomes error 1.
            if(file.exists()){
                writeFile();
            }else if(recorder!=null){
                recorder.sendError(1);
            }
        }else if(encodeMode==2){
            new EncodeTask().execute();
        }

    }

    /**
     * Writes an optional header and then each sample little-endian; 16000 samples give 32000 data
     * bytes and a RIFF size of 32036. Success posts what=3, an open failure error 1, other I/O
     * failures error 0.
     */
    private void writeFile() {

        try {
            FileOutputStream fos = new FileOutputStream(file);

            BufferedOutputStream bos = new BufferedOutputStream(fos);

            DataOutputStream dos = new DataOutputStream(bos);

            int totalSamples = 0;

            if (frames.isEmpty()) {
                return;
            }

            for (int i = 0; i < frames.size(); i++) {
                totalSamples += frames.get(i).samples.length;
            }

            if (wavFormat) {
                long totalAudioLen = totalSamples * 2;
                long totalDataLen = totalAudioLen + 36;
                byte[] minutes = WavHeader.buildWavHeader(totalAudioLen, totalDataLen, 16000, 1, byteRate);
                dos.write(minutes, 0, minutes.length);
            }

            for (int i = 0; i < frames.size(); i++) {

                Frame f = frames.get(i);

                short[] samples;

                samples = f.getSamples();

                for (int t = 0; t < samples.length; t++) {
                    dos.writeShort(Short.reverseBytes(samples[t]));
                }
            }

            dos.flush();

            dos.close();

            if (recorder != null) {
                recorder.sendFinished();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.sendError(1);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.sendError(0);
            }
        }
    }


    /**
     * Packs all frames into one byte array, prepends the WAV header when wavFormat is set, and
     * stores a NO_WRAP (line-break-free) Base64 string in encodedData. Returns false when there
     * are no samples, and then no finished message is sent.
     */
    public Boolean encodeBase64() {

        Log.i("tag", "开始时间" +System.currentTimeMillis());

        int totalSamples = 0;

        for(int i=0;i<frames.size();i++){
            totalSamples+=frames.get(i).samples.length;
        }

        if(totalSamples==0){
            return false;
        }

        byte[] whole = new byte[totalSamples*2];

        int offset = 0;

        for(int i=0;i<frames.size();i++){

            Frame f = frames.get(i);

            short[] samples;

            samples = f.getSamples();

            for(int t=0;t<samples.length;t++){

                byte[] firstbyte = ByteConverter.shortToBytes(samples[t], false);

                whole[t*2 + offset] = firstbyte[0];

                whole[t*2 + 1+offset] = firstbyte[1];

            }

            // Advances two bytes per sample, so a 640-sample frame moves the next frame 1280 bytes
            // on.
            offset += samples.length<<1;

        }

        if(wavFormat) {
            long totalAudioLen = whole.length;
            long totalDataLen = totalAudioLen + 36;
            byte[] minutes = WavHeader.buildWavHeader(totalAudioLen, totalDataLen, 16000, 1, byteRate);
            offset = minutes.length;
            byte[] finalBufferBytes = concat(minutes, whole);
            if (finalBufferBytes.length <= offset) {
                return false;
            }
            encodedData = Base64.encodeToString(finalBufferBytes, Base64.NO_WRAP);
        }else{
            encodedData = Base64.encodeToString(whole, Base64.NO_WRAP);
        }

        return true;
    }

    public byte[] concat(byte[] byte1,byte[] byte2){
        byte[] concat = new byte[byte1.length + byte2.length];
        System.arraycopy(byte1, 0, concat, 0, byte1.length);
        System.arraycopy(byte2, 0, concat, byte1.length, byte2.length);
        return concat;
    }

    public File getFile(){
        return file;
    }

    /**
     * Clears frames and results but keeps the config-derived settings, so one clip can serve
     * successive recordings.
     */
    public void reset(){
        finished = false;
        voiceStarted = false;
        frames.clear();
        encodedData = null;
        file = null;
    }

    private void createFile() {
        // A prefix never set by setPrefix is null, which string concatenation turns into the text
        // "null".
        fileName = filePrefix+System.currentTimeMillis()+(wavFormat?".wav":".pcm");
        file = new File(fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setPrefix(String prefix){
        this.filePrefix = prefix;
    }

    public String getEncodedData(){
        return encodedData;
    }

    private class Frame{
        private short[] samples;

        public Frame(short[] s) {
            samples = s;
        }

        public short[] getSamples() {
            return samples;
        }
    }

    /**
     * doInBackground encodes off the main thread; onPostExecute runs on the main thread and posts
     * what=3 only when encoding returned true, after which getEncodedData holds the result.
     */
    class EncodeTask extends AsyncTask<Void, Void, Boolean>{

        @Override
        protected Boolean doInBackground(Void... voids) {
            return encodeInBackground(voids);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
                notifyFinished(aBoolean);
        }

        protected Boolean encodeInBackground(Void... voids) {
            return encodeBase64();
        }

        protected void notifyFinished(Boolean result){
            super.onPostExecute(result);
            if(recorder!=null&&result){
                recorder.sendFinished();
            }
        }
    }
}
