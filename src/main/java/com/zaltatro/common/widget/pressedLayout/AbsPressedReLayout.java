/*
 * A RelativeLayout base for pressed styling: after the framework updates drawable states it calls
 * the empty applyPressedState hook, which subclasses override to react to press, focus or
 * selection.
 */
package com.zaltatro.common.widget.pressedLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AbsPressedReLayout extends RelativeLayout
{
	/**
	 * Setting this to false skips the hook; super.drawableStateChanged still runs.
	 */
	public  boolean   pressedEnabled = true;
	public AbsPressedReLayout(Context context)
	{
		super(context);
	}
	public AbsPressedReLayout(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
	}
	public AbsPressedReLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
	{
		super(paramContext, paramAttributeSet, paramInt);
	}
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        if(pressedEnabled){
        	applyPressedState();
        }
    }
    public void applyPressedState(){
    	
    }
}
