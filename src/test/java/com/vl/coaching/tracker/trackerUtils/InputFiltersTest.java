/*
 * Checks the two numeric input filters by typing into a real EditText one key at a time, the way a
 * keyboard inserts text. A refused key leaves the field unchanged, so each assertion reads the
 * whole field after the keys.
 */
package com.vl.coaching.tracker.trackerUtils;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputFiltersTest {

    /**
     * Installs the filter as the field's only one, so nothing else can change what it accepts.
     */
    private EditText field(InputFilter filter) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setFilters(new InputFilter[]{filter});
        return editText;
    }

    private String type(EditText editText, String... keys) {
        for (String key : keys) {
            // Inserting at the cursor runs the filters on each single key, as typing does. Setting
            // the whole text at once would not test this.
            editText.getText().insert(editText.getSelectionEnd(), key);
        }
        return editText.getText().toString();
    }

    @Test
    public void integerFilterRefusesOutOfRangeAndLeadingZero() {
        EditText weight = field(new IntegerInputFilter(1, 999));
        assertEquals("12", type(weight, "1", "2"));
        assertEquals("125", type(weight, "5"));
        // Typing 7 would make 1257, which is above 999, so the field keeps 125.
        assertEquals("125", type(weight, "7"));
        EditText steps = field(new IntegerInputFilter(0, 100000));
        // The minimum here is 0, yet a lone 0 is refused and the field stays empty. The filter
        // does not allow a leading zero.
        assertEquals("", type(steps, "0"));
    }

    @Test
    public void floatFilterKeepsRangeAndDecimals() {
        EditText temp = field(new InputFilterMinMaxFloat(0f, 110f));
        assertEquals("98.6", type(temp, "9", "8", ".", "6"));
        EditText other = field(new InputFilterMinMaxFloat(0f, 110f));
        // The fourth key would make 1050, which is above 110, so only "105" stays.
        assertEquals("105", type(other, "1", "0", "5", "0"));
    }
}
