/*
 * Builds a manager's time-management menu with four entries: time sheet, time sheet approval,
 * attendance history and roster schedule. Each entry is shown or hidden by a permission lookup,
 * and attendance history also depends on a stored preference. Two team lists are fetched from the
 * same team endpoint, one plain and one with Type=RO, each by its own background task. Both lists
 * survive recreation through the saved state and are requested only when not restored. Tasks are
 * cancelled on pause and restarted on resume if their list never arrived. A tap checks that the
 * needed list is non-empty, then passes it to the home activity or to an employee and date popup.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TeamTimeManagement extends MenaMeFragment implements View.OnClickListener {
	/**
	 * Connection and login values read in onCreateView. They stay null when the settings or login
	 * file yields no map, and string concatenation then sends the text "null".
	 */
	private FileWriting fileWriting;
	private String compnayCode;
	private String branchCode;
	private String employeeCode;
	private String password;
	private String sharedKey;
	private String url;
	LinearLayout loadTimeSheetLayout;
	LinearLayout loadTimeSheet;
	LinearLayout TimeSheetApprovalLayout;
	LinearLayout loadTimeSheetApproval;
	LinearLayout RosterScheduleLayout;
	LinearLayout loadRosterSchedule;
	LinearLayout AttendanceHistoryLayout;
	LinearLayout attendanceHistory;
	private getEmployeeAsyncTask getEmployeeAsyncTask;
	private getEmployeeAsyncTask2 getEmployeeAsyncTask2;
	/**
	 * employeeTeamList comes from the plain request and feeds time sheet, approval and attendance
	 * history; employeeTeamList2 comes from the Type=RO request and feeds roster schedule. Null
	 * means not loaded yet; an empty list means the load failed or returned no employees.
	 */
	private ArrayList<EmployeeTeam> employeeTeamList;
	private ArrayList<EmployeeTeam> employeeTeamList2;
	public UserData userData;

	public TeamTimeManagement() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(
				R.layout.time_management_mss, container, false);

		fileWriting = new FileWriting(getActivity());

		HashMap<String, String> settingsValues = fileWriting
				.readSettingsValues();

		if (settingsValues != null) {
			compnayCode = settingsValues
					.get("companyCode");
			branchCode = settingsValues
					.get("branchCode");
			url = settingsValues.get("urlSettings");
			sharedKey = settingsValues
					.get("sharedKey");
		}

		HashMap<String, String> loginValues = fileWriting.readLoginValues();

		if (loginValues != null) {

			employeeCode = loginValues
					.get("employeeCode");
			password = loginValues
					.get("employeePassword");
		}
		// Filled only after both files are read, so it carries the same values, including any
		// nulls, as the request fields.
		userData = new UserData();
		
		userData.setUrl(url);
		userData.setBranchCode(branchCode);
		userData.setCompanyCode(compnayCode);
		userData.setSharedKey(sharedKey);
		userData.setEmployeeCode(employeeCode);
		userData.setPassword(password);

		loadTimeSheetLayout = (LinearLayout) root
				.findViewById(R.id.loadTimeSheetLayout);
		loadTimeSheet = (LinearLayout) root
				.findViewById(R.id.loadTimeSheet);
		loadTimeSheet.setOnClickListener(this);

		TimeSheetApprovalLayout = (LinearLayout) root
				.findViewById(R.id.TimeSheetApprovalLayout);
		loadTimeSheetApproval = (LinearLayout) root
				.findViewById(R.id.loadTimeSheetApproval);
		loadTimeSheetApproval.setOnClickListener(this);
		
		RosterScheduleLayout = (LinearLayout) root
				.findViewById(R.id.RosterScheduleLayout);
		loadRosterSchedule = (LinearLayout) root
				.findViewById(R.id.loadRosterSchedule);
		loadRosterSchedule.setOnClickListener(this);
		
		
		AttendanceHistoryLayout = (LinearLayout) root
				.findViewById(R.id.AttendanceHistoryLayout);
		attendanceHistory = (LinearLayout) root
				.findViewById(R.id.attendanceHistory);
		attendanceHistory.setOnClickListener(this);

		// Visibility goes by which layout each lookup toggles: permissionLeave controls the time
		// sheet entry, permissionLeaveLeaveBalance the approval entry, and the other two their
		// named entries.
		Permission permissionLeave = PermissionManager.getPermission(
				getActivity(),
				"744");

		Permission permissionLeaveLeaveBalance = PermissionManager
				.getPermission(
						getActivity(),
						"745");

		Permission permissionAttendanceHistory = PermissionManager
				.getPermission(
						getActivity(),
						"835");


		Permission permissionRosterSchedule = PermissionManager
				.getPermission(
						getActivity(),
						"926");
		
		if (!permissionLeave.isEnabled()) {
			loadTimeSheetLayout.setVisibility(View.GONE);
		} else {
			loadTimeSheetLayout.setVisibility(View.VISIBLE);
		}

		if (!permissionLeaveLeaveBalance.isEnabled()) {
			TimeSheetApprovalLayout.setVisibility(View.GONE);
		} else {
			TimeSheetApprovalLayout.setVisibility(View.VISIBLE);
		}

		// Attendance history needs both the permission and the "isAttendanceHistory" preference,
		// which counts as true when it was never stored.
		if (!permissionAttendanceHistory.isEnabled()) {
			AttendanceHistoryLayout.setVisibility(View.GONE);
		} else {
			
			SharedPreferences sharedPreferences = this.getActivity()
					.getSharedPreferences(
							"UserInfoPrefs",
							Activity.MODE_PRIVATE);

			boolean isAttendanceHistory = sharedPreferences
					.getBoolean("isAttendanceHistory", true);

			if (!isAttendanceHistory) {
				AttendanceHistoryLayout.setVisibility(View.GONE);
			} else {
				AttendanceHistoryLayout.setVisibility(View.VISIBLE);
			}
		}

		if (!permissionRosterSchedule.isEnabled()) {
			RosterScheduleLayout.setVisibility(View.GONE);
		} else {
			RosterScheduleLayout.setVisibility(View.VISIBLE);
		}
		
		getNotificationLayOut();
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only loaded lists are saved. An unsaved list comes back null, and onActivityCreated
		// requests it again.
		if (employeeTeamList != null) {
			savedInstanceState.putSerializable("employeeTeamList",
					employeeTeamList);
		}
		if (employeeTeamList2 != null) {
			savedInstanceState.putSerializable("employeeTeamList2",
					employeeTeamList2);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each list is restored separately, so after recreation only the missing one is fetched
		// again.
		if (savedInstanceState != null
				&& savedInstanceState
						.containsKey("employeeTeamList")) {
			employeeTeamList = (ArrayList<EmployeeTeam>) savedInstanceState
					.getSerializable("employeeTeamList");

		}
		if (savedInstanceState != null
				&& savedInstanceState
						.containsKey("employeeTeamList2")) {
			employeeTeamList2 = (ArrayList<EmployeeTeam>) savedInstanceState
					.getSerializable("employeeTeamList2");

		}
		// Requests each list that was not restored from the saved state.
		if (employeeTeamList == null) {
			getEmployee();
		}
		if (employeeTeamList2 == null) {
			getEmployee2();
	}}

	@Override
	public void onClick(View v) {
		// The roster schedule uses the second team list, everything else the first
		if (v.getId() == R.id.loadRosterSchedule) {
			if (employeeTeamList2 == null || employeeTeamList2.size() == 0) {
				Toast.makeText(getActivity(),
						R.string.no_empolyee,
						Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			// Every id other than roster schedule, including unknown ones, needs the first list.
			// An empty list from a failed load is not null, so onResume will not request it again.
			if (employeeTeamList == null || employeeTeamList.size() == 0) {
				Toast.makeText(getActivity(),
						R.string.no_empolyee,
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		Bundle bundle;
		PopDateSelectwithEmployee popLeave;
		switch (v.getId()) {

		// Each entry passes its own option number (1, 2 or 3) with its list. The host activity
		// must be a BaseActivityHome for these casts.
		case R.id.loadTimeSheet:
			((BaseActivityHome) getActivity()).showTimeManagementEmployeeOption(1,
					employeeTeamList);
			break;
			
		case R.id.loadTimeSheetApproval:
			((BaseActivityHome) getActivity()).showTimeManagementEmployeeOption(2,
					employeeTeamList);
			break;
			
		case R.id.attendanceHistory:
			// The attendance popup gets the first team list and the "attendance" marker in its
			// arguments instead of going through the activity.
			popLeave = new PopDateSelectwithEmployee();
			bundle = new Bundle();
			bundle.putString("fragment", "attendance");
			bundle.putSerializable("employeeTeamList", employeeTeamList);
			popLeave.setArguments(bundle);
			popLeave.show(getFragmentManager(), "popupForm");
			break;
		
		case R.id.loadRosterSchedule:			
			((BaseActivityHome) getActivity()).showTimeManagementEmployeeOption(3,
					employeeTeamList2);
			break;

		default:
			break;
		}

	}

	
	/**
	 * Builds the team query, logs a copy with the password and shared key masked, then encrypts it
	 * and starts the first task. With password "abc" the log shows "&password=***" in place of
	 * "&password=abc".
	 */
	void getEmployee() {
		String data = getResources().getString(R.string.language)
				+ "&companyCode=" + compnayCode + "&branchCode="
				+ branchCode + "&sharedKey=" + sharedKey + "&employeeCode="
				+ employeeCode + "&password=" + password + "&sourceChannel="
				+ "android" + "&return=2";
		Log.i("data", data.replace("&password=" + password, "&password=***")
				.replace("&sharedKey=" + sharedKey, "&sharedKey=***"));
		String vars = Encryption.encrypt(data);
		String urlGetEmpList = url
				+ "/DB/Include/API-V2/GetManagerTeamCodeAPI.php?vars=" + vars;

		getEmployeeAsyncTask = new getEmployeeAsyncTask();
		getEmployeeAsyncTask.execute(urlGetEmpList);
	}
	
	/**
	 * Same request as getEmployee plus "&Type=RO". Its result fills the second list through a
	 * separate task.
	 */
	void getEmployee2() {
		String data = getResources().getString(R.string.language)
				+ "&companyCode=" + compnayCode + "&branchCode="
				+ branchCode + "&sharedKey=" + sharedKey + "&employeeCode="
				+ employeeCode + "&password=" + password + "&Type=" + "RO"
				+ "&sourceChannel=" + "android" + "&return=2";
		Log.i("data", data.replace("&password=" + password, "&password=***")
				.replace("&sharedKey=" + sharedKey, "&sharedKey=***"));
		String vars = Encryption.encrypt(data);
		String urlGetEmpList = url
				+ "/DB/Include/API-V2/GetManagerTeamCodeAPI.php?vars=" + vars;

		getEmployeeAsyncTask2 = new getEmployeeAsyncTask2();
		getEmployeeAsyncTask2.execute(urlGetEmpList);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Restarts any load that was cancelled by a pause before its list arrived.
		if (employeeTeamList == null && getEmployeeAsyncTask != null
				&& getEmployeeAsyncTask.isCancelled())
			getEmployee();
		if (employeeTeamList2 == null && getEmployeeAsyncTask2 != null
				&& getEmployeeAsyncTask2.isCancelled())
			getEmployee2();
	}

	@Override
	public void onPause() {
		super.onPause();
		// A cancelled task skips onPostExecute, so its list stays null and onResume restarts the
		// request. The loading image stays visible until a later task hides it.
		if(getEmployeeAsyncTask != null)
			getEmployeeAsyncTask.cancel(true);
		if(getEmployeeAsyncTask2 != null)
			getEmployeeAsyncTask2.cancel(true);
	}

	/**
	 * Fetches the Type=RO team list. It shows the shared loading image, downloads off the main
	 * thread and parses into employeeTeamList2.
	 */
	private class getEmployeeAsyncTask2 extends
	AsyncTask<String, String, String> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		ImageView loading = (ImageView) root
				.findViewById(R.id.loadingImageView);

		loading.setVisibility(View.VISIBLE);
	}

	@Override
	protected String doInBackground(String... params) {
		Log.d("", "Menaitech_2018 "
				+ params[0].split("\\?", 2)[0]);
		JSONParser j = new JSONParser();
		String json = null;
		try {
			json = j.getStringFromUrl(params[0], getActivity());
		} catch (Exception e) {
			e.printStackTrace();
			// An empty string cannot be parsed by JSONObject, so onPostExecute falls into its
			// catch and stores an empty list.
			json = "";
		}
		return json;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		ImageView loading = (ImageView) root
				.findViewById(R.id.loadingImageView);

		// Both tasks toggle the same loading image, so the first to finish hides it while the
		// other may still be running.
		loading.setVisibility(View.GONE);

		Log.i(PopDateSelectwithEmployee.class.getSimpleName(), "Response :"
				+ result);

		try {
			JSONObject jsonObject = null;
			jsonObject = new JSONObject(result);
			// Any parse or conversion error leaves an empty list rather than null, which blocks
			// the roster entry but stops onResume from retrying.
			employeeTeamList2 = MenaMeUtill
					.toEmployeeList(jsonObject);

		} catch (Exception e) {
			employeeTeamList2 = new ArrayList<EmployeeTeam>();
		}
	}
}
	/**
	 * Fetches the plain team list in the same way and stores it in employeeTeamList.
	 */
	private class getEmployeeAsyncTask extends
	AsyncTask<String, String, String> {

@Override
protected void onPreExecute() {
	super.onPreExecute();

	ImageView loading = (ImageView) root
			.findViewById(R.id.loadingImageView);

	loading.setVisibility(View.VISIBLE);
}

@Override
protected String doInBackground(String... params) {
	Log.d("", "Menaitech_2013 "
			+ params[0].split("\\?", 2)[0]);
	JSONParser j = new JSONParser();
	String json = null;
	try {
		json = j.getStringFromUrl(params[0], getActivity());
	} catch (Exception e) {
		e.printStackTrace();
		// On a failed fetch the empty string makes the parse throw, so the list becomes empty
		// instead of staying null.
		json = "";
	}
	return json;
}

@Override
protected void onPostExecute(String result) {
	super.onPostExecute(result);
	ImageView loading = (ImageView) root
			.findViewById(R.id.loadingImageView);

	loading.setVisibility(View.GONE);

	Log.i(PopDateSelectwithEmployee.class.getSimpleName(), "Response :"
			+ result);

	try {
		JSONObject jsonObject = null;
		jsonObject = new JSONObject(result);
		// Any exception from parsing or conversion falls to the catch, which stores an empty list.
		employeeTeamList = MenaMeUtill
				.toEmployeeList(jsonObject);

	} catch (Exception e) {
		employeeTeamList = new ArrayList<EmployeeTeam>();
	}
}
}

}
