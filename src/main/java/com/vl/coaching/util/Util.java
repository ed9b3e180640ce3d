/*
 * Static helpers used across the app's screens: alert dialogs or toasts, converting date strings
 * between formats, checking JSON fields for emptiness, a date picker with a custom header, and
 * idle-session timeout checks. The timeout checks compare a millisecond timestamp kept in Prefs
 * under "user_last_interaction_time" against a minute limit. The two logout paths rewrite that
 * timestamp, clear stored user data and open LoginActivity. The class also builds the JSON login
 * request body (with a hashed password and the device's current UTC offset in minutes), version
 * label strings and display sizes.
 */
package com.vl.coaching.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ellator.core.utils.RxUtils;
import com.ellator.core.utils.ThreadUtils;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.fcm.FCMService;
import com.vl.coaching.login.LoginActivity;
import com.vl.coaching.messenger.Messenger;
import com.vl.coaching.messenger.MessengerManager;
import com.vl.coaching.projectconfigs.Config;
import com.vl.coaching.projectconfigs.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;

public class Util {

	/**
	 * Non-cancelable dialog with a single OK button; when isActioFinish is true, pressing OK
	 * finishes the activity that owns the dialog.
	 */
	public static void showAlert(final Activity activity, String title, String msg, final boolean isActioFinish) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setCancelable(false);
		builder.setMessage(msg);
		builder.setPositiveButton(activity.getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (isActioFinish) {
					activity.finish();
				}
			}
		});

		builder.show();

	}

	public static void showAlert(final Activity activity, String title, String msg, final boolean isActivityFinish, DialogInterface.OnClickListener event) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setCancelable(false);
		builder.setMessage(msg);
		// A caller-supplied listener replaces the default OK behaviour entirely, so
		// isActivityFinish is ignored whenever event is non-null.
		if (event != null) {
			builder.setPositiveButton(activity.getResources().getString(R.string.action_ok), event);
		} else {
			builder.setPositiveButton(activity.getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (isActivityFinish) {
						activity.finish();
					}
				}
			});
		}
		builder.show();

	}

	/**
	 * @param activity
	 * @param title
	 * @param msg
	 * @param showDialog
	 *            true - use alert Dialog , false - use toast as alert
	 * @param isActivityFinish
	 */
	public static void showAlert(final Activity activity, String title, String msg, final boolean isActivityFinish, boolean showDialog) {
		// On the toast path the activity is finished right after the toast is queued, without
		// waiting for the user, because a toast has no button to wait on.
		if (showDialog) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setCancelable(false);
			builder.setMessage(msg);
			builder.setPositiveButton(activity.getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (isActivityFinish) {
						activity.finish();
					}
				}
			});
			builder.show();
		} else {
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			if (isActivityFinish)
				activity.finish();
		}
	}

	/**
	 * Formats the date with the given pattern and reparses that text, which drops any fields the
	 * pattern leaves out. With "MM/dd/yyyy", 5 Mar 2024 14:30 becomes 5 Mar 2024 00:00 in the
	 * default time zone.
	 */
	public static Date setDateToCalendar(String DB_FORMAT, Date date) {
		SimpleDateFormat format = new SimpleDateFormat(DB_FORMAT, Locale.ENGLISH);
		System.out.println(format.format(date));
		Date date1 = new Date(format.format(date));
		Calendar cal = Calendar.getInstance();
		cal.setTime(date1);
		return cal.getTime();
	}

	/**
	 * @param source
	 * @param value
	 * @param target
	 * @return Returns the new formatted date from one format to another
	 */
	public static String getDateFormattedString(String source, String value, String target) {

		// Both formats use Locale.ENGLISH, so month and day names are parsed and written in
		// English whatever the device language.
		SimpleDateFormat targetFormat = new SimpleDateFormat(target, Locale.ENGLISH);
		SimpleDateFormat sourceFormat = new SimpleDateFormat(source, Locale.ENGLISH);

		String targetDate = null;

		if (value != null) {

			try {
				// This dot-stripped input is overwritten on success, but it is what gets returned
				// if parsing throws. For example, an unparsable "Jan. 5" comes back as "Jan 5",
				// and a null value returns null.
				targetDate = removeDotFromDate(value);
				targetDate = targetFormat.format(sourceFormat.parse(value));
				targetDate = removeDotFromDate(targetDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return targetDate;
	}

	/**
	 * @param sourceString
	 * @param timeStamp
	 * @param targetString
	 * @return new date formatted with the default locale
	 */
	public static String getDefaultDateFormattedString(String sourceString, String timeStamp, String targetString) {
		// Same flow as getDateFormattedString, but both patterns use the device locale. A null
		// timeStamp is not guarded here.
		SimpleDateFormat targetString_Default = new SimpleDateFormat(targetString, Locale.getDefault());
		SimpleDateFormat sourceString_Default = new SimpleDateFormat(sourceString, Locale.getDefault());
		String targetDate = null;
		try {
			// Kept only when parse fails, in which case the caller receives the input with its
			// single dot removed.
			targetDate = removeDotFromDate(timeStamp);
			targetDate = targetString_Default.format(sourceString_Default.parse(timeStamp));
			targetDate = removeDotFromDate(targetDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return targetDate;
	}

	/**
	 * @param date
	 *            - source
	 * @return the date without its dot, if it contains exactly one
	 */
	public static String removeDotFromDate(String date) {
		// Only a lone dot is removed: "Jan. 5" becomes "Jan 5", while "1.2.2024" is returned
		// unchanged, as are null and "".
		if (!TextUtils.isEmpty(date) && date.contains(".") && date.indexOf(".") == date.lastIndexOf(".")) {
			return date.replace(".", "");
		}
		return date;
	}

	/**
	 * Treats as empty a null object, a missing key, or a value whose string form is "" or "null"
	 * in any letter case.
	 */
	public static boolean isEmpty(JSONObject jsonobject, String key) {

		if (jsonobject != null) {
			try {
				if (jsonobject.has(key)) {

					String val = jsonobject.getString(key);
					return val.equalsIgnoreCase("") || val.equalsIgnoreCase("null");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSONException when reading the value counts as not empty, the opposite of the
				// missing-key case.
				return false;
			}
		}
		// Reached both when jsonobject is null and when the key is absent.
		return true;
	}

	/**
	 * 
	 * @param date
	 *            Calendar
	 * @param activity
	 * @param dateSetListener
	 * @param isFromSet
	 *            whether fromDATE is used as minimum date
	 * @param fromDATE
	 * @param isToSet
	 *            whether toDATE is used as maximum date
	 * @param toDATE
	 * @return the shown dialog
	 */

	public static DatePickerDialog makeDatePicker(Calendar date, final Activity activity, DatePickerDialog.OnDateSetListener dateSetListener, boolean isFromSet, Date fromDATE, boolean isToSet,
			Date toDATE ) {

		// A null calendar makes the picker open on today's date.
		Calendar mCalendar = date;
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}

		int mYear = mCalendar.get(Calendar.YEAR);
		int mMonth = mCalendar.get(Calendar.MONTH);
		int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		
		
		DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.TimePickerTheme,dateSetListener, mYear, mMonth, mDay);

		
	// Bounds are first truncated to midnight through setDateToCalendar, so the whole first and
	// last days stay selectable.
	if(isFromSet){
			Date d = setDateToCalendar("MM/dd/yyyy", fromDATE);
		datePickerDialog.getDatePicker().setMinDate(d.getTime());
	}
		if(isToSet){
			Date d = setDateToCalendar("MM/dd/yyyy", toDATE);
		datePickerDialog.getDatePicker().setMaxDate(d.getTime());
		}
		datePickerDialog.setTitle("");
		datePickerDialog.getDatePicker().setCalendarViewShown(false);
		DatePicker dp = datePickerDialog.getDatePicker();

		// Relies on the picker's first child being a LinearLayout that itself starts with a
		// LinearLayout; any other internal layout makes these casts throw ClassCastException.
		LinearLayout llFirst = (LinearLayout) ((LinearLayout) dp.getChildAt(0));
		LinearLayout llSecond = (LinearLayout) ((LinearLayout) llFirst.getChildAt(0));
		for (int i = 0; i < llSecond.getChildCount(); ++i) {
		}

		// Header height comes from a dimension resource. The title takes height minus 2 pixels and
		// the divider line takes the other 2, so together they fill exactly height.
		int height = (int) activity.getResources().getDimension(R.dimen.spiner_height);

		// custom title header placed above the picker
		LinearLayout main = new LinearLayout(activity);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		TextView tv = new TextView(activity);
		tv.setText(R.string.select_date);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(10, 10, 10, 10);
		tv.setTextSize(24);
		tv.setTextColor(activity.getResources().getColor(R.color.app_theme_color));
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height - 2));
		main.addView(tv);

		// line
		View vv = new View(activity);
		vv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
		vv.setBackgroundColor(activity.getResources().getColor(R.color.app_theme_color));
		main.addView(vv);

		dp.addView(main);

		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) llFirst.getLayoutParams();

		// Pushes the picker's own content down by the header height so that the header added to dp
		// does not overlap it; this cast assumes the parent is a FrameLayout.
		p.setMargins(0, height, 0, 0);

		datePickerDialog.show();

		return datePickerDialog;
	}

	/**
	 * @return true if app should logout else false
	 */
	public static boolean shouldLougoutApp(Context context, int min) {
		// The timestamp is stored as a string of epoch milliseconds; "0" means no interaction was
		// recorded, which never counts as a timeout.
		String lastInterActionTime = Prefs.getString("user_last_interaction_time", "0");
		if (!lastInterActionTime.equalsIgnoreCase("0")) {

			Calendar currentTime = Calendar.getInstance();
			// The cutoff is now minus min minutes, and Calendar's lenient arithmetic borrows from
			// the hour. For example, at 10:05 with min 15 the cutoff is 09:50.
			currentTime.set(Calendar.MINUTE, currentTime.get(Calendar.MINUTE) - min);

			Calendar interActionTime = Calendar.getInstance();
			long millis = Long.parseLong(lastInterActionTime);
			interActionTime.setTimeInMillis(millis);

			// A last interaction strictly earlier than the cutoff means the session is stale:
			// 09:40 against a 09:50 cutoff returns true.
			boolean istimeout = interActionTime.before(currentTime);

			if (istimeout) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same test as shouldLougoutApp, but the minute limit is read from Prefs "timeout_limit",
	 * falling back to Constants.TIMEOUT_MINUTE_DEFAULT.
	 */
	private static boolean isTimeout() {
		String lastInterActionTime = Prefs.getString("user_last_interaction_time", "0");
		int min = Prefs.getInt("timeout_limit", Constants.TIMEOUT_MINUTE_DEFAULT);

		if (!lastInterActionTime.equalsIgnoreCase("0")) {

			Calendar currentTime = Calendar.getInstance();
			currentTime.set(Calendar.MINUTE, currentTime.get(Calendar.MINUTE) - min);

			Calendar interActionTime = Calendar.getInstance();
			long millis = Long.parseLong(lastInterActionTime);
			interActionTime.setTimeInMillis(millis);

			boolean istimeout = interActionTime.before(currentTime);

			if (istimeout) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows a session expired message and logs out if the login has timed out.
	 * 
	 * @param activity
	 */
	public static void checkTimeout(AppCompatActivity activity) {
		if (Util.isTimeout()) {
			Toast.makeText(activity, activity.getString(R.string.your_session_has_been_expired_please_relogin_), Toast.LENGTH_LONG).show();
			// The expiry toast appears on every timed-out check, while the logout runs only when
			// App.isLoggedIn() is true.
			if (App.isLoggedIn()) {
				logoutApplication(activity);
			}
		}
	}

	/**
	 * Resets the interaction timestamp to now before clearing preferences, cleans the app
	 * directory and closes the Messenger, then finishes the current screen and opens LoginActivity
	 * from it.
	 */
	public static void logoutApplication(AppCompatActivity activity) {
		Prefs.putString("user_last_interaction_time", String.valueOf(System.currentTimeMillis()));
		Prefs.clearUserPreferences();
		UserPersonalSettings.get().clear();  
		Utils.cleanAppDir();
		Messenger.get(activity).closeMessenger(true);

		activity.finish();
		LoginActivity.open(activity);
	}

	/**
	 * Variant for callers that only have a Context. It signs out through MessengerManager, removes
	 * FCM notifications, broadcasts a module change and opens the login screen with logout extras.
	 */
	public static void logoutApplication(Context context) {
		Prefs.putString("user_last_interaction_time", String.valueOf(System.currentTimeMillis()));
		Prefs.clearUserPreferences();
		UserPersonalSettings.get().clear();
		Utils.cleanAppDir();
		// safeSubscribe starts the sign-out without this method waiting for it to finish.
		RxUtils.safeSubscribe(MessengerManager.get().signOut());
		FCMService.deleteAllNotifications(context);
		Bundle bundle = new Bundle();
		bundle.putBoolean(Constants.LOGOUT_KEY, true);
		bundle.putBoolean("internal_caller", true);

		moduleChangeBroadcast(context);

		// The login screen is started on the UI thread after a 100 ms delay, once the cleanup
		// calls above have been issued.
		ThreadUtils.runOnUiThread(() -> {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtras(bundle);
			// Required by Android when starting an activity from a Context that may not be an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}, 100L);

	}

	/**
	 * Sends an implicit broadcast whose action is the package name plus ".ACTION_MODULE_CHANGE",
	 * so receivers registered in this app can react to the logout.
	 */
	private static void moduleChangeBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setAction(context.getApplicationInfo().packageName + ".ACTION_MODULE_CHANGE");
		context.sendBroadcast(intent);
	}

	public static String getStringFromHtmlCode(String original){
		// Each unescapeEntities pass undoes one level of entity encoding, so up to seven nested
		// layers such as "&amp;amp;lt;" collapse to "<". Jsoup's text() then strips any tags that
		// result.
		String decode = Parser.unescapeEntities(original, false);
		decode = Parser.unescapeEntities(decode, false);
		decode = Parser.unescapeEntities(decode, false);
		decode = Parser.unescapeEntities(decode, false);
		decode = Parser.unescapeEntities(decode, false);
		decode = Parser.unescapeEntities(decode, false);
		decode = Parser.unescapeEntities(decode, false);
		Log.d("**", "original-" + original + "-decode-" + html2text(decode));

		return html2text(decode);
	}

	/**
	 * Parses the string as an HTML document and returns only its visible text, with whitespace
	 * normalised.
	 */
	public static String html2text(String html) {
		return Jsoup.parse(html).text();
	}

	/**
	 * Parses "MM/dd/yyyy" in English, for example "03/05/2024" as 5 March 2024 at midnight local
	 * time.
	 */
	public static Date getDateObject(String strValue) {

		Log.d(" unformatted date : ", "" + strValue);
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
		try {
			Date date = formatter.parse(strValue);
			Log.d("parsedDate", date.toString());
			return date;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Returned when the string does not match the pattern, so callers must handle null.
		return null;
	}

	/**
	 * Uses HTML form encoding, so spaces become "+" rather than "%20"; null is returned only if
	 * UTF-8 were unsupported.
	 */
	public static String urlEncode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * clr is passed to Res.getColor, and SRC_ATOP tints each field's existing background drawable
	 * while keeping its shape.
	 */
	public static void changeUserFieldsBackground(int clr, EditText... fields) {
		for(EditText ed : fields)
		ed.getBackground().setColorFilter(Res.getColor(clr), PorterDuff.Mode.SRC_ATOP);

	}

	/**
	 * Both endpoint URLs are plain suffixes appended to Constants.getBaseUrl().
	 */
	public static String getHumanApiAuthURL() {
		return Constants.getBaseUrl() + "HumanAPI";
	}

	public static String getHumanApiPublicToken() {
		return Constants.getBaseUrl() + "Fitbit/HAPublicToken";
	}

	/**
	 * Maps Config.getBuildType() to a label: 1 gives "D" and 0 gives "Stg". Type 2 gives "Sa" for
	 * product flavor 2 and "P" otherwise, and any other type gives "PPA" when Config.isFerro() and
	 * "S" if not.
	 */
	public static String getVersionNameSuffix() {
		int buildType = Config.getBuildType();
		switch (buildType) {
			case 1:
				return "D";
			case 0:
				return "Stg";
			case 2:
				if (Config.getProductFlavor() == 2){
					return "Sa";
				}else {
					return "P";
				}
			default:
				return Config.isFerro()? "PPA" : "S";
		}
	}

	public static String getDisplayVersionName() {
		return String.format("(%s%s)", getVersionNameSuffix(), "6.2");
	}

	/**
	 * Build type 1 yields "(D6.2) #981"; build type 2 yields just "(P6.2)" or "(Sa6.2)" with no
	 * suffix.
	 */
	public static String getDisplayVersion() {
		boolean isProduction = Config.getBuildType() == 2;
		return isProduction ? getDisplayVersionName()
				: getDisplayVersionName() + " #981";
	}

	/**
	 * Builds the login body with an explicit tenant id, whereas the overload below derives it from
	 * the configuration.
	 */
	public static String getLoginRequestData(Context context, String userName , String password, int tenantId){


		int timezoneOffset = getTimeZoneOffsetInMillis();
		JSONObject jo= new JSONObject();

		try {
			jo.put("UserName", userName);
			jo.put("Password",Cryptographer.md5(password));
			jo.put("UserTimeZone",DateUtils.getTimeZone());
			// Converts the millisecond offset to minutes: UTC+5:30 is 19,800,000 ms, which gives
			// 330.
			jo.put("UserTimeZoneOffset",timezoneOffset/(1000*60));
			jo.put("TenantID",tenantId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d("Util", "LoginReqData: "+DateUtils.getTimeZoneOffset());


		return jo.toString();


	}

	/**
	 * Raw offset plus the DST saving when the current moment falls in daylight time. For example,
	 * a −5 h zone in summer gives −18,000,000 + 3,600,000 = −14,400,000 ms.
	 */
	public static int getTimeZoneOffsetInMillis(){

		int timezoneOffset = TimeZone.getDefault().getRawOffset();
        if (TimeZone.getDefault().inDaylightTime(new Date())) {
            timezoneOffset = timezoneOffset + TimeZone.getDefault().getDSTSavings();
        }

        return timezoneOffset;
	}


	public static String getLoginRequestData(Context context, String userName , String password){


		int timezoneOffset = getTimeZoneOffsetInMillis();
		JSONObject jo= new JSONObject();

		try {
			jo.put("UserName", userName);
			jo.put("Password",Cryptographer.md5(password));
			jo.put("UserTimeZone",DateUtils.getTimeZone());
			jo.put("UserTimeZoneOffset",timezoneOffset/(1000*60));
			// Tenant 2 is forced only when both Config.isMDT() and Config.isIBM() are true;
			// otherwise the id comes from com.vl.coaching.provant.Util.getTenantId.
			if (Config.isMDT() && Config.isIBM()) {
				jo.put("TenantID", 2);
			} else {
				jo.put("TenantID", com.vl.coaching.provant.Util.getTenantId(context));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("TimeZone",""+timezoneOffset/(1000*60));

		Log.d("Util", "LoginReqData: "+DateUtils.getTimeZoneOffset());

		TimeZone.getDefault()
				.getDisplayName(true, TimeZone.LONG, Locale.ENGLISH);

		return jo.toString();


	}

	/**
	 * Both display helpers read the size of the activity's default display in pixels through
	 * Display.getSize.
	 */
	public static int getHeightDisplay(Activity act){
		Display display = act.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int height = size.y;

		return  height;
	}

	public static int getWidthDisplay(Activity act){
		Display display = act.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;

		return  width;
	}

	public static void setImageLogos(Context context, ImageView ivLogo) {
	}

}
