/*
 * Hosts an emoticon panel created by FAImMainSdkWrapper, added full-size as its only child, and
 * forwards each EmoticonPanel2 call to it. If creation returns null, nothing is added, the setters
 * do nothing, and the view getters return null.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.sdk.main.emoticon.EmoticonLayout;
import com.zaltatro.dorvatia.allinone.sdk.main.emoticon.EmoticonPanel2;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;

public class IMEmoticonPanelLayout extends FrameLayout implements EmoticonPanel2 {

	private EmoticonLayout emoticonLayout;

	public IMEmoticonPanelLayout(Context context) {
		this(context, null);
	}

	public IMEmoticonPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IMEmoticonPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEmoticonPanel();
	}

	private void initEmoticonPanel() {
		// Created once per constructor call; the result may be null, which every method checks
		// before use.
		emoticonLayout = FAImMainSdkWrapper.getInstance().createEmoticonPanel(getContext());

		if (null != emoticonLayout) {
			emoticonLayout.setVisibility(VISIBLE);
			// With MATCH_PARENT, the panel fills this frame.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addView(emoticonLayout, lp);
		}
	}

	@Override
	public void bindInput(EditText editText, boolean isDialog) {
		if (null != emoticonLayout) {
			emoticonLayout.bindInput(editText, isDialog);
		}
	}

	@Override
	public void setVipListener(EmoticonSelectListener emoticonListener) {
		if (null != emoticonLayout) {
			emoticonLayout.setVipListener(emoticonListener);
		}
	}

	@Override
	public View getPanelView() {
		if (null != emoticonLayout) {
			// Returns the wrapped panel's own views, not this frame.
			return emoticonLayout.getPanelView();
		}

		return null;
	}

	@Override
	public View getTabView() {
		if (null != emoticonLayout) {
			return emoticonLayout.getTabView();
		}

		return null;
	}
}
