/*
 * Holds one process-wide set of typefaces loaded from the app's assets, and turns integers into
 * spannable text drawn with digit images. getInstance creates the single instance on its first
 * call, and all later asset and resource lookups go through the application context taken from
 * that call. The Futura face is loaded in the constructor. The LCD face, the Akrobat face and the
 * digit-to-drawable map are each built on first use and then reused. buildNumberSpannable reads
 * that map and the resources, and applyTypeface sets one face on several views at once.
 */
package com.zaltatro.dorvatia.allinone.common.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.widget.DrawableSpan;

import java.util.HashMap;
import java.util.Map;

public class FontManager {

	private Context mContext;
	private static volatile FontManager instance;
	/**
	 * 字体实例
	 */
	private Typeface futuraTypeface, lcdTypeface, akrobatTypeface;
	/**
	 * Maps the characters '0' to '9' to drawable resource ids; it stays null until the first
	 * buildNumberSpannable call fills it.
	 */
	private Map<Character, Integer> digitDrawables;
	
	private FontManager(Context context) {
		// The application context outlives any Activity, so the singleton never holds an Activity
		// that was passed in.
		mContext = context.getApplicationContext();
		try {
			futuraTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Futura-Condensed.otf");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initDigitDrawables(){
		digitDrawables=new HashMap<>();
		digitDrawables.put('0', ResourceIds.DrawableRes.digit_0);
		digitDrawables.put('1', ResourceIds.DrawableRes.digit_1);
		digitDrawables.put('2', ResourceIds.DrawableRes.digit_2);
		digitDrawables.put('3', ResourceIds.DrawableRes.digit_3);
		digitDrawables.put('4', ResourceIds.DrawableRes.digit_4);
		digitDrawables.put('5', ResourceIds.DrawableRes.digit_5);
		digitDrawables.put('6', ResourceIds.DrawableRes.digit_6);
		digitDrawables.put('7', ResourceIds.DrawableRes.digit_7);
		digitDrawables.put('8', ResourceIds.DrawableRes.digit_8);
		digitDrawables.put('9', ResourceIds.DrawableRes.digit_9);
	}
	
	/**
	 * Double-checked locking on the volatile field builds only one instance; only the first
	 * caller's context is used and later contexts are ignored.
	 */
	public static FontManager getInstance(Context context) {
		if (instance == null) {
			synchronized (FontManager.class) {
				if (instance == null) {
					instance = new FontManager(context);
				}
			}
		}
		return instance;
	}
	
	public Typeface getFuturaTypeface() {
		return futuraTypeface;
	}
	
	public Typeface getLcdTypeface() {
		// If loading throws, the field stays null, so this call returns null and the next call
		// tries the asset again.
		if (lcdTypeface == null) {
			try {
				lcdTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/LCDMB.TTF");
			} catch (Exception e) {
			}
		}
		return lcdTypeface;
	}

	public Typeface getAkrobatTypeface(){
		if (akrobatTypeface == null) {
			try {
				akrobatTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/akrobat-semibold-number.otf");
			} catch (Exception e) {
				AppLog.warn("FontManager","getAkrobatTypeFace", e);
			}
		}
		return akrobatTypeface;
	}
	
	/** The font of numbers and counters: the Akrobat number face. */
	public Typeface getDigitTypeface() {
		return getAkrobatTypeface();
	}

	/**
	 * Does nothing when the face or the varargs array is null, and skips null entries one by one.
	 */
	public void applyTypeface(Typeface tf, TextView... views) {
		if (views == null || tf == null)
			return;
		for (TextView tv : views) {
			if (tv != null)
				tv.setTypeface(tf);
		}
	}
	
	/**
	 * Digits become image spans scaled to the given pixel height. For example, -12 yields the text
	 * '-' followed by two image spans.
	 */
	public SpannableStringBuilder buildNumberSpannable(int number,int height){
		SpannableStringBuilder spb=new SpannableStringBuilder();
		if(digitDrawables==null)
			initDigitDrawables();
		
		String str=String.valueOf(number);

		SpannableString string = null ;
		for(int i=0;i<str.length();i++){
			Character digit=str.charAt(i);
			Integer resId=digitDrawables.get(digit);
			// Characters with no drawable, such as the minus sign, are appended as plain text.
			if(resId == null){
				spb.append(digit);
				continue;
			}
			Drawable drawable = mContext.getResources().getDrawable(resId);
			if(drawable != null) {
				// Keeps the aspect ratio: a 20x40 image at height 60 gets bounds 30 wide and 60
				// high.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight(),
						height);

				// The one-character placeholder carries the span, which draws the digit image in
				// place of the character.
				string = new SpannableString("1");
				string.setSpan(new DrawableSpan(drawable), 0, string.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}else{
				// A null drawable appends empty text, so that digit simply does not appear.
				string = new SpannableString("");
			}

			spb.append(string);
		}
		return spb;
	}
}
