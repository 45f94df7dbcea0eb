/*
 * Bottom-sheet dialog with year, month and day wheel pickers that reports the chosen date as text.
 * The constructor inflates the layout, sizes the window to full screen width and 320dp high at the
 * bottom, then bindViews fills the wheels, selects today and wires the listeners. Picking a month
 * rebuilds the day wheel through dayList, which also updates the shared dayCount that is then used
 * to clamp the selected day. setDate preselects a date from text and shows the dialog. Confirm
 * builds a string in the same layout that setDate parses and passes it to the listener.
 */
package com.zaltatro.dorvatia.allinone.watch.liveforecast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.PickerCallbacks;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.PickerView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日期选择
 *
 */
public class DatePickerDialog extends com.zaltatro.dorvatia.allinone.base.BaseDialog{
	private PickerView yearPicker,monthPicker, dayPicker;
	/**
	 * selectedMonth and selectedDay mirror the wheels as numbers. dayCount is written only inside
	 * daysInMonth and holds the length of the month whose day list was built last.
	 */
	private int selectedMonth,selectedDay,dayCount;
	
	private int currentYear;
	
	/**
	 * Receives the confirmed date as the year label, then a two-digit month and a two-digit day,
	 * each keeping its 年/月/日 suffix.
	 */
	public interface OnDateConfirmClickListener{
		public void onConfirmClick(String date);
	}
	
	private OnDateConfirmClickListener confirmListener;
	
	public DatePickerDialog(Context context) {
		this(context,ResourceIds.ResStyle.m);
	}
	public DatePickerDialog(Context context, int theme){
		super(context,theme);
		initView(context);
	}
	public void setOnConfirmClickListener(OnDateConfirmClickListener logicListener){
		confirmListener = logicListener;
	}

	private void initView(Context context){
		View contentView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.iy, null , false);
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
		yearPicker = (PickerView) root.findViewById(ResourceIds.IdRes.amb);
		monthPicker = (PickerView) root.findViewById(ResourceIds.IdRes.alR);
		dayPicker = (PickerView) root.findViewById(ResourceIds.IdRes.alA);
		
		Calendar date = Calendar.getInstance();
		currentYear = date.get(Calendar.YEAR);
		yearPicker.setData(yearList(currentYear));
		monthPicker.setData(monthList());
		// The first day list is today's month's, so dayCount starts at that month's length; it
		// changes again once a month is picked.
		dayPicker.setData(dayList(currentYear, date.get(Calendar.MONTH) + 1));
		setDateValues(currentYear,date.get(Calendar.MONTH) + 1,date.get(Calendar.DAY_OF_MONTH));
		
		monthPicker.setOnSelectListener(new PickerCallbacks.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				// Every wheel label ends in one suffix character, so dropping the last character
				// leaves the number: "2月" gives 2.
				String m = text.substring(0, text.length() - 1);
				selectedMonth = Integer.parseInt(m);
				// dayList sets dayCount as a side effect, so the clamp below must run after this
				// call. The count uses the year picker's selection.
				String y = yearPicker.getSelected();
				dayPicker.setData(dayList(Integer.parseInt(y.substring(0, y.length() - 1)), selectedMonth));
				// Keeps the day inside the new month. A day of 31 moved to a 30-day month becomes
				// 30, and smaller days stay as they are.
				selectedDay = selectedDay >= dayCount ? dayCount : selectedDay;
				// Reselects the clamped day on the rebuilt list so the wheel and selectedDay
				// agree.
				dayPicker.setSelected(selectedDay + "日");
			}
		});
		dayPicker.setOnSelectListener(new PickerCallbacks.OnSelectListener(){
			@Override
			public void onSelect(String text) {
				String m = text.substring(0, text.length() - 1);
				// Tracks the picked day so the next month change can clamp it.
				selectedDay = Integer.parseInt(m);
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
				String date = null;
				String temMonth,temDay;
				// A three-character label is already two digits plus the suffix. A two-character
				// label such as "5月" gets a leading zero and becomes "05月". The day is handled the
				// same way on the next line.
				temMonth = monthPicker.getSelected().length() == 3 ? monthPicker.getSelected() : "0" + monthPicker.getSelected();
				temDay = dayPicker.getSelected().length() == 3 ? dayPicker.getSelected() : "0" + dayPicker.getSelected();
				// The result has the shape year年MM月DD日, which is the layout setDate reads back by
				// character position.
				date = yearPicker.getSelected() + temMonth + temDay;
				// Without a listener, the confirmed choice is dropped.
				if (confirmListener!=null){
					confirmListener.onConfirmClick(date);
				}
			}
		});
	}
	
	/**
	 * Stores month and day and moves all three wheels to labels with the same suffixes the lists
	 * use, unpadded, so month 5 selects "5月".
	 */
	private void setDateValues(int year,int month,int day){
		selectedMonth = month;
		selectedDay = day;
		yearPicker.setSelected(year + "年");
		monthPicker.setSelected(month + "月");
		dayPicker.setSelected(day + "日");
	}
	
	/**
	 * Builds 21 labels, from ten years before to ten years after the given year inclusive. The
	 * loop stops one short, and the last year is added after it.
	 */
	private ArrayList<String> yearList(int currentYear){
		ArrayList<String> yeayList = new ArrayList<String>();
		for(int i = currentYear - 10; i < currentYear + 10; i++){
			yeayList.add(i + "年");
		}
		yeayList.add((currentYear + 10) + "年");
		return yeayList;
	}
	
	private ArrayList<String> monthList(){
		ArrayList<String> monthList = new ArrayList<String>();
		for(int i = 1; i < 13; i++){
			monthList.add(i + "月");
		}
		
		return monthList;
	}
	
	/**
	 * Builds labels from 1日 up to the month's length. Through daysInMonth, this also overwrites
	 * dayCount.
	 */
	private ArrayList<String> dayList(int year, int month){
		ArrayList<String> dayList = new ArrayList<String>();
		int daySize = daysInMonth(year,month);
		for(int i = 1; i <= daySize; i++ ){
			dayList.add(i+"日");
		}
		
		return dayList;
	}

	/**
	 * Returns the day count of a month numbered 1 to 12 and also stores it in dayCount. February
	 * gets 29 days when the year divides by 4 and 28 otherwise. Any month outside 1 to 12 falls to
	 * the default of 30.
	 */
	private int daysInMonth(int year, int month) {
		boolean isLeapYear = year % 4 == 0 ? true : false;

		int daysInMonth;

		switch (month) {
		case 1:
			daysInMonth = 31;
			break;
		case 2:
			daysInMonth = isLeapYear ? 29 : 28;

			break;
		case 3:
			daysInMonth = 31;
			break;
		case 4:
			daysInMonth = 30;
			break;
		case 5:
			daysInMonth = 31;
			break;

		case 6:
			daysInMonth = 30;
			break;

		case 7:
			daysInMonth = 31;
			break;

		case 8:
			daysInMonth = 31;
			break;

		case 9:
			daysInMonth = 30;
			break;

		case 10:
			daysInMonth = 31;
			break;

		case 11:
			daysInMonth = 30;
			break;

		case 12:
			daysInMonth = 31;
			break;

		default:
			daysInMonth = 30;
			break;
		}
		dayCount = daysInMonth;
		return daysInMonth;
	}
	
	/**
	 * Preselects the date in the text and shows the dialog; empty or null text shows it with the
	 * current selection. Otherwise characters 0 to 3 are the year, 5 to 6 the month, and 8 up to
	 * the last-but-one the day, matching the confirm output. Shorter or non-numeric text makes the
	 * parsing throw.
	 */
	public void setDate(String dateText){
		if (TextUtils.isEmpty(dateText)){
			show();
			return;
		}
		int y = Integer.parseInt(dateText.substring(0, 4));
		int m = Integer.parseInt(dateText.substring(5, 7));
		int d = Integer.parseInt(dateText.substring(8, dateText.length() - 1));
		// Rebuilds the day wheel for the given year and month first, so the day label exists and
		// dayCount matches, then selects all three values.
		dayPicker.setData(dayList(y, m));
		setDateValues(y, m, d);
		show();
	}
	
	
}
