/*
 * Holds one category response: status and error fields plus the top-level list and the
 * name-to-children map that CategoryProtocol.parseCategories fills.
 */
package com.zaltatro.android.kuqun.main.category;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类接口响应及分类信息
 */
public class CategoryResult {
	/** 分类信息 */
	public ArrayList<CategoryItem> categories;
	/** 一级分类 -> “子分类列表” 的映射 */
	public HashMap<String/* 一级分类的名称 */, ArrayList<SubCategory>/* 子分类列表 */> childrenByName;
	/** 错误码 */
	public int errorCode;
	/** 错误信息 */
	public String errorMessage;
	private int status;

	/**
	 * 请求结果是否失败（状态不为 1）
	 *
	 * @return boolean
	 */
	public boolean isError() {
		// Status defaults to 0, so a result whose status was never set counts as an error; only 1
		// means success.
		return this.status != 1;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public static class CategoryItem {
		/** 分类名称 */
		public String name;
		/** 分类图片 */
		public String imageUrl;

		public CategoryItem() {
			// Empty strings, not null, so a category built without those JSON fields still has
			// usable values.
			this.name = "";
			this.imageUrl = "";
		}
	}

	public static class SubCategory {
		public int id;
		public String name;

		public SubCategory() {
			this.id = 0;
			this.name = "";
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}

			SubCategory that = (SubCategory) o;
			// Equality and hashCode use id alone, so two subcategories with the same id but
			// different names count as equal in contains or in hash sets.
			return id == that.id;
		}

		@Override
		public int hashCode() {
			return id;
		}
	}
}
