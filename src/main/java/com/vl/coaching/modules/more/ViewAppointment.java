/*
 * Shows the details of one appointment whose id arrives in the fragment arguments. Once the views
 * are looked up in onActivityCreated, it fetches the frequency lookup list and, only after that
 * arrives with a list, fetches the appointment by id. updateViews then formats the start and end
 * date-times, resolves the frequency label, and fills the text views and the coach avatar. Each
 * request is skipped when there is no internet connection, and the bottom navigation bar is hidden
 * while this screen is set up.
 */
package com.vl.coaching.modules.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.components.CustomDialog;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.CodeValuePair;
import com.vl.coaching.models.responses.DailyAppointment;
import com.vl.coaching.models.responses.LookupResponse;
import com.ellator.core.picasso.CustomPicassoProvider;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.ui.fragment.BaseFragment;
import com.vl.coaching.util.Toasts;
import com.vl.coaching.util.Util;
import com.vl.coaching.util.Utils;

import java.util.List;

public class ViewAppointment extends BaseFragment {
	private static final String VIEW_DATE_FORMATE = "MM/dd/yyyy";
	/**
	 * Display patterns: a stored time of 14:05:00 is shown as 02:05 PM.
	 */
	private static final String VIEW_TIME_FORMATE ="hh:mm a";
    /**
     * Stays 0 when no arguments bundle is given; it is sent unchanged in the appointment request.
     */
    private int appointmentId;
    private CustomDialog mDialog;
	private ImageView mCoachImageView;
	private TextView mVisitCoachTextView;
	private TextView mcoachVisitSummary;

	private TextView mCoachTextView;
	private TextView mStartTimeTextView;
	private TextView mEndTimeTextView;
	private TextView mLocationTextView;
	private TextView mFrequencyTextView;
	private TextView mNoteTextView;
	/**
	 * Frequency codes with their labels from the lookup; null until the lookup returns a list.
	 */
	private List<CodeValuePair> mFrequencyList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mDialog = new CustomDialog(getActivity());
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Reads the id of the appointment to show; it is used only when the appointment
			// request is made later.
			appointmentId = bundle.getInt(Constants.EDIT_CAMPIGN_ID_KEY);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_appointments, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		View mView = getView();
		mVisitCoachTextView =(TextView)mView.findViewById(R.id.coachVisitTitle);
		mcoachVisitSummary =(TextView)mView.findViewById(R.id.coachVisitSummary);
		mCoachImageView = (ImageView)mView.findViewById(R.id.userImageView);
		mCoachTextView = (TextView)mView.findViewById(R.id.subTitleTextView);
		mStartTimeTextView=(TextView)mView.findViewById(R.id.startTimeValueTextView);
		mEndTimeTextView= (TextView)mView.findViewById(R.id.endTimeValueTextView);
		mLocationTextView=(TextView)mView.findViewById(R.id.locationValueTextView);
		mFrequencyTextView=(TextView)mView.findViewById(R.id.frequencyValueTextView);
		mNoteTextView=(TextView)mView.findViewById(R.id.notesValueTextView);
		// The requests start only after every view field is assigned, because updateViews writes
		// to all of them.
		callFrequencyList();
		((BaseTabNavigationActivity)getActivity()).setBottomNavigationBarVisibility(false);

	}
	
	// Loads the frequency lookup first, then the appointment itself
	private void callFrequencyList() {
        if(Utils.hasInternetConnection())
        {
        App.getDataLoaderManager().executeLookupRequest("Frequency", new DataLoadingCallback<LookupResponse>() {

            @Override
            public void onDataResponse(LookupResponse response) {
               
                // A null response or list ends the chain here, so the appointment is then never
                // requested.
                if (response!=null && response.getList() != null) {
                	mFrequencyList = response.getList(); 
                	requestDailyAppointment();
            		 
                } 
            }
        }, null);
       }
}
				   /**
				    * Fetches the appointment by id; a null response leaves the views as laid out,
				    * and a failure shows a short toast.
				    */
				   private void requestDailyAppointment() {
					   if (Utils.hasInternetConnection()) 
						{
					   App.getDataLoaderManager().executeGetAppointmentRequest(appointmentId, new DataLoadingCallback<DailyAppointment>() {
			
						@Override
						public void onDataResponse(DailyAppointment response) {
							if (response != null ) {
								updateViews(response);	
							}
							
						}
					}, new DataErrorCallback() {
				
						@Override
						public void onErrorResponse(Exception error) {
							Toasts.showShort(R.string.unable_to_get_response).show();
							
						}
					});
				}
				   }
				   
				   private void updateViews(DailyAppointment getAppointment) {
						String startDate = Util.getDateFormattedString(Constants.ACTIVITY_DATE_FORMAT, getAppointment.StartDate , VIEW_DATE_FORMATE);
						String endDate = Util.getDateFormattedString(Constants.ACTIVITY_DATE_FORMAT, getAppointment.EndDate , VIEW_DATE_FORMATE);
						String startTime = Util.getDateFormattedString("HH:mm:ss", getAppointment.AppointmentTime, VIEW_TIME_FORMATE);
						String endTime = Util.getDateFormattedString("HH:mm:ss", getAppointment.EndTime, VIEW_TIME_FORMATE);
						// Date and time are joined with four spaces, so a start time of 09:30:00
						// appears after the date as 09:30 AM.
						String value = startDate+"    "+startTime;
						String value1 = endDate+"    "+endTime;
					   
						
					   String freQ = "Once";
					   // Without a lookup, codes 1, 2 and 3 map to Once, Daily and Weekly, and any
					   // other code keeps the default Once; otherwise the lookup names the code.
					   if(mFrequencyList==null || mFrequencyList.size()<=1) {
						   if(getAppointment.AppointmentFrequencyLUT == null || getAppointment.AppointmentFrequencyLUT.equals(1))
							   freQ="Once";
							  else if (getAppointment.AppointmentFrequencyLUT.equals(2))
								  freQ="Daily";
							  else if(getAppointment.AppointmentFrequencyLUT.equals(3))
								  freQ= "Weekly";

					   } else {
						   // The last pair whose code matches wins; if none match, the label stays
						   // Once.
						   for (CodeValuePair pair : mFrequencyList)
							   if (getAppointment.AppointmentFrequencyLUT != null && pair.code == getAppointment.AppointmentFrequencyLUT) freQ = pair.value;
					   }
					   
					   // The title and the summary both show the same appointment text.
					   mVisitCoachTextView.setText(getAppointment.Appointment);
					   mcoachVisitSummary.setText(getAppointment.Appointment);
					   // The name is turned into a string, so a missing coach name shows as the
					   // word null.
					   mCoachTextView.setText(""+getAppointment.CoachUserName);
					   mStartTimeTextView.setText(value);
					   mEndTimeTextView.setText(value1);
					   mLocationTextView.setText(getAppointment.Location);
					   mFrequencyTextView.setText(freQ);
					   mNoteTextView.setText(getAppointment.Note);
					   // The avatar is loaded only for a non-empty URL, with a thumbnail
					   // placeholder until it arrives; otherwise the image view keeps its layout
					   // image.
					   if(getAppointment.CoachAvatarURL!=null  && !getAppointment.CoachAvatarURL.equalsIgnoreCase("")) {
						   CustomPicassoProvider.getInstance().get().load(getAppointment.CoachAvatarURL).placeholder(R.drawable.thumbnail).into(mCoachImageView);
					   }
				
				   }

				
				
}
