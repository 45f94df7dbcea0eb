/*
 * Bottom dialog with hour and minute wheels for choosing a start or an end time; the flag passed
 * at construction chooses the title. The constructor stores the flag before initView, which reads
 * it to set the title. initView then sizes the window and calls bindViews to fill the wheels,
 * preselect 1时01分 and wire the buttons. setTimeText preselects from "H:M" text and shows the
 * dialog. Confirm passes the chosen labels to the listener.
 */
package com.zaltatro.dorvatia.allinone.watch.liveforecast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.PickerCallbacks;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.PickerView;

import java.util.ArrayList;

/**
 * 选择时间（开播预告中的开始结束时间）
 *
 */
public class StartEndTimePickerDialog extends com.zaltatro.dorvatia.allinone.base.BaseDialog{

	private OnTimeSelectListener	selectListener;
	private PickerView hourPicker, minutePicker;
	private int selectedMinute;
	/**
	 * Chooses between the end-time and start-time title. It is read in initView, so the
	 * constructor assigns it before that call.
	 */
	private boolean isStartTime;
	
	public interface OnTimeSelectListener{
		/**返回选取的时间文本*/
		public void onTimeSelect(String timeText);
	}
	
	public StartEndTimePickerDialog(Context context, boolean isStartTime) {
		this(context,ResourceIds.ResStyle.m,isStartTime);
	}
	
	public StartEndTimePickerDialog(Context context, int theme,boolean isStartTime){
		super(context,theme);
		this.isStartTime = isStartTime;
		initView(context);
	}
	
	public void setOnTimeSelectListener(OnTimeSelectListener selectListener){
		this.selectListener = selectListener;
	}

	private void initView(Context context){
		View contentView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.iB, null , false);
		TextView title = (TextView) contentView.findViewById(ResourceIds.IdRes.alZ);
		if (!isStartTime){
			title.setText("结束时间");
		}
		else{
			title.setText("开始时间");
		}
		setContentView(contentView);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = DisplayUtils.getScreenWidth(context);
		lp.height = DisplayUtils.dp2px(context, 320.0F);
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
		
		bindViews(contentView);
	}
	
	private void bindViews(View root){
		hourPicker = (PickerView) root.findViewById(ResourceIds.IdRes.alR);
		minutePicker = (PickerView) root.findViewById(ResourceIds.IdRes.alA);
		
		hourPicker.setData(hourList());
		minutePicker.setData(minuteList());
		setTime(1, 1);
		hourPicker.setOnSelectListener(new PickerCallbacks.OnSelectListener() {
			@Override
			public void onSelect(String arg0) {

			}
		});
		minutePicker.setOnSelectListener(new PickerCallbacks.OnSelectListener() {
			@Override
			public void onSelect(String arg0) {

			}
		});
		// Cancel button: closes the dialog without notifying the listener.
		root.findViewById(ResourceIds.IdRes.alw).setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
		root.findViewById(ResourceIds.IdRes.alY).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
				String time = null;
				// A two-character hour label such as "9时" holds a single digit and gets a leading
				// zero; "12时" is kept as is. Minute labels are already two digits.
				time = hourPicker.getSelected().length() == 2 ? "0" + hourPicker.getSelected() : hourPicker.getSelected();
				// The output looks like "09时05分", with unit suffixes and no colon, unlike the
				// "H:M" text that setTimeText accepts.
				time += minutePicker.getSelected();
				if (selectListener!=null){
					selectListener.onTimeSelect(time);
				}
			}
		});
	}
	
	/**
	 * Moves both wheels to the given time. Minutes up to 9 get a leading zero to match the
	 * minuteList labels, so 5 selects "05分". Hours stay unpadded, as in hourList.
	 */
	private void setTime(int hour, int minute) {
		selectedMinute = minute;
		hourPicker.setSelected(hour + "时");
		minutePicker.setSelected((minute <= 9 ? "0" + minute : String.valueOf(minute)) + "分");
	}
	
	/**
	 * 24 labels from 0时 to 23时, with no padding.
	 */
	private ArrayList<String> hourList(){
		ArrayList<String> hourList = new ArrayList<String>();
		for(int i = 0; i < 24; i++){
			hourList.add(i + "时");
		}
		return hourList;
	}
	
	/**
	 * 60 labels from 00分 to 59分, with single digits zero-padded.
	 */
	private ArrayList<String> minuteList(){
		ArrayList<String> minuteList = new ArrayList<String>();
		for(int i = 0; i < 60; i++){
			if(i <= 9){
				minuteList.add("0" + i + "分");
			}else{
				minuteList.add(i + "分");
			}
		}
		return minuteList;
	}
	
	/**
	 * Empty or null text shows the dialog with the current selection. Otherwise the text is split
	 * on ':' and both parts are parsed as integers, so "9:05" selects 9时 and 05分. Text without a
	 * colon, or with non-numeric parts, throws.
	 */
	public void setTimeText(String timeText){
		if (TextUtils.isEmpty(timeText)){
			show();
			return;
		}
		String[] split = timeText.split(":");
		setTime(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
		show();
	}
}
