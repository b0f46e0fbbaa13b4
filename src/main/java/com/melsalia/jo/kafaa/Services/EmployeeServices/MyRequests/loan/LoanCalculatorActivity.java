/*
 * Collects a count from one of two input fields and sends it to the server to get a loan
 * calculation. onCreate reads the company settings and login values from stored files and the loan
 * details from the launching intent. It then wires the radio buttons that set mCalculationMethod
 * and the Calculate label that builds an encrypted query. LoanRequestAsyncTask fetches that query
 * off the UI thread, shows the returned value and keeps it in mResult. OK hands mResult back to
 * the caller, and Back cancels.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.loan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.CompoundButtonCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanCalculatorActivity extends Activity {

	private CustomDialogFragmentView cdd;
	private TextView tvCalculate;
	private TextView tvAmount;
	private Activity mActivity;

	private FileWriting fileWriting;
	private String compnayCode;
	private String branchCode;
	private String url;
	private String sharedKey;
	private String employeeCode;
	private String password;
	private String loanDate;
	private int loanType;
	/**
	 * Starts as the LoanNoOfPayments extra turned into text, so an extra of 1 becomes "1.0". Each
	 * Calculate click overwrites it with the text of the field chosen by mCalculationMethod.
	 */
	private String noOfPayments;

	/*
	 * Calculation methods: 
	 * 1. Days calculation method 
	 * 2. Time total calculation method
	 */
	private int mCalculationMethod = 1;

	private RadioButton radioButtonTimeTotal;
	private RadioButton radioButtonDays;
	private EditText editTextTimeTotal;
	private EditText editTextDays;
	private CustomButtonView buttonBack;
	private CustomButtonView buttonOk;
	/**
	 * Nothing in this class assigns it, so Support_documents is always sent empty.
	 */
	private String fileName = "";
	/**
	 * Stays empty until a request returns a non-null value, so pressing OK before a successful
	 * calculation returns "".
	 */
	private String mResult = "";

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_calculator);
		MenaMeUtill.loadLocale(this);
		mActivity = LoanCalculatorActivity.this;

		int customColor = MenaMeUtill.getColorFromSharedPref(this, true);
		int primaryColor = MenaMeUtill.getColorFromSharedPref(this, false);
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(primaryColor);
		}

		// =================================Get values from File
		// Stored==================================
		fileWriting = new FileWriting(LoanCalculatorActivity.this);
		final HashMap<String, String> settingsMap = fileWriting
				.readSettingsValues();
		// If a map is null, these fields stay null, and string concatenation later writes the text
		// "null" into the query.
		if (settingsMap != null) {
			compnayCode = settingsMap.get("companyCode");
			branchCode = settingsMap.get("branchCode");
			url = settingsMap.get("urlSettings");
			sharedKey = settingsMap.get("sharedKey");
		}

		HashMap<String, String> loginMap = fileWriting.readLoginValues();
		if (loginMap != null) {
			employeeCode = loginMap.get("employeeCode");
			password = loginMap.get("employeePassword");
		}// =============================End of Get values from File
		// Stored===============================

		radioButtonTimeTotal = (RadioButton) findViewById(R.id.radioButtonTimeTotal);
		radioButtonDays = (RadioButton) findViewById(R.id.radioButtonDays);

		// A ColorStateList uses the first entry whose states match, so each row lines up by index
		// with colors. Unchecked buttons get the fixed grey, and checked buttons get the stored
		// custom color.
		int[][] states = new int[][] { new int[] { -android.R.attr.state_checked },// unchecked
				new int[] { android.R.attr.state_checked }// checked
		};
		int disableColor = MenaMeUtill.getColorFromSharedPref(this, true);
		int enableColor = Color.parseColor("#FFB0B0B0");
		int[] colors = new int[] { enableColor, disableColor };
		ColorStateList mClolorsList = new ColorStateList(states, colors);

		// The framework setButtonTintList only exists from Lollipop on, so older devices go
		// through the support-library helper.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			CompoundButtonCompat.setButtonTintList(radioButtonTimeTotal, mClolorsList);
			CompoundButtonCompat.setButtonTintList(radioButtonDays, mClolorsList);
		} else {
			radioButtonTimeTotal.setButtonTintList(mClolorsList);
			radioButtonDays.setButtonTintList(mClolorsList);
		}

		editTextTimeTotal = (EditText) findViewById(R.id.editTextTimeTotal);
		editTextDays = (EditText) findViewById(R.id.editTextDays);

		buttonBack = (CustomButtonView) findViewById(R.id.buttonBack);
		buttonOk = (CustomButtonView) findViewById(R.id.buttonOk);

		// The resource string is passed as the second argument, next to the "Back" key.
		buttonBack.setText(LanguageManager.getInstance().getLocalizedString(
				"Back", getResources().getString(R.string.buttonBack)));

		tvCalculate = (TextView) findViewById(R.id.tvCalculate);
		tvCalculate.setTextColor(customColor);
		tvAmount = (TextView) findViewById(R.id.tvAmount);

		// This starting state matches what the Days listener sets, so the UI agrees with the
		// default mCalculationMethod of 1.
		radioButtonDays.setChecked(true);
		radioButtonDays.setSelected(true);
		radioButtonTimeTotal.setChecked(false);
		radioButtonTimeTotal.setSelected(false);
		editTextTimeTotal.setEnabled(false);
		editTextDays.setEnabled(true);

		Intent intent = this.getIntent();

		loanDate = intent.getStringExtra("LoanDate");
		// Falls back to 0 when the extra is absent; the value is sent as transactionInternalType.
		loanType = intent.getIntExtra("LoanType", 0);
		noOfPayments = "" + intent.getDoubleExtra("LoanNoOfPayments",1);

		// Each listener sets the method flag and updates both buttons and both fields itself. This
		// leaves exactly one button checked and one field editable.
		radioButtonDays.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCalculationMethod = 1;
				radioButtonDays.setChecked(true);
				radioButtonDays.setSelected(true);
				radioButtonTimeTotal.setChecked(false);
				radioButtonTimeTotal.setSelected(false);
				editTextTimeTotal.setEnabled(false);
				editTextDays.setEnabled(true);
			}
		});

		radioButtonTimeTotal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCalculationMethod = 2;
				radioButtonDays.setChecked(false);
				radioButtonDays.setSelected(false);
				radioButtonTimeTotal.setChecked(true);
				radioButtonTimeTotal.setSelected(true);
				editTextTimeTotal.setEnabled(true);
				editTextDays.setEnabled(false);
			}
		});

		View parent = findViewById(R.id.parent);
		View scrollView = findViewById(R.id.scroll);

		// Taps on empty space in the parent or the scroll view close the soft keyboard.
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MenaMeUtill.hidekeyboard(LoanCalculatorActivity.this);
			}
		});

		scrollView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MenaMeUtill.hidekeyboard(LoanCalculatorActivity.this);
			}
		});

		tvCalculate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The check fails only when both fields are empty. If only the disabled field has
				// text, the request still goes out, carrying the empty text of the chosen field.
				if (editTextDays.getText().toString().length() == 0
						&& editTextTimeTotal.getText().toString().length()== 0) 
				{
					String errorMessage;
					errorMessage = Messages.getStringMessage(mActivity,2);
					showErrorMessage(errorMessage);
					return;
				}

				// Holds the current time; it is formatted and passed through ArabicUtil before it
				// becomes transactionDate.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				
				if(mCalculationMethod == 1){
					noOfPayments = editTextDays.getText().toString();
				}else{
					noOfPayments = editTextTimeTotal.getText().toString();					
				}

				// Only the text after "vars=" is encrypted, and it starts with the language string
				// before the first "&". The local variable shadows the field, so the base address
				// is read through LoanCalculatorActivity.this.url.
				String url = LoanCalculatorActivity.this.url
						+ "/DB/Include/API-V2/loanRequestAPI.php?vars="
						+ Encryption
								.encrypt(getResources().getString(R.string.language) + "&companyCode="
										+ compnayCode
										+ "&branchCode="
										+ branchCode
										+ "&sharedKey="
										+ sharedKey
										+ "&employeeCode="
										+ employeeCode
										+ "&password="
										+ password
										+ "&loanCalculationMethod="
										+ mCalculationMethod
										+ "&loanDate="
										+ loanDate
										+ "&transactionInternalType="
										+ loanType
										+ "&loanAmount="
										+ noOfPayments
										+ "&sourceChannel=android"
										+ "&transactionDate="
										+ ArabicUtil.convertArabicToEngNum(MenaMeUtill
												.formatCalendar(calendar))
										+ "&requestOptions=1&Support_documents="
										+ fileName + "&return=2");

				// A new task is made on every click, because an AsyncTask instance can be executed
				// only once.
				new LoanRequestAsyncTask().execute(url);
			}
		});

		// Returns whatever mResult holds under "result" with RESULT_OK, then closes the screen.
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("result", mResult);
				LoanCalculatorActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		// Sends RESULT_CANCELED with an empty intent, so the caller gets no result value.
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				LoanCalculatorActivity.this.setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}

	/**
	 * onPreExecute shows the loading image, and doInBackground fetches and parses the response on
	 * a worker thread. onPostExecute then hides the image and updates the UI on the main thread.
	 */
	private class LoanRequestAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
			imageView.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... uri) {
			// Only the part before '?' is logged, so the encrypted query is not written to the
			// log.
			int queryStart = uri[0].indexOf('?');
			Log.d("", "Menaitech_2013 "
					+ (queryStart >= 0 ? uri[0].substring(0, queryStart) : uri[0]));
			String responseString = "";
			JSONObject jsonObject = null;
			JSONParser jParser = new JSONParser();

			try {
				// The raw response is parsed as JSON, and only its "value" string is returned. Any
				// exception in these steps, including a missing "value" key, turns the result into
				// null.
				responseString = jParser.getStringFromUrl(uri[0], LoanCalculatorActivity.this);
				jsonObject = jParser.getJSONFromContent(responseString);
				responseString = jsonObject.getString("value");

			} catch (JSONException e) {
				e.printStackTrace();
				responseString = null;
			} catch (Exception e) {
				e.printStackTrace();
				responseString = null;
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String responseString) {
			super.onPostExecute(responseString);
			ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
			imageView.setVisibility(View.GONE);
			Log.i(LoanRequestActivity.class.getSimpleName(), "Response :"
					+ responseString);
			try {
				if (responseString != null) {
					mResult = responseString;
					tvAmount.setText(getString(R.string.loan_calc_amount) + responseString);
					tvAmount.setVisibility(View.VISIBLE);
				} else {
					showErrorMessage("Error, Please Try again!");
				}
			} catch (Exception exception) {
				showErrorMessage("Error, Please Try again!");
				exception.printStackTrace();
			}

		}
	}

	/**
	 * Each call builds a new dialog, replaces the one in cdd and shows it under the tag "pop".
	 */
	private void showErrorMessage(String errorMsg) {
		cdd = new CustomDialogFragmentView(this, errorMsg, 2);
		cdd.show(getFragmentManager(), "pop");
	}

	/**
	 * Same as showErrorMessage but passes -1 as the dialog's third argument.
	 */
	private void showSuccessMessage(String successMsg) {
		cdd = new CustomDialogFragmentView(this, successMsg, -1);
		cdd.show(getFragmentManager(), "pop");
	}
}
