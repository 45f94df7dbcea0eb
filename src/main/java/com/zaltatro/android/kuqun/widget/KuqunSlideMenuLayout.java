/*
 * A FrameLayout holding a menu as its first child, whose background and the menu's horizontal side
 * follow an opened flag. setOpened only records the flag, so updateLayout must be called
 * afterwards to apply it. When opened, the menu is pinned right over the opened background;
 * otherwise it is pinned left over the normal background. In both cases it is centered vertically.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.android.kuqun.KuqunResources;

/**
 * 侧边菜单的容器类
 */
public class KuqunSlideMenuLayout extends FrameLayout {
	private boolean opened;
	private View menuView;
	private Drawable normalBackground;
	private Drawable openBackground;
	
	
	public KuqunSlideMenuLayout(Context context) {
		super(context);
		opened=false;
		menuView=null;
	}

	public KuqunSlideMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		opened=false;
		menuView=null;
	}
	
	
	public KuqunSlideMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		opened=false;
		menuView=null;
	}
	
	public void setOpened(boolean opened){
		this.opened=opened;
	}
	
	public void updateLayout(){
		if(menuView==null){
			// The menu view is looked up once, at the first updateLayout call, so a child must
			// exist at index 0 by then.
			menuView=getChildAt(0);
		}
		
		// The child's params are cast to FrameLayout.LayoutParams, which a direct child of this
		// FrameLayout carries, so that gravity can be set on them.
		LayoutParams params=(LayoutParams) menuView.getLayoutParams();
		
		// Resource drawables are loaded only where no background has been given, so setBackgrounds
		// called before the first updateLayout takes priority.
		if(normalBackground==null){
			normalBackground=getResources().getDrawable(KuqunResources.DrawableRes.slideMenuNormalBackground);
		}
		if(openBackground==null){
			openBackground=getResources().getDrawable(KuqunResources.DrawableRes.slideMenuOpenedBackground);
		}
		
		if(opened){
			this.setBackgroundDrawable(openBackground);
			params.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		}
		else{
			this.setBackgroundDrawable(normalBackground);
			params.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		}
		
		// Setting the params again requests a new layout, so the changed gravity takes effect.
		menuView.setLayoutParams(params);
	}
	
	/**
	 * New backgrounds show only at the next updateLayout. A null argument falls back to the
	 * resource drawable at that point.
	 */
	public void setBackgrounds(Drawable bgNormal, Drawable bgOpened){
		normalBackground=bgNormal;
		openBackground=bgOpened;
	}

}
