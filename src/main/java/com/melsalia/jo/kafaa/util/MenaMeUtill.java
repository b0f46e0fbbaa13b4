/*
 * Static helpers shared by the app's screens, grouped around a few flows. Connectivity checks show
 * one no-internet dialog at a time through the shared cdd field. Locale, month and notification
 * choices are stored in the CommonPrefs preferences, so changeLang must run before loadLocale has
 * a language to restore. Date and time text is parsed and formatted with SimpleDateFormat, and URI
 * helpers query the content resolver for names, paths, MIME types and bitmaps. The converters walk
 * org.json objects key by key and build beans with Gson, and the remaining methods style dialogs
 * and text views and decide permission groups from PermissionManager codes and UserInfoPrefs.
 */
package com.melsalia.jo.kafaa.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.CalendarItem;
import com.melsalia.jo.kafaa.bean.CareerDetails.AppraisalDetails;
import com.melsalia.jo.kafaa.bean.CareerDetails.AppraisalDetails.Appraisal;
import com.melsalia.jo.kafaa.bean.CareerDetails.CertificationsDetails;
import com.melsalia.jo.kafaa.bean.CareerDetails.CertificationsDetails.Certifications;
import com.melsalia.jo.kafaa.bean.CareerDetails.EducationDetails;
import com.melsalia.jo.kafaa.bean.CareerDetails.EducationDetails.Eduction;
import com.melsalia.jo.kafaa.bean.CareerDetails.ExperienceDetails;
import com.melsalia.jo.kafaa.bean.CareerDetails.ExperienceDetails.Experience;
import com.melsalia.jo.kafaa.bean.CareerDetails.ServicePeriod;
import com.melsalia.jo.kafaa.bean.CareerDetails.ServicePeriod.Service;
import com.melsalia.jo.kafaa.bean.CareerDetails.SkillsDetails;
import com.melsalia.jo.kafaa.bean.CareerDetails.SkillsDetails.Skill;
import com.melsalia.jo.kafaa.bean.CareerDetails.TrainingDetails;
import com.melsalia.jo.kafaa.bean.CareerDetails.TrainingDetails.Training;
import com.melsalia.jo.kafaa.bean.ComplexJSONItem;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.PermissionAdmin;
import com.melsalia.jo.kafaa.bean.RequestsItem;
import com.melsalia.jo.kafaa.bean.Selection;
import com.melsalia.jo.kafaa.bean.SubJSONItem;
import com.melsalia.jo.kafaa.custom.CustomDialogView;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MenaMeUtill {
	/**
	 * Static, so one value is shared by every screen for the life of the process; it starts false.
	 */
	public static boolean isLogin = false;
	/**
	 * The single no-internet dialog kept by the connectivity checks; while it is showing, both
	 * checks return true at once instead of building a second dialog.
	 */
	static CustomDialogView cdd;
	/**
	 * Regular expression for file names ending in one of the listed extensions; jpe?g accepts both
	 * jpg and jpeg. Matching is case-sensitive, so scan.pdf matches and scan.PDF does not. With
	 * String.matches the whole name must fit, and the leading .* allows any prefix, including dots
	 * and slashes.
	 */
	public static String ext = ".*\\.(jpe?g|png|txt|doc|pdf|zip|mp3|mp4)";

	/**
	 * Returns a color int parsed from the literals below: the active case gives #47aaa9 and the
	 * other case gives #A0A9B7. Color.parseColor reads a six-digit hex as fully opaque, so the
	 * active result is 0xFF47AAA9.
	 */
	public static int getColorFromSharedPref(Context c, boolean active) {
		c.getSharedPreferences("Colors", Context.MODE_PRIVATE);

		String active_color = "#47aaa9";
		String disabled_color = "#A0A9B7";

		if(active) {
			if(!active_color.trim().equals("")) {
				return Color.parseColor(active_color);
			} else {
				return Color.parseColor("#47aaa9");
			}
		}
		else{
			if(!disabled_color.trim().equals("")) {
				return Color.parseColor(disabled_color);
			} else {
				return Color.parseColor("#A0A9B7");
			}
		}
	}


	/**
	 * Derives a faded color by inserting an alpha byte: replace("#", "#55") turns #47aaa9 into
	 * #5547aaa9, which parseColor reads as ARGB with alpha 0x55, that is 85 of 255 or about one
	 * third opaque.
	 */
	public static int getColorFromSharedPrefNotActive(Context c) {
		String active_color = "#47aaa9";
		String disabled_color = "#A0A9B7";

		if(!active_color.trim().equals("")) {
			disabled_color = active_color.replace("#","#55");
			return Color.parseColor(disabled_color);
		} else {
			disabled_color = "#47aaa9".replace("#","#55");
			return Color.parseColor(disabled_color);
		}

	}


	/**
	 * Builds a rounded rectangle with a white fill, a 1-pixel stroke in the active color and
	 * 8-pixel corners. Each fallback in the nested try blocks parses the same #47aaa9, so color
	 * does not keep its starting value of -1.
	 */
	public static GradientDrawable SetLayoutAsRequired(Context c) {  // Method to set the LinearLayout Border
		c.getSharedPreferences("Colors", Context.MODE_PRIVATE);
		int color = -1;

		try {
			String active_color = "#47aaa9";

			if (!active_color.equals("")) {
				try {
					color = Color.parseColor(active_color);
				} catch (Exception e) {
					color = Color.parseColor("#47aaa9");
				}
			} else {
				color = Color.parseColor("#47aaa9");
			}
		} catch (Exception e1) {
			color = Color.parseColor("#47aaa9");
		}


		GradientDrawable border = new GradientDrawable();
		border.setColor(0xFFFFFFFF); //white background
		border.setStroke(1, color); //border in the active color

		// Radii are in pixels, not dp, so the corners look smaller on denser screens.
		// setCornerRadii takes eight values: an x and a y radius for each corner, in the order
		// top-left, top-right, bottom-right, bottom-left.
		float radius = 8.0f;
		border.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });

		return border;


	}

	/**
	 * Returns true when the caller should not go on with a network action. That is the case when
	 * the dialog from an earlier call is still on screen, or when ConnectionDetector reports no
	 * connection; in the second case a new dialog is shown on this Activity and kept in cdd.
	 * Returns false only when there is a connection and no such dialog is visible. The
	 * visible-dialog check comes first, so repeated calls while offline do not stack dialogs.
	 */
	public static Boolean checkInternetConnectivity(Activity so){

		ConnectionDetector cd = new ConnectionDetector(so);
		if(cdd != null && cdd.isShowing()){
			return true;
		}

		if(!cd.isConnectingToInternet()){
			 cdd = new CustomDialogView(so, R.string.noInternet, 5);
			cdd.show();
			return true;
		}
		return false;
	}

	/**
	 * Same flow as checkInternetConnectivity, but it sets nointernetinsplash on the new dialog
	 * before show(), so the flag is in place by the time the dialog appears. A dialog still
	 * showing from either method also makes this return true.
	 */
	public static Boolean checkInternetConnectivityinsplash(Activity so){

		ConnectionDetector cd = new ConnectionDetector(so);

		if(cdd != null && cdd.isShowing()){
			return true;
		}
		if(!cd.isConnectingToInternet()){
			 cdd = new CustomDialogView(so, R.string.noInternet, 5);
			cdd.nointernetinsplash = true;
			cdd.show();
			return true;
		}

		return false;
	}

	/**
	 * Parses time_in with the pattern HH:MM and returns only the hour, formatted with hh as a
	 * two-digit 12-hour value and then passed through ArabicUtil.convertArabicToEngNum. For an
	 * input hour of 14 the hh field is 02. If parsing fails, the stack trace is printed and the
	 * empty string is returned.
	 */
	public static String convertHour(String time_in)
	{
		String time_out = "";

		SimpleDateFormat sdf = new SimpleDateFormat("HH:MM" );
		Date dt;
		try
		{
			dt = sdf.parse( time_in );

			SimpleDateFormat time24Format = new SimpleDateFormat("hh" );
			time_out = time24Format.format( dt );

			time_out = ArabicUtil.convertArabicToEngNum(time_out);

			Log.d("", "time :::: "+time_in);
		}
		catch ( ParseException e )
		{
			e.printStackTrace();
		}

		return time_out;
	}

	/**
	 * Parses time_in as hh:mm and returns the two-digit minute field, so 14:30 gives 30 and 9:05
	 * gives 05. On a parse failure it prints the trace and returns the empty string.
	 */
	public static String convertMinute(String time_in)
	{
		String time_out  = "";

		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
		Date dt;
		try
		{
			dt = sdf.parse( time_in );

			SimpleDateFormat time24Format = new SimpleDateFormat("mm");
			time_out = time24Format.format( dt );

			time_out = ArabicUtil.convertArabicToEngNum(time_out);

			Log.d("", "time :::: "+time_in);
		}
		catch ( ParseException e )
		{
			e.printStackTrace();
		}

		return time_out;
	}

	/**
	 * Matches the whole string against Android's Patterns.EMAIL_ADDRESS. A null email throws
	 * NullPointerException from matcher().
	 */
	public static boolean isValidEmail(String email){
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Calendar.AM_PM holds 0 for AM and 1 for PM, so any value other than 0 yields PM. Both
	 * strings are fixed English text whatever the locale.
	 */
	public static String getTimeAmOrOPm(Calendar c ){

		if (c.get(Calendar.AM_PM)==0)
		{
			return "AM";
		}
		else
		{
			return "PM";
		}


	}



	/**
	 * Formats the calendar's instant as two-digit day, two-digit month and four-digit year, so day
	 * 5 of month 3 comes out as 05/03/ followed by the year. Digits follow the default locale;
	 * getCurrentDateAsString adds the ArabicUtil conversion.
	 */
	public static String formatCalendar(Calendar c ){

		String date_format = "dd/MM/yyyy";

		return new SimpleDateFormat(date_format).format(c.getTime());

	}

	// This method is to convert dp points to px
	public static  int getDPPoint(Context c,int dp){


		// Multiplies by the screen density factor and truncates toward zero. For example, 16 dp at
		// density 2.0 gives 32 px, while 15 dp at density 1.5 gives 22.5, which is cut to 22. No
		// rounding is applied, so a result can fall up to almost one pixel short.
		float d = c.getResources().getDisplayMetrics().density;

		int px = (int)(dp * ( d )); // margin in pixels

		return px;


	}

	/**
	 *
	 * @param lang : language (for example : en or ar)
	 * @param act
	 */
	public static void changeLang(String lang,Activity act)
	{
		// An empty code returns at once and saves nothing. Otherwise the code is saved first so
		// loadLocale can restore it later. It is then set as the JVM default, applied to the base
		// context's resources, and finally passed to the Activity's onConfigurationChanged so the
		// Activity can refresh views it has already inflated.
		if (lang.equalsIgnoreCase(""))
			return;

		Locale myLocale = new Locale(lang);
		saveLocale(lang,act);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;

		act.getBaseContext().getResources().updateConfiguration(config, act.getBaseContext().getResources().getDisplayMetrics());
		act.onConfigurationChanged(config);
	}

	public static void saveLocale(String lang,Activity act)
	{
		// Writes the code under the Language key of CommonPrefs. apply() returns before the disk
		// write finishes, but getLocale sees the new value at once.
		SharedPreferences appSharedPrefs = act.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appSharedPrefs.edit();
		editor.putString("Language", lang);
		editor.apply();
	}

	public static void saveArabicMonth(String month,Activity act)
	{
		// Stored under the arabicmonth key of CommonPrefs; getArabicMonthSettings returns the
		// empty string until this has run.
		SharedPreferences appSharedPrefs = act.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appSharedPrefs.edit();
		editor.putString("arabicmonth", month);
		editor.apply();
	}

	/**
	 * This method to load the application language
	 */
	public static void loadLocale(Activity act)
	{
		// Applies the language stored by changeLang or saveLocale without notifying the Activity,
		// which suits calls made before views are built. If no language was ever saved,
		// getLocale's empty default goes straight into new Locale.
		String language = getLocale(act);
		Log.d("", "Menaitech_2017   "+language);


		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		act.getBaseContext().getResources().updateConfiguration(config,
				act.getBaseContext().getResources().getDisplayMetrics());
	}

	public static String getArabicMonthSettings(Context context)
	{
		SharedPreferences appSharedPrefs = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);

		return appSharedPrefs.getString("arabicmonth", "");
	}

	/**
	 * Returns the saved language code, or the empty string when none was stored.
	 */
	public static String getLocale(Activity act)
	{
		SharedPreferences appSharedPrefs = act.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);

		return appSharedPrefs.getString("Language", "");
	}

	/**
	 * Reads the MediaStore DATA path for imageUri through the Activity's managed query and returns
	 * the last path segment, so /x/y/a.jpg gives a.jpg. Any exception is swallowed and null is
	 * returned, for example from a null cursor, a missing column or an empty result where
	 * moveToFirst fails and getString throws.
	 */
	public static String getImageName(Uri imageUri,Activity act)
	{
		String imageName = null;
		try
		{

			Cursor returnCursor = null;

			String[] array = { MediaStore.Images.Media.DATA };
			returnCursor = act.managedQuery(imageUri, array,null,null, null );

			int column_index = returnCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			returnCursor.moveToFirst();

			Uri filePathUri = Uri.parse(returnCursor.getString(column_index));

			Log.d("", "filePathUri :::: "+filePathUri);

			imageName = filePathUri.getLastPathSegment().toString();


		}
		catch(Exception e )
		{

		}
		return imageName;

	}



	/**
	 * Get the absolute path to the image from the given uri
	 */
	public static String getRealPathFromURI(Context c,Uri uri) {
		// With no cursor from the query, the URI's own path is the result. Otherwise the DATA
		// column of the first row is read and the cursor is closed.
		Uri returnUri = uri;
		Cursor returnCursor = c.getContentResolver().query(returnUri, null, null, null, null);
		String realPath = "";
		if (returnCursor == null) { /* If the returned cursor is null, we assume it's because the returned URI is a file URI */
			realPath = returnUri.getPath();
		}
		else { /* If the returned cursor is not null, we assume the returned Uri is a content URI */
			returnCursor.moveToFirst();

			int idx = returnCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			realPath = returnCursor.getString(idx);
			returnCursor.close();
		}
		return realPath;
	}


	/**
	 * Get the absolute path to the image from the given uri
	 */
	public static String getRealPathFromURI_2(Context c,Uri uri) {
		// Projects only the DATA column and reads it from the first row. Unlike getRealPathFromURI
		// there is no file-URI fallback: a null cursor or a missing column throws to the caller.
		// The finally block still closes any cursor that was opened.
		String result;
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = c.getContentResolver().query(uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			result = cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * This method to get the mime Type from the given file name
	 */
	public static String getMimeTypeFromFile(String fileName)
	{
		// Takes the text from the last dot onward, so report.pdf gives .pdf, lets MimeTypeMap
		// strip it to the extension, then maps that extension to a MIME type, or null when it is
		// unknown. The name must contain a dot: without one, lastIndexOf gives -1 and
		// substring(-1) throws StringIndexOutOfBoundsException.
		int index=fileName.lastIndexOf(".");
		String fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileName.substring(index));
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
	}

	/**
	 * Asks MimeTypeMap for the URL's extension and maps it to a MIME type. Only when
	 * getFileExtensionFromUrl returns null does it fall back to getMimeTypeFromFile, which needs a
	 * dot in the name. The result is null when the extension is not in MimeTypeMap's table.
	 */
	public static String getMimeType( String fileUrl ) {
		String type=null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
		if (extension != null) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		else
		{
			type= getMimeTypeFromFile(fileUrl);
		}

		return type;
	}






	public static String getFileName( Context c,  Uri uri) { // This method to get the file name from uri
		String result = null;
		// Content URIs use the provider's DISPLAY_NAME column. The URI must have a scheme, since a
		// null getScheme() makes the equals call throw.
		if (uri.getScheme().equals("content")) {
			Cursor cursor = c.getContentResolver().query(uri, null, null, null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// This branch covers non-content URIs, and also the case where the provider gave no row or
		// a null name. It takes everything after the last slash of the path, so /docs/a.pdf gives
		// a.pdf, and a path with no slash is returned whole.
		if (result == null) {
			result = uri.getPath();
			int cut = result.lastIndexOf('/');
			if (cut != -1) {
				result = result.substring(cut + 1);
			}
		}
		return result;
	}

	public static String getFileName2(Context c,  Uri uri) { // This method to get the file name from uri
		String result = "";
		try{
			// No provider lookup: the name is always cut from the path. A null uri is caught here
			// and leaves the empty string. A URI without a path makes lastIndexOf below throw
			// inside its try, and null is returned.
			result = uri.getPath();
		}catch(Exception e){

		}
		try {
			int file_path = result.lastIndexOf('/');
			if (file_path != -1) {
				result = result.substring(file_path + 1);
			}
		} catch(Exception e){

		}
		return result;
	}




	public static String getFileNameFromURL(Context c,Uri uri) { // This method to get the file path from uri
		Uri returnUri = uri;
		String realPath = "";
		// Same lookup as getRealPathFromURI. The result is a full path, not a bare name: the URI
		// path when the query gives no cursor, otherwise the DATA column of the first row.
		Cursor returnCursor = c.getContentResolver().query(returnUri, null, null, null, null);
		if (returnCursor == null) { /* If the returned cursor is null, we assume it's because the returned URI is a file URI */
			realPath = returnUri.getPath();
		}
		else { /* If the returned cursor is not null, we assume the returned Uri is a content URI */
			returnCursor.moveToFirst();

			int idx = returnCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			realPath = returnCursor.getString(idx);
			returnCursor.close();
		}
		return realPath;
	}


	/**
	 * This method to convert from uri to bitmap
	 */
	public static Bitmap readBitmap(Uri selectedImage,Activity act) {

		// Decodes the image at reduced resolution: inSampleSize 2 halves width and height, so 4000
		// x 3000 becomes 2000 x 1500 with a quarter of the pixels. A URI that cannot be opened
		// leaves fileDescriptor null, and the method returns null. BitmapFactory also returns null
		// for data it cannot decode.
		Bitmap bm = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		AssetFileDescriptor fileDescriptor =null;
		try {
			fileDescriptor = act.getContentResolver().openAssetFileDescriptor(selectedImage, "r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		finally{
			// Decoding sits in the finally block, so it runs right after a successful open, and
			// the descriptor is closed once decoding returns.
			if (fileDescriptor != null) {
				try {
					bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
					fileDescriptor.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}

	/**
	 * This method to return the float value with % symbol (i.e  2.566666 will be 2.6%)
	 */
	public static String formatFloat(String x)
	{
		// Parses x, rounds it to at most one decimal with DecimalFormat's default half-even
		// rounding, and appends a percent sign. 12.34 gives 12.3%, and 3.0 gives 3% because the
		// fraction digit is optional. 0.5 gives .5% because ## allows zero integer digits. A
		// non-numeric x throws NumberFormatException and a null x throws NullPointerException.
		String resultStr ="";
		float d =  Float.parseFloat(x);

		DecimalFormat df = new DecimalFormat("##.#");
		resultStr = df.format(d)+"%";

		return resultStr;
	}


	public static String getMenaItechSettingsValues(String key ,Context c)
	{

		// Reads the saved settings map through FileWriting and returns the value for key, cast to
		// String. A key missing from the map gives null. The empty string is returned only when no
		// settings map was read at all. readSettingsValues is called once for the check and again
		// for the value.
		FileWriting fw = new FileWriting(c);

		Map map = null;
		if(fw.readSettingsValues() != null)
		{
			map = fw.readSettingsValues();	// just to store settings in the map

			return (String) map.get(key);
		}
		else
		{
			return "";
		}
	}


	/**
	 * This method to check if Menaitech app it has saved settings in file locally or not .
	 */
	public static boolean isMenaItechSettingsSaved(Context c)
	{

		// True exactly when FileWriting.readSettingsValues returns a map, including an empty one.
		FileWriting fw = new FileWriting(c);
		if(fw.readSettingsValues() != null )
		{
			return true;
		}

		else
			return false;

	}

	public static String getComplexValue(RequestsItem mi,String key)
	{
		// Linear scan of the request's items in which the first item whose key equals key wins, so
		// a later duplicate key is never returned. The empty string means no match and cannot be
		// told apart from a stored empty value.
		ArrayList<ComplexJSONItem> items = mi.getRequestItems();

		for (int i = 0; i < items.size(); i++)
		{
			ComplexJSONItem item = items.get(i);

			if (item.getKey().equals(key))
			{
				return item.getValue();

			}
		}

		return "";
	}

	public static String getSubJSONValue(RequestsItem mi,String key) {
		// Only items that carry a SubJSONItem are considered, and the nested item's value is
		// returned, not the outer one. An item with the right key but no SubJSONItem is skipped
		// and the search goes on.
		ArrayList<ComplexJSONItem> items = mi.getRequestItems();

		for (int i = 0; i < items.size(); i++) {
			ComplexJSONItem item = items.get(i);

			if(item.getSubJSONItem()!=null) {
				SubJSONItem subJsonItem = item.getSubJSONItem();

				if (item.getKey().equals(key)) {
					return subJsonItem.getValue();

				}
			}
		}
		return "";
	}


	/**
	 * Characters that cp1256 cannot encode are replaced during getBytes, typically by a question
	 * mark. The returned string therefore keeps Arabic and Latin letters but may differ from the
	 * input elsewhere.
	 */
	public static String convertToWindows1256(String sstring) { // this method to convert the 16 bit string to 8 bit to just save the
																// arabic letters
		try
		{
			// The string is encoded in cp1256 and decoded back with cp1256. It
			// returns null if encoding fails.
			return new String(sstring.getBytes("cp1256"), "cp1256");
		}
		catch(Exception e)
		{
			// Reached when the device does not support the cp1256 charset; callers get null, not
			// the original text.
			return null;
		}
	}

	public static String encodeToWindows1256(String sstring) { // this method to encode the 16 bit string to 8 bit to just save the
		// arabic letters
		try
		{
			// Encodes the text as UTF-8 and decodes it with the platform default charset. When
			// that default is UTF-8, as on Android, the result equals the input.
			return new String(sstring.getBytes("UTF-8"));
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public static String trimingString(String format)
	{

		// Removes every double-quote character anywhere in the text, not only at the ends, so the
		// text "a"b" becomes ab. Whitespace is left as it is, and null input throws.
		format = format.replace("\"", "");

		return format;
	}




	/**
	 * This method checks whether the given URL answers with the invalid tokens message
	 */
	public static boolean isURLReachable(Activity context, String Url) {
		// Returns true only when the device has an active connection, the server answers 200, and
		// the body contains the text MISSING OR INVALID TOKENS. No network, any other status, a
		// malformed URL or an IOException all give false. The method does blocking network I/O, so
		// it must run off the main thread; there Android throws NetworkOnMainThreadException,
		// which is not caught here.
		try {
			ConnectivityManager cm =
					(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected())
			{
				URL url = new URL(Url);
				HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
				// If connecting takes longer than ten seconds, an IOException is raised, and the
				// catch below turns it into false.
				urlc.setConnectTimeout(10 * 1000);
				urlc.connect();
				// 200	OK
				if(urlc.getResponseCode() == 200)
				{
					Log.wtf("Connection", "Success !");
					BufferedReader in = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
					String inputLine;
					StringBuilder sb = new StringBuilder();
					// Lines are joined with newlines, so the marker must appear within a single
					// line of the body to be found.
					while ((inputLine = in.readLine()) != null)
					{
						sb.append(inputLine + "\n");
					}
					in.close();

					String str = sb.toString();
					Log.d("", "str  str "+str);

					// Check if it contains the invalid tokens message
					String strTemp = "MISSING OR INVALID TOKENS";

					boolean containsSearchedValue = str.contains(strTemp);

					return containsSearchedValue;
				}
				// Otherwise 404 or other
				else
				{
					return false;
				}

			}
			return false; // There's no connection

		} catch (MalformedURLException e) {
			// Not a URL
			return false;
		} catch (IOException e) {
			// Network error
			return false;
		}
	}

	/**
	 * This method to save to shared Preferences of Menaitech if we want to enable the notification or not.
	 */
	public static void saveNotificationSettings(boolean isEnable,Context ctx)
	{
		// Stored under the notify key of CommonPrefs with apply(), which writes in the background;
		// getNotifySettings reads the same key.
		SharedPreferences appSharedPrefs = ctx.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appSharedPrefs.edit();
		editor.putBoolean("notify", isEnable);
		editor.apply();

	}


	public static void saveNotificationSettingsSound(boolean isEnable,Context ctx)
	{
		// Unlike saveNotificationSettings, this uses commit(), which writes to disk synchronously
		// on the calling thread before it returns. getNotifySettingSound reads the notifySound
		// key.
		SharedPreferences appSharedPrefs = ctx.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appSharedPrefs.edit();
		editor.putBoolean("notifySound", isEnable);
		editor.commit();

	}

	/**
	 * This method to check if one of the running tasks has an activity of this application on top.
	 * If so the method returns true, otherwise it returns false.
	 */
	public static boolean isApplicationRunningBackground(final Context context){
		// Asks for up to as many running tasks as there are running app processes. It returns true
		// at the first task whose top activity belongs to this package, after logging that
		// activity's package and class, and false when no task matches.
		final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(am.getRunningAppProcesses().size());
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (task.topActivity.getPackageName().equals(context.getPackageName())) {
				// My application is in foreground
				Log.d("UTIL", "packageName:" + task.topActivity.getPackageName());
				Log.d("UTIL","className"+ task.topActivity.getClassName());
				return true;
			}
		}
		return false;
	}
	/**
	 * This method to get if we need to show the notification or not.
	 * The default value of it is false.
	 */
	public static boolean getNotifySettings(Context ctx)
	{	try{
		// Returns false when the key was never written. If reading the preferences throws, for
		// example with a null Context, it returns true instead.
		SharedPreferences appSharedPrefs = ctx.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);

		return appSharedPrefs.getBoolean("notify", false);
	}catch(Exception e){
		return true;
	}
	}


	public static boolean getNotifySettingSound(Context ctx)
	{	try{
		// Same rules for the notifySound key: false when unset, true when the lookup throws.
		SharedPreferences appSharedPrefs = ctx.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);

		return appSharedPrefs.getBoolean("notifySound", false);
	}catch(Exception e){
		return true;
	}
	}

	/**
	 * This method to check if the given string is a numeric or not .
	 * */
	public static boolean isNumeric(String str)
	{
		// Accepts anything Double.parseDouble accepts, including surrounding whitespace, exponents
		// such as 1e3, a trailing d or f, and the words NaN and Infinity. Only
		// NumberFormatException is caught, so a null argument throws NullPointerException instead
		// of returning false.
		try
		{
			double d = Double.parseDouble(str);
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}
		return true;
	}


	/**
	 * This method to generate random string which consists from 20 charcter.
	 */

	public static String getRandomString(){
		// Builds 20 characters, each drawn independently and uniformly from the 36 lowercase
		// letters and digits in chars, so repeated characters are possible. A new Random is
		// created on every call, and the result is also written to the debug log.
		char[] chars = "a23bcd6e1fghijk0lmn8op57qrstuv4wxyz9".toCharArray();

		StringBuilder sb = new StringBuilder();
		Random random = new Random();
		for (int i = 0; i < 20; i++) {
			char c = chars[random.nextInt(chars.length)];
			sb.append(c);
		}
		String output = sb.toString();
		Log.d("Random========","=========("+output+")======");
		return output;
	}



	/**
	 * This method prints the first and the last date of the week of the given calendar
	 */
	public static void WeekCall(Calendar cal)
	{
		// Moves a copy to the first day of the week by adding the difference between day-of-week
		// numbers. With Sunday (1) as the first day and a Wednesday (4) input, it adds -3. When
		// the date's number is lower than the first day's, for example Sunday (1) in a week
		// starting on Monday (2), the difference is +1 and the copy moves forward. Only clones are
		// changed, so the caller's calendar is left as it was.
		Calendar cal_clone = (Calendar) cal.clone();
		cal_clone.add(cal_clone.DAY_OF_WEEK, cal_clone.getFirstDayOfWeek() - cal_clone.get(cal_clone.DAY_OF_WEEK));

		Calendar end = (Calendar) cal_clone.clone();
		// The end is six days after the start, and both dates are printed to standard output, not
		// the Android log.
		end.add(end.DAY_OF_YEAR, 6); // next 6 days

		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		System.out.println("cureent date "+formatter.format(cal_clone.getTime()) + " -> " + formatter.format(end.getTime()));

	}

	/**
	 * This method to return the date object froom string
	 */
	public static Date getDateFromText(String strDate)
	{
		// Parses day/month/year text. On any failure, including null input, the Date created below
		// with the current time is returned, so a caller cannot tell bad input from the current
		// moment.
		String myFormat = "dd/MM/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

		Date date = new Date();
		try
		{
			date = sdf.parse(strDate);
		}
		catch(Exception e)
		{

		}

		return date;
	}

	/**
	 * This method to return the Current Date to string
	 */
	public static String getCurrentDateAsString()
	{
		// Formats the current moment as dd/MM/yyyy and passes it through
		// ArabicUtil.convertArabicToEngNum.
		return ArabicUtil.convertArabicToEngNum(formatCalendar(Calendar.getInstance()));
	}

	/**
	 * This method to return the time object froom string
	 */
	public static Date getTimeFromText(String strDate)
	{
		// Parses hour:minute with a 0-23 hour of one or more digits, such as 9:05. No date fields
		// are parsed, so the result falls on the epoch day in local time. On failure the current
		// time is returned.
		String myFormat = "H:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

		Date date = new Date();
		try
		{
			date = sdf.parse(strDate);
		}
		catch(Exception e)
		{

		}

		return date;
	}
	/**
	 * Expects a 12-hour time with an AM/PM marker, such as 09:05 PM, read with the default
	 * locale's marker strings. On failure the current time is returned, as in getTimeFromText.
	 */
	public static Date getTimeFromTextAMPM(String strDate)
	{
		String myFormat = "hh:mm aaa";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

		Date date = new Date();
		try
		{
			date = sdf.parse(strDate);
		}
		catch(Exception e)
		{

		}

		return date;
	}
	/**
	 * This method to know if the string is arabic or not
	 */
	public static boolean isProbablyArabic(String s) {
		// Walks the string by code point, so a surrogate pair advances two chars at once. It
		// returns true at the first code point in 0x0600 to 0x06E0, which is part of the Unicode
		// Arabic block. One such character anywhere is enough; an empty string gives false.
		for (int i = 0; i < s.length();) {
			int c = s.codePointAt(i);
			if (c >= 0x0600 && c <= 0x06E0)
				return true;
			i += Character.charCount(c);
		}
		return false;
	}
	public static PermissionAdmin getPermission(Context c){
		PermissionAdmin permission = null;
		// Reads a PermissionAdmin that Gson serialized under the Permission key of the
		// PermissionAdmin preferences file. The result is null when that key is absent, so callers
		// must check for null.
		SharedPreferences appSharedPrefs = c.getSharedPreferences("PermissionAdmin", Context.MODE_PRIVATE);

		if(appSharedPrefs.contains("Permission"))
		{
			Gson gson = new Gson();
			String json = appSharedPrefs.getString("Permission", "{}");
			permission = gson.fromJson(json, PermissionAdmin.class);
		}

		return permission;
	}
	public static void hidekeyboard(Context c) {
		// The Context must be an Activity, or the cast throws ClassCastException. Nothing happens
		// when no view has focus, because there is then no window token to hide the keyboard from.
		View view = ((Activity) c).getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) c.getSystemService(c.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static ArrayList<RequestsItem> filterOnlineRequests(
			ArrayList<RequestsItem> data_dup,int transaction) {

		// Returns a new list, in input order, of the requests whose transactionType item equals
		// transaction. Only codes 19, 21, 22, 23 and 42 can match; 20 and any other code produce
		// an empty list. The input list is not modified.
		ArrayList<RequestsItem> data = new ArrayList<RequestsItem>();
		for(int j=0; j< data_dup.size(); j++)
		{
			RequestsItem mi = data_dup.get(j);
			ArrayList<ComplexJSONItem> items = mi.getRequestItems();

			for (int i = 0; i < items.size(); i++)
			{
				ComplexJSONItem item = items.get(i);

				if (item.getKey().equals("transactionType"))
				{
					// The value must be an integer string, or parseInt throws
					// NumberFormatException and the whole call fails. The inner loop does not stop
					// after a match, so a request with two matching transactionType items is added
					// twice. Example: with transaction 21 and requests of types 19, 21 and 20,
					// only the second request is kept.
					int value = Integer.parseInt(items.get(i).getValue());
					Log.d("filterOnlineRequests", "key   = "+item.getKey()+" Value = "+value);
					switch (transaction){
						case 19:
							if(value == 19)
								data.add(mi);
							break;
						case 20:
							break;
						case 21:
							if(value == 21)
								data.add(mi);
							break;
						case 22:
							if(value == 22)
								data.add(mi);
							break;
						case 23:
							if(value == 23)
								data.add(mi);
							break;
						case 42:
							if(value == 42)
								data.add(mi);
							break;
						default:
							break;
					}
				}
			}}
		return data;
	}

	public static void showToast(Context ctx,String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();

	}
	/**
	 * Reads the default locale's language name as that locale spells it. English gives english,
	 * which starts with en, so the result is true; Arabic gives its Arabic name, so the result is
	 * false. An empty name also counts as English.
	 */
	public static Boolean isEnglishLanguageDisplay(){
		Boolean english = true;
		String language = Locale.getDefault().getDisplayLanguage().toLowerCase();
		if(language.startsWith("en") || language.equals("")){
			english = true;
		}else{
			english = false;
		}
		return english;
	}
	/**
	 * Same test as the no-argument version.
	 */
	public static Boolean isEnglishLanguageDisplay(Context c){
		Boolean english = true;
		String language = Locale.getDefault().getDisplayLanguage().toLowerCase();
		if(language.startsWith("en") || language.equals("")){
			english = true;
		}else{
			english = false;
		}
		return english;
	}
	public static void setTypeFace(Context c,TextView view){
		// Empty text is replaced by a single space before styling. The font asset is chosen by
		// isEnglishLanguageDisplay, and the view is then forced to one line with an ellipsis at
		// the end, so longer text is cut off.
		if(view.getText().equals(null) || view.getText().equals("")){
			view.setText(" ");
		}
		if(isEnglishLanguageDisplay()){
			view.setTypeface(Typeface.createFromAsset(c.getAssets(),"proximanovaregular.ttf"));
		}else{
			view.setTypeface(Typeface.createFromAsset(c.getAssets(),"Bahij-Badiya-Regular.ttf"));
		}
		view.setSingleLine(true);
		view.setMaxLines(1);
		view.setEllipsize(TextUtils.TruncateAt.END);
	}
	public static void setTypeFaceBold(Context c,TextView view){
		// Bold counterpart of setTypeFace, with the same empty-text substitution and the same
		// one-line ellipsizing; only the asset names differ.
		if(view.getText().equals(null) || view.getText().equals("")){
			view.setText(" ");
		}
		if(isEnglishLanguageDisplay()){
			view.setTypeface(Typeface.createFromAsset(c.getAssets(),"Proxima Nova Bold.ttf"));
		}else{
			view.setTypeface(Typeface.createFromAsset(c.getAssets(), "BahijBadiya-Bold.ttf"));
		}
		view.setSingleLine(true);
		view.setMaxLines(1);
		view.setEllipsize(TextUtils.TruncateAt.END);
	}
	public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
		// Returns an empty map when json is the JSONObject.NULL sentinel, and otherwise the
		// recursive conversion from toMap. Reference comparison works here because NULL is one
		// shared object.
		Map<String, Object> retMap = new HashMap<String, Object>();

		if(json != JSONObject.NULL) {
			retMap = toMap(json);
		}
		return retMap;
	}

	public static Map<String, Object> toMap(JSONObject object) throws JSONException {
		// Recursively turns a JSONObject into plain Java maps and lists: nested objects become
		// maps through this method, and arrays become lists through toList. Keys whose value is
		// the empty string are left out, so {"a":"","b":1} gives a map holding only b.
		// JSONObject.NULL values are kept as that sentinel.
		Map<String, Object> map = new HashMap<String, Object>();

		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();
			Object value = object.get(key);

			if(value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}

			else if(value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			else if(value.equals("")){
				// Skipping the key here, rather than storing it, makes get(key) on the result
				// return null for empty strings. toList, by contrast, keeps empty strings inside
				// arrays.
				continue;
			}
			map.put(key, value);
		}
		return map;
	}

	public static List<Object> toList(JSONArray array) throws JSONException {
		// Converts each element in index order with the same recursion as toMap, but keeps every
		// element, including empty strings and JSONObject.NULL, so list positions match the array.
		List<Object> list = new ArrayList<Object>();
		for(int i = 0; i < array.length(); i++) {
			Object value = array.get(i);
			if(value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}

			else if(value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			list.add(value);
		}
		return list;
	}

	public static Map<String, JSONItem> toMapItemJSONObjectMap(JSONObject object) throws JSONException {
		// Deserializes each value's JSON text into a JSONItem stored under the original key; the
		// key itself is not written into the item. Every value must be a JSON object, because Gson
		// cannot map a bare number or string onto JSONItem and throws an unchecked
		// JsonSyntaxException.
		Map<String, JSONItem> map = new HashMap<String, JSONItem>();

		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();
			Object value = object.get(key);

			JSONItem jmen = new Gson().fromJson(value.toString(), JSONItem.class);
			map.put(key, jmen);
		}
		return map;
	}
	public static ArrayList<JSONItem> toItemJSONObjectList(JSONObject object) throws JSONException {
		// Like toMapItemJSONObjectMap, but it returns a list in the order keys() yields and copies
		// each key into its item with setKey. One value that Gson cannot read aborts the whole
		// conversion.
		ArrayList<JSONItem> map = new ArrayList<JSONItem>();
		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();
			Object value = object.get(key);

			JSONItem jmen = new Gson().fromJson(value.toString(), JSONItem.class);
			jmen.setKey(key);
			map.add(jmen);
		}
		return map;
	}
	public static ArrayList<JSONItem> toItemJSONObjectList2(JSONObject object) throws JSONException {
		// Values are not parsed. Each entry becomes a JSONItem whose key and text are both the
		// JSON key and whose value is the value's toString. So {"Age":"30"} gives key Age, text
		// Age and value 30, and a nested object becomes its JSON text.
		ArrayList<JSONItem> map = new ArrayList<>();
		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();
			Object value = object.get(key);

			JSONItem jmen = new JSONItem();
			jmen.setKey(key);
			jmen.setText(key);
			jmen.setValue(value.toString());
			map.add(jmen);
		}
		return map;
	}

	public static ArrayList<JSONItem> toItemJSONObjectListSurvey(JSONObject object) throws JSONException {
		// The key stays as the key, while text and value both receive the value's string form, so
		// {"q1":"Yes"} gives key q1, text Yes and value Yes.
		ArrayList<JSONItem> map = new ArrayList<>();
		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();
			String value = object.get(key).toString();

			JSONItem jmen = new JSONItem();
			jmen.setKey(key);
			jmen.setText(value);
			jmen.setValue(value);
			map.add(jmen);
		}
		return map;
	}

	public static ArrayList<EmployeeTeam> toEmployeeList(JSONObject object) throws JSONException {
		// Each value is read as an EmployeeTeam and its key is discarded. Entries that fail to
		// parse are dropped without notice, so the list can be shorter than the object.
		ArrayList<EmployeeTeam> map = new ArrayList<EmployeeTeam>();
		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();
			try {
				Object value = object.get(key);

				EmployeeTeam et = new Gson().fromJson(value.toString(), EmployeeTeam.class);
				map.add(et);
			}catch (Exception e){}
		}
		return map;
	}

	public static ArrayList<Selection> toSelectionList(JSONObject object) throws JSONException {
		// Keys must be integers, because each becomes the item's sort value. Entries with a
		// non-numeric key or an unreadable value are skipped by the empty catch. The list is then
		// sorted numerically, so keys 10, 2 and 7 end up in the order 2, 7, 10 rather than in text
		// order.
		ArrayList<Selection> map = new ArrayList<Selection>();
		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();
			try {
				Object value = object.get(key);

				Selection selection = new Gson().fromJson(value.toString(), Selection.class);
				selection.setSort(Integer.parseInt(key));
				map.add(selection);
			}catch (Exception e){ }
		}
		Collections.sort(map, new Comparator<Selection>() {
			public int compare(Selection a, Selection b) {
				return Integer.compare(a.getSort(), b.getSort());
			}
		});
		return map;
	}

	public static ArrayList<JSONItem> toItemJSONObjectListAppersial(JSONObject object) throws JSONException {
		// Same as toItemJSONObjectList, except that a failing entry is skipped with its stack
		// trace printed, so one bad value does not stop the rest.
		ArrayList<JSONItem> map = new ArrayList<JSONItem>();
		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();
			try {
				Object value = object.get(key);

				JSONItem jmen = new Gson().fromJson(value.toString(), JSONItem.class);
				jmen.setKey(key);
				map.add(jmen);
			}catch (Exception e){ e.printStackTrace();}
		}
		return map;
	}

	public static ArrayList<ArrayList<JSONItem>> toItemJSONObjectListCareerPath(JSONObject object) throws JSONException {
		// Splits the object into three lists returned in a fixed order. Index 0 holds the
		// Readiness, Superiority and OverAllAverage entries, read by Gson. Index 1 holds every
		// other entry whose text contains a brace, also read by Gson. Index 2 holds the remaining
		// plain values as key/text/value items, built as in toItemJSONObjectList2. Each list is
		// sorted by getSort, smallest first.
		ArrayList<JSONItem> itemArrayList = new ArrayList<JSONItem>();
		ArrayList<JSONItem> map = new ArrayList<JSONItem>();
		ArrayList<JSONItem> map2 = new ArrayList<JSONItem>();

		ArrayList<ArrayList<JSONItem>> map_main = new ArrayList<ArrayList<JSONItem>>();
		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();

			if(key.equals("Readiness")||key.equals("Superiority")||key.equals("OverAllAverage")) {
				Object value = object.get(key);
				JSONItem jmen = new Gson().fromJson(value.toString(), JSONItem.class);
				jmen.setKey(key);
				itemArrayList.add(jmen);
			}else {

				Object value = object.get(key);

				// The test is on the text, so a plain string value that contains a brace is also
				// sent to Gson instead of being kept as a scalar.
				if (value.toString().contains("{")) {
					JSONItem jmen = new Gson().fromJson(value.toString(), JSONItem.class);
					jmen.setKey(key);
					map.add(jmen);
				} else {
					JSONItem jmen = new JSONItem();
					jmen.setKey(key);
					jmen.setText(key);
					jmen.setValue(value.toString());
					map2.add(jmen);
				}
			}
		}
		Collections.sort(itemArrayList, new Comparator<JSONItem>() {
			public int compare(JSONItem a, JSONItem b) {
				if(a.getSort()<b.getSort()) return -1;
				else return 1;
			}
		});
		Collections.sort(map, new Comparator<JSONItem>() {
			public int compare(JSONItem a, JSONItem b) {
				if(a.getSort()<b.getSort()) return -1;
				else return 1;
			}
		});
		Collections.sort(map2, new Comparator<JSONItem>() {
			public int compare(JSONItem a, JSONItem b) {
				if(a.getSort()<b.getSort()) return -1;
				else return 1;
			}
		});
		map_main.add(itemArrayList);
		map_main.add(map);
		map_main.add(map2);

		return map_main;
	}

	public static ServicePeriod toServiceDetails(JSONObject object) throws JSONException {
		// Entries whose text contains a brace are read by Gson as Service rows. The four scalar
		// keys PercentageWeight, ActualValue, PercentActual and Completed fill the summary fields
		// as strings, and any other scalar key is ignored. The rows are attached once the loop
		// ends.
		ServicePeriod servicePeriod = new ServicePeriod();
		ArrayList<Service> map = new ArrayList<Service>();

		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();

			Object value = object.get(key);

			if (value.toString().contains("{")) {
				Service jmen = new Gson().fromJson(value.toString(), Service.class);
				map.add(jmen);
			}else{
				if(key.equals( "PercentageWeight")) servicePeriod.setPercentageWeight(object.get(key).toString());
				else if(key.equals( "ActualValue")) servicePeriod.setActualValue(object.get(key).toString());
				else if(key.equals( "PercentActual")) servicePeriod.setPercentActual(object.get(key).toString());
				else if(key.equals( "Completed")) servicePeriod.setCompleted(object.get(key).toString());

			}
		}
		servicePeriod.setItems(map);
		return servicePeriod;
	}
	public static EducationDetails toEductionDetails(JSONObject object) throws JSONException {
		// Same split as toServiceDetails, applied to education. Brace-containing values become
		// Eduction rows in keys() order, and the four known scalar keys become summary strings, so
		// "PercentActual": 75 is stored as 75.
		EducationDetails educationDetails = new EducationDetails();
		ArrayList<Eduction> map = new ArrayList<Eduction>();

		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();

			Object value = object.get(key);

			if (value.toString().contains("{")) {
				Eduction jmen = new Gson().fromJson(value.toString(), Eduction.class);
				map.add(jmen);
			}else{
				if(key.equals( "PercentageWeight")) educationDetails.setPercentageWeight(object.get(key).toString());
				else if(key.equals( "ActualValue")) educationDetails.setActualValue(object.get(key).toString());
				else if(key.equals( "PercentActual")) educationDetails.setPercentActual(object.get(key).toString());
				else if(key.equals( "Completed")) educationDetails.setCompleted(object.get(key).toString());

			}
		}
		educationDetails.setItems(map);
		return educationDetails;
	}
	public static TrainingDetails toTrainingDetails(JSONObject object) throws JSONException {
		// Training version of the same conversion. Keys are unique within one JSONObject, so each
		// summary setter runs at most once.
		TrainingDetails trainingDetails = new TrainingDetails();
		ArrayList<Training> map = new ArrayList<Training>();

		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();

			Object value = object.get(key);

			if (value.toString().contains("{")) {
				Training jmen = new Gson().fromJson(value.toString(), Training.class);
				map.add(jmen);
			}else{
				if(key.equals( "PercentageWeight")) trainingDetails.setPercentageWeight(object.get(key).toString());
				else if(key.equals( "ActualValue")) trainingDetails.setActualValue(object.get(key).toString());
				else if(key.equals( "PercentActual")) trainingDetails.setPercentActual(object.get(key).toString());
				else if(key.equals( "Completed")) trainingDetails.setCompleted(object.get(key).toString());

			}
		}
		trainingDetails.setItems(map);
		return trainingDetails;
	}
	public static SkillsDetails toSkillsDetails(JSONObject object) throws JSONException {
		// Skills version. Rows come only from object-valued entries, so an object whose values are
		// all scalars yields an empty row list but can still fill the summary.
		SkillsDetails skillsDetails = new SkillsDetails();
		ArrayList<Skill> map = new ArrayList<Skill>();

		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();

			Object value = object.get(key);

			if (value.toString().contains("{")) {
				Skill jmen = new Gson().fromJson(value.toString(), Skill.class);
				map.add(jmen);
			}else{
				if(key.equals( "PercentageWeight")) skillsDetails.setPercentageWeight(object.get(key).toString());
				else if(key.equals( "ActualValue")) skillsDetails.setActualValue(object.get(key).toString());
				else if(key.equals( "PercentActual")) skillsDetails.setPercentActual(object.get(key).toString());
				else if(key.equals( "Completed")) skillsDetails.setCompleted(object.get(key).toString());

			}
		}
		skillsDetails.setItems(map);
		return skillsDetails;
	}
	public static CertificationsDetails toCertificationsDetails(JSONObject object) throws JSONException {
		// Certifications version. A JSON null prints as the text null, which holds no brace, so it
		// is treated as a scalar; it is stored, as the string null, only under one of the four
		// summary keys.
		CertificationsDetails certificationsDetails = new CertificationsDetails();
		ArrayList<Certifications> map = new ArrayList<Certifications>();

		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();

			Object value = object.get(key);

			if (value.toString().contains("{")) {
				Certifications jmen = new Gson().fromJson(value.toString(), Certifications.class);
				map.add(jmen);
			}else{
				if(key.equals( "PercentageWeight")) certificationsDetails.setPercentageWeight(object.get(key).toString());
				else if(key.equals( "ActualValue")) certificationsDetails.setActualValue(object.get(key).toString());
				else if(key.equals( "PercentActual")) certificationsDetails.setPercentActual(object.get(key).toString());
				else if(key.equals( "Completed")) certificationsDetails.setCompleted(object.get(key).toString());

			}
		}
		certificationsDetails.setItems(map);
		return certificationsDetails;
	}
	public static ExperienceDetails toExperienceDetails(JSONObject object) throws JSONException {
		// Experience version. A Gson failure on any row is not caught and aborts the whole
		// conversion, unlike in toEmployeeList.
		ExperienceDetails experienceDetails = new ExperienceDetails();
		ArrayList<Experience> map = new ArrayList<Experience>();

		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();

			Object value = object.get(key);

			if (value.toString().contains("{")) {
				Experience jmen = new Gson().fromJson(value.toString(), Experience.class);
				map.add(jmen);
			}else{
				if(key.equals( "PercentageWeight")) experienceDetails.setPercentageWeight(object.get(key).toString());
				else if(key.equals( "ActualValue")) experienceDetails.setActualValue(object.get(key).toString());
				else if(key.equals( "PercentActual")) experienceDetails.setPercentActual(object.get(key).toString());
				else if(key.equals( "Completed")) experienceDetails.setCompleted(object.get(key).toString());

			}
		}
		experienceDetails.setItems(map);
		return experienceDetails;
	}
	public static AppraisalDetails toAppraisalDetails(JSONObject object) throws JSONException {
		// Appraisal version. Rows keep keys() order, since these detail converters have no sort
		// step.
		AppraisalDetails appraisalDetails = new AppraisalDetails();
		ArrayList<Appraisal> map = new ArrayList<>();

		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();

			Object value = object.get(key);

			if (value.toString().contains("{")) {
				Appraisal jmen = new Gson().fromJson(value.toString(), Appraisal.class);
				map.add(jmen);
			}else{
				if(key.equals( "PercentageWeight")) appraisalDetails.setPercentageWeight(object.get(key).toString());
				else if(key.equals( "ActualValue")) appraisalDetails.setActualValue(object.get(key).toString());
				else if(key.equals( "PercentActual")) appraisalDetails.setPercentActual(object.get(key).toString());
				else if(key.equals( "Completed")) appraisalDetails.setCompleted(object.get(key).toString());

			}
		}
		appraisalDetails.setItems(map);
		return appraisalDetails;
	}

	public static HashMap<String,ArrayList<CalendarItem>> toCalendarJSONObjectList(JSONObject object) throws JSONException {
		// Two-level conversion in which each outer key maps to a list built from the values of its
		// inner object. Each inner value is read by Gson as a CalendarItem, and the inner keys are
		// discarded. Every outer value must be a JSON object, because it is re-parsed from its
		// text and new JSONObject throws JSONException otherwise. An empty inner object gives an
		// empty list.
		HashMap<String, ArrayList<CalendarItem>> map = new HashMap<>();
		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();
			Object value = object.get(key);

			JSONObject object2 = new JSONObject(value.toString());
			Iterator keysItr2 = object2.keys();
			ArrayList<CalendarItem> map2 = new ArrayList<>();
			while(keysItr2.hasNext()) {
				Object value2 = object2.get((String)keysItr2.next());
				map2.add(new Gson().fromJson(value2.toString(), CalendarItem.class));
			}


			map.put(key, map2);
		}
		return map;
	}


	public static void DialogSettings(AlertDialog dialog,Context c)
	{


		// Call only after dialog.show(). Before that, AlertDialog has not created its message view
		// or its buttons, so findViewById and getButton return null and the unguarded calls below
		// throw.
		dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		// Copies the current window attributes so that only width and height change; the dialog
		// then spans the full screen width and is as tall as its content.
		lp.copyFrom(window.getAttributes());
//This makes the dialog take up the full width
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		int 	textColor = getColorFromSharedPref(c,true);



		// Both sizes come from integer resources, and setTextSize reads them as sp.
		int textSize = c.getResources().getInteger(R.integer.text_size_15);
		int textSizeButton = c.getResources().getInteger(R.integer.text_size_12);

		TextView textView = (TextView) dialog.findViewById(android.R.id.message);
		textView.setTextSize(textSize);


		Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		negativeButton.setTextSize(textSizeButton);
		negativeButton.setTextColor(textColor);

		// neutralButton holds the positive button, and both it and the negative button must exist.
		// The neutral button below is wrapped in try because a dialog without one yields null, and
		// that exception is ignored.
		Button neutralButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		neutralButton.setTextSize(textSizeButton);
		neutralButton.setTextColor(textColor);

		try{
			Button neutralButton2 = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
			neutralButton2.setTextSize(textSizeButton);
			neutralButton2.setTextColor(textColor);}catch(Exception e){}



	}

	public static List<String> getSiteObjects(){
		// Returns a new list of 53 fixed code strings in a set order. The codes 1145 and 1264 each
		// appear twice, so the list holds 51 distinct codes. Every code that returnPermission
		// passes to PermissionManager.getPermission appears here.
		List<String> list = new ArrayList<String>();
		list.add("503");//1
		list.add("502");//2
		list.add("781");//3
		list.add("505");//4
		list.add("1145");//5
		list.add("514");//6
		list.add("506");//7
		list.add("711");//8
		list.add("857");//9
		list.add("1092");//10
		list.add("1072");//11
		list.add("1071");//12
		list.add("1264");//13
		list.add("1075");//14
		list.add("1081");//15
		list.add("1076");//16
		list.add("1070");//17
		list.add("1082");//18
		list.add("511");//19
		list.add("500");//20

		list.add("1157");//21
		list.add("741");//22
		list.add("834");//23
		list.add("501");//24
		list.add("1166");//25
		list.add("497");//26
		list.add("496");//27
		list.add("498");//28
		list.add("499");//29

		list.add("517");//30
		list.add("485");//31
		list.add("510");//32
		list.add("777");//33
		list.add("544");//34

		list.add("531");//35

		list.add("601");//36
		list.add("1135");//37
		list.add("1136");//38
		list.add("530");//39
		list.add("1145");//40
		list.add("1196");//41

		list.add("835");//42
		list.add("926");//43
		list.add("744");//44
		list.add("745");//45
		list.add("545");//46
		list.add("540");//47
		list.add("537");//48
		list.add("1232");//49
		list.add("713");//50
		list.add("584");//51
		list.add("737");//52
		list.add("1264");//53

		return list;
	}

	public static Boolean returnPermission(int permissionGroup, Context c){
		// Returns false only when every permission the group checks is disabled, and true
		// otherwise, including for any group number without a case. Group 4 also requires
		// isPermission in UserInfoPrefs to be false before it can return false. Group 15 returns
		// that flag alone, which defaults to true when unset.
		Boolean permission =true;

		switch (permissionGroup){
			case 2:
				Permission per1 = PermissionManager.getPermission(c,"511");
				Permission per2 = PermissionManager.getPermission(c,"500");
				Permission per3 = PermissionManager.getPermission(c,"1264");
				// For example, if 511 and 500 are disabled but 1264 is enabled, the group stays
				// true; with all three disabled it becomes false.
				if( (!per1.isEnabled()) && (!per2.isEnabled()) && (!per3.isEnabled())){
					permission = false;
				}
				break;

			case 3:
				Permission per11 = PermissionManager.getPermission(c,"503");
				Permission per12 = PermissionManager.getPermission(c,"502");
				Permission per13 = PermissionManager.getPermission(c,"711");
				Permission per14 = PermissionManager.getPermission(c,"857");
				Permission per15 = PermissionManager.getPermission(c,"1092");
				Permission per16 = PermissionManager.getPermission(c,"505");
				Permission per17 = PermissionManager.getPermission(c,"514");
				Permission per18 = PermissionManager.getPermission(c,"781");
				if(( !per18.isEnabled()) && ( !per17.isEnabled()) && ( !per16.isEnabled()) && ( !per15.isEnabled()) && ( !per14.isEnabled()) && ( !per13.isEnabled()) && ( !per11.isEnabled()) && ( !per12.isEnabled())){
					permission = false;
				}
				break;

			case 4:
				Permission per20 = PermissionManager.getPermission(c,"1157");
				Permission per21 = PermissionManager.getPermission(c,"741");
				Permission per22 = PermissionManager.getPermission(c,"501");
				Permission per23 = PermissionManager.getPermission(c,"1166");
				Permission per24 = PermissionManager.getPermission(c,"834");
				// The ternary only copies the stored boolean. An absent key reads as true, which
				// keeps group 4 enabled whatever the five codes say.
				Boolean permission_edit = c.getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE).getBoolean("isPermission", true)?true:false;

				if(( !per20.isEnabled()) && ( !per21.isEnabled()) && ( !per22.isEnabled()) && ( !per23.isEnabled()) && ( !per24.isEnabled()) && (!permission_edit)){
					permission = false;
				}
				break;

			case 5:
				Permission per30 = PermissionManager.getPermission(c,"510");
				if( !per30.isEnabled()){
					permission = false;
				}
				break;

			case 6:
				Permission per40 = PermissionManager.getPermission(c,"485");
				Permission per41 = PermissionManager.getPermission(c,"517");
				if( ( !per41.isEnabled() ) && ( !per40.isEnabled()) ){
					permission = false;
				}
				break;

			case 7:
				Permission per51 = PermissionManager.getPermission(c,"497");
				Permission per52 = PermissionManager.getPermission(c,"496");
				Permission per53 = PermissionManager.getPermission(c,"498");
				Permission per54 = PermissionManager.getPermission(c,"499");
				if(( !per51.isEnabled()) && ( !per52.isEnabled()) && ( !per54.isEnabled()) && ( !per53.isEnabled()) ){
					permission = false;
				}
				break;
			case 15:
				SharedPreferences appSharedPrefs = c.getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
				permission = appSharedPrefs.getBoolean("isPermission", true)?true:false;
				break;

		}
		return permission;
	}

}
