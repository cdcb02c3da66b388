/*
 * Base for recorders that share file setup, timing limits and status reporting through an Android
 * Handler. A caller sets a handler, then prepare creates the destination and a temp file and hands
 * off to the subclass's start2. The subclass's capture loop calls sendProgress, which updates
 * elapsed and clears recording once maxDuration is reached. Status is posted as Message.what
 * codes: 0 error with the int code in obj, 1 started, 2 progress, 3 finished, 4 final elapsed, 5
 * prepare failure; 2 and 4 carry elapsed milliseconds in obj. Every send method does nothing when
 * no handler is set.
 */
package com.quaretor.mp3.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public abstract class AudioRecorderBase {

    /** The handler. */
    protected Handler handler;

    protected File outputFile;

    protected File tempFile;


    /**
     * Volatile because the capture thread polls it while stop and cancel clear it from the
     * caller's thread.
     */
    protected volatile boolean recording;

    /**
     * Wall-clock milliseconds set by the capture thread once it starts writing; elapsed and the
     * clip's timing checks are measured from it.
     */
    protected long startTime;

    protected long elapsed;
//    录音保存格式
    protected static String extension;

    /** The bit depth. */
    public static final BitDepth bitDepth = BitDepth.PCM_16BIT;
//    最长录音时长（毫秒）
    protected long maxDuration = 60000;

    protected long minDuration = 5000;

    /**
     * Set by cancel before recording is cleared, so the capture thread skips conversion and
     * encoding once its loop ends.
     */
    protected volatile boolean cancelled;

    public void setHandler(Handler handler){
        this.handler = handler;
    }

    public boolean hasOutputFile() {
        return outputFile!=null&&outputFile.exists();
    }

    public File getOutputFile() {
        return null;
    }

    public long getElapsed(){
        return elapsed;
    }

    public boolean isRecording(){
        return recording;
    }



    public abstract void cancel();

    public abstract void stop();

    public void setClip(VoiceClip clip){

    }

    /**
     * Creates the destination when it does not exist yet, and a new temp file beside it on every
     * call. On IOException it sends what=5 and does not start recording.
     */
    public void prepare(String destination) {
        outputFile = new File(destination);
        try {
            if(!outputFile.exists()){
                outputFile.createNewFile();
            }

            // getParentFile is null for a destination with no directory part, and the resulting
            // NullPointerException is not caught here, so the destination must include a parent
            // directory. The millisecond stamp keeps temp names distinct between recordings.
            String path=outputFile.getParentFile().getAbsolutePath()+"/"+System.currentTimeMillis()+"temp.wav";
            tempFile=new File(path);
            if(tempFile.exists()){
                tempFile.delete();
            }else{
                tempFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();

            if(handler==null){
                return;
            }
            Message msg = Message.obtain();

            msg.what = 5;

            handler.sendMessage(msg);
            return;
        }
        // Reset before start2 so getElapsed does not report the previous recording's length while
        // the new one starts.
        elapsed = 0;
        start2();
    }

    public abstract void start2();



    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public long getMinDuration() {
        return minDuration;
    }

    protected void sendError(int error) {
        if(handler==null){
            return;
        }
        Message msg = Message.obtain();

        msg.what = 0;

        msg.obj = error;

        handler.sendMessage(msg);
        Log.i("tag", "发生错误: "+error);
    }

    protected void sendStarted(){
        if(handler==null){
            return;
        }
        Message msg = Message.obtain();

        msg.what = 1;

        handler.sendMessage(msg);
    }

    protected void sendProgress(){
        if(handler==null){
            return;
        }
        // Because of the early return above, with no handler set elapsed is not updated and the
        // maxDuration stop below never fires.
        elapsed = System.currentTimeMillis() - startTime;

        Message msg = new Message();

        msg.what = 2;

        msg.obj = elapsed;

        handler.sendMessage(msg);

        // Clearing the flag ends the capture loop after the current buffer; with maxDuration 60000
        // the loop stops on the first buffer read at or past 60 s.
        if(elapsed>=maxDuration){
            recording = false;
        }
    }

    protected void sendElapsed(){
        if(handler==null){
            return;
        }
        Message msg = Message.obtain();
        elapsed = System.currentTimeMillis() - startTime;

        msg.what = 4;

        msg.obj = elapsed;

        handler.sendMessage(msg);
    }

    protected void sendFinished(){
        if(handler==null){
            return;
        }
        Message msg = Message.obtain();

        msg.what = 3;

        handler.sendMessage(msg);
    }

    public int getMaxVolume() {
        return 0;
    }

    /**
     * Nulling the field makes hasOutputFile return false afterwards even if delete did not
     * succeed.
     */
    public void deleteOutput() {
        if (outputFile != null && outputFile.exists())
            outputFile.delete();

        outputFile = null;
    }

}
