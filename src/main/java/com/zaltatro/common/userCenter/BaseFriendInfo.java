/*
 * Serializable holder for a friend's remark name, its pinyin full and initial forms, and a
 * highlighted remark; here the name getters return empty strings and setHighLightStr does nothing,
 * so only the remark fields carry data.
 */
package com.zaltatro.common.userCenter;

import android.text.SpannableString;

import java.io.Serializable;

/**
 * 好友基本信息
 *
 */

public class BaseFriendInfo implements Serializable{
	
	private String pinyingRemark ; //备注名拼音
	private String pinyingRemarkSimple; //备注名拼音首字母
	private String remark ;//备注名
	
	private SpannableString highLightRemark; //高亮显示的备注名
	
	public SpannableString getHighLightRemark() {
		return highLightRemark;
	}
	public void setHighLightRemark(SpannableString highLightRemark) {
		this.highLightRemark = highLightRemark;
	}
	
	
	
	public String getPinyingRemark() {
		return pinyingRemark;
	}

	public void setPinyingRemark(String pinyingRemark) {
		this.pinyingRemark = pinyingRemark;
	}

	public String getPinyingRemarkSimple() {
		return pinyingRemarkSimple;
	}

	public void setPinyingRemarkSimple(String pinyingRemarkSimple) {
		this.pinyingRemarkSimple = pinyingRemarkSimple;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	/**
	 * Returns an empty string, not null, so callers can compare or concatenate without a null
	 * check.
	 */
	public String getNickName(){
		return "";
	}
	
	public String getPinyingName(){
		return "";
	}
	
	public String getPinyingNameSimple(){
		return "";
	}
	public void  setHighLightStr(SpannableString str){
		
	}
}
