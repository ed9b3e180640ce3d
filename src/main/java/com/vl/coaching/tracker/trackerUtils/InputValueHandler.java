/*
 * Manages an integer EditText with three jobs: it limits typing to 0 up to a maximum, reports
 * every text change to a listener, and raises values below a minimum once editing ends. Each text
 * change is parsed and passed to the listener, with 0 standing in for empty or non-numeric text.
 * An IME next or done action, or a loss of focus, triggers the minimum check. clear() detaches the
 * field so that later validation does nothing.
 */
package com.vl.coaching.tracker.trackerUtils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class InputValueHandler implements TextWatcher {
	private OnValueChangedListener listener;

	private EditText valueField;
	private final int minValue;

	public InputValueHandler(EditText field, int minValue, int maxValue, OnValueChangedListener l) {
		super();
		
		// afterTextChanged calls the listener without a null check, so a null listener is refused
		// up front.
		if (l == null) throw new AssertionError("null listener");
		
		valueField = field;
		this.minValue = minValue;
		listener = l;
		
		// The filter's lower bound is 0, not minValue, so a value below the minimum can still be
		// typed and is only corrected when editing ends. setFilters replaces any filters the field
		// already had.
		field.setFilters(new InputFilter[] { new IntegerInputFilter(0, maxValue) });
		
		valueField.addTextChangedListener(this);
		valueField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
					validateValue();
					
					// drop the focus from the field
					if (valueField.isFocused()) {
						// Turning focusability off and back on makes the field lose focus while
						// leaving it focusable for later taps.
						valueField.setFocusableInTouchMode(false);
						valueField.setFocusable(false);
						valueField.setFocusableInTouchMode(true);
						valueField.setFocusable(true);
					}
				}
				
				// The keyboard is hidden on every editor action, not only next or done, and
				// returning true consumes each action.
				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(valueField.getWindowToken(), 0);
				
				return true;
			}
		});
		
		valueField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) validateValue();
			}
		});
	}
	
	private void validateValue() {
		// if valueField was destroyed
		if (valueField == null) return;
		
		int newValue = 0;
		try {
			// Empty or non-numeric text leaves newValue at 0, so it is raised whenever minValue is
			// positive. For example, with minValue 1 an empty field becomes "1".
			newValue = Integer.valueOf(valueField.getText().toString());
		}catch (NumberFormatException e) {}
		
		if (newValue < minValue) {
			// Setting the text runs afterTextChanged, so the listener also receives the corrected
			// minimum.
			valueField.setText(String.valueOf(minValue));
		}
	}

	public void clear() {
		// Once this runs, validateValue returns early, but text changes still reach the listener
		// with a null field.
		valueField = null;
	}

	public interface OnValueChangedListener {
		void onValueChanged(EditText valueField, int newValue);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		int newValue = 0;
		try {
			newValue = Integer.valueOf(s.toString());
		}catch (NumberFormatException e) {}
		
		// The listener receives every intermediate value while the user types, so typing 12
		// reports 1 and then 12.
		listener.onValueChanged(valueField, newValue);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
