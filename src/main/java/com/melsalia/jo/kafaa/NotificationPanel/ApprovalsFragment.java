/*
 * Shows a paged, expandable list of workflow requests that it loads from the server's
 * getWorkflowsAPI endpoint. onCreateView reads settings and login values through FileWriting,
 * builds the request for page 1 and runs getApprovalsAsyncTask. The task turns each top-level JSON
 * key into a RequestsItem and works out the page count, and onPostExecute installs an
 * ApprovalsAdapter whose load-more listener requests the next page. pageNum, totalNumberPages,
 * requestItems and asyncTask are shared between the UI callbacks and the task. An EmployeeTeam in
 * the arguments adds a Subordinate filter and raises the page size from 15 to 100.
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
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.ApprovalsAdapter;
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

public class ApprovalsFragment extends MenaMeFragment
{

	/**
	 * The list the adapter shows: a page-1 load replaces it, and later pages extend it on the UI
	 * thread.
	 */
	private ArrayList<RequestsItem> requestItems;

	/**
	 * The current or last request task; onLoadMore cancels it before starting the next page, and
	 * onPause and onResume use it to cancel and resend.
	 */
	private getApprovalsAsyncTask asyncTask;
	/**
	 * Full URL of the latest request, kept so onResume can resend it after onPause cancelled the
	 * task.
	 */
	private String approvalsUrl;
	private String url;
	private String password;
	private ApprovalsAdapter adapter;
	private FileWriting fileWriting;
	private String employeeCode;
	private String compnayCode;
	private String branchCode;
	private String sharedKey;
	/**
	 * 1-based page being requested; while it is 1 a result replaces the list and shows the loading
	 * image.
	 */
	int pageNum = 1;
	/**
	 * Set from numberOfRecords in the response, and to 0 when the list is still empty after a
	 * load.
	 */
	int totalNumberPages = 1;
	/**
	 * Position of the group whose key matches current_wf_serial, or -1. On page 1 the copy starts
	 * empty, so this index equals the group position.
	 */
	int openRow = -1;
	ViewGroup root;
	CustomTextView noData;
	private String tag = "ApprovalsFragment";
	/**
	 * A double, so the division in doInBackground is not truncated before Math.ceil. It is
	 * switched to 100 wherever a subordinate is set, to match resultPerPage.
	 */
	double recordsperpage = 15;
	EmployeeTeam employeeTeam;
	ImageView searchEmployee;
	ApprovalsFragment approvalsFragment;
	PopSearchEmployeeForApprovals mFragment;

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The list and the subordinate are both optional and saved only when not null.
		super.onSaveInstanceState(outState);
		// Saving the Fragment's instance
		if (requestItems != null)
			outState.putSerializable("requestItems", requestItems);
		if (employeeTeam != null)
			outState.putSerializable("employeeTeam", employeeTeam);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The adapter is rebuilt from the saved list, so it shows while onCreateView's request for
		// page 1 runs.
		if (savedInstanceState != null)
		{
			if (savedInstanceState.containsKey("requestItems"))
			{

				requestItems = (ArrayList<RequestsItem>) savedInstanceState.getSerializable("requestItems");

				// onCreateView runs before onActivityCreated, so root is already inflated here.
				CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
				adapter = new ApprovalsAdapter(requestItems, getActivity(), root, approvalsFragment);
				requestsExpandableListView.setAdapter(adapter);
			}
			if (savedInstanceState.containsKey("employeeTeam"))
				employeeTeam = (EmployeeTeam) savedInstanceState.getSerializable("employeeTeam");
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		// Restart the hosting activity without animation to rebuild the layout
		super.onConfigurationChanged(newConfig);
		Log.d(tag, "Menaitech_2013 " + "onConfigurationChanged");
		Intent intent = getActivity().getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		getActivity().finish();
		startActivity(intent);
	}

	@SuppressWarnings({ "deprecation" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Kept so that the listeners and the task, where this would be the inner object, can pass
		// the fragment to ApprovalsAdapter.
		approvalsFragment = this;
		// Inflate the layout for this fragment
		root = (ViewGroup) inflater.inflate(R.layout.fragment_approvals_layout, container, false);
		noData = (CustomTextView) root.findViewById(R.id.noDataText);
		fileWriting = new FileWriting(getActivity());
		HashMap<String, String> hSettingsValues = fileWriting.readSettingsValues();

		if (hSettingsValues != null)
		{
			compnayCode = hSettingsValues.get("companyCode");
			branchCode = hSettingsValues.get("branchCode");
			url = hSettingsValues.get("urlSettings");
			sharedKey = hSettingsValues.get("sharedKey");
		}

		HashMap<String, String> hLoginValues = fileWriting.readLoginValues();
		if (hLoginValues != null)
		{
			employeeCode = hLoginValues.get("employeeCode");
			password = hLoginValues.get("employeePassword");

		}

		// Without this argument no Subordinate parameter is sent and the page size stays 15.
		if (getArguments() != null && getArguments().containsKey("Employee"))
			employeeTeam = (EmployeeTeam) getArguments().getSerializable("Employee");

		// Pop Up
		searchEmployee = (ImageView) root.findViewById(R.id.searchEmployee);
		searchEmployee.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Only an empty list stops the popup, showing a toast instead.
				if(requestItems != null)
				if (requestItems.size() == 0)
				{
					Toast.makeText(getActivity(), R.string.no_empolyee, Toast.LENGTH_LONG).show();
					return;
				}
				mFragment = new PopSearchEmployeeForApprovals();
				Bundle args = new Bundle();
				args.putSerializable("requestItems", requestItems);
				mFragment.setArguments(args);
				mFragment.setTargetFragment(ApprovalsFragment.this, 0);
				// Show DialogFragment
				mFragment.show(getActivity().getSupportFragmentManager(), "pop");
			}
		});

		// Every creation begins with an empty list and loads page 1, whose answer brings the page
		// count and the paging. A restored list shows from onActivityCreated until it arrives.
		{
			requestItems = new ArrayList<RequestsItem>();

			asyncTask = new getApprovalsAsyncTask();
			String subordinate = "";
			// 15 matches the starting value of recordsperpage, so the page count agrees with the
			// page size asked of the server.
			String resultPerPage = "&resultPerPage=15";
			if (employeeTeam != null)
			{
				subordinate = "&Subordinate=" + employeeTeam.getEmployeeID();
				resultPerPage = "&resultPerPage=100";
				recordsperpage = 100;
			}

			// The whole query, credentials and page number included, is passed through
			// Encryption.encrypt and sent as the single vars parameter, for example with pageNum=1
			// and resultPerPage=15 when there is no subordinate.
			String request = url + "/DB/Include/API-V2/getWorkflowsAPI.php?vars="
					+ Encryption.encrypt(
							getActivity().getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode
									+ "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum + subordinate + "&encryptAttachments=1" + resultPerPage + "&return=2");
			approvalsUrl = request;
			// execute runs onPreExecute at once on this thread, so the task copies the list while
			// it is still empty, before onActivityCreated restores any saved one.
			asyncTask.execute(request);
		}

		return root;
	}

	/**
	 * Fetches one page off the UI thread into a private copy of the list and applies it in
	 * onPostExecute. It returns "full" when the list is not empty and the noVotes text otherwise.
	 */
	private class getApprovalsAsyncTask extends AsyncTask<String, String, String>
	{
		/**
		 * Snapshot of requestItems taken on the UI thread, extended with this page's items;
		 * doInBackground writes only to this copy.
		 */
		private ArrayList<RequestsItem> loadedItems;
		/**
		 * Size of the list when the task started; later pages append only the entries from this
		 * index on.
		 */
		private int shownCount;
		private String noVotesText;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			loadedItems = new ArrayList<RequestsItem>(requestItems);
			shownCount = requestItems.size();
			noVotesText = getActivity().getResources().getString(R.string.noVotes);
			// Only the first page shows the loading image; later pages end with onLoadMoreComplete
			// instead.
			if (pageNum == 1)
			{
				ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
				loadingImageView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... arg0)
		{
			// The local name shadows the field, so the loop below writes only to the copy.
			ArrayList<RequestsItem> requestItems = loadedItems;
			String jsonStr = "";
			try
			{
				JSONParser jsonParser = new JSONParser();

				String request = arg0[0];
				jsonStr = jsonParser.getStringFromUrl(request, getActivity());
				JsonParser parser = new JsonParser();
				// The response must be a JSON object with one key per request; any other shape
				// throws and reaches the catch.
				JsonObject result = parser.parse(jsonStr).getAsJsonObject();

				Log.i(tag, jsonStr);
				ArrayList<JSONItem> jsonArrayListTemp = new ArrayList<JSONItem>();
				// Gson's JsonObject keeps insertion order, so groups appear in the order the
				// server sent them.
				for (Map.Entry<String, JsonElement> entry : result.entrySet())
				{
					String key = entry.getKey();
					JSONItem jsonItem = new JSONItem();
					jsonItem.setKey(key);
					jsonArrayListTemp.add(jsonItem);
				}
				// Reset for each page so that a match from an earlier page is not expanded again.
				openRow = -1;
				for (int i = 0; i < jsonArrayListTemp.size(); i++)
				{
					RequestsItem requestItem = new RequestsItem();
					requestItem.setKey(jsonArrayListTemp.get(i).getKey());
					String jsonObjKey = jsonArrayListTemp.get(i).getKey();
					Log.d("GCMIntentService", "jsonArrayListTemp.get(i).getKey() jsonArrayListTemp.get(i).getKey() :::: " + jsonArrayListTemp.get(i).getKey());
					if (MyFirebaseMessagingService.current_wf_serial.equals(jsonObjKey))
					{
						openRow = i;
					}
					requestItem.setRequestItems(jsonParser.convertComplexJSONObjectToArrayList(result.getAsJsonObject(requestItem.getKey())));
					// Each page appends to a copy of the list, which onPostExecute takes over on the
					// UI thread. Later pages therefore rebuild the adapter over the whole list.
					requestItems.add(requestItem);
				}

				// The copy holds earlier pages too, so this is true only when the list was empty
				// and this page added nothing.
				if (requestItems.size() == 0)
				{
					totalNumberPages = 0;
					return noVotesText;
				}

				// The last item that carries numberOfRecords wins. For example, 37 records at 15
				// per page gives ceil(37 / 15.0) = 3 pages.
				double numberOfRecord = 0;
				for (int i = 0; i < requestItems.size(); i++)
				{
					for (int j = 0; j < requestItems.get(i).getRequestItems().size(); j++)
					{

						if (requestItems.get(i).getRequestItems().get(j).getKey().equals("numberOfRecords"))
						{
							// Text that is not a number throws NumberFormatException, which the
							// catch turns into the noVotes result.
							numberOfRecord = Double.parseDouble(requestItems.get(i).getRequestItems().get(j).getValue());
						}
					}
				}
				totalNumberPages = (int) Math.ceil(numberOfRecord / recordsperpage);

				return "full";
			}

			catch (Exception e)
			{
				e.printStackTrace();
				if ("[]".equals(jsonStr))
				{
					return noVotesText;
				}
			}
			return noVotesText;
		}

		@Override
		protected void onCancelled()
		{
			// A cancelled task skips onPostExecute, so the load-more state is ended here instead.
			super.onCancelled();
			CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
			requestsExpandableListView.onLoadMoreComplete();
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Page 1 replaces the list. A later page is added to the list as it is now, so a
			// request handled meanwhile stays out.
			if (pageNum == 1)
				requestItems = loadedItems;
			else
				requestItems.addAll(loadedItems.subList(shownCount, loadedItems.size()));
			Log.d(tag, "result approval result approval " + result);

			if (pageNum == 1)
			{
				ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
				loadingImageView.setVisibility(View.GONE);
			}

			// Page 1 wires up the adapter and listeners; a later page only rebuilds the adapter.
			if (result.equals("full"))
			{
				noData.setVisibility(View.GONE);
				if (pageNum == 1)
				{
					final CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
					adapter = new ApprovalsAdapter(requestItems, getActivity(), root, approvalsFragment);
					requestsExpandableListView.setAdapter(adapter);

					// Keeps at most one group open: expanding a group collapses every other one.
					requestsExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
					{
						@Override
						public void onGroupExpand(int groupPosition)
						{
							int i = 0;
							int count = adapter.getGroupCount();
							while (i < count)
							{
								if (i != groupPosition)
								{
									requestsExpandableListView.collapseGroup(i);
								}

								i++;
							}

						}
					});
					// Every data-set change on this adapter collapses all groups.
					adapter.registerDataSetObserver(new DataSetObserver()
					{
						@Override
						public void onChanged()
						{
							int groupCount = adapter.getGroupCount();
							for (int i = 0; i < groupCount; ++i)
							{
								requestsExpandableListView.collapseGroup(i);
							}
						}
					});
					// The listener is set on the view only once, on page 1; the adapters of later
					// pages keep using it.
					requestsExpandableListView.setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener()
					{
						@Override
						public void onLoadMore()
						{
							// Do the task to load more items.
							// After the task complete, call onLoadMoreComplete.
							if (asyncTask != null)
							{
								// Only one page load runs at a time; cancelling also calls
								// onCancelled, which ends the load-more state.
								asyncTask.cancel(true);
								asyncTask = null;
							}

							// With 3 pages, pageNum 2 becomes 3 and a request follows; at 3 the
							// load ends here.
							if (totalNumberPages == pageNum)
							{
								requestsExpandableListView.onLoadMoreComplete();
								return;
							}
							if (totalNumberPages > pageNum)
								pageNum++;
							else
								pageNum = totalNumberPages;

							String subordinate = "";
							String resultPerPage = "&resultPerPage=15";
							if (employeeTeam != null)
							{
								subordinate = "&Subordinate=" + employeeTeam.getEmployeeID();
								resultPerPage = "&resultPerPage=100";
								recordsperpage = 100;
							}

							asyncTask = new getApprovalsAsyncTask();
							String request = url + "/DB/Include/API-V2/getWorkflowsAPI.php?vars="
									+ Encryption.encrypt(getActivity().getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode="
											+ employeeCode + "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum + subordinate + "&encryptAttachments=1" + resultPerPage + "&return=2");
							approvalsUrl = request;
							asyncTask.execute(request);

						}
					});
					Log.i("GCMIntentService", "openRow openRow openRow " + openRow);
					// The notification's request is expanded once, and the serial is cleared so a
					// later load does not expand it again.
					if (openRow >= 0)
					{
						requestsExpandableListView.expandGroup(openRow);
						MyFirebaseMessagingService.current_wf_serial = "";
					}
				}
				else
				{
					CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
					adapter = new ApprovalsAdapter(requestItems, getActivity(), root, approvalsFragment);
					requestsExpandableListView.setAdapter(adapter);
					// Ends the load-more state so the next scroll can request another page.
					requestsExpandableListView.onLoadMoreComplete();
				}

			}
			else
			if (result.equals(getActivity().getResources().getString(R.string.noVotes)))
			{
				CustomExpandableListView requestsExpandableListView = (CustomExpandableListView) root.findViewById(R.id.approvalsListView);
				requestsExpandableListView.onLoadMoreComplete();
				if (requestItems.size() == 0)
					noData.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The pending request is cancelled when the fragment pauses, so it does not deliver into a
		// view that is going away; onResume sends it again.
		if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED)
			asyncTask.cancel(true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// AsyncTask cannot run twice, so a task cancelled in onPause is replaced by a new one for
		// the same URL; a finished task is not rerun.
		if (asyncTask != null && asyncTask.isCancelled())
		{
			asyncTask = new getApprovalsAsyncTask();
			asyncTask.execute(approvalsUrl);
		}
	}

}
