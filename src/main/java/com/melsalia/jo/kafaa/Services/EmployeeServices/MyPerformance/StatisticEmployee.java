/*
 * Shows one survey's appraisal statistics for the signed-in employee: a header card, a final
 * result line and a grid of scored items. surveyId and surveyDate from the fragment arguments are
 * joined with settings and login values into the encrypted query sent by ApperisalAsyncTask. The
 * task reads the first object of the returned JSON array and shows its FinalResult entry. The
 * remaining entries become JSONItem objects, sorted by getSort, that fill the grid.
 * AppraisalValuelist is kept across recreation through the saved state, and while it is still null
 * onPause cancels the request and onResume starts it again.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyPerformance;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.ApprasialEmployeeAdapter;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticEmployee extends MenaMeFragment implements View.OnTouchListener {
	private String compnayCode, branchCode, url, sharedKey, employeeCode,
			password;
	private FileWriting fileWriting;
	DisabledTextView nametext,positiontext,idtext,resulttxt;
	ApprasialEmployeeAdapter gridViewAdapter;
	ImageView progress1, userImage;
	CustomDialogFragmentView cdd;
	GridView gridView;
	/**
	 * Null until a response or a restore arrives, then never null again. No data and JSON errors
	 * both leave an empty list, so onResume does not refetch after either.
	 */
	ArrayList<JSONItem> AppraisalValuelist;
	String survery,surveyDate;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.appersial_employee,
				container, false);
		fileWriting = new FileWriting(getActivity());
		HashMap<String, String> companyInfoValuesHashMap = fileWriting
				.readSettingsValues();

		if (companyInfoValuesHashMap != null) {
			compnayCode = companyInfoValuesHashMap.get("companyCode");
			branchCode = companyInfoValuesHashMap.get("branchCode");
			url = companyInfoValuesHashMap.get("urlSettings");
			sharedKey = companyInfoValuesHashMap.get("sharedKey");
		}

		HashMap<String, String> loginInfoValuesHashMap = fileWriting
				.readLoginValues();

		if (loginInfoValuesHashMap != null) {
			employeeCode = loginInfoValuesHashMap.get("employeeCode");
			password = loginInfoValuesHashMap.get("employeePassword");
		}
		int colorCode = MenaMeUtill.getColorFromSharedPref(getActivity(), true);
		nametext = (DisabledTextView) root.findViewById(R.id.nametext);
		positiontext = (DisabledTextView) root.findViewById(R.id.positiontext);
		idtext = (DisabledTextView) root.findViewById(R.id.idtext);
		idtext.setTextColor(colorCode);
		resulttxt = (DisabledTextView) root.findViewById(R.id.resulttxt);
		  // The fragment must be created with arguments; getArguments() is dereferenced without a
		  // null check.
		  survery = (getArguments().getString("surveyId"));
        surveyDate = (getArguments().getString("surveyDate"));
		SharedPreferences prefs = getActivity().getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
		String empLoginStr = prefs.getString("info", "");
		Log.i("info", empLoginStr);
		Gson gson = new Gson();
		// The profile is read again here with a "{}" default. The earlier "" default only feeds
		// the log line. The try block drops any failure while filling the header texts.
		UserLogin item = gson.fromJson(prefs.getString("info", "{}"),UserLogin.class);
		try{
		nametext.setText(LanguageManager.isEnglishLanguageDisplay() ? item	.getEnglishName()
				: item.getArabicName());

		positiontext.setText(item.getPosition());
		idtext.setText("ID# " + item.getID());
		}
		catch(Exception ex)
		{
			
		}
		if (MenaMeUtill.isEnglishLanguageDisplay(getActivity()) == true) {
			nametext.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(),"Proxima Nova Bold.ttf"));
		} else {
			nametext.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), "BahijBadiya-Bold.ttf"));
		}
		
		progress1 = (ImageView) root.findViewById(R.id.loadingImageView);
		userImage = (ImageView) root.findViewById(R.id.userImage);

		HashMap<String, String> settingsInfoValuesHashMap = fileWriting
				.readSettingsValues();

		// The photo URL is the settings base URL plus the decrypted picture path from the profile.
		String imagePath = settingsInfoValuesHashMap
				.get("urlSettings")
				+ Encryption
						.decrypt(item.getEmpPicture());

		Picasso.with(getActivity()).load(imagePath).centerCrop().fit()
				.placeholder(item.getSex() == 1 ? R.drawable.male:R.drawable.cardfe )
				.error(item.getSex() == 1 ? R.drawable.male:R.drawable.cardfe)
				.into(userImage, new Callback() {
					@Override
					public void onSuccess() {
						userImage.setColorFilter(Color.TRANSPARENT);

					}

					@Override
					public void onError() {

					}
				});
		gridView=(GridView) root.findViewById(R.id.menu); 
		
		// onTouch below lets the grid keep scrolling inside a scrolling parent.
		gridView.setOnTouchListener( this );
		
		getNotificationLayOut();

		return root;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list is saved only when it exists, so containsKey in onActivityCreated also means a
		// list is present.
		if (AppraisalValuelist != null)
			outState.putSerializable("AppraisalValuelist", AppraisalValuelist);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null
				&& savedInstanceState.containsKey("AppraisalValuelist")) {
			AppraisalValuelist = (ArrayList<JSONItem>) savedInstanceState
					.getSerializable("AppraisalValuelist");
			gridViewAdapter = new ApprasialEmployeeAdapter(AppraisalValuelist,
					R.layout.custom_appersial_progress, getActivity());
			gridView.setAdapter(gridViewAdapter);
			if (AppraisalValuelist.size() == 0)
				((CustomTextView) root.findViewById(R.id.noDataText))
						.setVisibility(View.VISIBLE);

		}

		// onActivityCreated runs after onCreateView, so gridView already exists for the restore
		// branch above and for the fetch here.
		if (savedInstanceState == null || AppraisalValuelist == null)
			getAppersial();
	}

	/**
	 * The language value leads with no key, then survery and surveyDate go out as Servey and
	 * AppraisalDate. The whole string is encrypted into the single vars parameter.
	 */
	private void getAppersial() {
		String language = getResources().getString(R.string.language);

		String params = "vars="
				+ Encryption.encrypt(language + "&companyCode=" + compnayCode
						+ "&branchCode=" + branchCode + "&sharedKey="
						+ sharedKey + "&employeeCode=" + employeeCode
						+ "&password=" + password +"&Servey="+survery+
						"&AppraisalDate="+surveyDate+"&sourceChannel=android&requestOptions=1&return=2");

		String urlSpecial = this.url
				+ "/DB/Include/API-V2/GetEmpAppraisalStatisticsAPI.php?" + params;

		ApperisalAsyncTask = new ApperisalAsyncTask();
		ApperisalAsyncTask.execute(urlSpecial);

	}

	private ApperisalAsyncTask ApperisalAsyncTask;

	private class ApperisalAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((ImageView) root.findViewById(R.id.loadingImageView))
					.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			// the query string carries the encrypted credentials, so only the endpoint is logged
			Log.d("", "Tessaro_2013 " + params[0].split("\\?")[0]);
			try {
				JSONParser jsonParser = new JSONParser();
				response = jsonParser.getStringFromUrl(params[0],
						getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// After the fragment is detached, getActivity() is null, so no views or adapters are
			// touched.
			if (! isAdded()) {
	 	         return;
	 	       }
			((ImageView) root.findViewById(R.id.loadingImageView))
					.setVisibility(View.GONE);
			Log.i(StatisticEmployee.class.getSimpleName(),
					"Response :" + result);
			try {
				// The expected shape is an array whose first object holds a FinalResult object
				// with text and value, plus the item entries; text "Total" and value "85" display
				// as "Total: 85".
				JSONArray jsonArray = new JSONArray(result);
				JSONObject object = jsonArray.getJSONObject(0);
				resulttxt.setText(object.getJSONObject("FinalResult").getString("text")+": "+object.getJSONObject("FinalResult").getString("value"));
				if(resulttxt.getText().toString().trim().equals("")||resulttxt.getText().toString().trim().equals("-"))
					resulttxt.setVisibility(View.GONE);
                 // FinalResult is removed so the conversion below does not turn it into a grid
                 // item.
                 object.remove("FinalResult");		
				AppraisalValuelist = MenaMeUtill.toItemJSONObjectListAppersial(object);
				Log.i("items", AppraisalValuelist.toString());
				// Items are ordered by ascending getSort, so sorts 3, 1, 2 display as 1, 2, 3.
				Collections.sort(AppraisalValuelist, new Comparator<JSONItem>() {
					@Override
					public int compare(JSONItem lhs, JSONItem rhs) {
						return lhs.getSort() < rhs.getSort() ? -1
								: 1;
					}
				});

				if (AppraisalValuelist.size() > 0) {
					gridViewAdapter = new ApprasialEmployeeAdapter(
							AppraisalValuelist,
							R.layout.custom_appersial_progress, getActivity());
					gridView.setAdapter(gridViewAdapter);
					((CustomTextView) root.findViewById(R.id.noDataText))
					.setVisibility(View.GONE);
				} else {
					AppraisalValuelist = new ArrayList<JSONItem>();
					((CustomTextView) root.findViewById(R.id.noDataText))
							.setVisibility(View.VISIBLE);
				}

			} catch (JSONException e) {
				// An empty response, a non-array body, an empty array or a missing FinalResult all
				// land here and show the no-data text.
				e.printStackTrace();
				AppraisalValuelist = new ArrayList<JSONItem>();
				((CustomTextView) root.findViewById(R.id.noDataText))
						.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 // Stops the parent from intercepting the gesture; returning false still lets the grid
		 // handle the event.
		 v.getParent().requestDisallowInterceptTouchEvent(true);
         return false;
   }
	@Override
	public void onPause() {
		super.onPause();
		// Cancelling also stops onPostExecute, and cancel has no effect on a task that has already
		// finished.
		if (ApperisalAsyncTask != null)
			ApperisalAsyncTask.cancel(true);

	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts the request again if a pause cancelled it before any list arrived.
		if (AppraisalValuelist == null && ApperisalAsyncTask != null
				&& ApperisalAsyncTask.isCancelled())
			getAppersial();
	}
}
