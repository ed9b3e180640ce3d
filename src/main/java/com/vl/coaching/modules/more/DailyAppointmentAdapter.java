/*
 * Backs a list of daily appointments with row views and lets the user report an appointment by
 * tapping its checkbox. getView reuses a recycled row's ViewHolder, and updateView binds one
 * DailyAppointment, storing it in mBound so that a late report response changes the row only if
 * the row still shows that appointment. A tap builds the request body with getDialyAppointmentJson
 * and compares the appointment's date and time with the clock through calculateTimeDiff. It then
 * either sends the report through the data loader manager or shows an alert. A true result sets
 * the appointment's ReportedYN flag, so later binds show it checked and disabled.
 */
package com.vl.coaching.modules.more;

import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.models.responses.DailyAppointment;
import com.vl.coaching.models.responses.DailyAppointmentsList;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Toasts;
import com.vl.coaching.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyAppointmentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private DailyAppointmentsList mDailyAppointmentsList;
	/**
	 * Supplies the activity for the inflater and alert dialogs, and the date currently shown,
	 * which is joined with each appointment's time when checking whether it has passed.
	 */
	private AppointmentTracker mFragment;
	
	public DailyAppointmentAdapter(AppointmentTracker fragment, DailyAppointmentsList dailyAppointmentsList) {
		mDailyAppointmentsList = dailyAppointmentsList;
		mInflater = LayoutInflater.from(fragment.getActivity());
		mFragment = fragment;
	}
	
	@Override
	public int getCount() {
		// A list object holding no appointments gives an empty list instead of failing; getItem
		// has no such check and relies on positions staying below this count.
		if (mDailyAppointmentsList.dailyAppointments == null) {
			return 0;
		} else {
			return mDailyAppointmentsList.dailyAppointments.size();
		}
	}

	@Override
	public DailyAppointment getItem(int position) {
		return mDailyAppointmentsList.dailyAppointments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final DailyAppointment dailyAppointment;
		// A new row is inflated and tagged only when no recycled view is offered; a recycled row
		// already carries its ViewHolder in its tag, so it is simply rebound.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.appointment_child_row, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		dailyAppointment = getItem(position);
		holder.updateView(dailyAppointment);
		return convertView;
	}

	private class ViewHolder {
		 TextView mSubject, mTime, mLocation;
		 CheckBox mCbReport;
		 /**
		  * The appointment this row currently shows; rows are recycled, so the report callback
		  * compares against it before touching the checkbox.
		  */
		 DailyAppointment mBound;

		public ViewHolder(View view) {
			mSubject =  (TextView) view.findViewById(R.id.subjectTextView);
			mTime = (TextView) view.findViewById(R.id.timeTextView);
			mLocation = (TextView) view.findViewById(R.id.locationTextView);
			mCbReport = (CheckBox) view.findViewById(R.id.medicationImage);
		}
		
		public void updateView(final DailyAppointment dailyAppointment) {
			mBound = dailyAppointment;
			
			mSubject.setText(Html.fromHtml(dailyAppointment.Appointment));
			String time = Util.getDateFormattedString(Constants.TIME_24_FORMAT, dailyAppointment.AppointmentTime, Constants.TIME_FORMAT);
			mTime.setText(time);
			mLocation.setText(Html.fromHtml(dailyAppointment.Location));
			
			// The checked state is set from the model on every bind, so a recycled row never keeps
			// the previous appointment's state.
			mCbReport.setChecked(dailyAppointment.ReportedYN);
			
			if (!dailyAppointment.ReportedYN) {
				mCbReport.setEnabled(true);
				mCbReport.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String json = getDialyAppointmentJson(dailyAppointment);
						// The click has just toggled the box on, so it is cleared at once; it
						// becomes checked only after the server confirms the report.
						mCbReport.setChecked(false);
						// Joins the date shown by the fragment with this appointment's time into
						// one string, which calculateTimeDiff parses with the tracker date format.
						long timeDiff =  calculateTimeDiff(mFragment.getShowingAppointmentDate()+" "+ dailyAppointment.AppointmentTime);
					// Only appointments whose scheduled time has already passed can be reported
					if (timeDiff > 0 ) {
						App.getDataLoaderManager().executeReportAppointmentRequest(json, new DataLoadingCallback<BooleanResultResponse>() {

							@Override
							public void onDataResponse(BooleanResultResponse response) {
								if (response.getResult())
								{
									// The shared model is updated even if the row has since been
									// recycled, so the next bind of this appointment shows it
									// reported.
									dailyAppointment.ReportedYN = true;
									// Identity check: if the row now shows another appointment,
									// its checkbox is left alone.
									if (mBound == dailyAppointment) {
										mCbReport.setChecked(true);
										mCbReport.setEnabled(false);
									}
								}
								
							
							}
							
						}, new DataErrorCallback() {
							
							@Override
							public void onErrorResponse(Exception error) {
								Toasts.showShort(R.string.unable_to_get_response).show();
								
							}
						});
							
					} else {							
						Util.showAlert(mFragment.getActivity(), "", mFragment.getString(R.string.report_alert_appointment), false);
					}

					}
				});
			}
			else {
				// An appointment already reported cannot be reported again, so its box stays
				// checked and disabled.
				mCbReport.setEnabled(false);
			}
			
		}

	}
	
	/**
	 * Returns milliseconds elapsed since the scheduled moment: positive once it has passed,
	 * negative before; for example, a schedule 30 minutes ago gives 1,800,000.
	 */
	private static long calculateTimeDiff(String scheduleTime) {
		Date appointmentDate = DateUtils.toDate(scheduleTime, Constants.INTAKE_TRACKER_DATE_FORMAT);
		long appointmentTimeMill = appointmentDate.getTime();
		long currentTimeMill = System.currentTimeMillis();
		
		long dif = currentTimeMill - appointmentTimeMill;
		
		Log.d("AppointmentReport", scheduleTime + "  diff: "+dif+"");
		
		return dif;
		
	}
	
	/**
	 * Builds the report body from the appointment id, the stored user id (0 when none is saved),
	 * the start date as yyyy-MM-dd, the time cut from HH:mm:ss to HH:mm (14:05:00 becomes 14:05)
	 * and the current local time as yyyy-MM-dd'T'HH:mm.
	 */
	public static String getDialyAppointmentJson(DailyAppointment dailyAppointment) {
		JSONObject obj = new JSONObject();
		
		try {
			String date = Util.getDateFormattedString(Constants.ACTIVITY_DATE_FORMAT, dailyAppointment.StartDate , "yyyy-MM-dd");
			String time = Util.getDateFormattedString("HH:mm:ss", dailyAppointment.AppointmentTime, "HH:mm");
			String currentTime = DateUtils.toString(new Date(), "yyyy-MM-dd'T'HH:mm");
			
			obj.put("AppointmentID", dailyAppointment.AppointmentID);
			obj.put("UserID", Prefs.getInt("userid", 0));
			obj.put("ScheduleDate", date);
			obj.put("ScheduleTime", time);
			obj.put("ReportedDateTime", currentTime);

			
		} catch (JSONException e) {
			// On a JSONException the fields put so far stay in the object, and that partial JSON
			// is still returned.
			e.printStackTrace();
		}
		
		String result = obj.toString();
		Log.v("getDialyAppointmentJson", result);
		return result;
	}
	
	private boolean getTimeChange(String exeuctionTime, String currentTime) {
		boolean result = false;
		try {
			 SimpleDateFormat sdf = new SimpleDateFormat(Constants.TRACKER_DATE_FORMAT);
			 Date execTime = sdf.parse(exeuctionTime);
			 Date curTime = sdf.parse(currentTime);
			 result =  execTime.before(curTime);
	         Log.e("one"+sdf.parse(exeuctionTime), "two"+sdf.parse(currentTime));
		} catch(Exception e) {
			e.toString();
		}
         Log.e("falg", ":"+result);
         return result;
		
	}
	
	private boolean getTimeChangeForRepeat(String todayDate, String exeuctionTime) {
		Log.e("todatdat"+todayDate, "appoinsatrd dat:"+exeuctionTime);
		boolean result = false;
		try {
			 SimpleDateFormat sdf = new SimpleDateFormat(Constants.TRACKER_DATE_FORMAT);
			 Date tod = sdf.parse(todayDate);
		     Date execTime = sdf.parse(exeuctionTime);
			 Log.e("today date"+sdf.format(tod), "appointment date"+sdf.format(execTime));
			 result =  tod.before(execTime);
	         Log.e("one"+sdf.parse(todayDate), "two"+sdf.parse(exeuctionTime));
		} catch(Exception e) {
			Log.e("erreor", ":"+e.toString());
		}
         Log.e("falg-repeats", ":"+result);
         return result;
		
	}

}
