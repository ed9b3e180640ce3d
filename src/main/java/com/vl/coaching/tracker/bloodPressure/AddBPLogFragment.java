/*
 * Lets the user enter a blood pressure reading as a systolic and a diastolic integer and posts it
 * to the server. Each value can be changed three ways: by typing, reported through
 * InputValueHandler, by tapping its plus or minus button, or by holding that button so the step
 * repeats. systolicValue and diastolicValue are the shared state. Every input path writes them,
 * enableButtons mirrors them onto the four buttons, and onAddLogIconPressed and changesMade read
 * them. A long click posts a LongClickValueUpdater that reposts itself while the button is held,
 * and onTouch removes it when the finger lifts or the gesture is cancelled.
 */
package com.vl.coaching.tracker.bloodPressure;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.logs.BPLog;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.observable.AddLogObservable;
import com.vl.coaching.tracker.AddLogFragment;
import com.vl.coaching.tracker.AddLogSplashActivity;
import com.vl.coaching.tracker.trackerUtils.InputValueHandler;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Res;

public class AddBPLogFragment extends AddLogFragment<BPLog>
		implements InputValueHandler.OnValueChangedListener, View.OnLongClickListener, View.OnTouchListener {

	/**
	 * Starting values for the two readings. changesMade treats any other value as an edit.
	 */
	private static final int DEFAULT_SYSTOLIC_VALUE = 120;
	private static final int DEFAULT_DIASTOLIC_VALUE = 80;
	/**
	 * Inclusive bounds that incValue, enableButtons, onValueChanged and both InputValueHandlers
	 * check against.
	 */
	private static final int SYSTOLIC_MIN_VALUE = 70;
	private static final int SYSTOLIC_MAX_VALUE = 189;
	private static final int DIASTOLIC_MIN_VALUE = 40;
	private static final int DIASTOLIC_MAX_VALUE = 150;

	private EditText systolicField;
	private EditText diastolicField;
	private View sysMinus, diasPlus, sysPlus, diasMinus;
	private int systolicValue = DEFAULT_SYSTOLIC_VALUE;
	private int diastolicValue = DEFAULT_DIASTOLIC_VALUE;

	private InputValueHandler systolicHandler;
	private InputValueHandler diastolicHandler;
	/**
	 * Delay in milliseconds between repeated steps while a button is held, so a hold advances the
	 * value by at most about 20 per second.
	 */
	private static final long REP_DELAY = 50;
	/**
	 * Runnable of the hold in progress, or null when no button is held. onLongClick sets it, and
	 * onTouch or the runnable itself clears it.
	 */
	private Runnable updater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_add_bplog, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		systolicField = view.findViewById(R.id.sys_value_indicator);
		diastolicField = view.findViewById(R.id.dias_value_indicator);

		sysMinus = view.findViewById(R.id.sys_minus);
		sysPlus = view.findViewById(R.id.sys_plus);
		diasPlus = view.findViewById(R.id.dias_plus);
		diasMinus = view.findViewById(R.id.dias_minus);

		sysMinus.setOnClickListener(this);
		sysPlus.setOnClickListener(this);
		diasPlus.setOnClickListener(this);
		diasMinus.setOnClickListener(this);

		sysMinus.setOnLongClickListener(this);
		sysPlus.setOnLongClickListener(this);
		diasPlus.setOnLongClickListener(this);
		diasMinus.setOnLongClickListener(this);

		sysMinus.setOnTouchListener(this);
		sysPlus.setOnTouchListener(this);
		diasPlus.setOnTouchListener(this);
		diasMinus.setOnTouchListener(this);

		initialValues();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The handlers wrap views that belong to the view being destroyed. initialValues builds
		// new ones the next time onViewCreated runs.
		systolicHandler.clear();
		diastolicHandler.clear();
		systolicHandler = null;
		diastolicHandler = null;
	}

	@Override
	protected void initialValues() {
		super.initialValues();
		// Each handler gets its field, that field's bounds and this fragment as listener, so typed
		// values come back through onValueChanged.
		systolicHandler = new InputValueHandler(systolicField,SYSTOLIC_MIN_VALUE,SYSTOLIC_MAX_VALUE,this);
		diastolicHandler = new InputValueHandler(diastolicField,DIASTOLIC_MIN_VALUE,DIASTOLIC_MAX_VALUE,this);
	}

	@Override
	protected void setDefaultValues() {
		// Writes the current values into the fields. On a fresh fragment these are 120 and 80,
		// both in range, which is why the post icon can be enabled without a check.
		setSystolicFieldText(String.valueOf(systolicValue));
		diastolicField.setText(String.valueOf(diastolicValue));
		enablePostLogIcon(true);
	}

	/**
	 * The systolic field takes focus first, and the cursor is then put after the last digit. For
	 * "120" the selection index is 3.
	 */
	private void setSystolicFieldText(String text) {
		systolicField.requestFocus();
		systolicField.setText(text);
		systolicField.setSelection(text.length());
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.sys_minus:
				incValue(true, -1);
				break;
			case R.id.sys_plus:
				incValue(true, 1);
				break;
			case R.id.dias_minus:
				incValue(false, -1);
				break;
			case R.id.dias_plus:
				incValue(false, 1);
				break;
		}
	}

	/**
	 * A step is applied only if the result stays within the inclusive bounds. For example,
	 * systolic 189 plus 1 gives 190, which is above 189, so both the value and the field stay
	 * unchanged. enableButtons runs in either case.
	 */
	private void incValue(boolean systolic, int delta) {
		if (systolic) {
			int value = systolicValue + delta;
			if (value <= SYSTOLIC_MAX_VALUE && value >= SYSTOLIC_MIN_VALUE) {
				systolicValue = value;
				setSystolicFieldText(String.valueOf(value));
			}
		} else {
			int value = diastolicValue + delta;
			if (value <= DIASTOLIC_MAX_VALUE && value >= DIASTOLIC_MIN_VALUE) {
				diastolicValue = value;
				diastolicField.setText(String.valueOf(value));
			}
		}
		enableButtons();
	}

	/**
	 * Disables exactly the buttons that would step past a bound. At diastolic 40, for example,
	 * only diasMinus is disabled.
	 */
	private void enableButtons() {
		sysPlus.setEnabled(systolicValue != SYSTOLIC_MAX_VALUE);
		sysMinus.setEnabled(systolicValue != SYSTOLIC_MIN_VALUE);
		diasPlus.setEnabled(diastolicValue != DIASTOLIC_MAX_VALUE);
		diasMinus.setEnabled(diastolicValue != DIASTOLIC_MIN_VALUE);
	}

	@Override
	protected String getScreenTitle() {
		return getString(R.string.add_bp_fragment_title);
	}

	@Override
	protected Class<? extends AddLogSplashActivity> getSplash() {
		return AddBPLogSplashActivity.class;
	}

	@Override
	protected int getTrackerType() {
		// The same tracker type as in the splash and tracker activities. It is also the value
		// posted to AddLogObservable after a save.
		return 22;
	}

	@Override
	protected String preferenceKeyForOnboarding() {
		return "BP_ADD_ONBOARDING_POPUP_SHOWN";
	}

	@Override
	protected String pageNameForAnalytics() {
		return "Add blood pressure";
	}

	@Override
	public void onAddLogIconPressed() {
		// Builds the log from the current values. Notes are set only when the field is not empty.
		final BPLog log = new BPLog();
		log.setDate(getLogDate());
		log.setSystolic(systolicValue);
		log.setDiastolic(diastolicValue);
		if (!TextUtils.isEmpty(notesField.getText())) {
			log.setNotes(notesField.getText().toString());
		}
		// The dialog is kept in the inherited field so that the response callback can dismiss it.
		progressDialog = Dialogs.progressDialog(getActivity(), Res.getString(R.string.please_wait_), getTrackerPickerTheme());
		progressDialog.show();
		App.getDataLoaderManager().executePostBPLogRequest(log,
				new DataLoadingCallback<BooleanResultResponse>() {
					@Override
					public void onDataResponse(BooleanResultResponse response) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Observers are notified whatever the result, and the log is added locally
						// only when the server reports true.
						AddLogObservable.getInstance().getTrackerTypeLiveData().postValue(getTrackerType());
						if(response.getResult()) {
							addNewLog(log);
						}
					}
				}, this);
	}

	@Override
	public void onValueChanged(EditText edit, int val) {
		// The handler passes its field, and identity with systolicField decides which value is
		// updated. Any other field is treated as diastolic.
		if (systolicField == edit) {
			systolicValue = val;
		} else {
			diastolicValue = val;
		}
		enableButtons();
		// Posting is allowed only while both values are in range. If the handler reports systolic
		// 65, for example, 65 is below 70 and the icon is disabled.
		boolean enabled = systolicValue <= SYSTOLIC_MAX_VALUE && systolicValue >= SYSTOLIC_MIN_VALUE &&
				diastolicValue <= DIASTOLIC_MAX_VALUE && diastolicValue >= DIASTOLIC_MIN_VALUE;
		enablePostLogIcon(enabled);
	}

	@Override
	public boolean onLongClick(View view) {
		// A new updater is built for the button held, and it is posted to the fragment's root view
		// so that the first step runs on the next loop pass. Returning true consumes the long
		// click, so Android does not also fire a click when the button is released.
		switch (view.getId()) {
			case R.id.sys_minus:
				updater = new LongClickValueUpdater(true, -1);
				break;
			case R.id.sys_plus:
				updater = new LongClickValueUpdater(true, 1);
				break;
			case R.id.dias_minus:
				updater = new LongClickValueUpdater(false, -1);
				break;
			case R.id.dias_plus:
				updater = new LongClickValueUpdater(false, 1);
				break;
			default:
				return false;
		}
		if (getView() != null) {
			getView().post(updater);
		}
		return true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Stops the repetition on release or cancel of any of the four buttons. Returning false
		// leaves the button's own click and long-click handling running.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
			int viewId = view.getId();
			if ((viewId == R.id.sys_minus || viewId == R.id.sys_plus || viewId == R.id.dias_minus || viewId == R.id.dias_plus) && updater != null) {
				if (getView() != null) {
					getView().removeCallbacks(updater);
					updater = null;
				}
			}
		}
		return false;
	}

	@Override
	public boolean changesMade() {
		// Either value differing from its default counts as a change. Otherwise the parent class
		// decides.
		if (systolicValue != DEFAULT_SYSTOLIC_VALUE) {
			return true;
		}
		if (diastolicValue != DEFAULT_DIASTOLIC_VALUE) {
			return true;
		}
		return super.changesMade();
	}

	// Repeats the step while a +/- button is held down
	private class LongClickValueUpdater implements Runnable {

		private int delta;
		private boolean isSystolic;

		LongClickValueUpdater(boolean isSystolic, int delta) {
			this.delta = delta;
			this.isSystolic = isSystolic;
		}

		@Override
		public void run() {
			// Runs on the UI thread. Rescheduling stops once the fragment has no view or the
			// button reaches the bound that disables it.
			incValue(isSystolic, delta);
			// The bound checked depends on the direction: the maximum when delta is positive, the
			// minimum otherwise. For example, holding systolic plus at 188 steps to 189, which
			// equals the maximum, so the runnable stops reposting.
			boolean atBound = isSystolic
					? systolicValue == (delta > 0 ? SYSTOLIC_MAX_VALUE : SYSTOLIC_MIN_VALUE)
					: diastolicValue == (delta > 0 ? DIASTOLIC_MAX_VALUE : DIASTOLIC_MIN_VALUE);
			if (atBound) {
				// Clears the field only if no newer hold has replaced this runnable.
				if (updater == this) {
					updater = null;
				}
				return;
			}
			if (getView() != null) {
				getView().postDelayed(updater, REP_DELAY);
			}
		}
	}

}
