/*
 * Contract for an emoticon panel that hands out its whole view and its tab bar separately, binds
 * an EditText to itself as input, and reports VIP emoticon clicks to one listener; it also
 * declares a callback for tab selection.
 */
package com.zaltatro.dorvatia.allinone.sdk.main.emoticon;

import android.view.View;
import android.widget.EditText;

public interface EmoticonPanel2
{

	/**
	 * 获取整体视图
	 */
	View getPanelView();

	/**
	 * 获取标签栏
	 */
	View getTabView();

	/**
	 * 将输入框和表情键盘绑定
	 */
	void bindInput(EditText editText, boolean allowKeyboard);

	public interface TabSelectListener
	{
		void onTabSelected(int position);
	}

	interface EmoticonSelectListener
	{
		void onVipEmoticonClicked();
	}

	void setVipListener(EmoticonSelectListener listener);

}
