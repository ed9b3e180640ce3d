/*
 * Builds a date-selection AlertDialog from month, day and year wheels, all starting on the current
 * date. Changes to the month or year wheel rebuild the day wheel so it holds only that month's
 * days. When scrolling ends on a date after now, the wheels jump back to the date captured when
 * the dialog was built. A caller may preset the wheels with setPickerDate, then calls
 * setListenerForPositiveButton, which adds the OK button and shows the dialog, and reads the
 * result through the getSelected methods.
 */
package com.vl.coaching.provant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vl.coaching.R;
import com.vl.coaching.provant.wheel.OnWheelChangedListener;
import com.vl.coaching.provant.wheel.OnWheelScrollListener;
import com.vl.coaching.provant.wheel.WheelView;
import com.vl.coaching.provant.wheel.adapters.ArrayWheelAdapter;
import com.vl.coaching.provant.wheel.adapters.NumericWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WheelDatePicker {

	private Activity context;
	private LayoutInflater _inflater;

	/**
	 * Year wheel item i stands for year MIN_YEAR + i, so the range 1900 to 2100 gives 201 items.
	 */
	private final int MIN_YEAR = 1900;
	private final int MAX_YEAR = 2100;

	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView yearWheel;

	/**
	 * Captured once in initializeDialog; the future-date fallback reuses this instant rather than
	 * reading the clock again.
	 */
	private Calendar calendar;

	private int TEXT_SIZE = 16;

	private SimpleDateFormat graphDateFormat;

	private AlertDialog.Builder datePickerDialog;

	public WheelDatePicker(Activity context) {
		this.context = context;
		this._inflater = LayoutInflater.from(context);
		initializeDialog();
	}

	private void initializeDialog() {
		calendar = Calendar.getInstance(Locale.getDefault());
		LinearLayout view = (LinearLayout) _inflater.inflate(R.layout.date_picker_dialog, null);
		datePickerDialog = new AlertDialog.Builder(context);
		datePickerDialog.setCancelable(true);
		datePickerDialog.setTitle(context.getResources().getString(R.string.select_date));
		datePickerDialog.setView(view);
		monthWheel = (WheelView) view.findViewById(R.id.month);
		yearWheel = (WheelView) view.findViewById(R.id.year);
		dayWheel = (WheelView) view.findViewById(R.id.day);

		// Shared by the month and year wheels only; the day wheel's own changes do not rebuild it.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(yearWheel, monthWheel, dayWheel);
			}
		};
		
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Month and day are built without zero padding, e.g. month item 2, day item 14,
				// year item 131 give "3/15/2031", which this pattern still parses.
				graphDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
				int selectedYear = yearWheel.getCurrentItem() + MIN_YEAR;
				String selectedDate = monthWheel.getCurrentItem()+1 + "/" + (dayWheel.getCurrentItem()+1) + "/" + selectedYear;
				try {
					Date userSelectedDate = graphDateFormat.parse(selectedDate);
					Date today = new Date();
					// Dates in the future are not allowed; fall back to today
					if (userSelectedDate.after(today)){
						setPickerDate(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
					}
				} catch (ParseException e) {
					// A parse failure leaves the wheels as they are.
					e.printStackTrace();
				}
				
			}
		};

		String monthNames[] = new String[] { context.getString(R.string.january), context.getString(R.string.february), context.getString(R.string.march), context.getString(R.string.april), context.getString(R.string.may),
				context.getString(R.string.june), context.getString(R.string.july), context.getString(R.string.august), context.getString(R.string.september), context.getString(R.string.october),
				context.getString(R.string.november), context.getString(R.string.december) };
		int monthCurrent = calendar.get(Calendar.MONTH);
		monthWheel.setViewAdapter(new DateArrayAdapter(context, monthNames, monthCurrent));
		monthWheel.setCurrentItem(monthCurrent);
		monthWheel.addChangingListener(listener);
		monthWheel.addScrollingListener(scrollListener);

		// Converts the year to a wheel index, e.g. 2024 becomes item 124.
		int yearCurrent = calendar.get(Calendar.YEAR) - MIN_YEAR;
		yearWheel.setViewAdapter(new DateNumericAdapter(context, MIN_YEAR, MAX_YEAR, yearCurrent));
		yearWheel.setCurrentItem(yearCurrent);
		yearWheel.addChangingListener(listener);
		yearWheel.addScrollingListener(scrollListener);

		// Must run before the day index is set so the day wheel has an adapter sized for the
		// current month.
		updateDays(yearWheel, monthWheel, dayWheel);
		dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		dayWheel.addScrollingListener(scrollListener);
		
		datePickerDialog.setNegativeButton(context.getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Recomputes how many days the selected month has and swaps in a matching day adapter, keeping
	 * the chosen day where it still fits.
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year.getCurrentItem() + MIN_YEAR);
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = 31;
		// Month indices are zero-based: 3, 5, 8 and 10 are April, June, September and November; 1
		// is February.
		switch (month.getCurrentItem()) {
		case 3:
		case 5:
		case 8:
		case 10:
			maxDays = 30;
			break;
		case 1:
			int theYear = calendar.get(Calendar.YEAR);
			// Gregorian leap rule: 2000 gives 29 days, 1900 gives 28.
			if (theYear % 4 == 0 && (theYear % 100 != 0 || theYear % 400 == 0)) {
				maxDays = 29;
			} else {
				maxDays = 28;
			}
			break;
		default:
			maxDays = 31;
			break;
		}

		// Read before the adapter is replaced, since the old index is needed for clamping.
		int currentItem = day.getCurrentItem();
		day.setViewAdapter(new DateNumericAdapter(context, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1));
		int maxItem = maxDays - 1;
		// Clamps to the last day, e.g. day item 30 (the 31st) moving to a 30-day month becomes
		// item 29.
		if (maxItem > currentItem) {
			day.setCurrentItem(currentItem);
		} else {
			day.setCurrentItem(maxItem);
		}
	}
	
	/**
	 * Takes a one-based day, a zero-based month and a full year; month and year are set first so
	 * updateDays sizes the day wheel before the day index is applied.
	 */
	public void setPickerDate(int date, int month, int year){
		monthWheel.setCurrentItem(month);
		yearWheel.setCurrentItem( Math.abs(year - MIN_YEAR));
		updateDays(yearWheel, monthWheel, dayWheel);
		dayWheel.setCurrentItem(date-1);
	}
	
	public void setPickerYear(int year){
		yearWheel.setCurrentItem(Math.abs(year - MIN_YEAR));
	}

	/**
	 * Also shows the dialog, so any presetting must happen before this call.
	 */
	public void setListenerForPositiveButton(DialogInterface.OnClickListener listenerForPositive) {
		datePickerDialog.setPositiveButton(context.getResources().getString(R.string.action_ok), listenerForPositive);
		datePickerDialog.show();
	}
	
	/**
	 * Returns a zero-based index, so the 1st of the month is 0.
	 */
	public int getSelectedDay(){
		return dayWheel.getCurrentItem();
	}
	
	/**
	 * Zero-based, January is 0, the same convention as Calendar.MONTH.
	 */
	public int getSelectedMonth(){
		return monthWheel.getCurrentItem();
	}
	
	public int getSelectedYear(){
		return yearWheel.getCurrentItem() + MIN_YEAR;
	}
	
	public AlertDialog.Builder getDatePickerDialog() {
		return this.datePickerDialog;
	}

	/**
	 * Numeric wheel adapter with the picker's text size and a sans-serif typeface.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		int currentItem;
		int currentValue;

		public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(TEXT_SIZE);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the last index the wheel asked to draw.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Adapter for string based wheel.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {

		int currentItem;
		int currentValue;

		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(TEXT_SIZE);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
}
