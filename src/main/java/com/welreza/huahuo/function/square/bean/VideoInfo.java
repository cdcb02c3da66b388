/*
 * Describes one video by source, cover, duration, size, name, long id, an int isValid and a
 * placeHolder flag. Only src, coverSrc and isValid can change after construction, through their
 * setters.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

import java.io.Serializable;

public class VideoInfo implements IBean, Serializable {

	private String src;
	private String coverSrc;
	private int duration;
	private int width;
	private int height;
	private String name;
	private boolean placeHolder;
	private long id;
	private int isValid;

	public VideoInfo() {
	}

	/**
	 * Sets only the placeHolder flag. Every other field keeps its default: null for strings and 0
	 * for numbers.
	 */
	public VideoInfo(boolean placeHolder) {
		this.placeHolder = placeHolder;
	}

	public VideoInfo(String name, String src, String coverSrc, int duration, int width, int height) {
		this.name = name;
		this.src = src;
		this.coverSrc = coverSrc;
		this.duration = duration;
		this.width = width;
		this.height = height;
	}

	/**
	 * Delegates the six shared fields to the other constructor, then adds the id. The six-argument
	 * form leaves id at 0.
	 */
	public VideoInfo(String name, String src, String coverSrc, int duration, int width, int height, long id) {
		this(name, src, coverSrc, duration, width, height);
		this.id = id;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getCoverSrc() {
		return coverSrc;
	}

	public void setCoverSrc(String coverSrc) {
		this.coverSrc = coverSrc;
	}

	public int getDuration() {
		return duration;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getName() {
		return name;
	}

	public boolean isPlaceHolder() {
		return placeHolder;
	}

	public long getId() {
		return id;
	}

	public int getIsValid() {
		return isValid;
	}

	/**
	 * isValid is a plain int, and this class gives its values no meaning.
	 */
	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}
}
