/*
 * Runs a connectivity settings screen where the user enters a company code, a branch code and a
 * server URL, prefilled from the values FileWriting has stored. Pressing submit cleans up the URL
 * and starts getSharedKeyAsyncTask, which fetches a shared key from the server. On success, that
 * task sends a Volley connection-check request whose answer comes back through onSuccess or
 * onFail. showResult then saves the settings, logs the user out and registers for notifications
 * when the check returns "1". The fields compnayCode, branchCode, url and sharedKey are written by
 * the click handler and the key task, and read by each later step, so the steps must run in this
 * order.
 */
package com.melsalia.jo.kafaa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.ServerUtilities;
import com.melsalia.jo.kafaa.custom.CustomButtonViewCircle;
import com.melsalia.jo.kafaa.custom.CustomCircularImageBackgroundBasic;
import com.melsalia.jo.kafaa.custom.CustomDialogView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.parser.VolleyStringRequest;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectivityFragment extends MenaMeFragment implements
		VolleyStringRequest.VolleyCallback {

	/**
	 * Held so that onDestroy can cancel an in-flight key fetch.
	 */
	private getSharedKeyAsyncTask sharedKeyAsyncTask;
	/**
	 * sharedKey is first loaded from the stored settings and then replaced by the fetched key;
	 * employeeCode and password come from the stored login values and are used only for
	 * notification registration.
	 */
	private String compnayCode, branchCode, url, sharedKey,englishName,arabicName,employeeCode,password;

	SharedPreferences CommonPrefs;

	private AsyncTask<Void, Void, Void> mRegisterTask;
	private FileWriting fileWriting;

	int urlEdtTxtheight = 0;

	/**
	 * Any configuration change delivered here finishes the host activity and restarts it with its
	 * own intent and no animation, so the whole screen is rebuilt rather than adjusted.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("", "Menaitech_2013 onConfigurationChanged");
		Intent intent = getActivity().getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		getActivity().finish();
		startActivity(intent);

	}

	int basiccolor;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		root = (ViewGroup) inflater.inflate(R.layout.activity_settings_layout,
				container, false);

		final RelativeLayout layout = (RelativeLayout) root
				.findViewById(R.id.parent);

		RelativeLayout heaser_layout = (RelativeLayout) root
				.findViewById(R.id.GrayHeaderLayout);
		int colorNavBar = MenaMeUtill.getColorFromSharedPref(getActivity(),
				false);

		// The header takes the saved nav bar color, except that the value #A0A9B7 is swapped for
		// the lighter #E8EAEE.
		heaser_layout.setBackgroundColor(colorNavBar == Color.parseColor("#A0A9B7") ? Color.parseColor("#E8EAEE") : colorNavBar);

		// Tapping anywhere on the background dismisses the soft keyboard.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MenaMeUtill.hidekeyboard(getActivity());
			}

		});
		final CustomEditTextView2 compnayCodeEdtTxt = (CustomEditTextView2) root
				.findViewById(R.id.oldPasswordTxt);
		final CustomEditTextView2 barnchCodeEdtTxt = (CustomEditTextView2) root
				.findViewById(R.id.newPasswordEdtTxt);

		final CustomEditTextView2 urlEdtTxt = (CustomEditTextView2) root
				.findViewById(R.id.confNewPasswordlEdtTxt);

		// Saved here so the URL field can be set back to this height when it loses focus.
		urlEdtTxtheight = urlEdtTxt.getHeight();
		basiccolor = Color.parseColor("#47aaa9");

		// On focus the field widens to its current width with wrapped height and up to 3 lines; on
		// losing focus it returns to one line at the saved height.
		urlEdtTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// expand the field so a long URL can be read
					urlEdtTxt.setGravity(Gravity.START);
					urlEdtTxt.setMaxLines(3);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							urlEdtTxt.getWidth(),
							ViewGroup.LayoutParams.WRAP_CONTENT);
					urlEdtTxt.setLayoutParams(params);
				} else {

					// code to execute when EditText loses focus

					urlEdtTxt.setGravity(Gravity.CENTER_VERTICAL);
					urlEdtTxt.setHeight(urlEdtTxtheight);
					urlEdtTxt.setLines(1);
					urlEdtTxt.setMaxLines(1);

				}

			}
		});
		fileWriting = new FileWriting(getActivity());
		HashMap<String, String> settingsValues = fileWriting
				.readSettingsValues();
		// When stored settings exist, both the fields and the matching instance fields are filled,
		// so the values stay known even if the user submits without editing.
		if (settingsValues != null) {
			compnayCode = settingsValues.get("companyCode");
			branchCode = settingsValues.get("branchCode");
			url = settingsValues.get("urlSettings");
			compnayCodeEdtTxt.setText(settingsValues.get("companyCode"));
			barnchCodeEdtTxt.setText(settingsValues.get("branchCode"));
			urlEdtTxt.setText(settingsValues.get("urlSettings"));
			sharedKey=settingsValues.get("sharedKey");
		}
		HashMap<String, String> loginValues = fileWriting.readLoginValues();
		if (loginValues!=null){
			employeeCode=loginValues.get("employeeCode");
			password=loginValues.get("employeePassword");
		}

		CustomButtonViewCircle submitButton = (CustomButtonViewCircle) root
				.findViewById(R.id.submitButton);
		// All three fields must be non-empty, otherwise the fillAllFields dialog is shown; the
		// keyboard is hidden first for every field.
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("", " I am hereeeeeeee Connectivity Fragment ");
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(compnayCodeEdtTxt.getWindowToken(),
						0);
				imm.hideSoftInputFromWindow(
						barnchCodeEdtTxt.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(
						urlEdtTxt.getWindowToken(), 0);
				if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {
					if (compnayCodeEdtTxt.getText().length() != 0
							&& barnchCodeEdtTxt.getText().length() != 0
							&& urlEdtTxt.getText().length() != 0) {

						url = urlEdtTxt.getText().toString().toLowerCase();
						urlEdtTxt.setText(url);
						/**
						 * Replace a double slash [//] by one slash, but not
						 * after http: or https:
						 */
						if (url.trim().length() > 0) {
							// The lookbehind keeps the "//" that directly follows "http:" or
							// "https:" and turns every other "//" into "/".
							url = url.replaceAll("(?<!(http:|https:))//", "/");
							Log.i("url replaceAll", url);

							/** Check for trailing slash and delete it **/
							if (url.substring(url.length() - 1).equals("/")) {
								url = url.substring(0, url.length() - 1);
							}

							/** Check for no slash after http: and preappend **/
							if (url.contains("http:/")
									&& !url.contains("http://")) {
								url = url.replace("http:/", "http://");
								urlEdtTxt.setText(url);
							}

							/** Check for no slash after https: and preappend **/
							if (url.contains("https:/")
									&& !url.contains("https://")) {
								url = url.replace("https:/", "https://");
								urlEdtTxt.setText(url);
							}
						}
						Log.i("url replaceAll", url);
						compnayCode = compnayCodeEdtTxt.getText().toString();
						branchCode = barnchCodeEdtTxt.getText().toString();

						Log.d("", " url :::: " + " " + url);
						Log.d("", " compnayCode :::: " + " " + compnayCode);
						Log.d("", " branchCode :::: " + " " + branchCode);

						// The query holds the encrypted language string plus "&return=2"; the
						// result is handled in onPostExecute.
						sharedKeyAsyncTask = new getSharedKeyAsyncTask();
						sharedKeyAsyncTask.execute(url + "/DB/Include/API-V2/getSharedKeyAPI.php?vars="
								+ Encryption
								.encrypt(getResources().getString(
										R.string.language)
										+ "&return=2"));

					} else {
						CustomDialogView customDialogView = new CustomDialogView(
								getActivity(), R.string.fillAllFields,
								2);
						customDialogView.show();
					}
				}
			}
		});

		CustomCircularImageBackgroundBasic backImage = (CustomCircularImageBackgroundBasic) root
				.findViewById(R.id.backButton);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		getNotificationLayOut();

		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling with interrupt keeps the key task from reaching onPostExecute after the
		// fragment is gone.
		if (sharedKeyAsyncTask != null) {
			sharedKeyAsyncTask.cancel(true);
		}
	}

	private class getSharedKeyAsyncTask extends
			AsyncTask<String, String, String> {

		/**
		 * Set in doInBackground and read in onPostExecute, telling a server or parse error apart
		 * from a real key, because both are returned as plain strings.
		 */
		private boolean keyFailed;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The loading image is hidden only on failure in onPostExecute; on success it stays
			// visible until showResult or onFail hides it.
			ImageView loadingImageView = (ImageView) root
					.findViewById(R.id.loadingImageView);
			loadingImageView.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {

				String keyError = "";
				JSONParser jsonParser = new JSONParser();

				boolean error =false;
				JSONObject jsonObject=new JSONParser().
						getJSONFromUrl(arg0[0],getActivity());
				// Every key is scanned; if several contain "ERROR", the last one seen is the one
				// whose value is returned.
				Iterator iterator = jsonObject.keys();
				while(iterator.hasNext()){
					String key = (String)iterator.next();
					Log.d("","key ::::: "+key);
					if (key.contains("ERROR")) {
						error=true;
						keyError=key;
					}
				}
				if (error){
					keyFailed = true;
					return jsonObject.getString(keyError);
				}
				else {
					// With no error key, the value under "sharedKey" is the result; a missing key
					// throws JSONException and falls into the catch below.
					return jsonObject.getString("sharedKey");
				}


			} catch (JSONException e) {
				e.printStackTrace();
				keyFailed = true;
				return getActivity().getResources().getString(
						R.string.wrongSharedKey);
			} catch (Exception e) {
				e.printStackTrace();
				keyFailed = true;
				return getActivity().getResources().getString(
						R.string.wrongSharedKey);
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ImageView loadingImageView = (ImageView) root
					.findViewById(R.id.loadingImageView);
			Log.d("", " result received");
			// A failed fetch or the unknownError text stops the chain. Every other result is
			// stored as the shared key and sent to the connection check.
			if (keyFailed || result
					.equals(getActivity().getResources().getString(
							R.string.unknownError))) {
				Log.d("", "Menaitech_2013 getSharedKey " + result);
				CustomDialogView customDialogView = new CustomDialogView(
						getActivity(), result,
						2);
				customDialogView.show();
				loadingImageView.setVisibility(View.GONE);
			} else {
				Log.d("", " result from json received");
				sharedKey = result;
				Log.d("", "Menaitech_2017 getSharedKey received");
				Log.d("", " url " + url);
				Log.d("",
						" MenaMeConstants.connectionCheckAPI "
								+ "/DB/Include/API-V2/connectionCheckAPI.php?");
				Log.d("", " MenaMeConstants.vars " + "vars=");
				// The connection-check query encrypts the language, company code, branch code, the
				// key just received and the android source channel, all in one vars parameter.
				String urlofconnectionCheckAPI = url
						+ "/DB/Include/API-V2/connectionCheckAPI.php?"
						+ "vars="
						+ Encryption.encrypt(getResources().getString(
								R.string.language)
								+ "&companyCode="
								+ compnayCode
								+ "&branchCode="
								+ branchCode
								+ "&sharedKey="
								+ sharedKey
								+ "&sourceChannel=android&return=2");
				Log.d("", " urlofconnectionCheckAPI "
						+ url + "/DB/Include/API-V2/connectionCheckAPI.php?");
				// The reply arrives in onSuccess or onFail on this fragment.
				VolleyStringRequest.getStringContent(urlofconnectionCheckAPI,
						getActivity(), ConnectivityFragment.this);
			}
		}

	}

	private void sendRegistrationToServer(final String notificationID) {

		CommonPrefs = getActivity().getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		// The tone name saved under "notficationtonename" is sent with the registration,
		// defaulting to "Ariel" when none is stored.
		final String notificationToneStr = CommonPrefs.getString("notficationtonename",
				"Ariel");
		mRegisterTask = new AsyncTask<Void, Void, Void>() {
			public static final String TAG = "";

			@Override
			protected Void doInBackground(Void... params) {
				// Registration errors are only printed, so both notification settings below are
				// saved as enabled whether or not register succeeded.
				try {
					ServerUtilities.register(getActivity(), notificationID,
							employeeCode, compnayCode, branchCode, url,
							sharedKey, password, notificationToneStr);
				} catch (Exception e) {

					e.printStackTrace();
				}
				MenaMeUtill.saveNotificationSettings(true,getActivity());
				MenaMeUtill.saveNotificationSettingsSound(true,getActivity());

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				// Dropping the reference after completion lets the task be garbage collected.
				mRegisterTask = null;
				Log.i("", "sendRegistrationToServer");
			}

		};
		mRegisterTask.execute(null, null, null);

	}



	@Override
	public void onSuccess(String result) {
		try {
			Log.d(""," result :::::  "+result);
			// A bare "1" body is passed straight on as success; any other body is parsed as JSON.
			if (result.equals("1")) {
				showResult(result);
			}
			else {
				boolean error =false;
				String keyError="";
				JSONObject jsonObject=new JSONParser().
						getJSONFromContent(result);
				Iterator iterator = jsonObject.keys();
				while(iterator.hasNext()){
					String key = (String)iterator.next();
					Log.d("","key ::::: "+key);
					if (key.contains("ERROR")) {
						error=true;
						keyError=key;
					}
				}
				// An error key's value, or else the "status" value, becomes the result; any parse
				// failure or missing key gives the unknownError text instead.
				if (error){
					Log.d("","jsonObject.getString(keyError) ::::: "+jsonObject.getString(keyError));
					showResult(jsonObject.getString(keyError));
				}
				else {
					Log.d("","jsonObject.getString(status) ::::: "+jsonObject.getString("status"));
					showResult(jsonObject.getString("status"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			showResult(getActivity().getResources().getString(R.string.unknownError));
		}

	}

	public void showResult(String result) {
		Log.d("", " checkConnectivitySettingsAsyncTask result :::::  "
				+ result);
		ImageView loadingImageView = (ImageView) root
				.findViewById(R.id.loadingImageView);
		loadingImageView.setVisibility(View.GONE);
		// Only the exact string "1" counts as success; unknownError text and any other message are
		// both shown in a dialog.
		if (!result.equals(getActivity().getResources().getString(
				R.string.unknownError))) {
			if (result.equals("1")) {
				Log.d("", " Saving Valueeeeeeeeeeeeee :::::  ");
				// The verified settings, including the fetched shared key, are saved before the
				// user is logged out, so the next login uses them.
				fileWriting.saveSettingsValues(branchCode, compnayCode,
						sharedKey, url);

				SharedPreferences MyPrefs = getActivity().getSharedPreferences(
						"MyPrefs", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = MyPrefs.edit();
				// Resets the "count" value in MyPrefs to 0.
				editor.putInt("count", 0);
				editor.apply();
				fileWriting.logoutUserFromApp();
				// Registration runs off the UI thread and does not delay the confirmation dialog
				// below.
				new Thread(new Runnable() {
					@Override
					public void run() {
						sendRegistrationToServer("g");

					}
				}).start();
				Log.d("", " Before  CustomDialogView :::::  ");
				CustomDialogView customDialogView = new CustomDialogView(
						getActivity(), R.string.saveSettingsAlert,
						11);
				customDialogView.show();
			} else {
				CustomDialogView customDialogView = new CustomDialogView(
						getActivity(), result, 2);
				customDialogView.show();
			}
		} else {
			CustomDialogView customDialogView = new CustomDialogView(
					getActivity(), result, 2);
			customDialogView.show();
		}
	}

	@Override
	public void onFail(VolleyError error) {
		// Returns early when the fragment is no longer attached, since getActivity and root would
		// be unusable for the dialog.
		if (!isAdded()) return;

		ImageView loadingImageView = (ImageView) root
				.findViewById(R.id.loadingImageView);
		loadingImageView.setVisibility(View.GONE);
		// Every Volley failure is reported as a wrong URL, whatever the underlying error.
		CustomDialogView customDialogView = new CustomDialogView(getActivity(),
				getString(R.string.wrongUrl),
				2);
		customDialogView.show();
	}

}
