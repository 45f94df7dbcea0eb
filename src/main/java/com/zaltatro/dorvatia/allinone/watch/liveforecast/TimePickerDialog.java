/*
 * Bottom dialog for choosing a broadcast start time on the hour or the half hour. It reuses the
 * hour-and-minute layout, titles it 开播时间, turns off wheel looping, and offers only 00分 and 30分 as
 * minutes. setTimeText preselects from "H:M" text and shows the dialog. Confirm zero-pads the hour
 * and passes the hour and minute labels to the listener.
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
 * 选择开播时间
 *
 */
public class TimePickerDialog extends com.zaltatro.dorvatia.allinone.base.BaseDialog{
	private PickerView hourPicker, minutePicker;
	
	public interface OnTimeConfirmClickListener{
		public void onConfirmClick(String time);
	}
	
	private OnTimeConfirmClickListener confirmListener;
	
	public TimePickerDialog(Context context) {
		this(context,ResourceIds.ResStyle.m);
	}
	public TimePickerDialog(Context context, int theme){
		super(context,theme);
		initView(context);
	}
	public void setOnConfirmClickListener(OnTimeConfirmClickListener logicListener){
		confirmListener = logicListener;
	}

	private void initView(Context context){
		View contentView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.iB, null , false);
		((TextView) contentView.findViewById(ResourceIds.IdRes.alZ)).setText("开播时间");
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

		hourPicker.setLoop(false);
		hourPicker.setData(hourList());
		minutePicker.setLoop(false);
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
		// Cancel button: closes the dialog without calling the listener.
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
				// A single-digit hour label such as "8时" becomes "08时", so the result reads like
				// "08时30分".
				time = hourPicker.getSelected().length() == 2 ? "0" + hourPicker.getSelected() : hourPicker.getSelected();
				time += minutePicker.getSelected();
				if (confirmListener!=null){
					confirmListener.onConfirmClick(time);
				}
			}
		});
	}
	
	private void setTime(int hour, int minute) {
		hourPicker.setSelected(hour + "时");
		// Pads minutes below 10, so 0 selects "00分" and 30 selects "30分", the two labels in
		// minuteList.
		minutePicker.setSelected((minute < 10 ? "0" : "") + minute + "分");
	}
	
	/**
	 * 24 unpadded labels, 0时 to 23时, matching the labels setTime builds.
	 */
	private ArrayList<String> hourList(){
		ArrayList<String> hourList = new ArrayList<String>();
		for(int i = 0; i < 24; i++){
			hourList.add(i + "时");
		}
		
		return hourList;
	}
	
	/**
	 * Only two choices: on the hour and at the half hour.
	 */
	private ArrayList<String> minuteList(){
		ArrayList<String> minuteList = new ArrayList<String>();
		
		minuteList.add("00" + "分");
		minuteList.add("30" + "分");
	
		return minuteList;
	}
	
	/**
	 * Parses "H:M" text such as "8:30" into 8 and 30 before showing the dialog. Empty or null text
	 * shows the current selection unchanged. Text without a colon, or with non-numeric parts,
	 * throws.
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
