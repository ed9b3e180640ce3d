/*
 * Builds a 12-hour time-selection AlertDialog from hour (1 to 12), minute (0 to 59) and AM/PM
 * wheels. Once setWheelResetListener is called, each finished scroll checks the selection against
 * today's clock and, if it is not earlier than now, restores the time stored by resetValues.
 * Results come back either as an "h:mm am" string or as a 24-hour hour plus minute, and
 * setListenerForPositiveButton adds the OK button and shows the dialog.
 */
package com.vl.coaching.provant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vl.coaching.R;
import com.vl.coaching.provant.wheel.OnWheelScrollListener;
import com.vl.coaching.provant.wheel.WheelView;
import com.vl.coaching.provant.wheel.adapters.ArrayWheelAdapter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WheelTimePicker {

	private WheelView hourWheel;
	private WheelView minuteWheel;
	private WheelView ampmWheel;

	/**
	 * Stored by resetValues; when null, the reset path treats resetHour as a 24-hour value.
	 */
	private String resetAmPm;
	private int resetHour;
	private int resetMin;

	private int TEXT_SIZE = 16;

	private Activity context;

	private AlertDialog.Builder timePickerDialog;

	private SimpleDateFormat mDateTimeFormat;

	/**
	 * Attached only by setWheelResetListener; without an earlier resetValues call the reset falls
	 * to hour 0 and minute 0, which shows as 12:00 AM.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			boolean isTimeValid = compareTime(getSelectedTime());
			// Times in the future are not allowed; restore the reset values
			if (!isTimeValid){
				if (resetAmPm!= null){
					setTimeForPicker(resetHour, resetMin, resetAmPm);
				}else{
					setTimeForPicker(resetHour, resetMin);
				}
			}
		}
	};
	private LayoutInflater _inflater;

	public WheelTimePicker(Activity context) {
		this.context = context;
		this._inflater = LayoutInflater.from(context);
		initializeDialog();
	}

	private void initializeDialog() {
		LinearLayout view = (LinearLayout) _inflater.inflate(R.layout.time_picker_dialog, null);
		timePickerDialog = new AlertDialog.Builder(context);
		timePickerDialog.setCancelable(true);
		timePickerDialog.setTitle(context.getResources().getString(R.string.select_time));
		timePickerDialog.setView(view);
		hourWheel = (WheelView) view.findViewById(R.id.hours);
		minuteWheel = (WheelView) view.findViewById(R.id.minutes);
		ampmWheel = (WheelView) view.findViewById(R.id.ampm);

		String[] hours = new String[12];
		for (int i = 1; i <= 12; i++) {
			hours[i - 1] = String.valueOf(i);
		}
		ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<String>(context, hours);
		hourAdapter.setTextSize(TEXT_SIZE);
		hourWheel.setViewAdapter(hourAdapter);

		String[] minutes = new String[60];
		for (int i = 0; i < 60; i++) {
			minutes[i] = String.valueOf(i);
		}
		ArrayWheelAdapter<String> minuteAdapter = new ArrayWheelAdapter<String>(context, minutes);
		minuteAdapter.setTextSize(TEXT_SIZE);
		minuteWheel.setViewAdapter(minuteAdapter);

		String[] ampm = new String[] { "AM", "PM" };
		ArrayWheelAdapter<String> amPmAdapter = new ArrayWheelAdapter<String>(context, ampm);
		amPmAdapter.setTextSize(TEXT_SIZE);
		ampmWheel.setViewAdapter(amPmAdapter);
		
		timePickerDialog.setNegativeButton(context.getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Returns true only when the given "h:mm am" time on today's date lies before now; a parse
	 * failure returns false and so triggers a reset.
	 */
	private boolean compareTime(String timeToValidate) {
		boolean isValid = false;
		mDateTimeFormat = new SimpleDateFormat("MM/dd/yyyy'T'h:mm a", Locale.ENGLISH);
		SimpleDateFormat dayDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

		Date today = new Date();
		Calendar calendar = Calendar.getInstance();
		int month = (calendar.get(Calendar.MONTH) + 1);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int year = calendar.get(Calendar.YEAR);
		// Today's date without padding, e.g. "3/7/2024", followed by "T3:05 pm" to match the
		// pattern above.
		String parsedSelectedDate = month + "/" + day + "/" + year;
		try {
			parsedSelectedDate += "T" + timeToValidate;
			Date selectedDate = mDateTimeFormat.parse(parsedSelectedDate);
			// Round-trips through a second-resolution format before comparing with now.
			String parsedSelectedDateInCorrectFormat = dayDateFormat.format(selectedDate);
			Date parsedSelectedDateInCorrectDateFormat = dayDateFormat.parse(parsedSelectedDateInCorrectFormat);
			if (parsedSelectedDateInCorrectDateFormat.before(today)) {
				isValid = true;
			}
		} catch (ParseException e) {
		}

		return isValid;
	}

	public void setListenerForPositiveButton(DialogInterface.OnClickListener listenerForPositive) {
		timePickerDialog.setPositiveButton(context.getResources().getString(R.string.action_ok), listenerForPositive);
		timePickerDialog.show();
	}

	public void setWheelResetListener() {
		hourWheel.addScrollingListener(scrollListener);
		minuteWheel.addScrollingListener(scrollListener);
		ampmWheel.addScrollingListener(scrollListener);
	}

	/**
	 * Wheel indices become text, e.g. hour item 2, minute 5, PM gives "3:05 pm"; "#00" pads
	 * minutes to two digits.
	 */
	public String getSelectedTime() {
		String convertedTime = "";

		NumberFormat mFormat = new DecimalFormat("#00");

		String ampm = "am";
		if (ampmWheel.getCurrentItem() == 0)
			ampm = "am";
		else
			ampm = "pm";

		convertedTime = (hourWheel.getCurrentItem() + 1) + ":" + mFormat.format(minuteWheel.getCurrentItem()) + " " + ampm;
		return convertedTime;
	}

	/**
	 * Converts to 24-hour form: 12 AM gives 0, 12 PM gives 12, 11 PM gives 23.
	 */
	public int getSelectedHour() {
		int finalHour = 0;
		if (ampmWheel.getCurrentItem() == 1) {
			finalHour = (hourWheel.getCurrentItem() + 1) % 12 + 12;
		} else {
			finalHour = (hourWheel.getCurrentItem() + 1) % 12;
		}
		if (finalHour == 24) {
			finalHour = 0;
		}
		return finalHour;
	}

	public int getSelectedMinute() {
		return minuteWheel.getCurrentItem();
	}

	/**
	 * Takes a 24-hour hour, e.g. 0 selects 12 AM (item 11), 13 selects 1 PM (item 0), 12 selects
	 * 12 PM.
	 */
	public void setTimeForPicker(int hour, int min) {
		if (hour >= 12) {
			hour = hour - 12;
			ampmWheel.setCurrentItem(1);
		} else {
			ampmWheel.setCurrentItem(0);
		}
		if (hour == 0) {
			hour = 12;
		}
		hourWheel.setCurrentItem(hour - 1);
		minuteWheel.setCurrentItem(min);
	}
	
	/**
	 * Takes a 12-hour hour from 1 to 12; any marker other than "am", in any case, selects PM.
	 */
	public void setTimeForPicker(int hour, int min, String amPm) {
		hourWheel.setCurrentItem(hour - 1);
		minuteWheel.setCurrentItem(min);
		if(amPm.equalsIgnoreCase("am")){
			ampmWheel.setCurrentItem(0);
		}else{
			ampmWheel.setCurrentItem(1);
		}
		
	}

	/**
	 * Values restored by the scroll listener when a future time is chosen; call before
	 * setWheelResetListener.
	 */
	public void resetValues(int hour, int min, String amPm) {
		resetHour = hour;
		resetMin = min;
		resetAmPm = amPm;
	}
}
