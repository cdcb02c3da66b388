/*
 * Holds a single sampleId and exposes it through one getter.
 */
package com.welreza.huahuo.function.voicecard.entity;

import com.welreza.huahuo.common.IBean;

public class UploadVoiceSample implements IBean {

	private String sampleId;

	public String getSampleId() {
		return sampleId;
	}
}
