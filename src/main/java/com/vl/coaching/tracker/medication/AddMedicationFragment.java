/*
 * Shows a form for adding a medication schedule or editing an existing one, fills it from the
 * server in edit mode, and sends the entered values through the app's data loader manager.
 * onCreateView wires the views and listeners, reads the arguments and builds the spinner adapters.
 * It then either fetches the record, which leads to renderUI and preLoadData, or calls renderUI
 * with no data. Each dose time is an hour, minute and AM/PM triple that arrow images step
 * according to the part last tapped. Saving runs the time check, the field check and the terms
 * check, then chains a refill reminder add or delete before popping back and refreshing the
 * cabinet screens.
 */
package com.vl.coaching.tracker.medication;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ellator.core.utils.Fragments;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.components.CustomDialog;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.datalayer.network.requests.medication.SaveMedicationRequest;
import com.vl.coaching.models.CodeValuePair;
import com.vl.coaching.models.MedicationInfo;
import com.vl.coaching.models.ValueTextPair;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.models.responses.SearchMedicationResponse;
import com.vl.coaching.models.responses.StringResponse;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.tracker.TrackersInfo;
import com.vl.coaching.tracker.trackerUtils.InputFilterMinMax;
import com.vl.coaching.tracker.trackerUtils.InputFilterMinMaxFloat;
import com.vl.coaching.ui.fragment.BaseFragment;
import com.vl.coaching.ui.fragment.MedicationCabinetFragment;
import com.vl.coaching.ui.fragment.ViewMedicationFragment;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Strings;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Toasts;
import com.vl.coaching.util.UI;
import com.vl.coaching.util.Util;
import com.vl.coaching.util.Utils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * One instance serves as the click and checked-change listener for most of its views, so onClick
 * and onCheckedChanged dispatch on the view id.
 */
public class AddMedicationFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private static final String TAG = AddMedicationFragment.class.getSimpleName();
	private View view;
	/**
	 * Campaign id read from the arguments by getBundle; the edit flow fetches the record with it
	 * and passes it to the refill reminder calls after a save.
	 */
	private int mCampignId;
	/**
	 * Cached once in onCreateView and compared in setCheckboxEnabled to choose how a weekday
	 * background is set.
	 */
	private int sdkVersion;
	private TextView mAddMedicationHintText;
	private TextView mCancelButton, mSaveButton;

    private ScrollView mMainScrollView;
	private AutoCompleteTextView mNameEditText;
	private EditText mQuantityEditText, mStrengthEditText, inputRoute, inputNotes, inputDosageText, inputFormCodeText;
	private Spinner mFormSpinner, mFrequencySpinner, mDosageSpinner;
	private TextView mStartDate, mEndDate, mRefileDate;
	private TextView mTime1Hour, mTime1Min, mTime1Am;
	private TextView mTime2Hour, mTime2Min, mTime2Am;
	private TextView mTime3Hour, mTime3Min, mTime3Am;
	private TextView mTime4Hour, mTime4Min, mTime4Am;

	private ImageView mStartCalenderImage, mEndCalenderImage, mRefileCalenerImage;
	private LinearLayout mWeeklyLinear, mDailyLinear, mSmsLinearLayout, mTime2LinearLayout, mTime3LinearLayout, mRefileLinearLayout;
	private LinearLayout sunsdayLinerLayout, mondayLinerLayout, tuesdayLinerLayout, weddayLinerLayout, thursdayLinerLayout, fridayLinerLayout, satdayLinerLayout;
	private CheckBox mPlusTime1Check, mPlusTime2Check;
	private CheckBox mSundayCheckbox, mMondayCheckbox, mTuesCheckbox, mWedCheckbox, mThursCheckbox, mFridayCheckbox, mSatCheckbox;
	private TextView mSunText, mMonText, mTuesText, mWedText, mThursText, mFriText, mSatText;
	private CustomDialog mDialog;
	
	/**
	 * Markers for which part of a time triple the up and down arrows change; they are compared
	 * with equalsIgnoreCase in setIncrementsHour, setDecreaseHour and setHourTextSelected.
	 */
	private final String HOUR = "hour", MIN = "min", AM="am";
	/**
	 * Each isTimeNHourSelected holds HOUR, MIN or AM for one time row. WEEKLY and DAILY are
	 * matched as substrings of a frequency name in preLoadData.
	 */
	private String  isTime1HourSelected, isTime2HourSelected, isTime3HourSelected, isTime4HourSelected, WEEKLY="Weekly", DAILY="Daily";
	
	private ProgressBar progressBar;
	
	private CheckBox mTermsnConditionsCheckBox;
	private TextView mTermsnCond;
	
	private MedicationInfo medicationInfo;
	private String mErrorMessage;
	/**
	 * isEdit and isAddAgain together decide both the title and whether the save is sent as an
	 * edit; mIsToApprove only relabels the save button.
	 */
	private boolean isEdit, mIsToApprove, isAddAgain;
	private String mFromFragment;
	/**
	 * mSearchText is the lower-cased name text once it has two or more characters, and empty
	 * otherwise; the search runnable compares it with its own snapshot to drop stale responses.
	 */
	protected String mSearchText = "", SelectedText;
	private SearchMedicationResponse mSearchList;
	
	private View mRefillTimeLayout;
	/**
	 * Lists come from TrackersInfo; the spinner positions in mSelectedForm, mSelectedFrequency and
	 * mSelectedDosage index straight into them when the request is built.
	 */
	private List<CodeValuePair> mFormList, mFrequencyList, mDosageList;
	private ArrayAdapter<String> mFormAdapter, mFrequencyAdapter, mDosageAdapter;
	private int mSelectedForm, mSelectedFrequency, mSelectedDosage;
	private boolean isCabinetRefresh;
	
	public void setFromFragment(String fromFragment)
	{
		mFromFragment = fromFragment;
	}
	public static AddMedicationFragment create() {
		return new AddMedicationFragment();
	}
	/**
	 * The keys written here are the first set read back by getBundle; the cabinet key set is read
	 * there as well.
	 */
	public static AddMedicationFragment create(int campignId, boolean isEdit, boolean isApproveMedication) {
		AddMedicationFragment fragment = new AddMedicationFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.EDIT_CAMPIGN_ID_KEY, campignId);
		bundle.putBoolean(Constants.IS_EDIT_MEDICATION_KEY, isEdit);
		bundle.putBoolean(Constants.IS_APPROVE_MEDICATION_KEY, isApproveMedication);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so the action bar home button reaches onOptionsItemSelected.
		setHasOptionsMenu(true);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.add_medication, container, false);

        mDialog = new CustomDialog(getContext());

		sdkVersion = Build.VERSION.SDK_INT;
		// initViews must run before initListeners and getBundle, because both dereference the view
		// fields it assigns. getBundle must run before prepareActionBar, whose title depends on
		// isEdit and isAddAgain.
		initViews(view);
		initListeners();
		getBundle();

		prepareActionBar();
		updateDisclaimerText();

        // The adapters are built before renderUI attaches them. getSpinnerAdapter returns null for
        // a null or empty list, which leaves that spinner without items.
        mFormList = TrackersInfo.get().getFormList();
        mFrequencyList = TrackersInfo.get().getFrequencyList();
        mDosageList = TrackersInfo.get().getDosageList();
        mFormAdapter = getSpinnerAdapter(mFormList, mFormSpinner, null);
        mFrequencyAdapter = getSpinnerAdapter(mFrequencyList, mFrequencySpinner, null);
        mDosageAdapter = getSpinnerAdapter(mDosageList, mDosageSpinner, null);

        // In edit mode the form is rendered only after the fetch answers. With no connection,
        // callEditMedication does nothing, so renderUI is not reached in that case.
        if(isEdit) {
            callEditMedication(mCampignId);
        }else {
            renderUI(null);
        }


		return view;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Pops this fragment and still returns the superclass result, so other handlers see the
	    // same item.
	    if (item.getItemId() == android.R.id.home) {
	         	Fragments.popBackStack(getFragmentManager());
	    }
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard so it does not stay open over the screen shown after this one.
		Utils.hideKeyboard(getActivity());
	}

	private void updateDisclaimerText(){
		Timber.tag(TAG).d("updateDisclaimerText = " + TenantSettings.getMedicationDisclaimer());
		// When the tenant supplies a clickable disclaimer, LinkMovementMethod is set so its spans
		// respond to taps; otherwise the layout's own text stays.
		SpannableStringBuilder clickableMedicationDisclaimer = TenantSettings.getClickableMedDisclaimer(getActivity());
		if(clickableMedicationDisclaimer != null) {
			mTermsnCond.setMovementMethod(LinkMovementMethod.getInstance());
			mTermsnCond.setText(clickableMedicationDisclaimer);
		}
	}

	private void prepareActionBar(){
		// Assumes the host is an AppCompatActivity; the title falls into one of three cases: add
		// again, edit, or add.
		final AppCompatActivity activity = (AppCompatActivity) getActivity();
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			// Add-again only applies inside edit mode, and it also hides the hint text.
			if (isEdit) {
				if (isAddAgain) {
					actionBar.setTitle(R.string.add_medication_again);
					mAddMedicationHintText.setVisibility(View.GONE);

				} else {
					actionBar.setTitle(R.string.edit_medication);
				}

			} else {
				actionBar.setTitle(R.string.add_medication);
			}
		}

	}

	/**
	 * Reads the two argument sets in order. When both are present, the cabinet key overrides
	 * mCampignId and isEdit, while mIsToApprove comes only from the first set.
	 */
	private void getBundle() {
		if(getArguments() != null) {
			if (getArguments().containsKey(Constants.EDIT_CAMPIGN_ID_KEY)) {
				mCampignId = getArguments().getInt(Constants.EDIT_CAMPIGN_ID_KEY);
				isEdit = getArguments().getBoolean(Constants.IS_EDIT_MEDICATION_KEY);
				mIsToApprove = getArguments().getBoolean(Constants.IS_APPROVE_MEDICATION_KEY);
			}
			
			// These two keys are written by callers other than create, which only writes the first
			// set.
			if (getArguments().containsKey("edit_cabinet_campign_key")) {
				mCampignId = getArguments().getInt("edit_cabinet_campign_key");
				isEdit = getArguments().getBoolean(Constants.CABINET_IS_EDIT_MEDICATION_KEY);
			}
			// isPast defaults to false when present without a value.
			if (getArguments().containsKey("isPast")) {
				isAddAgain = getArguments().getBoolean("isPast", false);
			}
			
			if (isEdit) {
				mAddMedicationHintText.setText(getString(R.string.edit_medication));
			}
			if (mIsToApprove) {
				mSaveButton.setText(getString(R.string.confirm_save));
			}
		}
	}

	/**
	 * Shows a blocking progress dialog while the record loads. The response is stored in
	 * medicationInfo before rendering, because preLoadData reads the field, not only its argument,
	 * for frequency and weekdays.
	 */
	private void callEditMedication(int campignId){
		if(Utils.hasInternetConnection()) {
            final AlertDialog progressDialog = Dialogs.progressDialog(getContext(), getString(R.string.please_wait_));
            progressDialog.show();
			App.getDataLoaderManager().executeGetMedicationInfoRequest(String.valueOf(campignId), new DataLoadingCallback<MedicationInfo>() {
				@Override
				public void onDataResponse(MedicationInfo medicationInfoResponse) {
                    progressDialog.dismiss();
					// A null response dismisses the dialog and leaves the form without adapters or
					// values.
					if( medicationInfoResponse != null) {
						medicationInfo = medicationInfoResponse;
						if( isEdit) {
							// renderUI must come first so that the adapters exist before
							// preLoadData checks boxes and fills rows that its listeners react to.
							renderUI(medicationInfo);
							preLoadData(medicationInfo);
						}
					}
				}
			}, new DataErrorCallback() {
				@Override
				public void onErrorResponse(Exception e) {
                    progressDialog.dismiss();
					// Any load error only shows a short toast; the screen stays open.
					Toasts.showShort(R.string.unable_to_get_response).show();
				}
			});
		}
	}

	/**
	 * Attaches the search results to the name field; the adapter's getCount only delegates to the
	 * superclass.
	 */
	private void setAdapter(ArrayList<String> stringArrayList) {
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, stringArrayList){
			@Override
			public int getCount() {
				return super.getCount();
			}
		};
		// A threshold of 2 matches the two-character minimum the name watcher needs before
		// searching.
		mNameEditText.setThreshold(2);
		Utils.hideKeyboard(inputNotes);
		mNameEditText.setAdapter(adapter);
		// The results arrive asynchronously after typing, so the drop-down is opened explicitly
		// instead of waiting for the next keystroke.
		mNameEditText.showDropDown();
	}

	/**
	 * Returns null when the response has no list, and an empty list when nothing matches; the
	 * caller treats both as no results.
	 */
	private ArrayList<String> getStringArray(SearchMedicationResponse mSearchList2,String text) {
		ArrayList<ValueTextPair> mList = mSearchList2.getList();
		ArrayList<String> mStringArray = null;
		if (mList != null)
		{
			mStringArray = new ArrayList<String>();
			for (int i = 0; i < mList.size(); i++) 
			{
				ValueTextPair mDetail = mList.get(i);
				// Case-insensitive substring match, so the text "asp" keeps "Aspirin" and drops
				// "Ibuprofen".
				if(mDetail.Text.toLowerCase().contains(text.toLowerCase()))
				{
					mStringArray.add(mDetail.Text);
				}
			}
		}
		return mStringArray;
	}

	/**
	 * Posted with a delay by requestMedicationSearch and cancelled when the text gets too short or
	 * an item is picked.
	 */
	private Runnable searchMedicationRequest =  new Runnable() {
		@Override
		public void run() {
			// Snapshot of the query, taken so the response can be compared with whatever the field
			// holds when it arrives.
			final String searchText = mSearchText;
			progressBar.setVisibility(View.VISIBLE);
			App.getDataLoaderManager().executeSearchMedicationRequest(searchText, response -> {
				progressBar.setVisibility(View.GONE);
				// Drops a stale result. If "as" was requested and the user has since typed "asp",
				// or cleared the field, this response is ignored.
				if(TextUtils.isEmpty(mSearchText) || !mSearchText.equals(searchText)) {
					return;
				}
				mSearchList = response;
				if( mSearchList != null && mSearchList.getList() != null) {
					ArrayList<String> mList = getStringArray(mSearchList, mSearchText);
					if( mList != null && mList.size() > 0) {
						setAdapter(mList);
					}
				}

				// Gives the focus back to the name field after the adapter change.
				mNameEditText.setFocusable(true);
				mNameEditText.requestFocus();
			}, e -> progressBar.setVisibility(View.GONE));

		}
	};

	/**
	 * Copies a loaded record into the fields. Quantity and strength are concatenated to "" so that
	 * numeric values become text.
	 */
	private void preLoadData(MedicationInfo data) {
			Log.e("preload data", "data" + data);
			CustomDialog dialog = new CustomDialog(getContext());
			dialog.show();

			// Setting the name text below fires the name watcher, which may schedule a search for
			// this same lower-cased text.
			mSearchText = data.Medication.toLowerCase(Locale.getDefault());
			
			mNameEditText.setText(data.Medication);
			mQuantityEditText.setText(""+data.Quantity);
			mStrengthEditText.setText(""+data.Strength);
			inputRoute.setText(data.Route);

		if (!TenantSettings.isDisableNotesTrackers()) {
			inputNotes.setText(data.Notes);
		}
			// Server dates are converted from the full date format to dd-MMM-yyyy and passed
			// through removeDotFromDate, the same shape the date listeners write and the save path
			// parses back.
			if( data.StartDate != null) {
				SimpleDateFormat fullFormatter = DateUtils.getFullDateFormatter();
				SimpleDateFormat dateFormatter = DateUtils.getFormatter("dd-MMM-yyyy");
				String dateData = DateUtils.reformat(data.StartDate, fullFormatter, dateFormatter);
				dateData = Util.removeDotFromDate(dateData);
				mStartDate.setText(dateData);
			}
			
			// Resets each row's arrow target to the hour after loading.
			isTime1HourSelected = HOUR;
			isTime2HourSelected = HOUR;
			isTime3HourSelected = HOUR;
			isTime4HourSelected = HOUR;

			if( data.EndDate != null) {
				SimpleDateFormat fullFormatter = DateUtils.getFullDateFormatter();
				SimpleDateFormat dateFormatter = DateUtils.getFormatter("dd-MMM-yyyy");
				String dateData = DateUtils.reformat(data.EndDate, fullFormatter, dateFormatter);
				dateData = Util.removeDotFromDate(dateData);
				mEndDate.setText(dateData);
			}
			if( data.Time1 != null) {
				splitTime(data.Time1, mTime1Hour, mTime1Min, mTime1Am, isTime1HourSelected);

			}
			// Checking the plus box first runs onCheckedChanged, which shows row 2 and writes its
			// 12:00 PM defaults; splitTime then overwrites those with the stored time, so this
			// order matters.
			if( data.Time2 != null) {
				mPlusTime1Check.setChecked(true);
				splitTime(data.Time2, mTime2Hour, mTime2Min, mTime2Am, isTime2HourSelected);
			}
			// Row 3 follows the same pattern as row 2, through the second plus checkbox.
			if( data.Time3 != null) {
				mPlusTime2Check.setChecked(true);
				splitTime(data.Time3, mTime3Hour, mTime3Min, mTime3Am, isTime3HourSelected);
			}
			// The stored refill reminder fills the refill date and time, so that saving keeps it.
			if (data.SMSRefillReminderYN && data.SMSRefillReminderDate != null) {
				mRefileDate.setText(Util.removeDotFromDate(DateUtils.reformat(data.SMSRefillReminderDate,
						DateUtils.getFullDateFormatter(), DateUtils.getFormatter("dd-MMM-yyyy"))));
				mRefillTimeLayout.setVisibility(View.VISIBLE);
				if (data.SMSRefillReminderTime != null) {
					splitTime(data.SMSRefillReminderTime, mTime4Hour, mTime4Min, mTime4Am, isTime4HourSelected);
				}
			}

			// Looks up the name of the stored frequency code. When no code matches, the name stays
			// WEEKLY and the weekly section is shown.
			String selectedFrequencyName = WEEKLY;
			for (CodeValuePair codeValuePair : mFrequencyList) {
				if(codeValuePair.code == medicationInfo.Frequency){
					selectedFrequencyName = codeValuePair.value;
					break;
				}
			}
			// Substring tests on the frequency name. A name containing neither word leaves the
			// sections as the frequency spinner listener set them.
			if(selectedFrequencyName.contains(WEEKLY)){
				mSmsLinearLayout.setVisibility(View.VISIBLE);
				mWeeklyLinear.setVisibility(View.VISIBLE);
				mDailyLinear.setVisibility(View.VISIBLE);
				setSelectedWeek(medicationInfo.DayLUTList);
			}else if(selectedFrequencyName.contains(DAILY)) {
				mSmsLinearLayout.setVisibility(View.VISIBLE);
				mWeeklyLinear.setVisibility(View.GONE);
				mDailyLinear.setVisibility(View.VISIBLE);
			}

			dialog.dismiss();
	}
	
	/**
	 * Accepts either a single day or a pipe-joined list; a null value checks no boxes.
	 */
	private void setSelectedWeek(String weekDays) {
		if(weekDays != null) {
			if (weekDays.contains("|")) {
				// Pattern.quote is needed because a bare "|" is regex alternation and would split
				// between every character. "MON|WED" checks Monday and Wednesday.
				String[] daysList = weekDays.split(Pattern.quote("|"));
				if (daysList != null && daysList.length > 0) {
					for (int j = 0; j < daysList.length; j++) {
						String day = daysList[j];
						compareDat(day);
					}
				}

			}
			else {
				compareDat(weekDays);
			}
		}
	}
	
	/**
	 * Only three-letter day names match, ignoring case; any other token is ignored. Each checked
	 * box then runs through onCheckedChanged, which also styles the label and the background.
	 */
	private void compareDat(String day) {
		if(day.equalsIgnoreCase("SUN"))
		{
			mSundayCheckbox.setChecked(true);
		}
		if(day.equalsIgnoreCase("MON"))
		{
			mMondayCheckbox.setChecked(true);
		}
		if(day.equalsIgnoreCase("TUE"))
		{
			mTuesCheckbox.setChecked(true);
		}
		if(day.equalsIgnoreCase("WED"))
		{
			mWedCheckbox.setChecked(true);
		}
		if(day.equalsIgnoreCase("THU"))
		{
			mThursCheckbox.setChecked(true);
		}
		if(day.equalsIgnoreCase("FRI"))
		{
			mFridayCheckbox.setChecked(true);
		}
		if(day.equalsIgnoreCase("SAT"))
		{
			mSatCheckbox.setChecked(true);
		}
	}

	/**
	 * Converts the stored 24-hour time to the 12-hour TIME_FORMAT and spreads the pieces over one
	 * row's three fields.
	 */
	private void splitTime( String time, TextView hour, TextView mints, TextView format, String hourString ) {
		// If the converted text looks like "08:30 PM", the hour becomes "08", the minutes "30" and
		// the marker "PM".
		String time12h = Util.getDateFormattedString(Constants.TIME_24_FORMAT, time, Constants.TIME_FORMAT);
		String[] timeList = time12h.split(":");

		hour.setText(timeList[0]);

		// The minute and AM/PM fields are set only when the part after the colon contains a space;
		// otherwise they keep their previous text.
		if (timeList[1].contains(" ")) {
			String[] minList = timeList[1].split(" ");
			mints.setText(minList[0]);
			format.setText(minList[1]);
		}
	}
	
	/**
	 * Input filters bound typed values: quantity 0 to 9999, strength 0 to 999999, hours 1 to 12,
	 * and minutes 0 to 59 in at most two characters.
	 */
	private void initListeners() {


		mQuantityEditText.setFilters(new InputFilter[]{new InputFilterMinMaxFloat("0", "9999")});
		mStrengthEditText.setFilters(new InputFilter[]{new InputFilterMinMaxFloat("0", "999999")});
		// The same filter array is shared by all four minute fields.
		InputFilter[] minFilters = {new InputFilterMinMax("0", "59"), new InputFilter.LengthFilter(2)};
		
		mTime1Hour.setFilters(new InputFilter[] { new InputFilterMinMax("1", "12") });

		mTime1Min.setFilters(minFilters);
		mTime2Hour.setFilters(new InputFilter[] { new InputFilterMinMax("1", "12") });

		mTime2Min.setFilters(minFilters);
		mTime3Hour.setFilters(new InputFilter[] { new InputFilterMinMax("1", "12") });
		mTime3Min.setFilters(minFilters);
		mTime4Hour.setFilters(new InputFilter[] { new InputFilterMinMax("1", "12") });
		mTime4Min.setFilters(minFilters);

		// Each touch listener returns false, so the scroll or spinner still handles the event
		// after the keyboard is hidden.
		mMainScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.hideKeyboard(inputNotes);
				return false;
			}
		});
		
		mFormSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.hideKeyboard(inputNotes);
				return false;
			}
		});

		mDosageSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.hideKeyboard(inputNotes);
				return false;
			}
		});
		
		mFrequencySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.hideKeyboard(inputNotes);
				return false;
			}
		});

		mCancelButton.setOnClickListener(this);
		mSaveButton.setOnClickListener(this);
		
		mPlusTime1Check.setOnCheckedChangeListener(this);
		mPlusTime2Check.setOnCheckedChangeListener(this);
		
		sunsdayLinerLayout.setOnClickListener(this);
		mondayLinerLayout.setOnClickListener(this);
		tuesdayLinerLayout.setOnClickListener(this);
		weddayLinerLayout.setOnClickListener(this);
		thursdayLinerLayout.setOnClickListener(this);
		fridayLinerLayout.setOnClickListener(this);
		satdayLinerLayout.setOnClickListener(this);
		
		mSundayCheckbox.setOnCheckedChangeListener(this);
		mMondayCheckbox.setOnCheckedChangeListener(this);
		mTuesCheckbox.setOnCheckedChangeListener(this);
		mWedCheckbox.setOnCheckedChangeListener(this);
		mThursCheckbox.setOnCheckedChangeListener(this);
		mFridayCheckbox.setOnCheckedChangeListener(this);
		mSatCheckbox.setOnCheckedChangeListener(this);

		mTermsnConditionsCheckBox.setOnCheckedChangeListener(this);
		
		mStartCalenderImage.setOnClickListener(this);
		mEndCalenderImage.setOnClickListener(this);
		mRefileCalenerImage.setOnClickListener(this);
		
		mTime1Hour.setOnClickListener(this);
		mTime1Min.setOnClickListener(this);
		mTime1Am.setOnClickListener(this);
		
		mTime2Hour.setOnClickListener(this);
		mTime2Min.setOnClickListener(this);
		mTime2Am.setOnClickListener(this);
		
		mTime3Hour.setOnClickListener(this);
		mTime3Min.setOnClickListener(this);
		mTime3Am.setOnClickListener(this);
		
		mTime4Hour.setOnClickListener(this);
		mTime4Min.setOnClickListener(this);
		mTime4Am.setOnClickListener(this);
	}
	
	/**
	 * Looks up every view, sets default times and start date, and attaches the watchers and the
	 * remaining click listeners. Rows 1 to 3 are searched inside the daily section, and row 4 in
	 * the whole layout.
	 */
	private void initViews( View view ) {
		mMainScrollView = (ScrollView) view.findViewById(R.id.mainScrollLayout);
		
		mAddMedicationHintText = (TextView) view.findViewById(R.id.addMedicationHintText);
		
		mNameEditText = (AutoCompleteTextView) view.findViewById(R.id.nameEditText);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		
		mQuantityEditText = (EditText) view.findViewById(R.id.quantityEditText);
		mStrengthEditText = (EditText) view.findViewById(R.id.strengthEditText);
		inputRoute = (EditText) view.findViewById(R.id.input_route);

		inputNotes = (EditText)view.findViewById(R.id.inputNotes);
		// When notes are disabled for the tenant, the field is hidden, and preLoadData does not
		// fill it either.
		inputNotes.setVisibility(TenantSettings.isDisableNotesTrackers()? View.GONE: View.VISIBLE);
		
		inputDosageText = (EditText) view.findViewById(R.id.input_dosage_text);
		inputFormCodeText = (EditText) view.findViewById(R.id.input_form_code_text);
		
		mFormSpinner = (Spinner) view.findViewById(R.id.formSpinner);
		mDosageSpinner = (Spinner) view.findViewById(R.id.dosageSpinner);
		mFrequencySpinner = (Spinner) view.findViewById(R.id.frequencySpinner);
		
		mStartDate = (TextView) view.findViewById(R.id.startDateTextView);
		mEndDate = (TextView) view.findViewById(R.id.endDateTextView);
		mRefileDate = (TextView) view.findViewById(R.id.refilDateTextView);
		
		mStartCalenderImage = (ImageView) view.findViewById(R.id.startDateCalenderImage);
		mEndCalenderImage = (ImageView) view.findViewById(R.id.endDateCalendarImage);
		mRefileCalenerImage = (ImageView) view.findViewById(R.id.refileDateCalenderImage);
		
		mWeeklyLinear = (LinearLayout) view.findViewById(R.id.weeklyLinerLayout);
		mDailyLinear = (LinearLayout) view.findViewById(R.id.dailyLinerLayout);
		mSmsLinearLayout = (LinearLayout) view.findViewById(R.id.smsLinearLayout);
		
		mCancelButton = (TextView) view.findViewById(R.id.cancelButton);
		mSaveButton = (TextView) view.findViewById(R.id.saveButton);
		
		mPlusTime1Check = (CheckBox) view.findViewById(R.id.time1Checkbox);
		mPlusTime2Check = (CheckBox) view.findViewById(R.id.time2Checkbox);
		
		mTime2LinearLayout = (LinearLayout) view.findViewById(R.id.time2LinearLayout);
		mTime3LinearLayout = (LinearLayout) view.findViewById(R.id.time3LinearLayout);
		mRefileLinearLayout = (LinearLayout) view.findViewById(R.id.refillDateTimeLayout);
		mRefillTimeLayout = view.findViewById(R.id.refill_med_time);
		
		// The arrow images are kept only as locals; their clicks reach onClick, which tells them
		// apart by id.
		ImageView mTime1UpImage = (ImageView) mDailyLinear.findViewById(R.id.time1UpArrowImage);
		ImageView mTime1DownImage = (ImageView) mDailyLinear.findViewById(R.id.time1DownArrowImage);
		
		ImageView mTime2UpImage = (ImageView) mDailyLinear.findViewById(R.id.time2UpArrowImage);
		ImageView mTime2DownImage = (ImageView) mDailyLinear.findViewById(R.id.time2DownArrowImage);
		
		ImageView mTime3UpImage = (ImageView) mDailyLinear.findViewById(R.id.time3UpArrowImage);
		ImageView mTime3DownImage = (ImageView) mDailyLinear.findViewById(R.id.time3DownArrowImage);
		
		ImageView mTime4UpImage = (ImageView) view.findViewById(R.id.time4UpArrowImage);
		ImageView mTime4DownImage = (ImageView) view.findViewById(R.id.time4DownArrowImage);
		
		mTime1Hour = (TextView) mDailyLinear.findViewById(R.id.time1HourText);
		mTime1Min = (TextView) mDailyLinear.findViewById(R.id.time1MinText);
		mTime1Am = (TextView) mDailyLinear.findViewById(R.id.time1AmText);
		
		mTime2Hour = (TextView) mDailyLinear.findViewById(R.id.time2HourText);
		mTime2Min = (TextView) mDailyLinear.findViewById(R.id.time2MinText);
		mTime2Am = (TextView) mDailyLinear.findViewById(R.id.time2AmText);
		
		mTime3Hour = (TextView) mDailyLinear.findViewById(R.id.time3HourText);
		mTime3Min = (TextView) mDailyLinear.findViewById(R.id.time3MinText);
		mTime3Am = (TextView) mDailyLinear.findViewById(R.id.time3AmText);
		mTime1Hour.setBackgroundColor(getResources().getColor(R.color.gray_light));
		
		mTime4Hour = (TextView) view.findViewById(R.id.time4HourText);
		mTime4Min = (TextView) view.findViewById(R.id.time4MinText);
		mTime4Am = (TextView) view.findViewById(R.id.time4AmText);
		
		// Default times are 08 AM for row 1, 12 PM for rows 2 and 3, and 08 AM for the refill row;
		// minute fields keep their layout text.
		mTime1Hour.setText("08");
		mTime1Am.setText(getString(R.string.am));
		mTime2Hour.setText("12");
		mTime2Am.setText(getString(R.string.pm));
		mTime3Hour.setText("12");
		mTime3Am.setText(getString(R.string.pm));
		mTime4Hour.setText("08");
		mTime4Am.setText(getString(R.string.am));
		
		mTime1Hour.performClick();
		mTime2Hour.performClick();
		mTime3Hour.performClick();
		mTime4Hour.performClick();
		
		// Set directly so that the arrows change hours until another part is tapped.
		isTime1HourSelected = HOUR;
		isTime2HourSelected = HOUR;
		isTime3HourSelected = HOUR;
		isTime4HourSelected = HOUR;
		
		sunsdayLinerLayout = (LinearLayout) mWeeklyLinear.findViewById(R.id.sunsdayLinerLayout);
		mondayLinerLayout = (LinearLayout) mWeeklyLinear.findViewById(R.id.mondayLinerLayout);
		tuesdayLinerLayout = (LinearLayout) mWeeklyLinear.findViewById(R.id.tuesdayLinerLayout);
		weddayLinerLayout = (LinearLayout) mWeeklyLinear.findViewById(R.id.weddayLinerLayout);
		thursdayLinerLayout = (LinearLayout) mWeeklyLinear.findViewById(R.id.thursdayLinerLayout);
		fridayLinerLayout = (LinearLayout) mWeeklyLinear.findViewById(R.id.fridayLinerLayout);
		satdayLinerLayout = (LinearLayout) mWeeklyLinear.findViewById(R.id.satdayLinerLayout);
		
		mSundayCheckbox = (CheckBox) mWeeklyLinear.findViewById(R.id.checkSunday);
		mMondayCheckbox = (CheckBox) mWeeklyLinear.findViewById(R.id.checkMonday);
		mTuesCheckbox = (CheckBox) mWeeklyLinear.findViewById(R.id.checkTuesday);
		mWedCheckbox = (CheckBox) mWeeklyLinear.findViewById(R.id.checkWed);
		mThursCheckbox = (CheckBox) mWeeklyLinear.findViewById(R.id.checkThurs);
		mFridayCheckbox = (CheckBox) mWeeklyLinear.findViewById(R.id.checkFriday);
		mSatCheckbox = (CheckBox) mWeeklyLinear.findViewById(R.id.checkSat);
		
		mSunText = (TextView) mWeeklyLinear.findViewById(R.id.sunTextview);
		mMonText = (TextView) mWeeklyLinear.findViewById(R.id.monTextview);
		mTuesText = (TextView) mWeeklyLinear.findViewById(R.id.tuesTextview);
		mWedText = (TextView) mWeeklyLinear.findViewById(R.id.wedTextview);
		mThursText = (TextView) mWeeklyLinear.findViewById(R.id.thursTextview);
		mFriText = (TextView) mWeeklyLinear.findViewById(R.id.fridayTextview);
		mSatText = (TextView) mWeeklyLinear.findViewById(R.id.satTextview);
		
		mTermsnCond = (TextView) view.findViewById(R.id.termsncond);
		mTermsnConditionsCheckBox  =(CheckBox) view.findViewById(R.id.cb_TnC);

		mQuantityEditText.addTextChangedListener(new UI.MedicationTextWatcher(mQuantityEditText, 4, 2));
		mStrengthEditText.addTextChangedListener(new UI.MedicationTextWatcher(mStrengthEditText, 6, 2));
		mTime1UpImage.setOnClickListener(this);
		mTime1DownImage.setOnClickListener(this);
		mTime2UpImage.setOnClickListener(this);
		mTime2DownImage.setOnClickListener(this);
		mTime3UpImage.setOnClickListener(this);
		mTime3DownImage.setOnClickListener(this);
		mTime4UpImage.setOnClickListener(this);
		mTime4DownImage.setOnClickListener(this);

        // Default the start date to today; end and refill dates stay empty until chosen
        Calendar c = Calendar.getInstance();
        // The start date is written in SELECTED_DATE_PICKER_FORMAT, the format that onClick parses
        // when the picker opens.
        SimpleDateFormat dateFormatter = DateUtils.getFormatter(Constants.SELECTED_DATE_PICKER_FORMAT);
        String formatedDate = dateFormatter.format(c.getTime());
        formatedDate = Util.removeDotFromDate(formatedDate);
        mStartDate.setText(formatedDate);

        view.findViewById(R.id.startDateLayout).setOnClickListener(this);
        view.findViewById(R.id.endDateLayout).setOnClickListener(this);
        view.findViewById(R.id.refileDateLayout).setOnClickListener(this);


		// Watches the name field to drive the debounced search.
		mNameEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				String text = mNameEditText.getText().toString().toLowerCase(Locale.getDefault());
				// Searching starts at two characters, and only when the tenant enables medication
				// name search; the text is still stored either way.
				if (!TextUtils.isEmpty(text) && text.length() >= 2) {
					AddMedicationFragment.this.mSearchText = text;
					if(TenantSettings.isEnableMedicationNameSearch()) {
						requestMedicationSearch();
					}
				} else {
					// Clearing mSearchText also makes any response already in flight fail the
					// runnable's stale check.
					AddMedicationFragment.this.mSearchText = "";
					Utils.cancelRunOnUiThread(searchMedicationRequest);
				}

			}
			@Override
			public void afterTextChanged(Editable editable) {}
		});
				
		// Records the chosen suggestion and stops further searching for it.
		mNameEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			        TextView tv = (TextView) view;
			        SelectedText = tv.getText().toString();
			        // Replacing the text with the chosen item fires the watcher and queues a new
			        // search; cancelling here drops it, so the drop-down does not reopen.
			        Utils.cancelRunOnUiThread(searchMedicationRequest);
				    
				    mNameEditText.dismissDropDown();
			        progressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Debounce: each call cancels the pending runnable and reposts it 600 ms later. Typing "a",
	 * "as" and "asp" within that window sends a single request, for "asp". Without a connection
	 * nothing is queued.
	 */
	private void requestMedicationSearch() {
		if( Utils.hasInternetConnection() ) {
			// Must cancel before posting, or a second keystroke would leave two requests queued.
			Utils.cancelRunOnUiThread(searchMedicationRequest);
			Utils.runOnUiThread(searchMedicationRequest, 600L);
		}
	}

	/**
	 * Attaches the adapters and selection listeners, switches to free-text form and dosage fields
	 * when the record carries them, and in edit mode selects the stored codes. The spinner
	 * listeners also fire for the first item after attachment, so the mSelected positions start at
	 * 0.
	 */
	private void renderUI(MedicationInfo data) {
        final CustomDialog dialog = new CustomDialog(getContext());
        dialog.show();

        mFrequencySpinner.setAdapter(mFrequencyAdapter);
        // The frequency code, not the name, decides which sections are visible; any code other
        // than the two handled ones hides the weekly, daily, refill and SMS sections.
        mFrequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mFrequencyList directly, which holds only because
                // getSpinnerAdapter is called without a hint entry.
                mSelectedFrequency = position;
                int frequency = mFrequencyList.get(position).code;
                // 3 = weekly, 2 = daily
                if (3 == frequency) {
                    mWeeklyLinear.setVisibility(View.VISIBLE);
                    mDailyLinear.setVisibility(View.VISIBLE);
                    mRefileLinearLayout.setVisibility(View.VISIBLE);
                    mSmsLinearLayout.setVisibility(View.VISIBLE);
                } else if (2 == frequency) {
                    mWeeklyLinear.setVisibility(View.GONE);
                    mDailyLinear.setVisibility(View.VISIBLE);
                    mRefileLinearLayout.setVisibility(View.VISIBLE);
                    mSmsLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    mWeeklyLinear.setVisibility(View.GONE);
                    mDailyLinear.setVisibility(View.GONE);
                    mRefileLinearLayout.setVisibility(View.GONE);
                    mSmsLinearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        mFormSpinner.setAdapter(mFormAdapter);
        mFormSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedForm = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        mDosageSpinner.setAdapter(mDosageAdapter);
        mDosageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedDosage = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        // A non-empty free-text form hides the spinner; the spinner listener still runs, so
        // mSelectedForm keeps a position.
        if (data != null && !TextUtils.isEmpty(data.FormCodeText)) {
            mFormSpinner.setVisibility(View.GONE);
            inputFormCodeText.setVisibility(View.VISIBLE);
            inputFormCodeText.setText(data.FormCodeText);
        }

        if (data != null && !TextUtils.isEmpty(data.DosageText)) {
            mDosageSpinner.setVisibility(View.GONE);
            inputDosageText.setVisibility(View.VISIBLE);
            inputDosageText.setText(data.DosageText);
        }

        // Selections are restored only in edit mode and only when a record was fetched.
        if (isEdit && data != null) {
            if (mFormList != null && mFormList.size() > 0) {
                for (int i = 0; i < mFormList.size(); i++) {
                    // There is no break here, so when several entries share a code the last match
                    // wins; the frequency loop stops at the first.
                    if (mFormList.get(i).code == data.FormLUT) {
                        mFormSpinner.setSelection(i);
                    }
                }
            }

            if (mDosageList != null && mDosageList.size() > 0) {
                for (int i = 0; i < mDosageList.size(); i++) {
                    if (mDosageList.get(i).code == data.DosageLUT) {
                        mDosageSpinner.setSelection(i);
                    }
                }
            }

            // A frequency of -1 skips the lookup and leaves the spinner at its first entry.
            if (data.Frequency != -1) {
                for (int i = 0; i < mFrequencyList.size(); i++) {
                    if (mFrequencyList.get(i).code == data.Frequency) {
                        mFrequencySpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
        // The dialog is shown and dismissed within this one synchronous call.
        dialog.dismiss();
    }

    /**
     * Builds a string adapter from the list's values in order, with an optional first hint item.
     * Returns null for a null or empty list, and then setAdapter leaves that spinner empty.
     */
    private ArrayAdapter<String> getSpinnerAdapter(List<CodeValuePair> list, Spinner spinner, String hintTextView) {
        List<String> adapterList = null;
        if (list != null && list.size() > 0) {
            adapterList = new ArrayList<>();
            // All callers here pass null, which keeps spinner positions equal to list indexes.
            if (hintTextView != null) {
                adapterList.add(hintTextView); //hint
            }

            for (int i = 0; i < list.size(); i++) {
                CodeValuePair codeValuePairList = list.get(i);
                adapterList.add(codeValuePairList.value);
            }
        }

        ArrayAdapter<String> adapter = null;
        // Items use one layout while closed and spinner_item while the list is open.
        if (adapterList != null && adapterList.size() > 0) {
            adapter = new ArrayAdapter<String>(getContext(), R.layout.add_medication_drop_list_item, adapterList);
            adapter.setDropDownViewResource(R.layout.spinner_item);
        }
        return adapter;
    }

	/**
	 * Flips the checkbox and styles the day label and background to match. setChecked here
	 * re-enters onCheckedChanged, whose mirror toggle makes the final state agree with the style
	 * applied below.
	 */
	private void setCheckboxEnabled(CheckBox checkbox, TextView textview, LinearLayout layout) {
	// Checked becomes unchecked with grey text and the unselected background; unchecked becomes
	// checked with red text and the selected background.
	if( checkbox.isChecked() ) {
			checkbox.setChecked(false);
			textview.setTextColor(getResources().getColor(R.color.tab_gray_color));
			// Devices below Jelly Bean take the resource id; newer ones take a Drawable loaded
			// from resources.
			if( sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
				layout.setBackgroundResource(R.drawable.week_unselected);
			} else {
				layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_unselected));
			}
		} else {
			checkbox.setChecked(true);
			textview.setTextColor(getResources().getColor(R.color.red_color));
			if( sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
				layout.setBackgroundResource(R.drawable.week_selected);
			} else {
				layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.week_selected));
			}
		}
	}

	/**
	 * Handles the two plus-time checkboxes, the seven weekday boxes and the terms box.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		
		switch (buttonView.getId()) {
		case R.id.time1Checkbox:
			
			// Adding row 2 always resets it to 12:00 PM and highlights its hour.
			if (isChecked) {
				mTime2Hour.setText("12");
				mTime2Min.setText("00");
				mTime2Am.setText(getString(R.string.pm));
				mTime2Hour.setBackgroundColor(getResources().getColor(R.color.gray_light));
				mTime2LinearLayout.setVisibility(View.VISIBLE);
			} else {
				// Removing the second time copies row 2 into row 1 before row 2 is hidden or
				// refilled.
				mTime1Hour.setText(mTime2Hour.getText());
				mTime1Min.setText(mTime2Min.getText());
				mTime1Am.setText(mTime2Am.getText());
				// When row 3 is showing, plus 1 is handed back to UI.changeCheckBox with true and
				// plus 2 is unchecked; that unchecking runs the time2Checkbox branch, which moves
				// row 3 into row 2 and hides row 3.
				if (mTime3LinearLayout.getVisibility() == View.VISIBLE) {
					UI.changeCheckBox(mPlusTime1Check, true, this);
					mPlusTime2Check.setChecked(false);
				} else {
					mTime2Hour.setBackgroundColor(getResources().getColor(R.color.add_tracker_bg));
					mTime2Min.setBackgroundColor(getResources().getColor(R.color.add_tracker_bg));
					mTime2Am.setBackgroundColor(getResources().getColor(R.color.add_tracker_bg));
					
					mTime2LinearLayout.setVisibility(View.GONE);
					UI.changeCheckBox(mPlusTime2Check, false, this);
				} 
			}
			break;
			
		// Adding row 3 resets it to 12:00 PM; removing it copies row 3 into row 2, clears the
		// highlights and hides row 3.
		case R.id.time2Checkbox:
			if (isChecked) {
				mTime3Hour.setText("12");
				mTime3Min.setText("00");
				mTime3Am.setText(getString(R.string.pm));
				mTime3Hour.setBackgroundColor(getResources().getColor(R.color.gray_light));
				mTime3LinearLayout.setVisibility(View.VISIBLE);
			} else {
				
				mTime2Hour.setText(mTime3Hour.getText());
				mTime2Min.setText(mTime3Min.getText());
				mTime2Am.setText(mTime3Am.getText());
				
				mTime3Hour.setBackgroundColor(getResources().getColor(R.color.add_tracker_bg));
				mTime3Min.setBackgroundColor(getResources().getColor(R.color.add_tracker_bg));
				mTime3Am.setBackgroundColor(getResources().getColor(R.color.add_tracker_bg));
				
				mTime3LinearLayout.setVisibility(View.GONE);
			}
			break;
			
		// The day boxes rely on CompoundButton not notifying its listener again while it is
		// already notifying. Tapping an unchecked box makes it checked; this line silently
		// unchecks it, and setCheckboxEnabled then silently checks it and applies the selected
		// style.
		case R.id.checkSunday:
			mSundayCheckbox.setChecked(!isChecked);
			setCheckboxEnabled(mSundayCheckbox, mSunText, sunsdayLinerLayout);
			break;
			
		case R.id.checkMonday:
			mMondayCheckbox.setChecked(!isChecked);
			setCheckboxEnabled(mMondayCheckbox, mMonText, mondayLinerLayout);
			break;

		case R.id.checkTuesday:
			mTuesCheckbox.setChecked(!isChecked);
			setCheckboxEnabled(mTuesCheckbox, mTuesText, tuesdayLinerLayout);
			break;
			
		case R.id.checkWed:
			mWedCheckbox.setChecked(!isChecked);
			setCheckboxEnabled(mWedCheckbox, mWedText, weddayLinerLayout);
			break;
		case R.id.checkThurs:
			mThursCheckbox.setChecked(!isChecked);
			setCheckboxEnabled(mThursCheckbox, mThursText, thursdayLinerLayout);
			break;
		case R.id.checkFriday:
			mFridayCheckbox.setChecked(!isChecked);
			setCheckboxEnabled(mFridayCheckbox , mFriText, fridayLinerLayout);
			break;
		case R.id.checkSat:
			mSatCheckbox.setChecked(!isChecked);
			setCheckboxEnabled(mSatCheckbox , mSatText, satdayLinerLayout);
			break;
		// Checking the terms box makes save clickable; unchecking does nothing here, because the
		// save handler tests the box again.
		case R.id.cb_TnC:    
		    if(mTermsnConditionsCheckBox.isChecked()) {
		        mSaveButton.setClickable(true);
		    }
			break;
        default: break;
		}
		
	}

	/**
	 * Routes every click to the date pickers, the save and cancel actions, the time row controls
	 * and the weekday tiles.
	 */
	@Override
	public void onClick(View view) {
		Date date;

		switch (view.getId()) {
			case R.id.startDateCalenderImage:
            case R.id.startDateLayout:
                Utils.hideKeyboard(inputNotes);

                // The calendar starts at today and moves to the field's date only when the field
                // has text and parses.
                Calendar cal2 = Calendar.getInstance(Locale.ENGLISH);
                if (!mStartDate.getText().toString().equalsIgnoreCase("")) {
                    String date2 = mStartDate.getText().toString().trim();
                    SimpleDateFormat selectedDateFormat = new SimpleDateFormat(Constants.SELECTED_DATE_PICKER_FORMAT, Locale.getDefault());
                    SimpleDateFormat dateDateFormat = new SimpleDateFormat(Constants.TRACKER_DATE_FORMAT, Locale.ENGLISH);
                    try {
                        Date d = selectedDateFormat.parse(date2);
                        date = d;

                        String parsedDate = dateDateFormat.format(date);
                        // Needs TRACKER_DATE_FORMAT to print year, month and day separated by
                        // dashes, in that order.
                        String parseDate[] = parsedDate.split("-");
                        // Calendar months are zero-based, so 2 for March becomes 1.
                        cal2.set(Integer.parseInt(parseDate[0]), Integer.parseInt(parseDate[1]) - 1, Integer.parseInt(parseDate[2]));

                    } catch (ParseException e) {
                        // A parse failure leaves the calendar at today.
                        e.printStackTrace();
                        date = new Date();
                    }
                }

				// Without an end date the picker gets today for both dates with both flags false.
				// With one, the parsed end date is passed with the second flag true.
				if (TextUtils.isEmpty(mEndDate.getText().toString())) {
					Util.makeDatePicker(cal2, getActivity(), startDateListener, false, new Date(),false,new Date());
				} else {
					Date maxEndDate =  DateUtils.toDate(mEndDate.getText().toString(),Constants.SELECTED_DATE_PICKER_FORMAT);
					Util.makeDatePicker(cal2, getActivity(), startDateListener, false, new Date(),true,maxEndDate);
				}
                break;
        	
        	// End date picker, bounded below by the start date
            case R.id.endDateCalendarImage:
            case R.id.endDateLayout:
				// Without a start date the end date text is disabled and no picker opens.
				if (TextUtils.isEmpty(mStartDate.getText().toString())) {
					mEndDate.setEnabled(false);
				} else {
					mEndDate.setEnabled(true);
					Utils.hideKeyboard(inputNotes);
					Calendar cal = Calendar.getInstance(Locale.ENGLISH);
					if (!mEndDate.getText().toString().equalsIgnoreCase("")) {
						String date_ = mEndDate.getText().toString().trim();
						SimpleDateFormat selectedDateFormat = new SimpleDateFormat(Constants.SELECTED_DATE_PICKER_FORMAT, Locale.getDefault());
						SimpleDateFormat dateDateFormat = new SimpleDateFormat(Constants.TRACKER_DATE_FORMAT, Locale.ENGLISH);
						try {
							Date d = selectedDateFormat.parse(date_);
							date = d;

							String parsedDate = dateDateFormat.format(date);
							String parseDate[] = parsedDate.split("-");
							cal.set(Integer.parseInt(parseDate[0]), Integer.parseInt(parseDate[1]) - 1, Integer.parseInt(parseDate[2]));

						} catch (ParseException e) {
							e.printStackTrace();
							date = new Date();
						}
					}
					Date minStartDate =  DateUtils.toDate(mStartDate.getText().toString(),Constants.SELECTED_DATE_PICKER_FORMAT);
					Util.makeDatePicker(cal, getActivity(), endDateListener, true, minStartDate,false,new Date());
				}
                break;
        	
            // The refill picker is bounded the same way as a start date with no end date.
            case R.id.refileDateCalenderImage:
            case R.id.refileDateLayout:
                Calendar c = Calendar.getInstance(Locale.ENGLISH);
                if (!mRefileDate.getText().toString().equalsIgnoreCase("")) {
                    String date3 = mRefileDate.getText().toString().trim();
                    SimpleDateFormat selectedDateFormat = new SimpleDateFormat(Constants.SELECTED_DATE_PICKER_FORMAT, Locale.getDefault());
                    SimpleDateFormat dateDateFormat = new SimpleDateFormat(Constants.TRACKER_DATE_FORMAT, Locale.ENGLISH);
                    try {
                        Date d = selectedDateFormat.parse(date3);
                        date = d;

                        String parsedDate = dateDateFormat.format(date);
                        String parseDate[] = parsedDate.split("-");
                        c.set(Integer.parseInt(parseDate[0]), Integer.parseInt(parseDate[1]) - 1, Integer.parseInt(parseDate[2]));

                    } catch (ParseException e) {
                        e.printStackTrace();
                        date = new Date();
                    }
                }
				// Picking a refill date also reveals the refill time row.
				Util.makeDatePicker(c, getActivity(), refileDateListener, false, new Date(),false,new Date());
                break;
            case R.id.cancelButton:
                Utils.hideKeyboard(inputNotes);
                popBackStack(false);
                break;
			// Checks run in this order: time fields, then required fields and weekdays, then the
			// terms box. A failed time check has already shown its own toast.
			case R.id.saveButton:
                Utils.hideKeyboard(inputNotes);
                // isValidateTextFields returns false without a message only when the row 1 views
                // are missing.
                if ( isValidateTextFields() ) {
                    if( validateFields() ) {
                        if(mTermsnConditionsCheckBox.isChecked()) {
                            requestSaveMedication();
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.AcceptTnC), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Util.showAlert(getActivity(), "", mErrorMessage, false);
                    }
                }
				break;
			// Tapping an hour, minute or AM/PM field makes it the target of that row's arrows and
			// moves the highlight to it.
			case R.id.time1HourText:
				isTime1HourSelected = HOUR;
				setHourTextSelected(HOUR, mTime1Hour, mTime1Min, mTime1Am);
				break;
				
			case R.id.time1MinText:
				isTime1HourSelected = MIN;
				setHourTextSelected(MIN, mTime1Hour, mTime1Min, mTime1Am);
				break;
			case R.id.time1AmText:
				isTime1HourSelected = AM;
				setHourTextSelected(AM, mTime1Hour, mTime1Min, mTime1Am);
				break;
			// Arrows act on whatever part that row last selected.
			case R.id.time1UpArrowImage:
				setIncrementsHour(mTime1Hour, mTime1Min, mTime1Am, isTime1HourSelected);
				break;
			case R.id.time1DownArrowImage:
				setDecreaseHour(mTime1Hour, mTime1Min, mTime1Am, isTime1HourSelected);
				break;
				
			case R.id.time2HourText:
				isTime2HourSelected = HOUR;
				setHourTextSelected(HOUR, mTime2Hour, mTime2Min, mTime2Am);
				break;

			case R.id.time2MinText:
				isTime2HourSelected = MIN;
				setHourTextSelected(MIN, mTime2Hour, mTime2Min, mTime2Am);
				break;
			case R.id.time2AmText:
				isTime2HourSelected = AM;
				setHourTextSelected(AM, mTime2Hour, mTime2Min, mTime2Am);
				break;
				
			case R.id.time2UpArrowImage:
				setIncrementsHour(mTime2Hour, mTime2Min, mTime2Am, isTime2HourSelected);
				break;
			case R.id.time2DownArrowImage:
				setDecreaseHour(mTime2Hour, mTime2Min, mTime2Am, isTime2HourSelected);
				break;
				
			case R.id.time3HourText:
				isTime3HourSelected = HOUR;
				setHourTextSelected(HOUR, mTime3Hour, mTime3Min, mTime3Am);
				break;

			case R.id.time3MinText:
				isTime3HourSelected = MIN;
				setHourTextSelected(MIN, mTime3Hour, mTime3Min, mTime3Am);
				break;
			case R.id.time3AmText:
				isTime3HourSelected = AM;
				setHourTextSelected(AM, mTime3Hour, mTime3Min, mTime3Am);
				break;
				
			case R.id.time3UpArrowImage:
				setIncrementsHour(mTime3Hour, mTime3Min, mTime3Am, isTime3HourSelected);
				break;
				
			case R.id.time3DownArrowImage:
				setDecreaseHour(mTime3Hour, mTime3Min, mTime3Am, isTime3HourSelected);
				break;
				
			case R.id.time4HourText:
				isTime4HourSelected = HOUR;
				setHourTextSelected(HOUR, mTime4Hour, mTime4Min, mTime4Am);
				break;
			case R.id.time4MinText:
				isTime4HourSelected = MIN;
				setHourTextSelected(MIN, mTime4Hour, mTime4Min, mTime4Am);
				break;
			case R.id.time4AmText:
				isTime4HourSelected = AM;
				setHourTextSelected(AM, mTime4Hour, mTime4Min, mTime4Am);
				break;
				
			case R.id.time4UpArrowImage:
				setIncrementsHour(mTime4Hour, mTime4Min, mTime4Am, isTime4HourSelected);
				break;
				
			case R.id.time4DownArrowImage:
				setDecreaseHour(mTime4Hour, mTime4Min, mTime4Am, isTime4HourSelected);
				break;
			
			// Tapping a weekday tile toggles its hidden checkbox and style.
			case R.id.sunsdayLinerLayout:
				setCheckboxEnabled(mSundayCheckbox, mSunText, sunsdayLinerLayout);
				break;
			case R.id.mondayLinerLayout:
				setCheckboxEnabled(mMondayCheckbox, mMonText, mondayLinerLayout);
				break;
            case R.id.tuesdayLinerLayout:
                setCheckboxEnabled(mTuesCheckbox, mTuesText, tuesdayLinerLayout);
				break;
            case R.id.weddayLinerLayout:
                setCheckboxEnabled(mWedCheckbox, mWedText, weddayLinerLayout);
                break;
			
			case R.id.satdayLinerLayout:
				setCheckboxEnabled(mSatCheckbox,mSatText, satdayLinerLayout);
				break;
			case R.id.thursdayLinerLayout:
				setCheckboxEnabled(mThursCheckbox, mThursText, thursdayLinerLayout);
				break;
			case R.id.fridayLinerLayout:
				setCheckboxEnabled(mFridayCheckbox , mFriText, fridayLinerLayout);
				break;

		}
	}
    
    /**
     * Stops at the first missing value and leaves its message in mErrorMessage for the alert in
     * onClick.
     */
    private boolean validateFields() {
       
    	if (TextUtils.isEmpty(mNameEditText.getText().toString())) {
			mErrorMessage = getString(R.string.please_enter_name);
			return false;
		}
		
		if (TextUtils.isEmpty(mQuantityEditText.getText().toString())) {
			mErrorMessage = getString(R.string.please_enter_quantity);
			return false;
		}
		
		if (TextUtils.isEmpty(mStrengthEditText.getText().toString())) {
			mErrorMessage = getString(R.string.please_enter_strength);
			return false;
		}

        // Weekly frequency needs at least one day
        if (mFrequencyList.get(mSelectedFrequency).code == 3) {
            if (TextUtils.isEmpty(getSelectedWeek())) {
                mErrorMessage = getString(R.string.please_select_atleast_day);
                return false;
            }
        }
     
       return true;
    }
    
	/**
	 * Highlights exactly one of the three fields; any value other than HOUR or MIN highlights the
	 * AM/PM field.
	 */
	private void setHourTextSelected(String hourString, TextView hour, TextView mints, TextView format) {
		if (hourString.equalsIgnoreCase(HOUR)) {
			hour.setBackgroundColor(getResources().getColor(R.color.gray_light));
			mints.setBackgroundColor(getResources().getColor(R.color.add_tracker_bg));
			format.setBackgroundColor(getResources().getColor(R.color.add_tracker_bg));
		} else if (hourString.equalsIgnoreCase(MIN)) {
			hour.setBackgroundColor(getResources().getColor(R.color.add_tracker_bg));
			mints.setBackgroundColor(getResources().getColor(R.color.gray_light));
			format.setBackgroundColor(getResources().getColor(R.color.add_tracker_bg));
		} else {
			hour.setBackgroundColor(getResources().getColor(R.color.add_tracker_bg));
			mints.setBackgroundColor(getResources().getColor(R.color.add_tracker_bg));
			format.setBackgroundColor(getResources().getColor(R.color.gray_light));
		}
	}
	
	/**
	 * Returns false after filling a single empty field, the hour with "12" or else the minutes
	 * with "00", so the first arrow press on a blank row only fills that default.
	 */
	private boolean isValidateTimeFields(TextView hour, TextView mint) {
		String msg = null;
		
		// The hour is checked before the minutes, and only one field is filled per call.
		if (hour.getText().toString().trim().length() == 0) {
			msg = HOUR;
			hour.setText("12");
		} else if(mint.getText().toString().trim().length() == 0) {
			msg = MIN;
			mint.setText("00");
		}
		
		return (msg == null);
	}
	
	/**
	 * Steps the selected part down by one, wrapping and carrying into the hour.
	 */
	private void setDecreaseHour(TextView hour, TextView mint, TextView format, String hourString) {
		if ( !isValidateTimeFields(hour,mint) ) {
			return;
		}
		
		if (hourString.equalsIgnoreCase(HOUR)) {
			int hrs = Integer.parseInt(hour.getText().toString());
			
			// Hours 2 to 12 go down by one, and reaching 11 flips the marker, so 12 PM becomes 11
			// AM. Hour 1 wraps to 12 without a flip, so 1 AM becomes 12 AM.
			if (1 < hrs && hrs <= 12) {
				hrs = hrs - 1;
				if (hrs == 11) {
					updateAmPm(hourString, format);
				}
			} else {
				hrs = 12;
			}
			
			hour.setText("" + String.format("%02d", hrs));
		} else if ( hourString.equalsIgnoreCase(MIN) ) {
			int mints = Integer.parseInt(mint.getText().toString());
			
			// Minute 0 wraps to 59 and borrows an hour through a recursive call, so 08:00 becomes
			// 07:59.
			if ( mints > 0 && mints <= 60) {
				mints = mints - 1;
			} else {
				mints = 59;
				setDecreaseHour(hour, mint, format, HOUR);
			}
			
			mint.setText("" + String.format("%02d", mints));
		} else {
			updateAmPm(hourString, format);
		}	
	}
	
	/**
	 * Steps the selected part up by one, wrapping and carrying into the hour.
	 */
	private void setIncrementsHour(TextView hour, TextView mint, TextView format, String hourString) {
		if ( !isValidateTimeFields(hour,mint) ) {
			return;
		}
		
		if ( hourString.equalsIgnoreCase(HOUR) ) {
			int hrs = Integer.parseInt(hour.getText().toString());
			
			// Going from 11 to 12 flips the marker, so 11 AM becomes 12 PM; 12 wraps to 1 with no
			// flip. Hours above 12 are left unchanged.
			if ( hrs < 12 ) {
				hrs = hrs + 1;
				if (hrs == 12) {
					updateAmPm(hourString, format);
				}
			} else if (hrs == 12) {
				hrs = 1;
			}
			
			hour.setText("" + String.format("%02d", hrs));

		} else if ( hourString.equalsIgnoreCase(MIN) ) {
			int mints = Integer.parseInt(mint.getText().toString());

			// Reaching 60 carries into the hour and resets to 00, so 08:59 becomes 09:00; a stored
			// 60 or more becomes 01.
			if ( mints < 60 ) {
				mints = mints + 1;
				if ( mints == 60 ) {
					setIncrementsHour(hour, mint, format, HOUR);
					mints = 0;
				}
			} else {
				mints = 1;
			}
			

			mint.setText("" + String.format("%02d", mints));
		} else {
			updateAmPm(hourString, format);
		}	
	}
	
	/**
	 * Compares with the localized AM string, so any other text, including an empty field, becomes
	 * AM.
	 */
	private void updateAmPm(String hourString, TextView format) {
		if (format.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.am))) {
			format.setText(getString(R.string.pm));
		} else {
			format.setText(getString(R.string.am));
		}
	}

	/**
	 * Writes the picked date as day, a three-letter month and year, joined with dashes, through
	 * removeDotFromDate.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

			String dayOfMonthStr = Strings.formatNumber(dayOfMonth);
			DateFormatSymbols dfs = new DateFormatSymbols();
			String[] months = dfs.getMonths();

			// monthOfYear is zero-based, matching the array of default-locale month names; only
			// the first three characters are kept.
			String monthStr = months[monthOfYear].substring(0,3);

			mStartDate.setText(Util.removeDotFromDate(dayOfMonthStr + "-" + monthStr + "-" + year));

		}
	};

	/**
	 * Same date shape as the start listener, for the end date field.
	 */
	private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
			
				String dayOfMonthStr = Strings.formatNumber(dayOfMonth);
				DateFormatSymbols dfs = new DateFormatSymbols();
				String[] months = dfs.getMonths();
				
				String monthStr = months[monthOfYear].substring(0,3);
				mEndDate.setText(Util.removeDotFromDate(dayOfMonthStr + "-" + monthStr + "-" + year));

		}
	};
	
	/**
	 * Same date shape again, for the refill field.
	 */
	private DatePickerDialog.OnDateSetListener refileDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

			String dayOfMonthStr = Strings.formatNumber(dayOfMonth);
			DateFormatSymbols dfs = new DateFormatSymbols();
			String[] months = dfs.getMonths();

			String monthStr = months[monthOfYear].substring(0,3);
			mRefileDate.setText(Util.removeDotFromDate(dayOfMonthStr + "-" + monthStr + "-" + year));
			// A refill date makes the refill time row visible so that a time can go with it.
			mRefillTimeLayout.setVisibility(View.VISIBLE);

		}
	};

	/**
	 * Adds or updates the refill reminder for the given campaign, then leaves the screen with a
	 * cabinet refresh once the server reports success.
	 */
	private void callRefileRemainder(int id) {
		// The request is sent when no record was loaded or the frequency position is not 0;
		// otherwise the screen pops at once with a refresh.
		if( medicationInfo == null || mSelectedFrequency != 0) {
			if( Utils.hasInternetConnection() ) {

				// The refill time is converted by getTime to 24-hour text.
				String timeString = "";
				if(mTime4Min != null) {
					timeString = getTime(mTime4Hour, mTime4Min, mTime4Am);
				}

				SimpleDateFormat dateFormatter = DateUtils.getFormatter("dd-MMM-yyyy");
				SimpleDateFormat fullFormatter = DateUtils.getFullDateFormatter();

				// Converts dd-MMM-yyyy from the field to the full server format.
				String refileDate = DateUtils.reformat(mRefileDate.getText().toString(),
						dateFormatter, fullFormatter);

				// When the field does not convert, today's date in dd-MMM-yyyy is sent instead.
				if(refileDate == null) {
					refileDate = getCurrentDateFormat("dd-MMM-yyyy");
				}


				mDialog.show();

				// The screen stays open on failure or a false result; only the dialog is
				// dismissed. With no connection nothing is sent.
				App.getDataLoaderManager().executeRefillMedicationRequest(id, refileDate, timeString,
						new DataLoadingCallback<BooleanResultResponse>() {
							@Override
							public void onDataResponse(BooleanResultResponse booleanObject) {
								// Only a true result pops the screen with a refresh.
								if(booleanObject != null && booleanObject.getResult()) {
									popBackStack(true);
								}
								dismissCustomDialog(mDialog);
							}
						}, new DataErrorCallback() {
							@Override
							public void onErrorResponse(Exception e) {
								dismissCustomDialog(mDialog);
							}
						});
			}
		} else {
			popBackStack(true);
		}
	}

	/**
	 * Removes the refill reminder and pops with a refresh only on a true result; with no
	 * connection nothing happens.
	 */
	private void deleteRefillRemainder(int campaignId) {
		if( Utils.hasInternetConnection() ) {
            mDialog.show();
			App.getDataLoaderManager().deleteRefillMedicationRequest(campaignId, response -> {
				if(response != null && response.getResult()) {
					popBackStack(true);
				}
				dismissCustomDialog(mDialog);
			}, e -> dismissCustomDialog(mDialog));
		}
	}
	
	/**
	 * Requires hour and minute text in rows 1 to 3, even hidden ones, and in the refill row. Any
	 * blank shows one toast and returns false.
	 */
	private boolean isValidateTextFields() {
		boolean valid = true;
		String msg = null;
		
		// Rows 1 to 3 are checked as one chain that stops at the first blank.
		if(mTime1Hour != null && mTime1Min != null) {
			if ( mTime1Hour.getText().toString().trim().length() == 0 ) {
				msg = HOUR;
			} else if (mTime1Min.getText().toString().trim().length() == 0) {
				msg = MIN;
			} else if ( mTime2Hour.getText().toString().trim().length() == 0 ) {
				msg = HOUR;
			} else if (mTime2Min.getText().toString().trim().length() == 0) {
				msg = MIN;
			} else if ( mTime3Hour.getText().toString().trim().length() == 0 ) {
				msg = HOUR;
			} else if (mTime3Min.getText().toString().trim().length() == 0) {
				msg = MIN;
			}
			
			// The refill row is checked on its own, so a blank there also fails the check.
			if (mTime4Hour.getText().toString().trim().length() == 0) {
				msg = HOUR;
			} else if (mTime4Min.getText().toString().trim().length() == 0) {
				msg = MIN;
			}
			
			
		} else {
			valid = false;
		}
		
		// The same toast is shown whether an hour or a minute is blank.
		if (msg != null) {
			Toast.makeText(getContext(), getString(R.string.invalid_time_field), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return valid;
	}

	/**
	 * Builds and sends the save request, then continues into the refill reminder handling.
	 */
	private void requestSaveMedication() {


        if (Utils.hasInternetConnection()) {
            // Add-again is sent as a new record even though the form was loaded in edit mode.
            final boolean fIsEdit = isEdit && !isAddAgain;
            // An edit needs medicationInfo loaded by callEditMedication; a new record sends the
            // fixed value 2.
            int campaignId = fIsEdit ? medicationInfo.CampaignID : 2;
            SimpleDateFormat dateFormatter = DateUtils.getFormatter("dd-MMM-yyyy");
            SimpleDateFormat fullFormatter = DateUtils.getFullDateFormatter();

            // Form dates in dd-MMM-yyyy are converted to the full server format; an empty end date
            // is sent as an empty string.
            String startDate = DateUtils.reformat(mStartDate.getText().toString(), dateFormatter, fullFormatter);
            String endDateRaw = mEndDate.getText().toString();
            String endDate = !TextUtils.isEmpty(endDateRaw) ?
                    DateUtils.reformat(endDateRaw, dateFormatter, fullFormatter) : endDateRaw;

            String dayList = getSelectedWeek();

            String timeStr1 = "", timeStr2 = "", timeStr3 = "";

            if (mTime1Min != null) {
                timeStr1 = getTime(mTime1Hour, mTime1Min, mTime1Am);
            }

            // Rows 2 and 3 are sent only while their plus boxes are checked; otherwise their time
            // is an empty string.
            if (mTime2Min != null && mPlusTime1Check.isChecked()) {
                timeStr2 = getTime(mTime2Hour, mTime2Min, mTime2Am);
            }

            if (mTime3Min != null && mPlusTime2Check.isChecked()) {
                timeStr3 = getTime(mTime3Hour, mTime3Min, mTime3Am);
            }
            // A refill reminder is requested exactly when a refill date has been picked.
            boolean refillReminder = !TextUtils.isEmpty(mRefileDate.getText().toString().trim());
            // The SMS refill flag is always sent as false from this form.
            boolean smsRefillReminder = false;

            // The form, dosage and frequency codes come from the list entries at the stored
            // spinner positions.
            SaveMedicationRequest.Builder builder = new SaveMedicationRequest.Builder(fIsEdit)
                    .withCampaignId(campaignId)
                    .withName(mNameEditText.getText().toString())
                    .withQuantity(mQuantityEditText.getText().toString())
                    .withStrength(mStrengthEditText.getText().toString())
                    .withForm(mFormList.get(mSelectedForm).code)
                    .withDosage(mDosageList.get(mSelectedDosage).code)
                    .withFrequency(mFrequencyList.get(mSelectedFrequency).code)
                    .withRoute(inputRoute.getText().toString())
                    .withStartDate(startDate)
                    .withEndDate(endDate)
                    .withDayList(dayList)
                    .withTime1(timeStr1)
                    .withTime2(timeStr2)
                    .withTime3(timeStr3)
                    .withNotes(inputNotes.getText().toString())
                    .withRefillReminder(refillReminder)
                    .withSMSRefillReminder(smsRefillReminder);

            final AlertDialog progressDialog = Dialogs.progressDialog(getContext(), getString(R.string.please_wait_));
            progressDialog.show();
            App.getDataLoaderManager().executeSaveMedicationRequest(builder, new DataLoadingCallback<StringResponse>() {
                @Override
                public void onDataResponse(StringResponse savedMedSatatus) {
                    progressDialog.dismiss();
                    // A null response only closes the dialog and keeps the screen open.
                    if (savedMedSatatus == null || savedMedSatatus.string == null) {
                        return;
                    }
                    // Recomputed from the field when the response arrives.
                    boolean refillReminder = !TextUtils.isEmpty(mRefileDate.getText().toString().trim());
                    // For an edit, the response text is read as a boolean; for a new record, as
                    // the new campaign id.
                    if (fIsEdit) {
                        // Boolean.parseBoolean gives true only for "true", ignoring case; any
                        // other text pops without touching the reminder.
                        boolean isSavedStatusSuccess = Boolean.parseBoolean(savedMedSatatus.string);
                        if (isSavedStatusSuccess) {
                            if (refillReminder) {
                                callRefileRemainder(mCampignId);
                            } else {
                                deleteRefillRemainder(mCampignId);
                            }
                        } else {
                            popBackStack(true);
                        }
                    } else {
                        // A non-numeric response lands in the catch block and shows the same alert
                        // as an id of 0 or less.
                        try {
                            // This local shadows the field, so the new record's id, not the
                            // argument id, goes to the refill call.
                            int mCampignId = Integer.parseInt(savedMedSatatus.string);

                            if (mCampignId > 0) {
                                if (refillReminder) {
                                    callRefileRemainder(mCampignId);
                                } else {
                                    dismissCustomDialog(mDialog);
                                    popBackStack(true);
                                }
                            } else {
                                Util.showAlert(getActivity(), "", getString(R.string.unable_to_get_response), false);
                            }
                        } catch (Exception e) {
                            Util.showAlert(getActivity(), "", getString(R.string.unable_to_get_response), false);
                        }
                    }
                }
            }, new DataErrorCallback() {
                @Override
                public void onErrorResponse(Exception e) {
                    progressDialog.dismiss();
                }
            });
        } else {
            // Without a connection an alert is shown and nothing is sent.
            Dialogs.alert(getContext(), getString(R.string.check_network));
        }
	}
	
	/**
	 * Converts a 12-hour row to HH:mm text. Row "03", "45", "PM" gives "15:45"; "12", "00", "AM"
	 * gives "00:00"; 12 PM stays 12.
	 */
	private String getTime(TextView hour, TextView mints, TextView format) {
		int hrs = Integer.parseInt(hour.getText().toString());
		// The marker is compared with the localized AM and PM strings, ignoring case.
		if (format.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.am))
				&& hrs == 12) {
			hrs = 0;
		} else if (format.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.pm))
				&& hrs != 12) {
			hrs = hrs + 12;
		}
		// The minutes are appended as typed, without padding.
		return  ( String.format("%02d", hrs) + ":" + mints.getText().toString());
	}
	
	/**
	 * Joins the checked days from Sunday to Saturday with pipes, which is the same shape
	 * setSelectedWeek splits, and returns an empty string when none is checked.
	 */
	private String getSelectedWeek() {
		String weekArray = "";
		
		if (mSundayCheckbox.isChecked()) {
			// Each label is mapped through DateUtils.Day.getDefaultName, so the stored value does
			// not depend on the displayed label text.
			weekArray = weekArray + DateUtils.Day.getDefaultName(mSunText.getText().toString()) + "|";
		}
		
		if (mMondayCheckbox.isChecked()) {
			weekArray = weekArray + DateUtils.Day.getDefaultName(mMonText.getText().toString()) + "|";
		}
		
		if (mTuesCheckbox.isChecked()) {
			weekArray = weekArray + DateUtils.Day.getDefaultName(mTuesText.getText().toString()) + "|";
		}
		
		if (mWedCheckbox.isChecked()) {
			weekArray = weekArray + DateUtils.Day.getDefaultName(mWedText.getText().toString()) + "|";
		}
		
		if (mThursCheckbox.isChecked()) {
			weekArray = weekArray + DateUtils.Day.getDefaultName(mThursText.getText().toString()) + "|";
		}
		
		if (mFridayCheckbox.isChecked()) {
			weekArray = weekArray + DateUtils.Day.getDefaultName(mFriText.getText().toString()) + "|";
		}
		
		if (mSatCheckbox.isChecked()) {
			weekArray = weekArray + DateUtils.Day.getDefaultName(mSatText.getText().toString()) + "|";
		}
		
		// Drops the trailing pipe, so checking Monday and Wednesday yields two names with one pipe
		// between them.
		if( weekArray.contains("|") ) {
			weekArray = weekArray.subSequence(0, weekArray.length()-1).toString();
		}
		
		return weekArray;
	}
	
	/**
	 * Formats today with the English locale, so month names do not vary with the device language.
	 */
	private String getCurrentDateFormat(String dateFormat) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
		return dateFormatter.format(new Date());
	}
	
	/**
	 * With refresh requested, clears the cached record of the view fragment and reloads the
	 * cabinet list when those fragments are found by tag, then pops this screen.
	 */
	private void popBackStack(boolean refreshCabinetList) {
		if( refreshCabinetList ) {
			// Either fragment may be absent, so each is null-checked.
			ViewMedicationFragment fragment = Fragments.getByTag(getFragmentManager(), ViewMedicationFragment.class);
			if( fragment != null ) {
				fragment.clearMedicationInfo();
			}
			MedicationCabinetFragment fragment2 = Fragments.getByTag(getFragmentManager(), MedicationCabinetFragment.class);
			if( fragment2 != null ) {
				fragment2.updateCabinetList();
			}
		}

		// The pop happens whether or not a refresh was requested.
		Fragments.popBackStack(getFragmentManager());
	}

    /**
     * Dismisses only a dialog that exists and is showing, so it can be called after a dismissal or
     * before any show.
     */
    public void dismissCustomDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

	/**
	 * Fixed screen name reported to analytics for this form.
	 */
	@Override
	protected String pageNameForAnalytics() {
		return "Add medication";
	}
}
