/*
 * Toggle button that draws a sliding thumb over a track at the right edge of the view. Optional
 * on/off text is centered on the thumb, and an optional label sits to the left. onMeasure sizes
 * the track and a square thumb. onLayout places the track and snaps the thumb to the checked side.
 * onDraw paints everything from thumbPosition. A touch that starts on the thumb can drag it, and
 * on release a fling or the half-way point decides the state. The padding rect is shared scratch
 * space, refilled by getPadding right before each use.
 */
package com.zaltatro.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import com.zaltatro.dorvatia.allinone.common.AppResources;

public class Switch extends CompoundButton {
	private static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};
	
	/**
	 * When thumbChecked and thumbUnchecked are both set, onDraw swaps this field between them at
	 * the half-way point.
	 */
	private Drawable thumb;
	final private Drawable thumbChecked;
	final private Drawable thumbUnchecked;
	private Drawable track;
	private CharSequence onText;
	private CharSequence offText;
	final private int thumbMinWidth;
	private Layout onTextLayout;
	private Layout offTextLayout;
	final private TextPaint textPaint;
	private ColorStateList textColors;
	final private int textPadding;
	/**
	 * 0 means idle, 1 means down on the thumb but not yet past touch slop, and 2 means dragging.
	 */
	private int touchMode;
	final private int touchSlop;
	final private int minFlingVelocity;
	
	/**
	 * Pixel offset of the thumb from the track's inner left edge, kept between 0 and
	 * getThumbRange().
	 */
	private float thumbPosition;
	private int switchWidth;
	private int switchHeight;
	private int thumbWidth;
	private int switchLeft;
	private int switchTop;
	private int switchRight;
	private int switchBottom;
	final private VelocityTracker velocityTracker = VelocityTracker.obtain();
	
	final private int minWidth;	
	final private Rect padding = new Rect();
	
	private float lastTouchX;
	private float lastTouchY;
	
	/**
	 * Touch enabled
	 */
	private boolean touchEnabled = true;
	
	
	
	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.density = getResources().getDisplayMetrics().density;
		// defStyle serves as the default style attribute, so the two-argument constructor takes
		// its defaults from the theme's switchStyle.
		TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.Switch, defStyle, 0);
		thumb = a.getDrawable(AppResources.styleable.Switch_thumb);
		thumbChecked = a.getDrawable(AppResources.styleable.Switch_thumbChecked);
		thumbUnchecked = a.getDrawable(AppResources.styleable.Switch_thumbUnchecked);
		track = a.getDrawable(AppResources.styleable.Switch_track);
		onText = a.getText(AppResources.styleable.Switch_textOn);
		offText = a.getText(AppResources.styleable.Switch_textOff);
		thumbMinWidth = a.getDimensionPixelSize(AppResources.styleable.Switch_thumbWidth, 0);
		minWidth = a.getDimensionPixelSize(AppResources.styleable.Switch_minSwitchWidth, 0);
		textPadding = a.getDimensionPixelSize(AppResources.styleable.Switch_betweenPadding, 0);
		final int appearance = a.getResourceId(AppResources.styleable.Switch_switchTextAppearance, 0);
		if (appearance != 0) {
			setSwitchTextAppearance(context, appearance);
		}
		a.recycle();
		
		final ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();	
		
		refreshDrawableState();
		// Applies the checked state again now that track is loaded; onLayout recomputes
		// thumbPosition once sizes are known.
		setChecked(isChecked());
	}
	
	public Switch(Context context) {
		this(context, null);
	}
	
	public Switch(Context context, AttributeSet attrs) {
		this(context, attrs, AppResources.attr.switchStyle);
	}
	
	
	/**
	 * Applies a text appearance resource to the on/off text of the switch.
	 */
	public void setSwitchTextAppearance(Context context, int resid) {
		TypedArray a = context.obtainStyledAttributes(resid, AppResources.styleable.TextAppearance);
		
		ColorStateList textColor = a.getColorStateList(AppResources.styleable.TextAppearance_textColor);		
		// If the appearance has no color, the switch text falls back to the button's own text
		// colors.
		if (textColor != null) {
			textColors = textColor;
		} else {
			textColors = getTextColors();
		}
		
		int textSize = a.getDimensionPixelSize(AppResources.styleable.TextAppearance_textSize, 0);
		if (textSize != 0) {
			if (textSize != textPaint.getTextSize()) {
				textPaint.setTextSize(textSize);
				requestLayout();
			}
		}
		
		int typefaceIndex = a.getInt(AppResources.styleable.TextAppearance_typeface, -1);
		int styleIndex = a.getInt(AppResources.styleable.TextAppearance_textStyle, -1);		
		setTypefaceStyle(typefaceIndex, styleIndex);
		
		a.recycle();
	}
	
	private void setTypefaceStyle(int typefaceIndex, int styleIndex) {
		Typeface tf = null;
		// typeface attribute values: 1 = sans, 2 = serif, 3 = monospace
		switch (typefaceIndex) {
			case 1:
				tf = Typeface.SANS_SERIF;
				break;
				
			case 2:
				tf = Typeface.SERIF;
				break;
				
			case 3:
				tf = Typeface.MONOSPACE;
				break;
		}
			
		setTypefaceStyle(tf, styleIndex);
	}
	
	public void setTypefaceStyle(Typeface tf, int styleIndex) {
		// A positive styleIndex yields a styled typeface, and any style bits it still lacks are
		// faked. For example, styleIndex 3 on a bold-only typeface gives need 2, so the text gets
		// a -0.25 skew but no fake bold.
		if (styleIndex > 0) {
			if (tf == null) {
				tf = Typeface.defaultFromStyle(styleIndex);
			} else {
				tf = Typeface.create(tf, styleIndex);
			}
			
			setTypefaceOnly(tf);
			int typefaceStyle = tf != null ? tf.getStyle() : 0;
			int need = styleIndex & ~typefaceStyle;
			textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
			textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
		} else {
			textPaint.setFakeBoldText(false);
			textPaint.setTextSkewX(0);
			setTypefaceOnly(tf);
		}
	}
	
	public void setTypefaceOnly(Typeface tf) {
		if (textPaint.getTypeface() != tf) {
			textPaint.setTypeface(tf);
			requestLayout();
			invalidate();
		}		
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The text layouts are built once, on the first measure, with the paint as it is at that
		// moment.
		if (onTextLayout == null) {
			onTextLayout = makeLayout(onText);
		}	
		
		if (offTextLayout == null) {
			offTextLayout = makeLayout(offText);
		}	
		
		track.getPadding(padding);
		
		// The track's intrinsic size is used unless the spec is EXACTLY, and the width never falls
		// below minWidth.
		int switchWidth = track.getIntrinsicWidth();
		int switchHeight = track.getIntrinsicHeight();
		
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY) {
			switchWidth = MeasureSpec.getSize(widthMeasureSpec);
		}
		
		if (heightMode == MeasureSpec.EXACTLY) {
			switchHeight = MeasureSpec.getSize(heightMeasureSpec);
		}
		
		switchWidth = Math.max(this.minWidth, switchWidth);

		int realWidth = Math.max(onTextLayout.getWidth(), offTextLayout.getWidth()) ;
		// The thumb is square and sized to the smaller side, so a 100x40 track gets a thumb 40
		// wide.
		this.thumbWidth = Math.min(switchHeight, switchWidth);
		this.switchWidth = switchWidth;
		this.switchHeight = switchHeight;
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int measuredHeight = getMeasuredHeight();
		// The height grows to fit the track, while the width and its state bits from super are
		// kept.
		if (measuredHeight < switchHeight) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				setMeasuredDimension(getMeasuredWidth(), switchHeight);
			} else {
				setMeasuredDimension(getMeasuredWidthAndState(), switchHeight);
			}
		}
	}

	@Override
	public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
		super.onPopulateAccessibilityEvent(event);
		if(onTextLayout == null)
			return;
		
		if (isChecked()) {
			CharSequence text = onTextLayout.getText();
			// Empty on/off text falls back to the standard on or off strings, so the state is
			// still announced.
			if (TextUtils.isEmpty(text)) {
				text = getContext().getString(AppResources.string.switch_on);
			}
			event.getText().add(text);
		} else {
			CharSequence text = offTextLayout != null ? offTextLayout.getText() : null;
			if (TextUtils.isEmpty(text)) {
				text = getContext().getString(AppResources.string.switch_off);
			}
			event.getText().add(text);
		}
	}
	
	private Layout makeLayout(CharSequence text) {
		return new StaticLayout(text, textPaint, 
				(int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
				Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
	}
	
	/**
	 * Worked example: with switchLeft 200, thumbPosition 10, touchSlop 8, a 40 px thumb and no
	 * thumb padding, x must lie strictly between 202 and 250. y must lie between switchTop - 8 and
	 * switchBottom + 8.
	 */
	private boolean hitThumb(float x, float y) {
		thumb.getPadding(padding);
		final int thumbTop = switchTop;
		final int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
		final int thumbRight = thumbLeft + thumbWidth + padding.left + padding.right + touchSlop;
		final int thumbBottom = switchBottom + touchSlop;
		return x > thumbLeft && x < thumbRight && y > thumbTop - touchSlop && y < thumbBottom;
	}
	
	@SuppressLint("ClickableViewAccessibility")
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With touch turned off, the view acts as a plain CompoundButton: taps still toggle
		// through super, but the thumb cannot be dragged.
		if(!touchEnabled)
			return super.onTouchEvent(ev);
		
		// Every event is recorded, so stopDrag can compute the release velocity.
		velocityTracker.addMovement(ev);
		
		final int action;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			action = ev.getAction();
		} else {
			action = ev.getActionMasked();
		}
		
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				final float x = ev.getX();
				final float y = ev.getY();
				// A down outside the thumb leaves touchMode at 0, so super handles the gesture
				// only as a click.
				if (isEnabled() && hitThumb(x, y)) {
					touchMode = 1;
					lastTouchX = x;
					lastTouchY = y;
				}
				break;
			}
			
			case MotionEvent.ACTION_MOVE: {
				switch (touchMode) {
					case 0:
						break;
						
					case 1: {
						final float x = ev.getX();
						final float y = ev.getY();
						// Moving past touchSlop on either axis starts a drag. The parent is then
						// told not to intercept, so a scrolling container cannot take the gesture.
						if (Math.abs(x - lastTouchX) > touchSlop || Math.abs(y - lastTouchY) > touchSlop) {
							touchMode = 2;
							getParent().requestDisallowInterceptTouchEvent(true);
							lastTouchX = x;
							lastTouchY = y;
							return true;
						}
						break;
					}
					
					case 2: {
						final float x = ev.getX();
						final int thumbScrollRange = getThumbRange();
						final float thumbSectionX = x - lastTouchX;
						// The finger's x delta moves the thumb, clamped to the track. While it is
						// clamped, lastTouchX stays where the thumb hit the end, so the thumb
						// moves again only once the finger comes back past that point.
						final float thumbPos = Math.max(0, Math.min(thumbPosition + thumbSectionX, thumbScrollRange));
						if (thumbPos != thumbPosition) {
							thumbPosition = thumbPos;
							lastTouchX = x;
							invalidate();
						}
						return true;
					}
				}
				break;
			}
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// A drag ends in stopDrag and is consumed, so super never sees this up and does
				// not toggle again. A plain tap falls through to super, whose click toggles the
				// state.
				if (touchMode == 2) {
					stopDrag(ev);
					return true;
				}
				touchMode = 0;
				velocityTracker.clear();
				break;
			}
		}
		
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		thumbPosition = isChecked() ? getThumbRange() : 0;
		
		// The track sits against the right padding edge, and its vertical place follows the
		// vertical gravity. For example, with CENTER_VERTICAL, padding 4 top and bottom, height 60
		// and a 40 px track, centerY is 30 and the track spans 10 to 50.
		final int switchRight = getWidth() - getPaddingRight();
		final int switchLeft = switchRight - this.switchWidth;
		
		final int switchTop;
		final int switchBottom;
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL: {
				final int paddingTop = getPaddingTop();
				final int paddingBottom = getPaddingBottom();
				
				final int centerY = (paddingTop + getHeight() - paddingBottom) / 2;
				
				switchTop = centerY - (this.switchHeight / 2);
				switchBottom = switchTop + this.switchHeight;
				break;
			}
			
			case Gravity.BOTTOM: {
				switchBottom = getHeight() - getPaddingBottom();
				switchTop = switchBottom - this.switchHeight;
				break;
			}
			
			default: {
				switchTop = getPaddingTop();
				switchBottom = switchTop + this.switchHeight;
				break;
			}
		}
		
		this.switchLeft = switchLeft;
		this.switchTop = switchTop;
		this.switchBottom = switchBottom;
		this.switchRight = switchRight;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		final int switchLeft = this.switchLeft;
		final int switchTop = this.switchTop;
		final int switchRight = this.switchRight;
		final int switchBottom = this.switchBottom;
		
		track.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		track.draw(canvas);
		
		canvas.save();
		// The inner bounds come from the track padding, so they must be taken before
		// thumb.getPadding overwrites the shared rect.
		track.getPadding(padding);
		final int switchInnerLeft = switchLeft + padding.left;
		final int switchInnerTop = switchTop + padding.top;
		final int switchInnerRight = switchRight - padding.right;
		final int switchInnerBottom = switchBottom - padding.bottom;
		// Clips only horizontally to the inner track, so the thumb still spans the track's full
		// height.
		canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);
		
		if ((thumbChecked != null) && (thumbUnchecked != null)) {
		    // The new thumb gets this view as its callback and the current drawable state before
		    // it replaces the old one. isThumbPastHalf refills padding from the track, so the
		    // thumb padding is read again below.
		    final Drawable nextThumb = isThumbPastHalf() ? thumbChecked : thumbUnchecked;
		    if (nextThumb != thumb) {
		        nextThumb.setCallback(this);
		        nextThumb.setState(getDrawableState());
		        thumb = nextThumb;
		    }
		}
		
		thumb.getPadding(padding);
		final int thumbPos = (int) (thumbPosition + 0.5f);
		final int thumbLeft = switchInnerLeft - padding.left + thumbPos;
		final int thumbRight = switchInnerLeft + thumbPos + thumbWidth + padding.right;
		final int thumbTop = switchTop;
		final int thumbBottom = switchBottom;
		thumb.setBounds(thumbLeft, thumbTop, thumbRight, thumbBottom);
		thumb.draw(canvas);
		
		if (textColors != null) {
			textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
		}
		
		textPaint.drawableState = getDrawableState();
		
		// The text shown matches the side the thumb has passed. It is centered on the thumb and on
		// the track's inner height.
		final Layout layout = isThumbPastHalf() ? onTextLayout : offTextLayout;
		
		canvas.translate((thumbLeft + thumbRight) / 2 - layout.getWidth() / 2, 
				(switchInnerTop + switchInnerBottom) / 2 - layout.getHeight() / 2);
		layout.draw(canvas);
		
		canvas.restore();
	}
	
	@Override
	public int getCompoundPaddingRight() {
		// Reserves the track's width on the right so the label ends before the track, plus
		// textPadding when there is label text.
		int padding = super.getCompoundPaddingRight() + switchWidth;
		if (!TextUtils.isEmpty(getText())) {
			padding += textPadding;
		}
		return padding;
	}
	
	private boolean isThumbPastHalf() {
		// Compares against half the range, rounded down by integer division. For a range of 56 or
		// 57 the thumb counts as on from 28.
		return thumbPosition >= getThumbRange() / 2;
	}
	
	private int getThumbRange() {
		// CompoundButton's constructor calls setChecked before track is loaded and ends up here;
		// returning 0 makes that call harmless.
		if (track == null) {
			return 0;
		}
		track.getPadding(padding);
		// For example, a 100 px track, a 40 px thumb and track padding of 2 on each side give a
		// range of 56.
		return switchWidth - thumbWidth - padding.left - padding.right;
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraState) {
		// One extra slot is requested so the checked state can be merged into the array.
		final int[] drawableState = super.onCreateDrawableState(extraState + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		final int[] state = getDrawableState();
		// Passes the new state to thumb and track so state-list drawables change their images.
		if (thumb != null) {
			thumb.setState(state);
		}
		if (track != null) {
			track.setState(state);
		}
		invalidate();
	}
	
	@Override
	protected boolean verifyDrawable(Drawable who) {
		return super.verifyDrawable(who) || (who == thumb) || (who == track);
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		if (thumb != null) thumb.jumpToCurrentState();
		if (track != null) track.jumpToCurrentState();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Snaps the thumb to the end that matches the new state, also after a click or a call from
		// code.
		thumbPosition = checked ? getThumbRange() : 0;
		invalidate();
	}
	
	private void commitChecked(boolean checked) {
		setChecked(checked);
	}
	
	
	/**
	 * dragging will stopped,call onTouchEvent(cancel);
	 */
	private void cancelTouch(MotionEvent ev) {
		final MotionEvent cancel = MotionEvent.obtain(ev);
		// super gets a cancel in place of the real up, which clears the pressed state without a
		// click; the copy is recycled afterwards.
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void stopDrag(MotionEvent ev) {
		touchMode = 0;
		
		// The state is decided only on a real up while the view is enabled. A cancel, or a
		// disabled view, snaps the thumb back to the current state.
		final boolean commitChanged = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
		cancelTouch(ev);
		
		if (commitChanged) {
			// Velocity is in pixels per second. A fling faster than minFlingVelocity decides by
			// its direction, with rightward meaning on. For example, a release at position 20 of
			// 56 with a rightward fling of 2000 px/s still turns the switch on.
			this.velocityTracker.computeCurrentVelocity(1000);
			final float xvel = velocityTracker.getXVelocity();
			final boolean newState;
			if (Math.abs(xvel) > minFlingVelocity) {
				newState = xvel > 0;
			} else {
				newState = isThumbPastHalf();
			}
			commitChecked(newState);
		} else {
			commitChecked(isChecked());
		}
	}
	
	public void setTouchEnabled(boolean enabled){
		touchEnabled = enabled;
	}
}
