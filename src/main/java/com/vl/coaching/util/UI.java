/*
 * Static helpers for Android views. Density conversions read the application's display metrics on
 * every call. Other helpers return a view's bounds on screen, dim disabled views, change a
 * checkbox without firing its listener, colour the text before or after a "|" marker, read trimmed
 * text and parse HTML according to the API level. The nested watcher rewrites an EditText while
 * the user types, limiting how many digits may come before and after a decimal point.
 */
package com.vl.coaching.util;

import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.vl.coaching.App;

public final class UI {

    private UI() { }

    /**
     * Scales by the display density. Example: with density 2, 10 dp gives 20 px.
     */
    public static int dpToPx(int dp) {
        float multiplier = App.get().getResources().getDisplayMetrics().density;

        return Math.round(dp * multiplier);
    }

    /**
     * Float variant of the conversion above, so fractional dp values can be passed; with density
     * 1.5, 0.5 dp gives 0.75, which rounds to 1 px.
     */
    public static int dpToPx(float dp) {
        float multiplier = App.get().getResources().getDisplayMetrics().density;

        return Math.round(dp * multiplier);
    }

    /**
     * Divides by the density and rounds, so a round trip can lose precision: with density 3, 10 px
     * gives 3.33, which rounds to 3 dp, and 3 dp converts back to 9 px.
     */
    public static int pxToDp(int px) {
        float multiplier = App.get().getResources().getDisplayMetrics().density;

        return Math.round(px / multiplier);
    }

    /**
     * Returns null when the view is null or when getLocationOnScreen throws a
     * NullPointerException. Otherwise returns the view's bounds in absolute screen pixels.
     */
    public static Rect getLocationOnScreen(View view) {
        int[] location = new int[2];
        Rect rect = null;
        if(view == null)
            return rect;
        try {
            view.getLocationOnScreen(location);
        } catch (NullPointerException e) {
            return rect;
        }

        rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        // Right and bottom are origin plus size, so a 50x30 view at (100, 200) gives the rect
        // (100, 200, 150, 230).
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();

        return rect;
    }

    public static void setViewEnableWithAlpha(View view, boolean enable) {
        if (view != null) {
            view.setEnabled(enable);
            // A disabled view is drawn at 70% opacity, and an enabled view is restored to full
            // opacity.
            view.setAlpha(enable ? 1f : 0.7f);
        }
    }

    public static void changeCheckBox(CheckBox checkBox, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        // The listener is detached first so that the programmatic setChecked does not fire it. The
        // given listener then replaces whatever listener was attached before, so passing null
        // leaves the checkbox with none.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(listener);
    }

    public static void colorTextHead(TextView textView, @StringRes int strId, @ColorInt int color) {
        colorTextHead(textView, Res.getString(strId), color);
    }

    /**
     * All "|" characters are removed, but only the first marks where the colour ends; "Hi|there"
     * shows "Hithere" with "Hi" coloured (0 to 2). A string without "|" leaves the TextView
     * unchanged.
     */
    public static void colorTextHead(TextView textView, String str, @ColorInt int color) {
        if (str.contains("|")) {
            int firstPart = str.indexOf("|");
            str = str.replace("|", "");
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new ForegroundColorSpan(color), 0, firstPart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannable);
        }
    }

    public static void colorTextTail(TextView textView, @StringRes int strId, @ColorInt int color) {
        colorTextTail(textView, Res.getString(strId), color);
    }

    public static void colorTextTail(TextView textView, String str, @ColorInt int color) {
        if (str.contains("|")) {
            int firstPart = str.indexOf("|");
            str = str.replace("|", "");
            Spannable spannable = new SpannableString(str);
            // The colour runs from the marker to the end of the stripped string; "Hi|there"
            // colours "there" (2 to 7).
            spannable.setSpan(new ForegroundColorSpan(color), firstPart, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannable);
        }
    }

    public static String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    public static Spanned fromHtml(String textHtml) {
        // The flag argument exists only from Android N; legacy mode gives the same parsing as the
        // older one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(textHtml, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(textHtml);
        }
    }

    /**
     * The two constructor limits are the maximum number of characters allowed before the point and
     * after it.
     */
    public static class MedicationTextWatcher implements TextWatcher {

        private EditText editText;

        private int before;
        private int after;

        public MedicationTextWatcher(EditText editText, int before, int after) {
            this.editText = editText;
            this.before = before;
            this.after = after;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Validates the EditText's whole current text rather than the changed range. Calling
            // setText fires this callback again, and that second pass stops the rewriting because
            // validate returns null once the text fits.
            String validatedString = validate(editText.getText().toString());
            if (validatedString != null) {
                editText.setText(validatedString);
                // setText resets the cursor, so it is moved back to the end of the text to let
                // typing continue.
                editText.setSelection(editText.getText().toString().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        /**
         * Returns the corrected text, or null when no change is needed. With before 3 and after 2,
         * "1234.567" becomes "123.56" and "12345." becomes "123.". split drops trailing empty
         * strings, so "12." yields one part and reaches the else branch.
         */
        private String validate(String s) {
            if (s.contains(".")) {
                String[] parts = s.split("\\.");

                if (parts.length > 1) {
                    String validatedPart0 = validateLength(parts[0], before);
                    String validatedPart1 = validateLength(parts[1], after);

                    if (validatedPart0 != null || validatedPart1 != null) {
                        return (validatedPart0 == null ? parts[0] : validatedPart0) + "." + (validatedPart1 == null ? parts[1] : validatedPart1);
                    }
                } else {
                    // A text of only dots splits into no parts
                    if (parts.length == 0)
                        return null;

                    String validatedPart0 = validateLength(parts[0], before);

                    if (validatedPart0 != null)
                        return validatedPart0 + ".";
                }
            } else {
                return validateLength(s, before);
            }

            return null;
        }

        /**
         * A leading "00" loses one zero per pass: "005" becomes "05". This check is made before
         * the length check. Otherwise the text is cut to the limit, or null is returned when it
         * already fits.
         */
        private String validateLength(String s, int length) {
            if (s.startsWith("00")) {
                return s.substring(1);
            } else {
                if (s.length() > length) {
                    return s.substring(0, length);
                }
            }

            return null;
        }

    }
}
