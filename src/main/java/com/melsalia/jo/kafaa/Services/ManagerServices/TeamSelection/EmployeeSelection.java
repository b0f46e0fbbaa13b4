/*
 * Lets a manager pick an interview status category from a dropdown list, then fetches the matching
 * selection entries from a server and shows them in an expandable list. onCreateView builds the
 * dropdown, reads company, branch, URL, shared key and login values through FileWriting, and wires
 * the save button. Pressing save builds and encrypts a query string and runs EvaluationAsyncTask.
 * That task shows a loading image, downloads the response off the main thread, parses it into
 * requestItems and calls generateViewListView. requestItems survives recreation through
 * onSaveInstanceState and onActivityCreated, and onPause cancels a running request.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TeamSelection;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.TimeAttendance.TimeAttendanceActivity;
import com.melsalia.jo.kafaa.adapter.SelectionAdapter;
import com.melsalia.jo.kafaa.bean.Selection;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomExpandableListView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EmployeeSelection extends MenaMeFragment{
	CustomExpandableListView EvaluationListView;
	CustomTextView noData;
	private ArrayList<Selection> requestItems;
	private CustomDialogFragmentView cdd;
	private EvaluationAsyncTask EvaluationAsyncTask;
	/**
	 * These are filled in onCreateView from the stored settings and login values and later
	 * concatenated into the request; if either map is null they stay null.
	 */
	private String url,sharedKey,compnayCode,branchCode,employeeCode,password;
	CustomTextView categoryTxt;
	private FileWriting fileWriting;
	CustomButtonView saveButton;
	/**
	 * Localized category labels; their order in the dropdown array decides the status number sent
	 * to the server.
	 */
	String All,Pending,Accepted,Disregarded,Potential,DidNotAttend;
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// requestItems is still null until a response has been parsed, so nothing is saved before
		// the first request.
		if (requestItems != null)
			outState.putSerializable("requestItems", requestItems);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null && savedInstanceState.containsKey("requestItems")) 
		{
			requestItems = (ArrayList<Selection>) savedInstanceState.getSerializable("requestItems");
			// onActivityCreated runs after onCreateView, so noData and EvaluationListView are
			// already bound when the restored list is rendered.
			generateViewListView();
		}
	}
	public void generateViewListView()
	{            
		// requestItems must be non-null here; an empty list shows the no-data text instead of the
		// list.
		if(requestItems.size() == 0){
			noData.setVisibility(View.VISIBLE);
			EvaluationListView.setVisibility(View.GONE);
		}
		else { final SelectionAdapter adapter = new SelectionAdapter(requestItems,getActivity());
			EvaluationListView.setAdapter(adapter);

			// Expanding a group collapses every other group, so only the group just opened stays
			// expanded.
			EvaluationListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
			{
				@Override
				public void onGroupExpand(int groupPosition)
				{
					int len = adapter.getGroupCount();
					for (int i = 0; i < len; i++)
					{
						if (i != groupPosition)
						{
							EvaluationListView.collapseGroup(i);
						}
					}
				}

			});
			EvaluationListView.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{            
		root = (ViewGroup) inflater.inflate(R.layout.employee_selection, container, false);
		categoryTxt = (CustomTextView) root.findViewById(R.id.categoryTxt);
		// Starts as "-1" (All), though the save button stays disabled until a category is picked
		// from the list.
		categoryTxt.setTag("-1");
		// Each label comes from the language dictionary key, with the bundled string resource as
		// the fallback.
		All=LanguageManager.getInstance().getLocalizedString(getString(R.string.dic_All),getString(R.string.All));
		Pending=LanguageManager.getInstance().getLocalizedString(getString(R.string.dic_Pending),getString(R.string.Pending));
		Accepted=LanguageManager.getInstance().getLocalizedString(getString(R.string.dic_Accepted),getString(R.string.Accepted));
		Disregarded=LanguageManager.getInstance().getLocalizedString(getString(R.string.dic_Disregarded),getString(R.string.Disregarded));
		Potential=LanguageManager.getInstance().getLocalizedString(getString(R.string.dic_Potential),getString(R.string.Potential));
		DidNotAttend=LanguageManager.getInstance().getLocalizedString(getString(R.string.dic_DidNotAttend),getString(R.string.DidNotAttend));

		LinearLayout categoryLinearLayout = (LinearLayout) root.findViewById(R.id.categoryLinearLayout);

		// Array index minus one becomes the Status value, e.g. Pending at index 1 sends 0 and
		// DidNotAttend at index 5 sends 4.
		String[] items = {All,Pending, Accepted, Disregarded,Potential,DidNotAttend};


		final ListView listViewCategory = (ListView) root.findViewById(R.id.listViewCategory);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.leave_action_list_item, android.R.id.text1, items);
		listViewCategory.setAdapter(adapter);
		setListViewLayoutParams_3items(adapter, listViewCategory);
		listViewCategory.setOnTouchListener(new ListView.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the scrolling parent from intercepting the gesture so the category list
				// can scroll by itself; returning false lets the list still handle the touch.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		categoryLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the category row toggles the dropdown open or closed.
				if (listViewCategory.getVisibility() == View.GONE) {
					listViewCategory.setVisibility(View.VISIBLE);
				} else {
					listViewCategory.setVisibility(View.GONE);

				}
			}
		});

		listViewCategory.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// Saving becomes possible only once a category has been chosen.
				saveButton.setEnabled(true);
				categoryTxt.setText(parent.getItemAtPosition(position).toString());
				// Status sent to the server: -1 for "All", otherwise the category index
				categoryTxt.setTag(String.valueOf(position - 1));
				listViewCategory.setVisibility(View.GONE);

			}

		});

		noData = (CustomTextView)root.findViewById(R.id.noDataText);

		fileWriting = new FileWriting(getActivity());

		HashMap<String,String> settingsValues= fileWriting.readSettingsValues();
		if(settingsValues!=null){
			compnayCode= settingsValues.get("companyCode");
			branchCode= settingsValues.get("branchCode");
			url = settingsValues.get("urlSettings");
			sharedKey = settingsValues.get("sharedKey");
		}

		HashMap<String,String> returnedHashMap= fileWriting.readLoginValues();
		if(returnedHashMap!=null){
			employeeCode= returnedHashMap.get("employeeCode");
			password = returnedHashMap.get("employeePassword");
		}   

		EvaluationListView = (CustomExpandableListView)root.findViewById(R.id.EvaluationListView);
		saveButton = (CustomButtonView) root.findViewById(R.id.saveButton);
		saveButton.setEnabled(false);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				boolean isDialogVisible = false;
				// While the error dialog is showing, another request is not sent.
				if (cdd != null && cdd.isVisible()) {
					isDialogVisible = true;
				}
				if (!isDialogVisible) {
					
					if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
						saveButton.setEnabled(false);
						return;
					}

					String companyCode_branchCode = "";
					companyCode_branchCode = companyCode_branchCode+ "&companyCode=" + compnayCode + "&branchCode=" + branchCode;
					// Query string: the language resource value, then company, branch, key,
					// credentials, the chosen Status tag and fixed channel/return flags; the whole
					// string is encrypted and passed as the vars parameter.
					String data = getResources().getString(R.string.language) + companyCode_branchCode + "&sharedKey=" + sharedKey
							+ "&employeeCode=" + employeeCode + "&password=" + password + "&Status=" +categoryTxt.getTag().toString()
							+ "&sourceChannel=android&return=2";

					String url1 = url + "/DB/Include/API-V2/GetInterViewStatusAPI.php?vars="+ Encryption.encrypt(data);

					// A new task is created on each click because an AsyncTask instance can
					// execute only once; the field keeps the latest one so onPause can cancel it.
					EvaluationAsyncTask = new EvaluationAsyncTask();
					EvaluationAsyncTask.execute(url1);
				}

			}
		});   
	
		RelativeLayout parent = (RelativeLayout) root.findViewById(R.id.parent);
		// Tapping the background closes the dropdown and hides the keyboard.
		parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listViewCategory.setVisibility(View.GONE);
				MenaMeUtill.hidekeyboard(getActivity());
			}
		});
		
		LinearLayout scroll = (LinearLayout) root.findViewById(R.id.scroll);
		scroll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listViewCategory.setVisibility(View.GONE);
				MenaMeUtill.hidekeyboard(getActivity());
			}
		});
		getNotificationLayOut();
		return root;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Cancelling means onPostExecute is not called for that task, so a stale response never
		// replaces the list.
		if (EvaluationAsyncTask != null)
			EvaluationAsyncTask.cancel(true);
	}

	

	private class EvaluationAsyncTask extends AsyncTask<String, String, String>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Show the loading indicator before sending the http request
			ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
			loadingImageView.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... args)
		{

			JSONParser jParser = new JSONParser();

			// On a network or parsing exception the empty string is returned, which later fails
			// JSON parsing and ends as an empty list with the no-data text shown.
			String json = "";
			try
			{
				// Getting JSON from URL
				json = jParser.getStringFromUrl(args[0], getActivity());

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String json)
		{
			super.onPostExecute(json);
			// The response can arrive after the fragment was detached, when getActivity and
			// resources are no longer usable, so the result is dropped.
			if(!isAdded()){
				return;
			}
			// Hide the loading indicator
			ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
			loadingImageView.setVisibility(View.GONE);
		
			Log.i(TimeAttendanceActivity.class.getSimpleName(), "Response :" + json);
			try{
				JSONObject jobj = new JSONObject(json);
				requestItems = MenaMeUtill.toSelectionList(jobj);
			}catch(Exception e){
				requestItems = new ArrayList<Selection>();
			}
			// null comes only from toSelectionList itself; parse failures were already turned into
			// an empty list above, so only that case shows the error dialog.
			if(requestItems!=null)
			{
				generateViewListView();
			}
			else{
				//Display error 
				cdd =new CustomDialogFragmentView (getActivity(), getString(R.string.unknownError), 2);
				cdd.show(getActivity().getFragmentManager(), "pop");
			}

		}

	}

}
