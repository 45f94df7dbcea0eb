/*
 * Holds one photo entry (an image URL, a numeric id and a name); the public fields are set
 * directly and read through plain getters.
 */
package com.zaltatro.dorvatia.pro.imp;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PhotoInfo implements BaseEntity {

	public String url;

	public long photoId;

	public String photoName;

	public String getUrl() {
		return url;
	}

	public long getPhotoId() {
		return photoId;
	}

	public String getPhotoName() {
		return photoName;
	}
}
