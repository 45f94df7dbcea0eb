/*
 * Resolves named assets to Android resources or paths. Gifts, smileys, effects and badges each
 * have a method that lists their names and one that maps a name to a resource id, and effects and
 * badges also map a name to a file path. getDrawable turns a resource id into a Drawable for a
 * given Context.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface ResourceResolver {

	/**
	 * 获取礼物名称列表
	 */
	String[] getGiftNames();

	/**
	 * 根据名称获取礼物图片资源ID
	 */
	int getGiftResId(Context context, String itemName);

	/**
	 * 获取Smiley名称列表
	 */
	String[] getIconNames();

	/**
	 * 根据名称获取Smiley图片资源ID
	 */
	int getIconResId(Context context, String itemName);

	/**
	 * 获取特效名称列表
	 */
	String[] getEffectNames();

	/**
	 * 根据名称获取特效文件路径
	 */
	String getEffectPath(String itemName);

	/**
	 * 根据名称获取对应的特效文件ID
	 */
	int getEffectResId(Context context, String itemName);

	/**
	 * 获取角标名称列表
	 */
	String[] getBadgeNames();

	/**
	 * 根据名称获取角标文件路径
	 */
	String getBadgePath(String itemName);

	/**
	 * 根据名称获取对应的角标文件ID
	 */
	int getBadgeResId(Context context, String itemName);

	/**
	 * 根据ID获取对应的drawable
	 */
	Drawable getDrawable(Context context, int id);
}
