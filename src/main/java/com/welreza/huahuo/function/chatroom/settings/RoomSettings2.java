/*
 * Holds per-user display and playback settings for the chat room as plain fields with defaults.
 * loadFromPrefs reads a JSON copy and a separate save flag from the shared preferences file
 * per_video_data. It parses the JSON with Gson into a temporary instance, sets the save flag on
 * it, and overwrites this object through copyFrom. Because the class is Serializable, instances
 * can also travel through Android intents or bundles.
 */
package com.welreza.huahuo.function.chatroom.settings;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import java.io.Serializable;

public class RoomSettings2 implements Serializable {
    /**
     * Field initializers are the defaults for a new instance and, since Gson builds through the
     * implicit no-arg constructor, for any field missing from stored JSON.
     */
    private int maxCount = 50;
    private int minInterval = 15;
    private int maxWidth = 225;
    private int speed = 1;
    private int scale = 1;
    private boolean showGift = true;
    private boolean showEnter = true;
    private int layoutMode = 0;
    private boolean showBarrage = true;
    private boolean autoPlay = false;
    private boolean muteMic = false;
    private boolean hideGifts = false;
    private boolean hideOthers = false;
    private boolean hideFloat = false;
    private boolean keepScreenOn = false;
    private int colorIndex = 0;
    /**
     * Transient, so Gson leaves it out of the JSON; it is stored and read under its own preference
     * key instead.
     */
    private transient boolean saveFlag = true;



    /**
     * Copies every field, including saveFlag, so after the call this object matches the source
     * field for field.
     */
    public void copyFrom(RoomSettings2 settings2){
        this.maxCount = settings2.maxCount;
        this.minInterval = settings2.minInterval;
        this.maxWidth = settings2.maxWidth;
        this.scale = settings2.scale;
        this.showGift = settings2.showGift;
        this.showEnter = settings2.showEnter;
        this.layoutMode = settings2.layoutMode;
        this.showBarrage = settings2.showBarrage;
        this.autoPlay = settings2.autoPlay;
        this.muteMic = settings2.muteMic;
        this.speed = settings2.speed;
        this.hideGifts = settings2.hideGifts;
        this.hideOthers = settings2.hideOthers;
        this.hideFloat = settings2.hideFloat;
        this.keepScreenOn = settings2.keepScreenOn;
        this.colorIndex = settings2.colorIndex;
        this.saveFlag = settings2.saveFlag;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public boolean isHideFloat() {
        return hideFloat;
    }

    public int getMaxCount(){
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setShowBarrage(boolean showBarrage) {
        this.showBarrage = showBarrage;
    }

    public boolean isShowGift() {
        return showGift;
    }

    public boolean isShowEnter() {
        return showEnter;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }


    public void setSaveFlag(boolean saveFlag) {
        this.saveFlag = saveFlag;
    }

    public void loadFromPrefs(){
        try{
            String dataStr = SPUtils.getInstance("per_video_data").getString("per_video_param");
            // The current in-memory flag is the fallback when no stored flag exists.
            boolean saveFlag = SPUtils.getInstance("per_video_data").getBoolean("per_save_flag",this.saveFlag);

            RoomSettings2 old = GsonUtils.fromJson(dataStr,RoomSettings2.class);
            // The flag must be set after parsing because the parsed JSON never contains it.
            old.setSaveFlag(saveFlag);

            copyFrom(old);
        }catch (Exception e){

        }
    }
}
