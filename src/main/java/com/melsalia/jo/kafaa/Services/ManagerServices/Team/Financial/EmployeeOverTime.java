/*
 * Builds and drives a form through which a manager files an overtime request for one team member,
 * given by the "EmployeeID" argument. onCreateView inflates the layout, loads stored connection
 * settings and credentials, and wires four pick lists (overtime type, project, activity, job
 * card), each filled once by its own AsyncTask and cached in a field until a parent choice clears
 * it. A Permission object and the chosen type's OverTimeFormSettings decide which fields show and
 * which are required. Attachments go through camera, gallery or file chooser into
 * onActivityResult, then uploadImageAsyncTask, and the returned server file name is sent with the
 * request. On submit every field is validated, and one encrypted request is sent by
 * NewOvertimeRequestAsyncTask.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.Team.Financial;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.obsez.android.lib.filechooser.ChooserDialog;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.custom.CustomLinyearRoundImageSecondary;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.permissions.MandatoryUtility;
import com.melsalia.jo.kafaa.permissions.OverTimeFormSettings;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.ImageAttacheUtility;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;
import com.melsalia.jo.kafaa.util.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class EmployeeOverTime extends MenaMeFragment implements OnTouchListener{

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 * DATE_DIALOG_ID has the same value as CAPTURE_IMAGE_REQUEST_CODE, but it is only used by the
	 * onCreateDialog switch, so the two never meet.
	 */
	static final int SELECT_PICTURE = 200;
	static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
	static final int DATE_DIALOG_ID = 100;
	/**
	 * Uri the upload task reads. It is set from the camera file or from the picked gallery or
	 * library item just before an upload starts.
	 */
	private Uri dataUri;
	/**
	 * Last path picked in the library chooser, used as the chooser's start file the next time it
	 * opens.
	 */
	private String _path;
	/**
	 * Tags passed as the first argument to uploadImageAsyncTask to choose between the image upload
	 * and the generic file upload.
	 */
	String typeImage = "image";
	String typeFile = "file";
	String uploadImageTextView_value;
	String name = "";
	/**
	 * Name the server returned after a successful upload. It is sent as the Attachment parameter,
	 * and it stays empty until an upload succeeds, so an attachment that was picked but failed to
	 * upload still fails the mandatory check.
	 */
	private String fileName = "";
	/**
	 * Team member id taken from the fragment arguments and sent as the Subordinate parameter.
	 */
	String EmployeeID = "";
	/**
	 * File Uri of the last camera capture. It is saved and restored with instance state, and it is
	 * used on configuration change to show the image name again.
	 */
	private Uri imageUri = null;
	private CustomTextView uploadImageTextView;
	private CustomTextView dateTextView;
	/**
	 * Last dialog shown. Submit refuses to run while it is visible, which keeps an error or result
	 * dialog from being stacked by repeated taps.
	 */
	private CustomDialogFragmentView cdd;
	ImageView project_mandatory,activity_mandatory,jobcard_mandatory,check_mandatory_attach;
	public UserData userData;
	/**
	 * Settings parsed from the selected overtime type's raw value. It stays null until a type is
	 * picked, and while it is null submit does not require an attachment.
	 */
	OverTimeFormSettings formSettings;
	/**
	 * Guard against double submission. Submit clears it before validating and sets it back on
	 * validation failure, on the connectivity early return, and in
	 * NewOvertimeRequestAsyncTask.onPostExecute.
	 */
	protected boolean enabled = true;

	private String branchCode,compnayCode,password,sharedKey,url,employeeCode;
	private FileWriting fileWriting;
	private NewOvertimeRequestAsyncTask NewOvertimeRequestAsyncTask;
	/**
	 * Last date picked in the dialog, kept across recreation. The submitted date is read from
	 * dateTextView's text, not from these fields.
	 */
	private int day = 1, month = 1, year = 2018;	
	private CustomDatePicker date_picker;
	LinearLayout overtimeTypeLinearLayout;
	CustomTextView overtimeTypeTxt;
	ListView overtimeTypeListView;
	/**
	 * Cache for the overtime-type list. While it is null, a click on the type row starts a fetch.
	 * Once it is filled, clicks only show or hide the list.
	 */
	private ArrayList<JSONItem> overtimeSystemCodes;
	private getOverTimeSystemCodeAsyncTask getOverTimeSystemCodeAsyncTask;
	private uploadImageAsyncTask uploadAsyncTask;
	CustomLinyearRoundImageSecondary uploadImageLayout ;
	LinearLayout fromTimeLinearLayout;
	private int from_hour = 12,from_minute;				
	CustomTextView fromTimeTxt;
	static final int FROM_TIME_DIALOG_ID = 200;
	LinearLayout toTimeLinearLayout;
	private int to_hour,to_minute;	
	CustomTextView toTimeTxt;
	static final int TO_TIME_DIALOG_ID = 300;
	CustomEditTextView2 hours;
	CustomLinyearRoundImageSecondary projectTypeLinearLayout;				
	CustomTextView projectTxt;
	ListView ProjectTypeListView;
	private getProjectSystemCodeAsyncTask getProjectSystemCodeAsyncTask;
	/**
	 * Cache of projects. Picking a project nulls the activity and job card caches so they are
	 * fetched again for the new project.
	 */
	private ArrayList<JSONItem> projectSystemCodes;
	CustomLinyearRoundImageSecondary activityLinearLayout;
	CustomTextView activityTxt;
	ListView activityListView; 
	/**
	 * Cache of activities for the selected project, cleared whenever a different project is
	 * chosen.
	 */
	private ArrayList<JSONItem> activitySystemCodes;	
	private getActivitySystemCodeAsyncTask getActivitySystemCodeAsyncTask;
	CustomLinyearRoundImageSecondary jobCardLinearLayout;
	CustomTextView jobCardTxt;	
	ListView jobCardListView;
	/**
	 * Cache of job cards for the selected project and activity, cleared when either parent choice
	 * changes.
	 */
	private ArrayList<JSONItem> jobcardSystemCodes;
	private getJobcardSystemCodeAsyncTask getJobcardSystemCodeAsyncTask;

	CustomEditTextView reasonEdTextView;
	private CustomButtonView submitButton;

	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Checks both storage permissions. When neither is granted it asks for both, and the answer
	 * comes back in onRequestPermissionsResult, which opens the chooser. In every other case the
	 * chooser opens at once.
	 */
	public void verifyStoragePermissions(Activity activity) {
		int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

		if (writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
		}else{
			showImageChooserDialog();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}	

	/**
	 * Puts the captured image's display name back into the upload label after a configuration
	 * change, looking the label up again from root.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("onConfigurationChanged", "onConfigurationChanged");
		uploadImageTextView_value = MenaMeUtill.getImageName(imageUri, getActivity());
		uploadImageTextView = (CustomTextView) root
				.findViewById(R.id.uoloadImageTxt);
		uploadImageTextView.setText(uploadImageTextView_value);
		Log.d("onConfigurationChanged",
				"uploadImageTextView_value = " + uploadImageTextView_value);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("overtimeTypeTxt", overtimeTypeTxt.getText().toString());
		if (overtimeTypeTxt.getTag() != null)
			savedInstanceState.putString("overtimeTypeTxtTag", overtimeTypeTxt.getTag().toString());
		savedInstanceState.putString("dateTextView", dateTextView.getText().toString());
		savedInstanceState.putString("hours", hours.getText().toString());


		savedInstanceState.putString("projectTxt", projectTxt.getText().toString());
		if(projectTxt.getTag() != null)
			savedInstanceState.putString("projectTxtTag", projectTxt.getTag().toString());
		savedInstanceState.putString("activityTxt", activityTxt.getText().toString());
		if(activityTxt.getTag() != null)
			savedInstanceState.putString("activityTxtTag", activityTxt.getTag().toString());
		savedInstanceState.putString("jobCardTxt", jobCardTxt.getText().toString());
		if(jobCardTxt.getTag() != null)
			savedInstanceState.putString("jobCardTxtTag", jobCardTxt.getTag().toString());

		savedInstanceState.putString("EmployeeID", EmployeeID);
		savedInstanceState.putString("reasonEdTextView", reasonEdTextView.getText().toString());
		savedInstanceState.putInt("day", day);
		savedInstanceState.putInt("month", month);
		savedInstanceState.putInt("year", year);
		
		if (imageUri != null) {
			savedInstanceState.putString("imageUri", imageUri.toString());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {			
			overtimeTypeTxt.setText(savedInstanceState.getString("overtimeTypeTxt"));
			dateTextView.setText(savedInstanceState.getString("dateTextView"));
			projectTxt.setText(savedInstanceState.getString("projectTxt"));
			activityTxt.setText(savedInstanceState.getString("activityTxt"));
			jobCardTxt.setText(savedInstanceState.getString("jobCardTxt"));
			hours.setText(savedInstanceState.getString("hours"));
			EmployeeID = savedInstanceState.getString("EmployeeID");
			if(savedInstanceState.getString("overtimeTypeTxtTag") != null)
				overtimeTypeTxt.setTag(savedInstanceState.getString("overtimeTypeTxtTag"));
			if(savedInstanceState.getString("projectTxtTag") != null)
				projectTxt.setTag(savedInstanceState.getString("projectTxtTag"));
			
			if(savedInstanceState.getString("activityTxtTag") != null)				
				activityTxt.setTag(savedInstanceState
						.getString("activityTxtTag"));
			if(savedInstanceState.getString("jobCardTxtTag") != null)
				jobCardTxt.setTag(savedInstanceState
					.getString("jobCardTxtTag"));
			
			reasonEdTextView.setText(savedInstanceState.getString("reasonEdTextView"));
			day = savedInstanceState.getInt("day");
			month = savedInstanceState.getInt("month");
			year = savedInstanceState.getInt("year");
		
			if (savedInstanceState.getString("imageUri") != null) {
				imageUri = Uri.parse(savedInstanceState.getString("imageUri"));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// root is the inherited field that every handler and task below uses to find views, so it
		// must be assigned before anything else.
		root = (ViewGroup) inflater.inflate(R.layout.over_time_employee, container,false);

		// The fragment must be created with arguments. Their "EmployeeID" becomes the Subordinate
		// of the request.
		EmployeeID = getArguments().getString("EmployeeID");
		hours = (CustomEditTextView2) root.findViewById(R.id.hours);
		// Number input with the decimal flag, so values such as 2.5 can be typed. The text is sent
		// unchanged as TransactionPeriod.
		hours.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		project_mandatory = (ImageView) root.findViewById(R.id.checkmandotoryProject);

		activity_mandatory = (ImageView) root.findViewById(R.id.checkmandotoryActivity);
		jobcard_mandatory = (ImageView) root.findViewById(R.id.checkmandotoryJobCard);

		LinearLayout jobCardMandatoryLayout = (LinearLayout) root.findViewById(R.id.jobcardLinearmand);
		LinearLayout activityMandatoryLayout = (LinearLayout) root.findViewById(R.id.activityLinearLayoutmand);
		projectTypeLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.projectTypeLinearLayout);
		activityLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.ActivityLinearLayout);
		jobCardLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.JobCardLinearLayout);
		uploadImageLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.uoloadImageLinearLayout);
		check_mandatory_attach = (ImageView) root.findViewById(R.id.check_mandatory_attach);



		// This Permission supplies the distribution scope, the attachment flag and the
		// scope-mandatory flag used both for layout here and for validation in the submit handler.
		permissionOVERTIME = PermissionManager.getPermission(getActivity(),"857");

		// distribution scope: 1 = company only, 2 = project + activity, 3 = project + activity + job card
		if(permissionOVERTIME.getDistributionScope() == 1){
			jobCardMandatoryLayout.setVisibility(View.GONE);
			activityMandatoryLayout.setVisibility(View.GONE);
		} else if (permissionOVERTIME.getDistributionScope() == 2){
			jobCardMandatoryLayout.setVisibility(View.GONE);
			activityMandatoryLayout.setVisibility(View.VISIBLE);
		} else if (permissionOVERTIME.getDistributionScope() == 3){
			jobCardMandatoryLayout.setVisibility(View.VISIBLE);
			activityMandatoryLayout.setVisibility(View.VISIBLE);
		}

		// This flag only marks the upload row as required on screen. At submit time the attachment
		// check uses formSettings from the chosen overtime type, not this flag.
		if(permissionOVERTIME.isAttachment()){
			check_mandatory_attach.setVisibility(View.VISIBLE);
			 uploadImageLayout.setItAsMandatory(getActivity());
		}

		// When scope is mandatory, all three markers are shown, even for rows that the
		// distribution scope hid above. Validation then checks only the rows that match the scope.
		if(permissionOVERTIME.isScopeMandatory()){
			project_mandatory.setVisibility(View.VISIBLE);
			activity_mandatory.setVisibility(View.VISIBLE);
			jobcard_mandatory.setVisibility(View.VISIBLE);

			projectTypeLinearLayout.setItAsMandatory(getActivity());
			activityLinearLayout.setItAsMandatory(getActivity());
			jobCardLinearLayout.setItAsMandatory(getActivity());
		}

		
		uploadImageTextView = (CustomTextView) root.findViewById(R.id.uoloadImageTxt);
	

		// Server url, company, branch and shared key come from the stored settings, and employee
		// code and password from the stored login. When either map is null, the matching fields
		// stay null.
		fileWriting = new FileWriting(getActivity());
		HashMap<String, String> settingsValues = fileWriting.readSettingsValues();
		if(settingsValues!=null){
			compnayCode = settingsValues.get("companyCode");
			branchCode = settingsValues.get("branchCode");
			url = settingsValues.get("urlSettings");
			sharedKey=settingsValues.get("sharedKey");
		}
		
		HashMap<String, String> loginInformation=fileWriting.readLoginValues();
		if(loginInformation!=null){
			employeeCode=loginInformation.get("employeeCode");
			password=loginInformation.get("employeePassword");
		}
		
		// Bundles the same connection values for the upload helpers in ImageAttacheUtility.
		userData = new UserData();
		userData.setUrl(url);
		userData.setBranchCode(branchCode);
		userData.setCompanyCode(compnayCode);
		userData.setSharedKey(sharedKey);
		userData.setEmployeeCode(employeeCode);
		userData.setPassword(password);
		date_picker = new CustomDatePicker(getActivity());
		LinearLayout dateTypeLayout = (LinearLayout) root.findViewById(R.id.dateLinearLayout);
		dateTextView = (CustomTextView) root.findViewById(R.id.dateTxt);
		// Turning off restore from the parent keeps the hierarchy restore from writing over this
		// view. Its text is restored by hand in onActivityCreated instead.
		dateTextView.setSaveFromParentEnabled(false);
		dateTextView.setSaveEnabled(true);
		
		// Defaults the date to today, formatted and converted to Western digits, so the
		// required-date check passes without opening the dialog.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		dateTextView.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal)));
		dateTypeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Shows the DatePickerFragment under the tag "date", the same tag used below to
				// find it after recreation.
				onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(), "date");
			}
		});
		// After recreation, a date dialog that was still open holds the old fragment's listener.
		// Rebinding it to this instance's datePickerListener lets the picked date reach the new
		// views.
		if (savedInstanceState != null) {
			DatePickerFragment dialog = (DatePickerFragment) getFragmentManager().findFragmentByTag("date");
			if (dialog != null) {
				dialog.setCallBack(datePickerListener);
			}
		}

		uploadImageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On Android 6 and later, storage access needs a runtime check. Older versions got
				// the permission at install and go straight to the chooser.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					verifyStoragePermissions(getActivity());
				} else {
					showImageChooserDialog();
				}
			}
		});

		overtimeTypeLinearLayout = (LinearLayout) root.findViewById(R.id.overtimeTypeLinearLayout);
		overtimeTypeTxt = (CustomTextView) root.findViewById(R.id.overtimeTypeTxt);
		overtimeTypeListView = (ListView) root.findViewById(R.id.overtimeTypeListView);
		
		
		fromTimeTxt = (CustomTextView) root.findViewById(R.id.fromTimeTxt);
		if (savedInstanceState != null) {
			DatePickerFragment dialog = (DatePickerFragment) getFragmentManager().findFragmentByTag("date");
			if (dialog != null) {
				dialog.setCallBack(datePickerListener);
			}
		}
		
		// Applies a picked overtime type. It shows a label, stores the numeric key as the tag,
		// hides the list, and re-derives whether an attachment is required for this type.
		overtimeTypeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A value containing "desc" is a structured entry, and only its label is shown. An
				// empty label becomes a single space, which has length 1 and so passes the submit
				// check that only tests for non-zero length.
				String userValues=overtimeSystemCodes.get(position).getValue();
				String label = userValues;
				if (userValues.contains("desc")) {
					label=MandatoryUtility.getEntryLabel(userValues);
				}
				if(label.equals(""))
					label = " ";

				overtimeTypeTxt.setText(label);
				// The tag is what submit sends as TransInternalType. A key that is not numeric
				// throws here.
				overtimeTypeTxt.setTag(Integer.parseInt(overtimeSystemCodes.get(position).getKey()));
				overtimeTypeListView.setVisibility(View.GONE);

				// Parsed from the raw value, not the label, because the label drops the settings.
				// When parsing yields null, the attachment is shown as optional.
				formSettings = OverTimeFormSettings.getFormSettingFromJson(userValues);
				if(formSettings!=null && formSettings.isAttachmentsMandatory()){
					check_mandatory_attach.setVisibility(View.VISIBLE);
					uploadImageLayout.setItAsMandatory(getActivity());
				}else{
					check_mandatory_attach.setVisibility(View.INVISIBLE);
					uploadImageLayout.setItAsSecondary(getActivity());
				}



			}
		});

		
		// The first click (cache still null) closes the other lists and fetches the types. The
		// task shows the list when it finishes. Later clicks toggle the cached list, closing the
		// others before showing it.
		overtimeTypeLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// When checkInternetConnectivity returns true, the click does nothing.
				if(MenaMeUtill.checkInternetConnectivity(getActivity())){
					return;
				}
				if(overtimeSystemCodes==null){
					dismissListViews();
					// All query parameters, credentials included, are encrypted together into the
					// single vars value. Only the base url and the endpoint path stay readable.
					String urlString=url + 
							"/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars="
							+ Encryption.encrypt(getResources().getString(R.string.language) 
							+"&companyCode="+compnayCode+"&branchCode="+branchCode+"&sharedKey="+sharedKey+"&employeeCode="+employeeCode+"&password="+password+"&systemCodeType="+32+"&sourceChannel=android&getMandatory=1&return=2");			
					getOverTimeSystemCodeAsyncTask = new getOverTimeSystemCodeAsyncTask();
					getOverTimeSystemCodeAsyncTask.execute(urlString);
				}else{
					if(overtimeTypeListView.getVisibility() == View.GONE){
						dismissListViews();
						overtimeTypeListView.setVisibility(View.VISIBLE);
					}
					else
						overtimeTypeListView.setVisibility(View.GONE);
				}
			}
		});
		
		projectTxt = (CustomTextView) root.findViewById(R.id.projectTxt);
		ProjectTypeListView = (ListView) root.findViewById(R.id.ProjectTypeListView);
		
		ProjectTypeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Activities and job cards belong to a project, so choosing a project clears their
				// text, tags and caches. For example, switching from project 7 to project 9 forces
				// both lists to be fetched again with the new key.
				String userValues=projectSystemCodes.get(position).getValue();
				if (userValues.contains("desc")) {
					userValues=MandatoryUtility.getEntryLabel(userValues);
				}
				if(userValues.equals(""))
					userValues = " ";

				projectTxt.setText(userValues);
				projectTxt.setTag(Integer.parseInt(projectSystemCodes.get(position).getKey()));
				ProjectTypeListView.setVisibility(View.GONE);
				activitySystemCodes = null;
				activityTxt.setText("");
				activityTxt.setTag(null);
				jobcardSystemCodes = null;
				jobCardTxt.setText("");
				jobCardTxt.setTag(null);

			}
		});
		
		
		projectTypeLinearLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				if(MenaMeUtill.checkInternetConnectivity(getActivity())){
					return;
				}
				// Same fetch-or-toggle pattern as the overtime type, with another system code type
				// in the query.
				if(projectSystemCodes==null){
					dismissListViews();
					String urlString=url + 
							"/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars="
							+ Encryption.encrypt(getResources().getString(R.string.language) 
							+"&companyCode="+compnayCode+"&branchCode="+branchCode+"&sharedKey="+sharedKey+"&employeeCode="+employeeCode+"&password="+password+"&systemCodeType=45&sourceChannel=android&getMandatory=1&return=2");			
					getProjectSystemCodeAsyncTask = new getProjectSystemCodeAsyncTask();
					getProjectSystemCodeAsyncTask.execute(urlString);
				}else{
					if(ProjectTypeListView.getVisibility() == View.GONE){
						dismissListViews();
						ProjectTypeListView.setVisibility(View.VISIBLE);
					}
					else
						ProjectTypeListView.setVisibility(View.GONE);}
			}
		});
		

		activityTxt = (CustomTextView) root.findViewById(R.id.activityTxt);
		activityListView = (ListView) root.findViewById(R.id.activityListView);
		
		activityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String userValues=activitySystemCodes.get(position).getValue();
				if (userValues.contains("desc")) {
					userValues=MandatoryUtility.getEntryLabel(userValues);
				}
				if(userValues.equals(""))
					userValues = " ";

				activityTxt.setText(userValues);
				activityTxt.setTag(Integer.parseInt(activitySystemCodes.get(position).getKey()));
				activityListView.setVisibility(View.GONE);
				// A new activity invalidates the job card list, which depends on the activity.
				jobcardSystemCodes = null;
				jobCardTxt.setText("");
				jobCardTxt.setTag(null);

			}
		});
		
		activityLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(MenaMeUtill.checkInternetConnectivity(getActivity())){
					return;
				}
				// Activities can only be fetched for a chosen project, so the row ignores clicks
				// until the project tag is set. The project key goes into the query to a different
				// endpoint from the type lists.
				if(projectTxt.getTag() == null){					
					return;
				}
				if(activitySystemCodes==null){
					dismissListViews();
					String urlString=url + 
							"/DB/Include/API-V2/GetDistributionScopeAPI.php?vars="
							+ Encryption.encrypt(getResources().getString(R.string.language)
							+"&companyCode="+compnayCode+"&branchCode="+branchCode+"&sharedKey="+sharedKey+"&project="+Integer.parseInt(projectTxt.getTag().toString())+"&sourceChannel=android&getMandatory=1&return=2");
					getActivitySystemCodeAsyncTask = new getActivitySystemCodeAsyncTask();
					getActivitySystemCodeAsyncTask.execute(urlString);
				}else{
					if(activityListView.getVisibility() == View.GONE){
						dismissListViews();
						activityListView.setVisibility(View.VISIBLE);
					}
					else
						activityListView.setVisibility(View.GONE);}
			}
		});
		
		
		jobCardTxt = (CustomTextView) root.findViewById(R.id.jobcardTxt);
		jobCardListView = (ListView) root.findViewById(R.id.JobCardListView);
		
		jobCardListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String userValues=jobcardSystemCodes.get(position).getValue();
				if (userValues.contains("desc")) {
					userValues=MandatoryUtility.getEntryLabel(userValues);
				}
				if(userValues.equals(""))
					userValues = " ";

				jobCardTxt.setText(userValues);
				jobCardTxt.setTag(Integer.parseInt(jobcardSystemCodes.get(position).getKey()));
				jobCardListView.setVisibility(View.GONE);

			}
		});
		
		jobCardLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(MenaMeUtill.checkInternetConnectivity(getActivity())){
					return;
				}
				// Job cards need both a project and an activity. Only the activity tag is tested
				// here, but an activity can only be picked after a project, so the project tag is
				// set too.
				if(activityTxt.getTag() == null){					
					return;
				}
				if(jobcardSystemCodes==null){
					dismissListViews();
					String urlString=url + 
							"/DB/Include/API-V2/GetDistributionScopeAPI.php?vars="
							+ Encryption.encrypt(getResources().getString(R.string.language)
							+"&companyCode="+compnayCode+"&branchCode="+branchCode+"&sharedKey="+sharedKey+"&project="+Integer.parseInt(projectTxt.getTag().toString())+"&activity="+Integer.parseInt(activityTxt.getTag().toString())+"&sourceChannel=android&getMandatory=1&return=2");
					getJobcardSystemCodeAsyncTask = new getJobcardSystemCodeAsyncTask();
					getJobcardSystemCodeAsyncTask.execute(urlString);
				}else{
					if(jobCardListView.getVisibility() == View.GONE){
						dismissListViews();
						jobCardListView.setVisibility(View.VISIBLE);
					}
					else
						jobCardListView.setVisibility(View.GONE);}
			}
		});
		
		
		reasonEdTextView = (CustomEditTextView) root.findViewById(R.id.resonEdtTxt);
		// These watchers put back the normal border once the field gets non-blank text, clearing a
		// red "required" background left by a failed submit.
		overtimeTypeTxt.addTextChangedListener(new MyTextWatcher(overtimeTypeTxt,overtimeTypeLinearLayout));
		dateTextView.addTextChangedListener(new MyTextWatcher(dateTextView,dateTypeLayout));

		LinearLayout  reason = (LinearLayout) root.findViewById(R.id.LinearLayout_reason);

		submitButton = (CustomButtonView) root.findViewById(R.id.submitButton);
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs only when no dialog is up and no submit is in flight. enabled is cleared at
				// once so a second tap during validation or sending is ignored.
				boolean dialog = false;
				dialog = cdd != null && cdd.isVisible() ? true : false;
				if (!dialog && enabled) {
					String id;
					boolean cancel = false;
					enabled = false;

					// Every required field is checked, not just up to the first failure. Each one
					// gets either the required background or the normal border, so all missing
					// fields light up together.
					if(dateTextView.getText().length() == 0){
						((ViewGroup) dateTypeLayout.getParent())
								.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
						cancel = true;
					}else{
						((ViewGroup) dateTypeLayout.getParent())
								.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
					}

					if(overtimeTypeTxt.getText().length() == 0){
						((ViewGroup) overtimeTypeLinearLayout.getParent())
								.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
						cancel = true;
					}else{
						((ViewGroup) overtimeTypeLinearLayout.getParent())
								.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
					}

					// The project is required only when scope is mandatory, whatever the
					// distribution scope.
					if(permissionOVERTIME.isScopeMandatory()){
						if(projectTxt.getText().length() == 0){
							((ViewGroup) projectTypeLinearLayout.getParent())
									.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
							cancel = true;
						}else{
							((ViewGroup) projectTypeLinearLayout.getParent())
									.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
						}
					}


					// Activity is validated for scopes 2 and 3 and job card only for scope 3, and
					// in each case only when scope is mandatory. With scope 1, neither is checked.
					if(permissionOVERTIME.getDistributionScope() == 2){
						if(permissionOVERTIME.isScopeMandatory()){
							if(activityTxt.getText().length() != 0){
								((ViewGroup) activityLinearLayout.getParent())
										.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
							}else{
								((ViewGroup) activityLinearLayout.getParent())
										.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								cancel = true;
							}
						}
					}else if(permissionOVERTIME.getDistributionScope() == 3){
						if(permissionOVERTIME.isScopeMandatory()){
							if(activityTxt.getText().length() == 0){
								((ViewGroup) activityLinearLayout.getParent())
										.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								cancel = true;
							}else{
								((ViewGroup) activityLinearLayout.getParent())
										.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
							}
						}
						if(permissionOVERTIME.isScopeMandatory()){
							if(jobCardTxt.getText().length() != 0){
								((ViewGroup) jobCardLinearLayout.getParent())
										.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
							}else{
								((ViewGroup) jobCardLinearLayout.getParent())
										.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								cancel = true;
							}
						}
					}
					// The attachment is required only when the chosen type's settings say so, and
					// it counts as present only when an upload has returned a fileName. Any
					// exception in this block also marks the upload row as required and blocks the
					// submit.
					try
					{
						if(formSettings!=null) {
							if (formSettings.isAttachmentsMandatory()) {
								// Attaches a watcher to the upload label so the required
								// background clears when a file name appears there.
								uploadImageTextView.addTextChangedListener(new MyTextWatcher(uploadImageTextView, uploadImageLayout));
								if (fileName.trim().length() != 0) {
									((ViewGroup) uploadImageLayout.getParent())
											.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
								} else {
									((ViewGroup) uploadImageLayout.getParent())
											.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
									cancel = true;
								}
							}
						}
					}catch (Exception e){
						((ViewGroup) uploadImageLayout.getParent())
								.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
						cancel = true;
					}

					// Hours only need to be non-empty here. The number format is left to the input
					// type set in onCreateView.
					if(hours.getText().length() == 0){
						((ViewGroup) hours.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
						cancel = true;
					}else{
						((ViewGroup) hours.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
					}

					// Message 2 is shown, and enabled is set back so the user can correct the
					// fields and submit again.
					if (cancel) {
						cdd = new CustomDialogFragmentView(getActivity(),Messages.getStringMessage(getActivity(), 2),2);
						cdd.show(getActivity().getFragmentManager(), "pop");
						enabled = true;
					} else {
						Calendar cal2 = Calendar.getInstance();
						cal2.setTime(new Date());						
                        // The date is taken from the label as shown and converted to Western
                        // digits. The day, month and year fields are not used.
                        String TransactionDate = ArabicUtil.convertArabicToEngNum(dateTextView.getText().toString());
				
						if (MenaMeUtill.checkInternetConnectivity(getActivity())){
							enabled = true;
							return;
							}

						// Digits in the notes are converted, then the text is encoded for the
						// query. When either step throws, the value reached before the failure is
						// what gets sent.
						String reason = "";
						try {
							reason = reasonEdTextView.getText().toString();
							reason = StringHelper.arabicToEnglishNumber(reason);
							reason = StringHelper.encodeParam(reason);
						}catch (Exception e){
							e.printStackTrace();
						}

						// A missing choice is sent as -1. For example, with project tag 7 and no
						// activity or job card, the query carries
						// "&Project=7&JobCard=-1&Activity=-1".
						String project = "";
						if(projectTxt.getTag() != null){
							project = Integer.parseInt(projectTxt.getTag().toString())+"";
						}else{
							project = -1+"";
						}

						String jobCard = "";
						if(jobCardTxt.getTag() != null){
							jobCard = Integer.parseInt(jobCardTxt.getTag().toString())+"";
						}else{
							jobCard = -1+"";
						}


						String activity = "";
						if(activityTxt.getTag() != null){
							activity = Integer.parseInt(activityTxt.getTag().toString())+"";
						}else{
							activity = -1+"";
						}

						id = EmployeeID;
						String urlString;
						// The plain parameter string starts with the language resource and ends
						// with "&return=2". TransInternalType is the selected overtime type key
						// and Attachment is the server file name, which is empty when nothing was
						// uploaded.
						urlString = getResources().getString(R.string.language)
								+ "&companyCode=" + compnayCode + "&branchCode="
								+ branchCode + "&sharedKey=" + sharedKey 
								+ "&employeeCode=" + employeeCode+ "&password="
								+ password + "&Subordinate=" + id
								+ "&TransactionDate=" + TransactionDate
								+ "&RemoteTransType=" + 10  + "&TransInternalType="
								+Integer.parseInt(overtimeTypeTxt.getTag().toString()) + "&Project=" + project
								+ "&JobCard=" + jobCard + "&Activity=" + activity
								+ "&TransactionPeriod=" + hours.getText().toString()
								+ "&Notes=" +reason
								+ "&sourceChannel=android"
								+ "&Attachment=" + fileName
								+"&return=2";

						// The whole parameter string is encrypted into one vars value and appended
						// to the transaction entry endpoint.
						String str= Encryption.encrypt(urlString);
						String url_str=url+"/DB/Include/API-V2/RemoteTransactionEntryAPI.php?vars="+str;

						NewOvertimeRequestAsyncTask = new NewOvertimeRequestAsyncTask();

						NewOvertimeRequestAsyncTask.execute(url_str );
					}	
				}

			}
		});

		getNotificationLayOut();

		View parent = root.findViewById(R.id.parent);
		View scroll = root.findViewById(R.id.scroll);
		// A tap on the background or the scroll area closes every open pick list and hides the
		// keyboard.
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dismissListViews();
				MenaMeUtill.hidekeyboard(getActivity());
			}
		});

		scroll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dismissListViews();
				MenaMeUtill.hidekeyboard(getActivity());
			}
		});


		return root;
	}

	/**
	 * Set in onCreateView and read again by the submit handler. It must therefore be loaded before
	 * the first submit.
	 */
	Permission permissionOVERTIME;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getParent().requestDisallowInterceptTouchEvent(true);

		return false;
	}


	/**
	 * Starts the date dialog on the date shown in the label, or on today when the label is empty.
	 * Any id other than DATE_DIALOG_ID returns null.
	 */
	protected DialogFragment onCreateDialog(int id) {
		Calendar cal = Calendar.getInstance();
		switch (id) {
		case DATE_DIALOG_ID:
			if(!dateTextView.getText().toString().equals(""))
				cal.setTime(MenaMeUtill.getDateFromText(dateTextView.getText().toString()));
			return new DatePickerFragment(getActivity(), datePickerListener,
					cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
		}
		return null;
	}

	/**
	 * Stores the picked date, formats it the same way as the default date, and writes it to the
	 * label. The month is zero-based as DatePicker gives it, so picking 5 March passes
	 * selectedMonth 2 straight into Calendar.MONTH.
	 */
	private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;


			Calendar cal = Calendar.getInstance();

			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH,month);
			cal.set(Calendar.DATE,day);

			String date = MenaMeUtill.formatCalendar(cal);
			date = ArabicUtil.convertArabicToEngNum(date);
			Log.d("", "dateStr :::::: "+date);
			Log.d("", "year :::::: "+year);
			Log.d("", "month :::::: "+month);
			Log.d("", "day :::::: "+day);
			Log.d("", "::::::::::::::: :::::: ");

			// Looks the label up again from root so the text lands in the current layout, and
			// reapplies the save flags set in onCreateView.
			dateTextView = (CustomTextView) root.findViewById(R.id.dateTxt);
			dateTextView.setSaveFromParentEnabled(false);
			dateTextView.setSaveEnabled(true);
			dateTextView.setText(date);

			// Keeps the separate CustomDatePicker in step with the chosen date.
			date_picker.init(selectedYear, selectedMonth, selectedDay, null);

		}
	};

	


	
	/**
	 * Offers three sources: camera, a file chooser ("library") and the system image picker
	 * ("gallery"). Camera and gallery return through onActivityResult, and the file chooser calls
	 * it directly.
	 */
	public void showImageChooserDialog(){
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog);
		alert.setMessage(R.string.takeNewImage);

		alert.setPositiveButton(R.string.camera,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						// The target file name is random and stored through
						// ImageAttacheUtility.saveImageName rather than in a field.
						// onActivityResult reads it back from there, so it still resolves the file
						// if the fragment is recreated while the camera is open.
						File file = new File(Environment.getExternalStorageDirectory()+"/MenaMe");
						if (!file.exists()) {
							file.mkdir();
						}
						String name = "MenaMe"+"_"+ MenaMeUtill.getRandomString() +".jpg";
						File fileForImage = new File(file, name);
						ImageAttacheUtility.saveImageName(getActivity(), name);

						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// From API 21 on, the camera gets a content Uri from FileProvider with the
						// authority package name plus ".provider", which has to match the provider
						// declared in the manifest. Older versions get a plain file Uri.
						if (Build.VERSION.SDK_INT >= 21) {
							String providerName = getActivity().getApplicationContext().getPackageName() + ".provider";
							Uri outputFileUri = FileProvider.getUriForFile(getActivity(), providerName, fileForImage);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
						}else{
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileForImage));
						}

						intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE);

					}
				});

		alert.setNegativeButton(R.string.library,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						new ChooserDialog()
						.with(getActivity())
						.withFilterRegex(false, false, MenaMeUtill.ext)
						.withStartFile(_path)
						.withResources(R.string.title_choose,R.string.title_choose, R.string.dialog_cancel)
						.withChosenListener(new ChooserDialog.Result() {
							@Override
							public void onChoosePath(String path, File pathFile) {

								Log.i("path",path);
								_path = path;
								Intent intent = new Intent();
								intent.putExtra("uri", "file://"+_path);
								onActivityResult(SELECT_PICTURE, Activity.RESULT_OK, intent);
							}
						})
						.build()
						.show();
					}
				});

		// Opens the system picker for any image type. The result comes back with SELECT_PICTURE.
		alert.setNeutralButton(R.string.gallery,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
						photoPickerIntent.setType("image/*");
						startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.selectimage)), SELECT_PICTURE);
					}
				});


		AlertDialog dialog = alert.show();
		MenaMeUtill.DialogSettings(dialog, getActivity());
	}

	/**
	 * Reloads the app locale first, then handles either the camera capture or a picked item. The
	 * capture branch runs whenever the request code matches, whatever the resultCode. If the
	 * camera wrote nothing, the file check fails and only a log line is written.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MenaMeUtill.loadLocale(getActivity());
		if ((requestCode == CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK)
				|| requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
			try {
				File f = new File(Environment.getExternalStorageDirectory().getPath()+"/MenaMe", ImageAttacheUtility.getImageNameFromShared(getActivity()));
				if(f.exists()){
					imageUri = Uri.fromFile(f);
					dataUri = imageUri;
					try {
						// Shows the stored name without its first nine characters. If this or the
						// later steps throw, the inner catch skips the upload.
						uploadImageTextView.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(9));
						if (MenaMeUtill.checkInternetConnectivity(getActivity()))
							return;

						// Cancels any upload still running before starting a new one. AsyncTask
						// then skips the old task's onPostExecute, so an older upload cannot
						// overwrite fileName after a newer one.
						if(uploadAsyncTask != null){
							uploadAsyncTask.cancel(true);
							uploadAsyncTask = null;
						}

						uploadAsyncTask = new uploadImageAsyncTask();
						uploadAsyncTask.execute(typeImage,"camera","jpg");

					} catch (Exception e) {
						e.printStackTrace();
					}

				}else{
					Log.e("IMAGE_URI", "File not found");
				}
			} catch (Exception e) {
				try {
					e.printStackTrace();
					Toast.makeText(getActivity(), "Error while capture image ", Toast.LENGTH_LONG).show();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

		}
		else if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
			if(data == null){
				Toast.makeText(getActivity(), "Error while load image ", Toast.LENGTH_LONG).show();
				return;}
			// The "uri" extra exists only for results sent by the file chooser. System picker
			// results carry a content Uri, which is resolved to a file path first.
			if(data.hasExtra("uri")){
				dataUri = Uri.parse(data.getStringExtra("uri"));
			}else{
				dataUri = Uri.fromFile(new File(MenaMeUtill.getFileNameFromURL(getActivity(), data.getData())));
			}

			name = MenaMeUtill.getFileName2(getActivity(),dataUri);
			uploadImageTextView.setText(name);
			// The extension is the part after the last dot, so "scan.v2.pdf" gives "pdf". The file
			// upload branch instead takes everything after the first dot, which for the same name
			// is "v2.pdf".
			String str[] = name.split("\\.");
			String ext = str[str.length-1];
			Log.i("extension",ext);


			if (MenaMeUtill.checkInternetConnectivity(getActivity())){
				return;
			}
			if(uploadAsyncTask != null){
				uploadAsyncTask.cancel(true);
				uploadAsyncTask = null;
			}

			// Names containing .png, .jpg or jpeg go through the image upload. Anything else is
			// sent as a generic file with its extension.
			if (name.contains(".png") || name.contains(".jpg") || name.contains("jpeg")) {
				uploadAsyncTask = new uploadImageAsyncTask();
				uploadAsyncTask.execute(typeImage,"gallery",ext);

			}else{
				uploadAsyncTask = new uploadImageAsyncTask();
				uploadAsyncTask.execute(typeFile,"gallery",ext);

			}
			}
		}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Reopens the chooser only when the first requested permission was granted. A denial
		// leaves the screen as it was.
		if (requestCode == REQUEST_EXTERNAL_STORAGE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showImageChooserDialog();
			}
		}
	}
	/**
	 * Sends the encrypted request and returns the response JSON as text. On any exception it
	 * returns the unknownError2 string instead, which cannot be parsed as JSON and is then shown
	 * as the message in onPostExecute.
	 */
	private class NewOvertimeRequestAsyncTask extends AsyncTask<String, String, String>{		

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... urls){
			JSONObject JSON = null;
			try {
				JSONParser jsonParser = new JSONParser();
				JSON = jsonParser.getJSONFromUrl(urls[0],getActivity());
				Log.i("result",JSON.toString());
				return JSON.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return getString(R.string.unknownError2);
			}

		}
		@Override
		protected void onPostExecute(String st){
			super.onPostExecute(st);
			enabled = true;
			try{
				((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
			}catch (Exception e){e.printStackTrace();}
			try {
				// A status of 1 shows the server message in dialog type 14, and any other status
				// shows it in type 2. If the text does not parse, the raw text is shown, except
				// for "{}", which gets the generic unknownError message.
				JSONObject json = new JSONObject(st);
				String message = json.getString("message");
				int status = json.getInt("status");
				if(status == 1){
					cdd = new CustomDialogFragmentView(getActivity(),message,14);
					cdd.show(getActivity().getFragmentManager(), "pop");
				}else{
					cdd = new CustomDialogFragmentView(getActivity(),message,2);
					cdd.show(getActivity().getFragmentManager(), "pop");}
				enabled = true;

			} catch (Exception e) {
				e.printStackTrace();
				if(!st.equals("{}")){
							cdd = new CustomDialogFragmentView(getActivity(),st,2);
							cdd.show(getActivity().getFragmentManager(), "pop");
				}else{
							cdd = new CustomDialogFragmentView(getActivity(),R.string.unknownError,2);
							cdd.show(getActivity().getFragmentManager(), "pop");
				}
			}
		}
	}


	/**
	 * Hides all four pick lists. Called before one list opens, so at most one is visible at a
	 * time.
	 */
	private void dismissListViews(){
		activityListView.setVisibility(View.GONE);
		overtimeTypeListView.setVisibility(View.GONE);
		ProjectTypeListView.setVisibility(View.GONE);
		jobCardListView.setVisibility(View.GONE);
	}
	
	/**
	 * Fetches the activities of the chosen project. doInBackground writes activitySystemCodes
	 * directly, and onPostExecute binds it to the list on the UI thread. On failure it returns the
	 * unknownError text, which is shown in a dialog before returning. If that dialog itself
	 * throws, a toast is shown and the code goes on to bind the list.
	 */
	private class getActivitySystemCodeAsyncTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(String... urls){
			JSONParser JSON = new JSONParser();
			try {
				activitySystemCodes=JSON.convertJSONObjectToArrayListFromURL(urls[0],getActivity());
			} catch (Exception e) {
				e.printStackTrace();
				return getResources().getString(R.string.unknownError);
			}
			return "";

		}
		@Override
		protected void onPostExecute(String str){
			super.onPostExecute(str);
			((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);

			if(str.equals(getResources().getString(R.string.unknownError))){
				try{
							cdd = new CustomDialogFragmentView(getActivity(),str,2);
							cdd.show(getActivity().getFragmentManager(), "pop");
					return;
				}catch (Exception e){
					Toast.makeText(getActivity(),""+str,Toast.LENGTH_LONG)
					.show();
				}
			}

			ListView lv=(ListView)root.findViewById(R.id.activityListView);
			LeaveAndVacationTypesAdapter leavTypesAdapter2=new LeaveAndVacationTypesAdapter(activitySystemCodes,getActivity(),true);
			lv.setAdapter(leavTypesAdapter2);

			setListViewLayoutParams_5items(leavTypesAdapter2,lv);

			lv.setOnTouchListener(EmployeeOverTime.this);
			// The click handler fetches only while the cache is null, so this toggle normally
			// shows the list as soon as it is filled.
			if(lv.getVisibility() == View.GONE){
				lv.setVisibility(View.VISIBLE);}
			else 
				lv.setVisibility(View.GONE);		


		}

	}
	
	
	/**
	 * Same flow as the activity task, for the job cards of the chosen project and activity,
	 * filling jobcardSystemCodes.
	 */
	private class getJobcardSystemCodeAsyncTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(String... urls){
			JSONParser JSON = new JSONParser();
			try {
				jobcardSystemCodes=JSON.convertJSONObjectToArrayListFromURL(urls[0],getActivity());
			} catch (Exception e) {
				e.printStackTrace();
				return getResources().getString(R.string.unknownError);
			}
			return "";

		}
		@Override
		protected void onPostExecute(String str){
			super.onPostExecute(str);
			((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);

			if(str.equals(getResources().getString(R.string.unknownError))){
				try{
			
							cdd = new CustomDialogFragmentView(getActivity(),str,2);
							cdd.show(getActivity().getFragmentManager(), "pop");
					return;
				}catch (Exception e){
					Toast.makeText(getActivity(),""+str,Toast.LENGTH_LONG)
					.show();
				}
			}

			ListView lv=(ListView)root.findViewById(R.id.JobCardListView);
			LeaveAndVacationTypesAdapter leavTypesAdapter2=new LeaveAndVacationTypesAdapter(jobcardSystemCodes,getActivity(),true);
			lv.setAdapter(leavTypesAdapter2);
			lv.setOnTouchListener(EmployeeOverTime.this);
			setListViewLayoutParams_5items(leavTypesAdapter2,lv);

			if(lv.getVisibility() == View.GONE){
				lv.setVisibility(View.VISIBLE);}
			else 
				lv.setVisibility(View.GONE);		


		}

	}
	/**
	 * Clears a required background once its field gets text. layout is null only through the
	 * single-argument constructor, which is the one case where the parent of editText2 is used
	 * instead.
	 */
	private class MyTextWatcher implements TextWatcher {
		private CustomEditTextView2 editText2;
		private CustomEditTextView editText;
		private CustomTextView textView;
		private LinearLayout layout;

		private MyTextWatcher(CustomTextView textView, LinearLayout layout) {
			this.textView = textView;
			this.layout = layout;
		}

		private MyTextWatcher(CustomEditTextView editText, LinearLayout layout) {
			this.editText = editText;
			this.layout = layout;
		}

		private MyTextWatcher(CustomEditTextView2 editText2) {
			this.editText2 = editText2;
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The text is trimmed first, so whitespace does not count. For example, the
			// single-space label set for an empty entry leaves a red background in place.
			if (s.toString().trim().length() > 0){
				if (layout != null) {
					((ViewGroup) layout.getParent())
							.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
				} else {
					((ViewGroup) editText2.getParent())
							.setBackground(getResources().getDrawable(R.drawable.salary_year_border));

				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}
	}

	/**
	 * Same flow as the activity task, filling projectSystemCodes from the system code endpoint.
	 */
	private class getProjectSystemCodeAsyncTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(String... urls){
			JSONParser JSON = new JSONParser();
			try {
				projectSystemCodes=JSON.convertJSONObjectToArrayListFromURL(urls[0],getActivity());
			} catch (Exception e) {
				e.printStackTrace();
				return getResources().getString(R.string.unknownError);
			}
			return "";

		}
		@Override
		protected void onPostExecute(String str){
			super.onPostExecute(str);
			((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
			if(str.equals(getResources().getString(R.string.unknownError))){
				try{
					cdd = new CustomDialogFragmentView(getActivity(),str,2);
					cdd.show(getActivity().getFragmentManager(), "pop");
					return;
				}catch (Exception e){
					Toast.makeText(getActivity(),""+str,Toast.LENGTH_LONG)
					.show();
				}
			}

			ListView lv=(ListView)root.findViewById(R.id.ProjectTypeListView);
			LeaveAndVacationTypesAdapter leavTypesAdapter2=new LeaveAndVacationTypesAdapter(projectSystemCodes,getActivity(),true);
			lv.setAdapter(leavTypesAdapter2);
			setListViewLayoutParams_5items(leavTypesAdapter2,lv);
			lv.setOnTouchListener(EmployeeOverTime.this);

			if(lv.getVisibility() == View.GONE){
				lv.setVisibility(View.VISIBLE);}
			else 
				lv.setVisibility(View.GONE);		


		}

	}

	/**
	 * Same flow, filling overtimeSystemCodes. Its list items then feed formSettings when clicked.
	 */
	private class getOverTimeSystemCodeAsyncTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(String... urls){
			JSONParser JSON = new JSONParser();
			try {
				overtimeSystemCodes=JSON.convertJSONObjectToArrayListFromURL(urls[0],getActivity());
			} catch (Exception e) {
				e.printStackTrace();
				return getResources().getString(R.string.unknownError);
			}
			return "";

		}

		@Override
		protected void onPostExecute(String str){
			super.onPostExecute(str);
			((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);

			if(str.equals(getResources().getString(R.string.unknownError))){
				try{
				
							cdd = new CustomDialogFragmentView(getActivity(),str,2);
							cdd.show(getActivity().getFragmentManager(), "pop");
					return;
				}catch (Exception e){
					Toast.makeText(getActivity(),""+str,Toast.LENGTH_LONG).show();
				}
			}
			ListView lv=(ListView)root.findViewById(R.id.overtimeTypeListView);
			LeaveAndVacationTypesAdapter leavTypesAdapter2=new LeaveAndVacationTypesAdapter(overtimeSystemCodes,getActivity(),true);
			lv.setAdapter(leavTypesAdapter2);
			lv.setOnTouchListener(EmployeeOverTime.this);

			setListViewLayoutParams_5items(leavTypesAdapter2,lv);

			if(lv.getVisibility() == View.GONE){
				lv.setVisibility(View.VISIBLE);}
			else
				lv.setVisibility(View.GONE);		


		}

	}
	
	/**
	 * Takes three arguments: type tag, source and extension. A camera image, a gallery image and a
	 * generic file each go to their own ImageAttacheUtility call, all reading dataUri. An
	 * exception, or arguments that match no branch, give an empty string.
	 */
	private class uploadImageAsyncTask extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... str){
			String typeInput = str[0];
			String from = str[1];
			String ext = str[2];
			try {
				if(typeInput.equals(typeImage) && from.equals("camera")){
					String encodedImageString = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData,true);
					return encodedImageString;
				}else if(typeInput.equals(typeImage) && from.equals("gallery")){
					String encodedImageString = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData,false,ext);
					return encodedImageString;
				}else if(typeInput.equals(typeFile)){
					String encodedImageString = ImageAttacheUtility.uploadFile(dataUri, getActivity(), url, userData,name.substring(name.indexOf(".")+1));
					return encodedImageString;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";

		}
		@Override
		protected void onPostExecute(String str){
			super.onPostExecute(str);
			((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
			try {
				// An empty result is not caught here. new JSONObject("") throws JSONException, so
				// the unknownError dialog is shown and the label is cleared.
				if(str == null || str.length() < 0){
					cdd = new CustomDialogFragmentView(getActivity(),"Error" ,2);
					cdd.show(getActivity().getFragmentManager(), "pop");
					return;
				}
				JSONObject json = new JSONObject(str);
				// The status is compared as the string "1". On success, fileName is replaced only
				// when the response has the key, and it is shown without its first nine
				// characters. Any other status value is itself shown as the dialog text.
				if(json.getString("status").equals("1")){
					if(json.has("fileName"))
						fileName = json.getString("fileName");
						try{
							uploadImageTextView.setText(fileName.substring(9));
						}catch (Exception e){e.printStackTrace();}
		
				}else{
					cdd = new CustomDialogFragmentView(getActivity(),json.getString("status") ,2);
					cdd.show(getActivity().getFragmentManager(), "pop");
					uploadImageTextView.setText("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
						cdd = new CustomDialogFragmentView(getActivity(),R.string.unknownError ,2);
						cdd.show(getActivity().getFragmentManager(), "pop");
				uploadImageTextView.setText("");
			}catch (Exception e) {
				e.printStackTrace();
				cdd = new CustomDialogFragmentView(getActivity(),R.string.unknownError ,2);
				cdd.show(getActivity().getFragmentManager(), "pop");
			}
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (uploadAsyncTask != null)
			uploadAsyncTask.cancel(true);
		
		if (getOverTimeSystemCodeAsyncTask != null)
			getOverTimeSystemCodeAsyncTask.cancel(true);

		if (getProjectSystemCodeAsyncTask != null)
			getProjectSystemCodeAsyncTask.cancel(true);
		
		if (getActivitySystemCodeAsyncTask != null)
			getActivitySystemCodeAsyncTask.cancel(true);
		if (getJobcardSystemCodeAsyncTask != null)
			getJobcardSystemCodeAsyncTask.cancel(true);

		if (NewOvertimeRequestAsyncTask != null)
			NewOvertimeRequestAsyncTask.cancel(true);
	}

}
