/*
 * Shows a manager's pending timesheet approvals in an expandable list that loads 15 rows per page
 * from the server. onCreateView reads company, branch, URL, shared key and login values from
 * stored files. It then either starts getTimeSheetApproval or rebuilds the adapter over rows kept
 * from saved state or still held in memory. Each page is fetched by getApprovalsAsyncTask; its
 * onPostExecute appends rows to requestItems and, after the first page, sets the load-more
 * listener that requests later pages. pageNum, totalNumberPages and asyncTask are shared by the
 * task, that listener and the lifecycle callbacks, which cancel the running task on pause and
 * destroy.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.TimeSheetApprovalsAdapter;
import com.melsalia.jo.kafaa.bean.TimeSheetApproval;
import com.melsalia.jo.kafaa.custom.CustomExpandableListView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.fcm.MyFirebaseMessagingService;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TimeSheetApprovalsFragment extends MenaMeFragment implements Serializable {
	/**
	 * Page most recently requested, starting at 1. Only page 1 shows the loading image and can
	 * show the no-data text.
	 */
	int pageNum = 1;
	/**
	 * Page count: the server's record total divided by 15, rounded up. It is set to 0 when the
	 * first page comes back empty.
	 */
	int totalNumberPages = 1;
	ViewGroup root;
	private TimeSheetApprovalsAdapter adapter;
	/**
	 * Every row loaded so far, across pages. Each adapter is built over this list, so it must
	 * still hold the earlier pages when a new one is appended.
	 */
	private ArrayList<TimeSheetApproval> requestItems;
	private String compnayCode, branchCode, employeeCode;
	private String sharedKey, url;
	private String password;
	private FileWriting fileWriting;
	TimeSheetApprovalsFragment approvalsFragment;
	CustomTextView noData;
	private getApprovalsAsyncTask asyncTask;
	/**
	 * Set when the first page was still loading at pause time, so that onResume starts the load
	 * again.
	 */
	private boolean reloadOnResume;

	/**
	 * Index of a group to expand once the first page is shown; -1 means none.
	 */
	int openRow = -1;
	private String tag = "TimeSheetApprovalsFragment";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Rows are saved only once a load has created the list. onCreateView restores them when
		// the fragment is recreated.
		if (requestItems != null) {
			outState.putSerializable("requestItems", requestItems);
		}
		// This flag is read back in onCreateView only together with saved rows.
		outState.putBoolean("reloadOnResume", reloadOnResume);
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		approvalsFragment = this;

		root = (ViewGroup) inflater.inflate(R.layout.fragment_time_sheet_approvals_layout, container, false);
		noData = (CustomTextView) root.findViewById(R.id.noDataText);
		fileWriting=new FileWriting(getActivity());
		HashMap<String,String>filesMap=fileWriting.readSettingsValues();
		if(filesMap!=null){
			compnayCode=filesMap.get("companyCode");
			branchCode=filesMap.get("branchCode");
			url=filesMap.get("urlSettings");
			sharedKey=filesMap.get("sharedKey");
		}
		HashMap<String,String>filesMap2=fileWriting.readLoginValues();
		if(filesMap2!=null){
			employeeCode=filesMap2.get("employeeCode");
			password=filesMap2.get("employeePassword");
		}

		//get requestItems from server
		if (savedInstanceState == null && requestItems == null) {
			// New instance with no rows in memory, so page 1 is fetched from the server.
			getTimeSheetApproval();
		} else if (savedInstanceState != null && savedInstanceState.containsKey("requestItems")) {// this happens when rotation happens
			requestItems = (ArrayList<TimeSheetApproval>) savedInstanceState.getSerializable("requestItems");
			reloadOnResume = savedInstanceState.getBoolean("reloadOnResume");
			final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
			adapter = new TimeSheetApprovalsAdapter(requestItems, getActivity(), root, approvalsFragment);
			requestsExpandableListView.setAdapter(adapter);	
		} else if(requestItems!=null){
			final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
			adapter = new TimeSheetApprovalsAdapter(requestItems, getActivity(), root, approvalsFragment);
			requestsExpandableListView.setAdapter(adapter);		
		}
		return root;
	}

	/**
	 * Fetches one page and hands onPostExecute one of three results. "full" means rows were
	 * parsed. "nothing" means a later page brought no rows or failed. The localized no-votes text
	 * means the first page brought none or failed. pageItems carries the parsed rows from the
	 * background thread to onPostExecute.
	 */
	private class getApprovalsAsyncTask extends AsyncTask<String, String, String> {
		private ArrayList<TimeSheetApproval> pageItems;
		private String noVotesText;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			noVotesText = getActivity().getResources().getString(R.string.noVotes);
			// Later pages don't show the loading image; they end through onLoadMoreComplete
			// instead.
			if (pageNum == 1) {
				ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
				loadingImageView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... urls) {
			String jsonStr="";

			try {
				JSONParser jsonParser = new JSONParser();
				jsonStr = jsonParser.getStringFromUrl(urls[0], getActivity());
				Log.i("jsonStr approvals",jsonStr);
				pageItems = new ArrayList<TimeSheetApproval>();
				JSONObject jsonObj = new JSONObject(jsonStr);
				if (jsonObj.length() > 0) {
					// The response is an object keyed "1", "2" and so on, one approval per key. A
					// missing key throws and lands in the catch below.
					for (int i = 0; i < jsonObj.length(); i++) {
						JSONObject messageJsonObj = jsonObj.getJSONObject((i + 1) + "");
						TimeSheetApproval requestItem = new Gson().fromJson(messageJsonObj.toString(), TimeSheetApproval.class);

						pageItems.add(requestItem);
					}
				}

				if (pageItems.size() == 0) {
					// An empty later page only ends the load-more step; the rows already shown
					// stay.
					if (pageNum > 1) {
						return "nothing";
					}
					totalNumberPages = 0;
					return noVotesText;
				} else {
					// Every row carries the total record count, so the first row gives the page
					// count: 120 records give ceil(120 / 15) = 8 pages, and 121 give 9. The
					// divisor matches resultPerPage=15 in the request.
					double numberOfRecords = pageItems.get(0).getNumberOfRecords();
					totalNumberPages = (int) Math.ceil(numberOfRecords / 15);
					return "full";
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure on a later page is handled like an empty page; on the first page it
				// leads to the no-data text.
				if (pageNum > 1) {
					return "nothing";
				}
				if("[]".equals(jsonStr)){
					return noVotesText;
				} else{
					return noVotesText;
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (pageNum == 1) {
				ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
				loadingImageView.setVisibility(View.GONE);
			}
			final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
			requestsExpandableListView.onLoadMoreComplete();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pageNum == 1) {
				ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
				loadingImageView.setVisibility(View.GONE);
			}
			if (result.equals("full")) {
				noData.setVisibility(View.GONE);
				// New rows go after the earlier pages in the shared list the adapter shows.
				requestItems.addAll(pageItems);

				if (pageNum == 1) {
					final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
					adapter = new TimeSheetApprovalsAdapter(requestItems, getActivity(), root, approvalsFragment);
					requestsExpandableListView.setAdapter(adapter);
					// Expanding a group collapses every other one, so at most one approval is open
					// at a time.
					requestsExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
						@Override public void onGroupExpand(int groupPosition) {
							int count = adapter.getGroupCount();
							for (int i = 0; i < count; i++){
								if (i != groupPosition) {
									requestsExpandableListView.collapseGroup(i);
								}
							}
						}
					});

					// The load-more listener is set only after the first page succeeds, and later
					// pages reuse it.
					requestsExpandableListView.setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
						public void onLoadMore() {
							// A running task is cancelled before the next page is requested, so
							// only the newest request reaches onPostExecute.
							if (asyncTask != null) {
								asyncTask.cancel(true);
								asyncTask = null;
							}
							// Already on the last page, so the load-more step ends without a
							// request. Example: 31 records give 3 pages, and nothing is fetched
							// after page 3.
							if (totalNumberPages == pageNum) {
								requestsExpandableListView.onLoadMoreComplete();
								return;
							}
							if (totalNumberPages > pageNum) {
								pageNum += 1;
							} else {
								pageNum = totalNumberPages;
							}
							asyncTask = new getApprovalsAsyncTask();
							asyncTask.execute(url + "/DB/Include/API-V2/GetTimeSheetApprovals.php?vars=" + Encryption.encrypt(getActivity().getResources().getString(R.string.language)+ "&companyCode=" + compnayCode
									+ "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
									+ "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum + "&encryptAttachments=1&resultPerPage=15&return=2"));
						}
					});
					Log.i("", "openRow openRow openRow " + openRow);
					// After the first page, a preselected group is expanded and the workflow
					// serial stored on MyFirebaseMessagingService is cleared.
					if (openRow >= 0) {
						requestsExpandableListView.expandGroup(openRow);
						MyFirebaseMessagingService.current_wf_serial = "";
					}
				} else {
					// Later pages rebuild the adapter over the grown list, then end the load-more
					// step.
					final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
					adapter = new TimeSheetApprovalsAdapter(requestItems, getActivity(), root, approvalsFragment);
					requestsExpandableListView.setAdapter(adapter);
					requestsExpandableListView.onLoadMoreComplete();
				}
			} else if (result.equals("nothing")) {
				CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
				requestsExpandableListView.onLoadMoreComplete();

			} else {
				noData.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Starts a fresh load by replacing the row list. If an adapter already exists, an empty list
	 * is shown at once so that old rows disappear while the request runs. The request uses pageNum
	 * as it currently stands.
	 */
	public void getTimeSheetApproval() {
		requestItems = new ArrayList<TimeSheetApproval>();
		asyncTask = new getApprovalsAsyncTask();
		if (requestItems != null && adapter != null) {
			requestItems.clear();
			final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
			adapter = new TimeSheetApprovalsAdapter(requestItems, getActivity(),root, approvalsFragment);
			requestsExpandableListView.setAdapter(adapter);
		}

		// The whole query string, including language, codes, shared key and login values, goes
		// through Encryption.encrypt and is sent as the single vars parameter.
		asyncTask.execute(url + "/DB/Include/API-V2/GetTimeSheetApprovals.php?vars=" + Encryption.encrypt(getActivity().getResources().getString(R.string.language) + "&companyCode=" + compnayCode
				+ "&branchCode=" + branchCode + "&sharedKey=" + sharedKey
				+ "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum + "&encryptAttachments=1&resultPerPage=15&return=2"));
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (asyncTask != null) {
			// Only an unfinished first-page load is marked for reload; a later page that was cut
			// off is dropped.
			if (pageNum == 1 && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
				reloadOnResume = true;
			}
			asyncTask.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so one pause leads to one reload.
		if (reloadOnResume) {
			reloadOnResume = false;
			getTimeSheetApproval();
		}
	}
}
