/*
 * Holds an app update reply, all read-only: download link, force value, version code and update
 * text, with field names spelled as the reply spells them.
 */
package com.welreza.huahuo.function.app;

import com.welreza.huahuo.common.IBean;

public class AppVersionBean implements IBean {

	private String download;
	private int force;
	private int version_code;
	private String update_content;

	public String getDownload() {
		return download;
	}

	public int getForce() {
		return force;
	}

	public int getVersion_code() {
		return version_code;
	}

	public String getUpdate_content() {
		return update_content;
	}
}
