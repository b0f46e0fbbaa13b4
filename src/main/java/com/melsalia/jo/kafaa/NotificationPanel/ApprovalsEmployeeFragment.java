/*
 * Shows workflow approval requests as an expandable list loaded page by page from the server,
 * either for the logged-in employee or for a subordinate passed in the "Employee" argument.
 * onCreateView reads the stored settings and login values, builds an encrypted query and starts
 * getApprovalsAsyncTask for page 1. The list's load-more listener starts later pages with the same
 * query and a higher pageNum. Each task parses the response into one RequestsItem per top-level
 * key, then onPostExecute replaces or extends requestItems and rebuilds the adapter. onPause
 * cancels a running task and onResume sends the last approvalsUrl again.
 */
package com.melsalia.jo.kafaa.NotificationPanel;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.ApprovalsEmployeeAdapter;
import com.melsalia.jo.kafaa.bean.ComplexJSONItem;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.RequestsItem;
import com.melsalia.jo.kafaa.custom.CustomExpandableListView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.fcm.MyFirebaseMessagingService;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * pageNum, totalNumberPages, openRow, asyncTask and approvalsUrl are shared between the UI
 * callbacks and the running task, and asyncTask holds the task started most recently.
 */
public class ApprovalsEmployeeFragment extends MenaMeFragment {

	ViewGroup root;
	CustomTextView noData;
	/**
	 * The list the adapter shows: page 1 replaces it, later pages append to it, and the search
	 * popup receives it as it stands.
	 */
	private ArrayList<RequestsItem> requestItems;
	private String compnayCode, branchCode, url, sharedKey, employeeCode, password;
	
	private getApprovalsAsyncTask asyncTask;
	private String approvalsUrl;
	/**
	 * The last page requested, starting at 1; totalNumberPages comes from numberOfRecords in the
	 * response, and openRow is the group to expand, or -1 for none.
	 */
	int pageNum = 1;
	int totalNumberPages = 1;
	int openRow = -1;
	private ApprovalsEmployeeAdapter adapter;
	private FileWriting fileWriting;
	ApprovalsEmployeeFragment approvalsFragment;
	PopSearchEmployeeForApprovals mFragment;
	ImageView searchEmployee;
	EmployeeTeam employeeTeam;
	private String tag = "ApprovalsFragment";

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		Log.d(tag, "Menaitech_2017 onConfigurationChanged");
		Intent intent = getActivity().getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		getActivity().finish();
		startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		approvalsFragment = this;
		root = (ViewGroup) inflater.inflate(R.layout.fragment_approvals_layout, container, false);

		noData = (CustomTextView) root.findViewById(R.id.noDataText);

		// Read settings preferences
		fileWriting = new FileWriting(getActivity());
		HashMap<String, String> values = fileWriting.readSettingsValues();
		if (values != null) {
			compnayCode = values.get("companyCode");
			branchCode = values.get("branchCode");
			url = values.get("urlSettings");
			sharedKey = values.get("sharedKey");
		}
		
		// Read login preferences
		HashMap<String, String> loginInformation = fileWriting.readLoginValues();
		if (loginInformation != null) {
			employeeCode = loginInformation.get("employeeCode");
			password = loginInformation.get("employeePassword");
		}

		// When present, the "Employee" argument adds a Subordinate parameter to every request this
		// fragment sends.
		if (getArguments() != null && getArguments().containsKey("Employee")) {
			employeeTeam = (EmployeeTeam) getArguments().getSerializable("Employee");
		}

		searchEmployee = (ImageView) root.findViewById(R.id.searchEmployee);
		searchEmployee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup gets the currently shown requestItems, with this fragment as its
				// target and request code 0.
				mFragment = new PopSearchEmployeeForApprovals();
				Bundle args = new Bundle();
				args.putSerializable("requestItems", requestItems);
				mFragment.setArguments(args);
				mFragment.setTargetFragment(ApprovalsEmployeeFragment.this, 0);
				mFragment.show(getActivity().getSupportFragmentManager(), "pop");
			}
		});

		// Page 1 is loaded on every creation, a recreated one too, as nothing of the list is saved.
		{
			requestItems = new ArrayList<RequestsItem>();
			asyncTask = new getApprovalsAsyncTask();
			String sub = "";
			if(employeeTeam!=null){
				// For example, an employee ID of 7 gives "&Subordinate=7", which is appended after
				// pageNum.
				sub = "&Subordinate="+employeeTeam.getEmployeeID();
			}
			// The whole key=value query, including the language string, is encrypted and sent as
			// the single vars parameter; onLoadMore builds the same string, so the two must be
			// changed together.
			String encryptedPhrase = Encryption
					.encrypt(getActivity().getResources().getString(R.string.language)
							+ "&companyCode=" + compnayCode + "&branchCode="
							+ branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode
							+ "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum+sub
							+ "&encryptAttachments=1&resultPerPage=100&return=2");

			String url1 = url + "/DB/Include/API-V2/getWorkflowsAPI.php?vars="
					+ encryptedPhrase;
			// Kept so that onResume can send the same request again after a cancel.
			approvalsUrl = url1;
			asyncTask.execute(url1);
		}

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// A cancelled task runs onCancelled instead of onPostExecute, so the shown list is left as
		// it was.
		if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			asyncTask.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A load cancelled by onPause is sent again.
		if (asyncTask != null && asyncTask.isCancelled()) {
			// An AsyncTask instance can execute only once, so a resend needs a new task.
			asyncTask = new getApprovalsAsyncTask();
			asyncTask.execute(approvalsUrl);
		}
	}

	/**
	 * Fetches one page on a background thread, parses it into RequestsItems and updates the list
	 * on the UI thread.
	 */
	private class getApprovalsAsyncTask extends AsyncTask<String, String, String>{
		private ArrayList<RequestsItem> loadedItems;
		private int shownCount;
		private String noVotesText;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A page is added to a copy of the shown list; onPostExecute takes it over.
			loadedItems = new ArrayList<RequestsItem>(requestItems);
			// The index where this page's new entries start in loadedItems, used by onPostExecute
			// to append only those entries.
			shownCount = requestItems.size();
			// The string is read here on the UI thread so that the background step can return it
			// as its result.
			noVotesText = getActivity().getResources().getString(R.string.noVotes);
			if(pageNum==1){
				ImageView imgLoading = (ImageView) root.findViewById(R.id.loadingImageView);
				imgLoading.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... urls) {
			// This local shadows the field, so parsing appends to the copy and never to the list
			// being shown.
			ArrayList<RequestsItem> requestItems = loadedItems;
			String result = "";
			JSONParser jParser;
			try {
				jParser = new JSONParser();
				result = jParser.getStringFromUrl(urls[0], getActivity());
				JsonParser parser = new JsonParser();
				JsonObject o = parser.parse(result).getAsJsonObject();
				Log.i(tag, result);

				JSONParser p = new JSONParser();
				ArrayList<JSONItem> jsonArrayListTemp = new ArrayList<JSONItem>();
				// First pass: records every top-level key in the object's order; each key becomes
				// one group in the list.
				for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
					String key = entry.getKey();
					JSONItem item = new JSONItem();
					item.setKey(key);
					jsonArrayListTemp.add(item);
				}
				
				// Reset on every load, so a group is opened only when this response contains the
				// serial.
				openRow = -1;
				
				for (int i=0; i<jsonArrayListTemp.size();i++) {
					RequestsItem item = new RequestsItem();
					item.setKey(jsonArrayListTemp.get(i).getKey());
					JsonObject joTemp = o.getAsJsonObject(item.getKey());
					String key = jsonArrayListTemp.get(i).getKey();
					Log.d("GCMIntentService", "jsonArrayListTemp.get(i).getKey() jsonArrayListTemp.get(i).getKey() :::: "+jsonArrayListTemp.get(i).getKey());
					// i counts only this response's keys, so it matches the group position when
					// page 1 is shown.
					if(MyFirebaseMessagingService.current_wf_serial.equals(key)) {
						openRow = i;
					}
					// The key's nested object becomes a list of ComplexJSONItem entries shown
					// inside the group.
					ArrayList<ComplexJSONItem> itms = p.convertComplexJSONObjectToArrayList(joTemp);
					item.setRequestItems(itms);
					requestItems.add(item);
				}
				
				// The list includes earlier pages, so it is empty only when nothing has been
				// loaded at all.
				if(requestItems.size() == 0){
					totalNumberPages = 0;
					result = noVotesText;
				}else{
					// When several groups carry numberOfRecords, the last one found wins. For
					// example, "40" gives ceil(40 / 15.0) = 3 pages.
					double numRecords = 0.0;
					for(int i=0;i<requestItems.size(); i++){
						for(int j=0; j<requestItems.get(i).getRequestItems().size(); j++){
							if(requestItems.get(i).getRequestItems().get(j).getKey().equals("numberOfRecords")){
								numRecords = Double.parseDouble(requestItems.get(i).getRequestItems().get(j).getValue());
							}
						}
					}
					totalNumberPages = (int) Math.ceil(numRecords / 15.0);
					// "full" is the marker onPostExecute checks before building the list.
					result = "full";
				}

			} catch (Exception e) {
				// Any failure while fetching or parsing, including a response that is not a JSON
				// object, is reported as the no-votes text.
				e.printStackTrace();
				if("[]".equals(result)) {
					result = noVotesText;
				}else{
					result = noVotesText;
				}
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Ends the list's load-more state so that its loading indicator does not stay visible
			// after a cancel.
			CustomExpandableListView lv = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
			lv.onLoadMoreComplete();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Page 1 replaces the list. A later page is added to the list as it is now, so a
			// request handled meanwhile stays out.
			if (pageNum == 1)
				requestItems = loadedItems;
			else
				requestItems.addAll(loadedItems.subList(shownCount, loadedItems.size()));
			Log.d(tag, "result approval result approval "+result);
			if(pageNum==1) {
				ImageView imgLoading = (ImageView) root.findViewById(R.id.loadingImageView);
				imgLoading.setVisibility(View.GONE);
			}
			if(result.equals("full")){
				noData.setVisibility(View.GONE);
				
				if(pageNum==1){
					// Listeners are attached only on page 1; later pages keep them because they
					// are set on the list view, not on the adapter.
					final CustomExpandableListView requestsExpandableListView =  (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
					adapter =  new ApprovalsEmployeeAdapter(requestItems, getActivity(), root, approvalsFragment);
					requestsExpandableListView.setAdapter(adapter);
					// Collapses every other group so that only one group is open at a time.
					requestsExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					    @Override
					    public void onGroupExpand(int groupPosition) {
					    	int groupCount = adapter.getGroupCount();
						    for (int i = 0; i < groupCount; i++) {
						        if (i != groupPosition) {
						        	requestsExpandableListView.collapseGroup(i);
						        }
						    }
					    }
					});

					// Any change to the adapter's data collapses all groups.
					adapter.registerDataSetObserver(new DataSetObserver() {
						@Override
					    public void onChanged() {
							int groupCount = adapter.getGroupCount();
						    for (int i = 0; i < groupCount; i++) {
						    	requestsExpandableListView.collapseGroup(i);
						    }
					    }
					});
					
					requestsExpandableListView.setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
						@Override
						public void onLoadMore() {
							// Cancels any task still running; its onCancelled also calls
							// onLoadMoreComplete.
							if(asyncTask!=null){
								asyncTask.cancel(true);
								asyncTask = null;
							}
							// With totalNumberPages 3, pageNum 3 stops here, while pageNum 2 moves
							// on to 3 and loads that page.
							if(totalNumberPages==pageNum){
								requestsExpandableListView.onLoadMoreComplete();
								return;
							}else if (totalNumberPages > pageNum) {
								pageNum++;
							} else {
								pageNum = totalNumberPages;
							}
							asyncTask = new getApprovalsAsyncTask();

							String sub = "";
							if(employeeTeam!=null){
								sub = "&Subordinate="+employeeTeam.getEmployeeID();
							}
							String encryptedPhrase1 = Encryption.encrypt(getActivity().getResources().getString(R.string.language)
									+ "&companyCode=" + compnayCode + "&branchCode="
									+ branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode
									+ "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum+sub
									+ "&encryptAttachments=1&resultPerPage=100&return=2");
							String url1 = url + "/DB/Include/API-V2/getWorkflowsAPI.php?vars="
									+ encryptedPhrase1;
							approvalsUrl = url1;
							asyncTask.execute(url1);
						}
					});
					Log.i("GCMIntentService", "openRow openRow openRow "+openRow);
					// Opens the group matching the serial stored by the messaging service, then
					// clears that serial so the group is opened only once.
					if(openRow>=0) {
						requestsExpandableListView.expandGroup(openRow);
						MyFirebaseMessagingService.current_wf_serial = "";
					}
				}else{
					// A new adapter over the enlarged list replaces the old one, and
					// onLoadMoreComplete ends the list's loading state.
					CustomExpandableListView lv = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
					adapter =  new ApprovalsEmployeeAdapter(requestItems, getActivity(), root, approvalsFragment);
					lv.setAdapter(adapter);
					lv.onLoadMoreComplete();
				}
			}else{
				// On an empty or failed page, the noData text appears only when no rows are shown,
				// so rows from earlier pages stay visible.
				if(result.equals(getActivity().getResources().getString(R.string.noVotes))){
					CustomExpandableListView lv = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
					lv.onLoadMoreComplete();
					if (requestItems.size() == 0)
						noData.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
