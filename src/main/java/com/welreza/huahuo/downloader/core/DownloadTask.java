/*
 * Serializable record of a download's request (url, headers, directory, file name), its identity,
 * and running figures such as state, sizes, progress and speed, changed through setters. Several
 * getters are aliases over the same field, so setting one value changes what each alias returns.
 */
package com.welreza.huahuo.downloader.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

/**
 * One download, kept in the download table by DownloadTaskDao. States: -1 new, 0 waiting, 1 connecting,
 * 2 downloading, 3 paused, 4 finished, 5 failed.
 */
public class DownloadTask implements Serializable {

    private String url;
    private String uuid;
    private String label;
    private String directory;
    private String fileName;
    private String type;
    private int contentType;
    private int videoId;
    /**
     * size, curLength and fileSize are separate ints that nothing here keeps in step; as ints they
     * top out at 2147483647.
     */
    private int size;
    private int curLength;
    private int startLength;
    private boolean finished;
    /**
     * getHeaders returns this map itself, so caller changes land in the task; addHeader with a
     * repeated key overwrites the value.
     */
    private HashMap<String, String> headers = new HashMap<>();
    private int state = -1;
    private int fileSize;
    private int progress;
    private int lastProgress;
    private int speed;
    private String errorMessage;

    /**
     * A null uuid gets a new random one, since the table and the HTTP worker key tasks by it.
     */
    public DownloadTask(String url, String uuid, String label, String directory, String fileName) {
        this.url = url;
        this.uuid = uuid != null ? uuid : UUID.randomUUID().toString();
        this.label = label;
        this.directory = directory;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Alias of getLabel.
     */
    public String getTitle() {
        return label;
    }

    public String getDirectory() {
        return directory;
    }

    /**
     * getSaveDir and getSavePath both return the directory, with no file name added.
     */
    public String getSaveDir() {
        return directory;
    }

    public String getSavePath() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Writes the same field as setType, so getType reads the tag back.
     */
    public void setTag(String tag) {
        this.type = tag;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCurLength() {
        return curLength;
    }

    public void setCurLength(int curLength) {
        this.curLength = curLength;
    }

    public void setStartLength(int startLength) {
        this.startLength = startLength;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Looks only at state 5; the finished flag is separate and not consulted.
     */
    public boolean isFailed() {
        return state == 5;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Same field as getFileSize.
     */
    public int getTotalSize() {
        return fileSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Returns progress, which toString prints as progress/fileSize, so both are counted on the
     * same scale.
     */
    public int getDownloadedSize() {
        return progress;
    }

    public int getLastProgress() {
        return lastProgress;
    }

    public void setLastProgress(int lastProgress) {
        this.lastProgress = lastProgress;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Same field as getErrorMessage.
     */
    public String getStateMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Example output: DownloadTask{uuid=abc, url=..., fileName=a.mp4, state=2,
        // progress=512/2048, finished=false}; headers, label and directory are left out.
        return "DownloadTask{uuid=" + uuid + ", url=" + url + ", fileName=" + fileName + ", state=" + state
                + ", progress=" + progress + "/" + fileSize + ", finished=" + finished + '}';
    }
}
