/*
 * Describes one custom emotion: its id, name, two image URLs and a type. getDisplayUrl prefers src
 * and falls back to img when src is null or empty.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import android.text.TextUtils;

import org.json.JSONObject;

public class EmotionInfo {
	
	private int emoId;
	private String emoName;
	private String src;
	private String img;
	private int type;
	
	public int getEmoId() {
		return emoId;
	}
	public void setEmoId(int emoId) {
		this.emoId = emoId;
	}
	public String getEmoName() {
		return emoName;
	}
	public void setEmoName(String emoName) {
		this.emoName = emoName;
	}
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getDisplayUrl() {
		return !TextUtils.isEmpty(src) ? src: img;
	}
	/**
	 * Writes id, name, src and img under lowercase keys and leaves type out. The object is created
	 * before any put, so when a put throws, the error is printed and the partly filled object is
	 * still returned.
	 */
	public JSONObject toJson() {
		 JSONObject json = null;
		 try {
			 json = new JSONObject();
			json.put("emoid", emoId);
			json.put("emoname", emoName);
			json.put("src", src);
			json.put("img", img);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }	
		return json;
	}
	

}
