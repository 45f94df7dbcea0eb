/*
 * Holds a socket message for a received prop. Its static nested Content carries the prop id, the
 * receiver kid, type, source, duration, notice and a resource map behind getters and setters.
 * Because Content is static, it can be created without an outer message instance.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

import java.util.HashMap;

/**
 * 接收坐骑实体
 *
 */
public class ReceivePropsEntity extends MobileSocketEntity {

	public static class Content implements BaseEntity{
		private int propsId;
		private long kid;
		private int propsType;
		private int propsSource;
		private int duration;
		/**
		 * notice starts as "" rather than null.
		 */
		private String notice="";

		/**
		 * Starts as an empty map, so getResMap returns non-null unless setResMap is given null.
		 */
		private HashMap<Integer, String> resMap = new HashMap<Integer, String>();

		public int getPropsId() {
			return propsId;
		}

		public void setPropsId(int propsId) {
			this.propsId = propsId;
		}

		public long getKid() {
			return kid;
		}

		public void setKid(long kid) {
			this.kid = kid;
		}

		public int getPropsType() {
			return propsType;
		}

		public void setPropsType(int propsType) {
			this.propsType = propsType;
		}

		public int getPropsSource() {
			return propsSource;
		}

		public void setPropsSource(int propsSource) {
			this.propsSource = propsSource;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public String getNotice() {
			return notice;
		}

		public void setNotice(String notice) {
			this.notice = notice;
		}

		/**
		 * Returns the stored map itself, not a copy, so changes made by the caller show up in this
		 * entity.
		 */
		public HashMap<Integer, String> getResMap() {
			return resMap;
		}

		/**
		 * Stores the given reference as-is; later changes to the passed map are visible here.
		 */
		public void setResMap(HashMap<Integer, String> resMap) {
			this.resMap = resMap;
		}
	}

	public Content content;

}
