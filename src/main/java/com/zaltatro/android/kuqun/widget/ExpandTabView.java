/*
 * Builds a tab bar by inflating its layout into itself. The layout holds toggle buttons whose text
 * and icon colors follow their checked state through the skin manager, a dropdown container and a
 * mask view. Clicking the mask closes the open dropdown and unchecks every button. After the
 * mask's first layout, its height is posted once on the default EventBus as an IndexHolder. As a
 * popup's dismiss listener, the view reports a cleared selection through PopupCallback.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.zaltatro.android.common.widget.ActionListener;
import com.zaltatro.android.common.widget.IndexHolder;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinSupportable;
import com.zaltatro.common.utils.KgLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ExpandTabView extends LinearLayout implements CompoundButton.OnCheckedChangeListener,
		PopupWindow.OnDismissListener, SkinSupportable
{
	private Context context;
	private ArrayList<RelativeLayout> tabContainers = new ArrayList<RelativeLayout>();
	private ArrayList<ToggleButton> toggleButtons = new ArrayList<ToggleButton>();
	private LayoutInflater inflater;
	private LinearLayout panel;
	private LinearLayout dropdownContainer;
	private int currentIndex; // 当前选中的序号
	private View rootView;
	private PopupCallback dismissListener;
	private View popupView;
	private View dismissMask;

	public ExpandTabView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}

	public interface PopupCallback
	{
		public boolean onSelect(int index, boolean selected);
	}

	@Override
	public void onDismiss()
	{
		// Reports index -1 and false on every popup dismissal.
		dismissListener.onSelect(-1, false);
	}

	private void uncheckAll()
	{
		for (ToggleButton button : toggleButtons)
		{
			button.setChecked(false);
		}
	}
	private void hideDropdown(){
		// If currentIndex points at an existing tab container, its first child, if it is an
		// ActionListener, is notified before the dropdown views are removed.
		if(currentIndex>=0&&currentIndex<tabContainers.size()){
			View view=tabContainers.get(currentIndex).getChildAt(0);
			if(view instanceof ActionListener){
				((ActionListener)view).onAction();
			}
		}
		// Both the views and the container are cleared, so the next dropdown starts empty and
		// hidden.
		dropdownContainer.removeAllViews();
		dropdownContainer.setVisibility(View.GONE);
	}
	private void init(Context context)
	{
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children here and returns this view,
		// so every rootView lookup searches this layout.
		rootView = inflater.inflate(KuqunResources.LayoutRes.kuqun_expand_tab_view, this);
		panel = (LinearLayout) rootView.findViewById(KuqunResources.IdRes.tab_panel);
		popupView = rootView.findViewById(KuqunResources.IdRes.popup_view);
		dropdownContainer = (LinearLayout) rootView.findViewById(KuqunResources.IdRes.dropdown_container);
		dismissMask=rootView.findViewById(KuqunResources.IdRes.dismiss_mask);
		dismissMask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order: the current tab's listener is notified, the mask is hidden, then every
				// toggle is unchecked.
				hideDropdown();
				dismissMask.setVisibility(View.GONE);
				uncheckAll();
			}
		});
		dismissMask.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
									   int oldRight, int oldBottom) {
				// Removes itself first, so the height is posted only for the first layout and not
				// on later changes.
				dismissMask.removeOnLayoutChangeListener(this);
				int h=dismissMask.getHeight();
				EventBus.getDefault().post(new IndexHolder(h));
				if(KgLog.debugEnabled) {
					KgLog.logDebugWithTag("zhpu_height",dismissMask.getHeight()+"");
				}
			}
		});
	}

	@Override
	public void updateSkin() {

		for (int i = 0; i < toggleButtons.size(); i++) {
			Drawable[] drawables = toggleButtons.get(i).getCompoundDrawables();
			// A null array ends the whole loop, leaving later buttons untinted.
			if (drawables == null) return;
			for (Drawable drawable : drawables) {
				if (drawable != null) {
					// Every non-null compound drawable gets the COMMON_WIDGET filter, while
					// onCheckedChanged tints unchecked icons with BASIC_WIDGET instead.
					drawable.setColorFilter(SkinManager2.getInstance().getSkinFilter(SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET)));
				}
			}
		}
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int drawableColor;
		Drawable[] drawables = buttonView.getCompoundDrawables();
		// Checked buttons use HEADLINE_TEXT for both text and icons. Unchecked ones use
		// PRIMARY_TEXT for text and BASIC_WIDGET for icons.
		if (isChecked) {
			buttonView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT));
			drawableColor = SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT);
		} else {
			buttonView.setTextColor(SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT));
			drawableColor = SkinManager2.getInstance().getColor(YSSkinColorType.BASIC_WIDGET);
		}
		for (Drawable drawable : drawables) {
			if (drawable != null) {
				drawable.setColorFilter(SkinManager2.getInstance().getSkinFilter(drawableColor));
			}
		}
	}
}
