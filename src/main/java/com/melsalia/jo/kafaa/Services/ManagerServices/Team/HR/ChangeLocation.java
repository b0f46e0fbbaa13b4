/*
 * A fragment form in which a manager files a change of organisational location for the employee
 * passed as the EmployeeID argument. On first creation it fetches a JSON of per-level flags, marks
 * each level mandatory or optional, and then chains a second request that pre-fills eleven
 * selectors, from site down to position, with labels and codes. Each selector fetches its list on
 * demand, and a level can only be opened once the level above it carries a code other than "-1";
 * picking an item clears every lower level. Submit validates the required fields, encrypts the
 * query string, sends it, and shows the server's message in a dialog.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.Team.HR;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.DefaultValuesChangeLocation;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomLinyearRoundImageSecondary;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.permissions.MandatoryUtility;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;
import com.melsalia.jo.kafaa.util.StringHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each of the eleven levels has one numeric index shared by onItemClick, setNULLandClearText,
 * setOne and getValuesAsyncTask: 0 site, 1 department, 2 section, 3 division, 4 unit, 5
 * sub-section, 6 sub-division, 7 sub-unit, 8 office, 9 team and 10 position. The location-type
 * selector uses -1. For every level, a CustomTextView shows the label and keeps the selected code
 * in its tag, where "-1" means nothing is chosen. An ArrayList caches the fetched choices and
 * stays null until they are loaded.
 */
public class ChangeLocation extends MenaMeFragment implements View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener{

	/**
	 * This is the only id that onCreateDialog handles; any other id, including
	 * EXPIRE_DATE_DIALOG_ID, makes it return null.
	 */
	static final int DATE_DIALOG_ID = 100;
	static final int EXPIRE_DATE_DIALOG_ID = 150;
	private CustomDatePicker date_picker;
	private String compnayCode;
	private String branchCode;
	private String sharedKey;
	private String employeeCode;
	private String password;
	private String url;
	private CustomDialogFragmentView cdd;
	private CustomTextView dateTxt;
	CustomEditTextView resonEdtTxt ;
	private CustomButtonView submitButton;
	private FileWriting fileWriting;
	/**
	 * Re-entry guard for the submit button. It is cleared when a submission starts. It is set back
	 * when validation fails, when the connectivity check takes the branch that sends nothing, or
	 * when ChangeLocationAsyncTask finishes.
	 */
	protected boolean enabled = true;
	private CustomTextView change_location_typeTxt;
	LinearLayout change_location_typeLinearLayout;
	ListView LocationTypeListView;
	CustomLinyearRoundImageSecondary new_siteLinearLayout ;
	CustomLinyearRoundImageSecondary new_departmentLinearLayout;
	CustomLinyearRoundImageSecondary new_sectionLinearLayout ;
	CustomLinyearRoundImageSecondary new_divisionLinearLayout ;
	CustomLinyearRoundImageSecondary new_unitLinearLayout ;
	CustomLinyearRoundImageSecondary new_SubSectionLinearLayout ;

	CustomLinyearRoundImageSecondary new_SubDivisionLinearLayout ;
	CustomLinyearRoundImageSecondary new_SubUnitLinearLayout ;
	CustomLinyearRoundImageSecondary new_officeLinearLayout ;
	CustomLinyearRoundImageSecondary new_teamLinearLayout ;
	CustomLinyearRoundImageSecondary new_positionLinearLayout ;

	LinearLayout LinearLayout_reason ;
	private CustomTextView SiteTxt;
	private CustomTextView DepartmentTxt;
	private CustomTextView SectionTxt;
	private CustomTextView DivisionTxt;
	private CustomTextView UnitTxt;
	private CustomTextView SubSectionTxt;
	private CustomTextView SubDivisionTxt;
	private CustomTextView SubUnitTxt;
	private CustomTextView OfficeTxt;
	private CustomTextView TeamTxt;
	private CustomTextView PositionTxt;
	ImageView checkmandotorysite;
	ImageView checkmandotorydepartment;
	ImageView checkmandotorysection;
	ImageView checkmandotorydivision;
	ImageView checkmandotoryunit;
	ImageView checkmandotorySubSection;
	ImageView checkmandotorySubDivision;
	ImageView checkmandotorySubUnit;
	ImageView checkmandotoryoffice;
	ImageView checkmandotoryteam;
	ImageView checkmandotoryposition;
	ImageView check_mandatory_notes;
	/**
	 * Code of the employee whose location is being changed. onCreateView reads it from the
	 * fragment arguments; it is sent as employeeCode when loading defaults and as Subordinate on
	 * submit.
	 */
	String EmployeeID = "";

	public UserData userData;
	/**
	 * Cached choice lists, one per selector. Null means not fetched yet, so the next tap on that
	 * selector starts a fetch instead of toggling the list. setNULLandClearText sets the lower
	 * levels back to null, so they are fetched again for the newly chosen parent.
	 */
	ArrayList<JSONItem> requestItemsLocationType ;
	ArrayList<JSONItem> requestItemsSite ;
	ArrayList<JSONItem> requestItemsDepartment ;
	ArrayList<JSONItem> SectionType ;
	ArrayList<JSONItem> DivisionType ;
	ArrayList<JSONItem> UnitItemsSite ;
	ArrayList<JSONItem> SubSectionType ;
	ArrayList<JSONItem> SubDivisionType ;
	ArrayList<JSONItem> SubUnitType ;
	ArrayList<JSONItem> OfficeSite ;
	ArrayList<JSONItem> TeamType ;
	ArrayList<JSONItem> PositionType ;

	ListView new_siteListView;
	ListView new_departmentListView;
	ListView new_sectionListView ;
	ListView new_divisionListView;
	ListView new_unitListView ;
	ListView new_SubSectionListView ;
	ListView new_SubDivisionListView ;
	ListView new_SubUnitListView;
	ListView new_officeListView;
	ListView new_teamListView ;
	ListView new_positionListView ;
	/**
	 * Per-level flags keyed by names such as "Site", "department" or "notes". A value of "0" makes
	 * the level optional and any other string makes it mandatory. The field starts as an empty
	 * object, so getString throws JSONException for every key until getPermissionAsyncTask has
	 * filled it.
	 */
	JSONObject Permission = new JSONObject();
	/**
	 * Raw reply of the default-values request. It is written on the background thread and read in
	 * that task's onPostExecute.
	 */
	JSONObject DefaultValues = new JSONObject();
	/**
	 * Latest instance of each task kind, kept so that onDestroyView can cancel it.
	 */
	private getPermissionAsyncTask getPermissionAsyncTask;
	private getDeFaultValuesAsyncTask getDeFaultValuesAsyncTask;
	private getLocationSystemCodeAsyncTask getLocationSystemCodeAsyncTask;
	private getValuesAsyncTask getValuesAsyncTask;
	
	public ChangeLocation(){}

	@Override
	public void onResume() {
		super.onResume();

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each selector is saved as label text plus tag code under paired keys, for example
		// "SiteTxt" and "SiteTxttag", which onActivityCreated reads back. getTag().toString()
		// needs a non-null tag; initListView seeds every tag with "-1".
		outState.putString("dateTxt", dateTxt.getText().toString());
		outState.putString("EmployeeID", EmployeeID);
		outState.putString("resonEdtTxt", resonEdtTxt.getText().toString());
		outState.putBoolean("submitButton", submitButton.isEnabled());
		// Permission is stored as JSON text, so a recreated fragment can still validate without
		// fetching it again. onCreateView skips getPermission whenever saved state exists.
		if (Permission != null)
			outState.putString("Permission", Permission.toString());
		// Lists are saved only once they are loaded. A missing key on restore leaves the field
		// null, and that selector fetches again on its next tap.
		if(requestItemsLocationType != null)
			outState.putSerializable("requestItemsLocationType", requestItemsLocationType);
		outState.putString("change_location_typeTxt", change_location_typeTxt.getText().toString());
		outState.putString("change_location_typeTxttag", change_location_typeTxt.getTag().toString());

		if(requestItemsSite != null)
			outState.putSerializable("requestItemsSite", requestItemsSite);
		outState.putString("SiteTxt", SiteTxt.getText().toString());
		outState.putString("SiteTxttag", SiteTxt.getTag().toString());


		if(requestItemsDepartment != null)
			outState.putSerializable("requestItemsDepartment", requestItemsDepartment);
		outState.putString("DepartmentTxt", DepartmentTxt.getText().toString());
		outState.putString("DepartmentTxttag", DepartmentTxt.getTag().toString());

		if(SectionType != null)
			outState.putSerializable("SectionType", SectionType);
		outState.putString("SectionTxt", SectionTxt.getText().toString());
		outState.putString("SectionTxttag", SectionTxt.getTag().toString());

		if(DivisionType != null)
			outState.putSerializable("DivisionType", DivisionType);
		outState.putString("DivisionTxt", DivisionTxt.getText().toString());
		outState.putString("DivisionTxttag", DivisionTxt.getTag().toString());

		if(UnitItemsSite != null)
			outState.putSerializable("UnitItemsSite", UnitItemsSite);
		outState.putString("UnitTxt", UnitTxt.getText().toString());
		outState.putString("UnitTxttag", UnitTxt.getTag().toString());

		if(SubSectionType != null)
			outState.putSerializable("SubSectionType", SubSectionType);
		outState.putString("SubSectionTxt", SubSectionTxt.getText().toString());
		outState.putString("SubSectionTxttag", SubSectionTxt.getTag().toString());

		if(SubDivisionType != null)
			outState.putSerializable("SubDivisionType", SubDivisionType);
		outState.putString("SubDivisionTxt", SubDivisionTxt.getText().toString());
		outState.putString("SubDivisionTxttag", SubDivisionTxt.getTag().toString());

		if(SubUnitType != null)
			outState.putSerializable("SubUnitType", SubUnitType);
		outState.putString("SubUnitTxt", SubUnitTxt.getText().toString());
		outState.putString("SubUnitTxttag", SubUnitTxt.getTag().toString());

		if(OfficeSite != null)
			outState.putSerializable("OfficeSite", OfficeSite);
		outState.putString("OfficeTxt", OfficeTxt.getText().toString());
		outState.putString("OfficeTxttag", OfficeTxt.getTag().toString());

		if(TeamType != null)
			outState.putSerializable("TeamType", TeamType);
		outState.putString("TeamTxt", TeamTxt.getText().toString());
		outState.putString("TeamTxttag", TeamTxt.getTag().toString());

		if(PositionType != null)
			outState.putSerializable("PositionType", PositionType);
		outState.putString("PositionTxt", PositionTxt.getText().toString());
		outState.putString("PositionTxttag", PositionTxt.getTag().toString());

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so the values restored here overwrite the current date and
		// the "-1" tags set there.
		if (savedInstanceState != null) {
			dateTxt.setText(savedInstanceState.getString("dateTxt"));
			resonEdtTxt.setText(savedInstanceState.getString("resonEdtTxt"));
			EmployeeID  = savedInstanceState.getString("EmployeeID");
			change_location_typeTxt.setText(savedInstanceState.getString("change_location_typeTxt"));
			change_location_typeTxt.setTag(savedInstanceState.getString("change_location_typeTxttag"));

			SiteTxt.setText(savedInstanceState.getString("SiteTxt"));
			SiteTxt.setTag(savedInstanceState.getString("SiteTxttag"));

			DepartmentTxt.setText(savedInstanceState.getString("DepartmentTxt"));
			DepartmentTxt.setTag(savedInstanceState.getString("DepartmentTxttag"));

			SectionTxt.setText(savedInstanceState.getString("SectionTxt"));
			SectionTxt.setTag(savedInstanceState.getString("SectionTxttag"));

			DivisionTxt.setText(savedInstanceState.getString("DivisionTxt"));
			DivisionTxt.setTag(savedInstanceState.getString("DivisionTxttag"));

			UnitTxt.setText(savedInstanceState.getString("UnitTxt"));
			UnitTxt.setTag(savedInstanceState.getString("UnitTxttag"));

			SubSectionTxt.setText(savedInstanceState.getString("SubSectionTxt"));
			SubSectionTxt.setTag(savedInstanceState.getString("SubSectionTxttag"));

			SubDivisionTxt.setText(savedInstanceState.getString("SubDivisionTxt"));
			SubDivisionTxt.setTag(savedInstanceState.getString("SubDivisionTxttag"));

			SubUnitTxt.setText(savedInstanceState.getString("SubUnitTxt"));
			SubUnitTxt.setTag(savedInstanceState.getString("SubUnitTxttag"));

			OfficeTxt.setText(savedInstanceState.getString("OfficeTxt"));
			OfficeTxt.setTag(savedInstanceState.getString("OfficeTxttag"));

			TeamTxt.setText(savedInstanceState.getString("TeamTxt"));
			TeamTxt.setTag(savedInstanceState.getString("TeamTxttag"));

			PositionTxt.setText(savedInstanceState.getString("PositionTxt"));
			PositionTxt.setTag(savedInstanceState.getString("PositionTxttag"));

			// If the saved Permission text fails to parse, the empty JSONObject stays in place.
			try {

				if (savedInstanceState.containsKey("Permission")) 
					Permission = new JSONObject(savedInstanceState.getString("Permission"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (savedInstanceState.containsKey("requestItemsLocationType")) { 

				// setAdapter rebinds each restored list without changing its visibility.
				requestItemsLocationType = (ArrayList<JSONItem>) savedInstanceState.getSerializable("requestItemsLocationType");
				setAdapter(requestItemsLocationType, LocationTypeListView);
			}

			if (savedInstanceState.containsKey("requestItemsSite")) { 
				requestItemsSite = (ArrayList<JSONItem>) savedInstanceState.getSerializable("requestItemsSite");
				setAdapter(requestItemsSite, new_siteListView);
			}
			if (savedInstanceState.containsKey("requestItemsDepartment")) { 
				requestItemsDepartment = (ArrayList<JSONItem>) savedInstanceState.getSerializable("requestItemsDepartment");
				setAdapter(requestItemsDepartment, new_departmentListView);
			}
			if (savedInstanceState.containsKey("SectionType")) { 
				SectionType = (ArrayList<JSONItem>) savedInstanceState.getSerializable("SectionType");
				setAdapter(SectionType, new_sectionListView);
			}
			if (savedInstanceState.containsKey("DivisionType")) { 
				DivisionType = (ArrayList<JSONItem>) savedInstanceState.getSerializable("DivisionType");
				setAdapter(DivisionType, new_divisionListView);
			}
			if (savedInstanceState.containsKey("UnitItemsSite")) { 
				UnitItemsSite = (ArrayList<JSONItem>) savedInstanceState.getSerializable("UnitItemsSite");
				setAdapter(UnitItemsSite, new_unitListView);
			}

			if (savedInstanceState.containsKey("SubSectionType")) { 
				SubSectionType = (ArrayList<JSONItem>) savedInstanceState.getSerializable("SubSectionType");
				setAdapter(SubSectionType, new_SubSectionListView);
			}

			if (savedInstanceState.containsKey("SubDivisionType")) { 
				SubDivisionType = (ArrayList<JSONItem>) savedInstanceState.getSerializable("SubDivisionType");
				setAdapter(SubDivisionType, new_SubDivisionListView);
			}

			if (savedInstanceState.containsKey("SubUnitType")) { 
				SubUnitType = (ArrayList<JSONItem>) savedInstanceState.getSerializable("SubUnitType");
				setAdapter(SubUnitType, new_SubUnitListView);
			}

			if (savedInstanceState.containsKey("OfficeSite")) { 
				OfficeSite = (ArrayList<JSONItem>) savedInstanceState.getSerializable("OfficeSite");
				setAdapter(OfficeSite, new_officeListView);
			}

			if (savedInstanceState.containsKey("TeamType")) { 
				TeamType = (ArrayList<JSONItem>) savedInstanceState.getSerializable("TeamType");
				setAdapter(TeamType, new_teamListView);
			}

			if (savedInstanceState.containsKey("PositionType")) { 
				PositionType = (ArrayList<JSONItem>) savedInstanceState.getSerializable("PositionType");
				setAdapter(PositionType, new_positionListView);
			}
			// This is restored last because the setText calls above fire MyTextWatcher, which
			// enables the button for any non-blank text. This line puts back the saved enabled
			// state after them.
			submitButton.setEnabled(savedInstanceState.getBoolean("submitButton"));
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view inflates into the inherited root field. initListView, the async tasks and the
		// date listener all look views up through it.
		root = (ViewGroup)inflater.inflate(R.layout.change_locationmms, container,false);

		// initListView must run before the listeners and tasks below, because they use the views
		// it looks up.
		initListView();

		fileWriting = new FileWriting(getActivity());
		// Settings and login values come from FileWriting. When either map is null, the matching
		// fields stay null, and string concatenation then writes "null" into each request string.
		HashMap<String, String> settings = fileWriting.readSettingsValues();
		if (settings != null) {
			compnayCode = settings.get("companyCode");
			branchCode = settings.get("branchCode");
			url = settings.get("urlSettings");
			sharedKey = settings.get("sharedKey");
		}
		HashMap<String, String> login = fileWriting.readLoginValues();
		if (login != null) {
			employeeCode = login.get("employeeCode");
			password = login.get("employeePassword");
		}
		// Permission is fetched only on a fresh start; after recreation it comes from the bundle.
		// The task's onPostExecute, which chains getDefaultValue, runs on the main thread. It
		// therefore cannot start before this method returns and EmployeeID has been read below.
		if(savedInstanceState == null) 
			getPermission();

		userData = new UserData();

		userData.setUrl(url);
		userData.setBranchCode(branchCode);
		userData.setCompanyCode(compnayCode);
		userData.setSharedKey(sharedKey);
		userData.setEmployeeCode(employeeCode);
		userData.setPassword(password);
		
		// getArguments() must return a bundle, or this line throws, so the caller has to pass one
		// carrying "EmployeeID".
		EmployeeID = getArguments().getString("EmployeeID");

		date_picker = new CustomDatePicker(getActivity());
		final LinearLayout dateLinearLayout = (LinearLayout) root.findViewById(R.id.dateLinearLayout);
		dateTxt = (CustomTextView) root.findViewById(R.id.dateTxt);
		// setSaveFromParentEnabled(false) stops the parent's automatic view-state save for this
		// view. The date travels through the bundle key "dateTxt" instead.
		dateTxt.setSaveFromParentEnabled(false);
		dateTxt.setSaveEnabled(true);
		// The date starts at today; a saved date replaces it later in onActivityCreated.
		dateTxt.setText(MenaMeUtill.getCurrentDateAsString());

		dateLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onCreateDialog(DATE_DIALOG_ID).show();
			}
		});
		submitButton = (CustomButtonView) root.findViewById(R.id.submitButton);
		// The button stays disabled until a selector changes. MyTextWatcher and onItemClick enable
		// it, and the permission and default-value callbacks disable it again after filling
		// fields.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// A tap is ignored while the message dialog cdd is showing or while an earlier
				// submission is still running, which is when enabled is false.
				Boolean dialog = false;

				if (cdd != null && cdd.isVisible()) dialog = true;
				if (!dialog && enabled) {

					enabled = false;
					// validate becomes 1 as soon as any required field is empty. Every check still
					// runs, so all empty fields are highlighted in a single pass.
					int validate = 0;

					// Date and change type are required regardless of Permission. Errors are drawn
					// on the parent of each selector container, and the normal border goes back
					// when the field is filled.
					if (dateTxt.getText().length() == 0) {
						((ViewGroup) dateLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
						validate = 1;
					} else {
						((ViewGroup) dateLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
					}

					if (change_location_typeTxt.getText().length() == 0) {
						((ViewGroup) change_location_typeLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
						validate = 1;
					}
					else 
						((ViewGroup) change_location_typeLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
					// Each level is checked only when its Permission flag is not "0". If a key is
					// missing, getString throws and the empty catch ends the checks at that point.
					try {

						if (!Permission.getString("Site").equals("0")) {
							if (SiteTxt.getText().length() == 0) {
								((ViewGroup) new_siteLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								validate = 1;
							}
							else 
								((ViewGroup) new_siteLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
						}

						if (!Permission.getString("department").equals("0")) {
							if (DepartmentTxt.getText().length() == 0) {
								((ViewGroup) new_departmentLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								validate = 1;
							}
							else 
								((ViewGroup) new_departmentLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
						}
						if (!Permission.getString("section").equals("0")) {
							if (SectionTxt.getText().length() == 0) {
								((ViewGroup) new_sectionLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								validate = 1;
							}
							else 
								((ViewGroup) new_sectionLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
						}
						if (!Permission.getString("division").equals("0")) {
							if (DivisionTxt.getText().length() == 0) {
								((ViewGroup) new_divisionLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								validate = 1;
							}
							else 
								((ViewGroup) new_divisionLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
						}
						if (!Permission.getString("units").equals("0")) {
							if (UnitTxt.getText().length() == 0) {
								((ViewGroup) new_unitLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								validate = 1;
							}
							else 
								((ViewGroup) new_unitLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
						}
						if (!Permission.getString("sub_section").equals("0")) {
							if (SubSectionTxt.getText().length() == 0) {
								((ViewGroup) new_SubSectionLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								validate = 1;
							}
							else 
								((ViewGroup) new_SubSectionLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
						}
						if (!Permission.getString("sub_division").equals("0")) {
							if (SubDivisionTxt.getText().length() == 0) {
								((ViewGroup) new_SubDivisionLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								validate = 1;
							}
							else 
								((ViewGroup) new_SubDivisionLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
						}
						if (!Permission.getString("sub_unit").equals("0")) {
							if (SubUnitTxt.getText().length() == 0) {
								((ViewGroup) new_SubUnitLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								validate = 1;
							}
							else 
								((ViewGroup) new_SubUnitLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
						}
						if (!Permission.getString("office").equals("0")) {
							if (OfficeTxt.getText().length() == 0) {
								((ViewGroup) new_officeLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								validate = 1;
							}
							else 
								((ViewGroup) new_officeLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
						}
						if (!Permission.getString("team").equals("0")) {
							if (TeamTxt.getText().length() == 0) {
								((ViewGroup) new_teamLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								validate = 1;
							}
							else 
								((ViewGroup) new_teamLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
						}
						if (!Permission.getString("position").equals("0")) {
							if (PositionTxt.getText().length() == 0) {
								((ViewGroup) new_positionLinearLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								validate = 1;
							}
							else 
								((ViewGroup) new_positionLinearLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
						}
						// For notes, the highlight goes on LinearLayout_reason itself rather than
						// on a parent container.
						if (!Permission.getString("notes").equals("0")) {
							if (resonEdtTxt.getText().length() == 0) {
								LinearLayout_reason.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								validate = 1;
							}
							else 
								LinearLayout_reason.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
						}
					}catch (Exception e) {}

					String Note = "";

					// Note is built in two steps: StringHelper.arabicToEnglishNumber, then
					// StringHelper.encodeParam for the query string. If either step throws, Note
					// keeps the value from the last step that succeeded.
					try {
						Note = resonEdtTxt.getText().toString() ;
						Note = StringHelper.arabicToEnglishNumber(Note);
						Note = StringHelper.encodeParam(Note);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// On failure, enabled is reset so the next tap is accepted. The button stays
					// disabled until some selector text changes.
					if (validate == 1) {

						submitButton.setEnabled(false);
						cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
						cdd.show(getActivity().getFragmentManager(), "pop");
						enabled = true;
						return;
					}

					// The request is built and sent only when
					// MenaMeUtill.checkInternetConnectivity returns false. When it returns true,
					// the else branch re-arms enabled and disables the button without sending.
					if (!MenaMeUtill.checkInternetConnectivity(getActivity())) 
					{
						// Each level is sent as its tag code, so an optional level that was never
						// chosen goes out as "-1". The date passes through
						// ArabicUtil.convertArabicToEngNum, and the credentials travel in the same
						// string.
						String url2= getResources().getString(R.string.language) + "&companyCode="+ compnayCode
								+ "&branchCode="+ branchCode
								+ "&sharedKey="+ sharedKey
								+ "&employeeCode="+ employeeCode
								+ "&password="+ password
								+ "&Subordinate=" + EmployeeID
								+ "&ChangeType=" + change_location_typeTxt.getTag().toString()
								+ "&Site="+ SiteTxt.getTag().toString() 
								+ "&Department="+ DepartmentTxt.getTag().toString() 
								+ "&Section="+ SectionTxt.getTag().toString() 
								+ "&Division="+ DivisionTxt.getTag().toString() 
								+ "&Unit="+ UnitTxt.getTag().toString() 
								+ "&SubSection="+ SubSectionTxt.getTag().toString() 
								+ "&SubDivision="+ SubDivisionTxt.getTag().toString() 
								+ "&SubUnit="+ SubUnitTxt.getTag().toString() 
								+ "&Office="+ OfficeTxt.getTag().toString() 
								+ "&Team="+ TeamTxt.getTag().toString() 
								+ "&Position="+ PositionTxt.getTag().toString() 
								+ "&TransactionDate=" + ArabicUtil.convertArabicToEngNum(dateTxt.getText().toString())
								+ "&Notes=" + Note
								+ "&sourceChannel=android"
								+ "&return=2";
						// The whole query string goes through Encryption.encrypt and is sent as
						// the single vars parameter.
						url2 = url + "/DB/Include/API-V2/ChangeLocationManagerMSSAPI.php?vars=" + Encryption.encrypt(url2);
						new ChangeLocationAsyncTask().execute(url2);
					}
					else {

						enabled = true;
						submitButton.setEnabled(false);
					}
				}
			}
		});

		View parent = root.findViewById(R.id.parent);
		View scroll = root.findViewById(R.id.scroll);

		// Tapping empty space in either container closes any open list and hides the keyboard.
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideListView();
				MenaMeUtill.hidekeyboard(getActivity());
			}
		});
		scroll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideListView();
				MenaMeUtill.hidekeyboard(getActivity());
			}
		});
		getNotificationLayOut();
		return root;
	}

	/**
	 * Looks up every view, wires the listeners, and seeds each selector tag with "-1". onClick's
	 * prerequisite checks, getUrl and onSaveInstanceState all rely on that seed before any value
	 * is chosen.
	 */
	private void initListView() {

		resonEdtTxt = (CustomEditTextView) root.findViewById(R.id.resonEdtTxt);

		LocationTypeListView = (ListView) root.findViewById(R.id.LocationTypeListView);

		new_siteListView = (ListView) root.findViewById(R.id.new_siteListView);

		new_departmentListView = (ListView) root.findViewById(R.id.new_departmentListView);

		new_sectionListView = (ListView) root.findViewById(R.id.new_sectionListView) ;

		new_divisionListView = (ListView) root.findViewById(R.id.new_divisionListView);

		new_unitListView = (ListView) root.findViewById(R.id.new_unitListView) ;

		new_SubSectionListView = (ListView) root.findViewById(R.id.new_SubSectionListView) ;

		new_SubDivisionListView = (ListView) root.findViewById(R.id.new_SubDivisionListView) ;

		new_SubUnitListView = (ListView) root.findViewById(R.id.new_SubUnitListView);

		new_officeListView = (ListView) root.findViewById(R.id.new_officeListView);

		new_teamListView = (ListView) root.findViewById(R.id.new_teamListView) ;

		new_positionListView = (ListView) root.findViewById(R.id.new_positionListView) ;

		// The fragment itself is the touch and item listener for all twelve lists; onTouch and
		// onItemClick tell them apart by view id.
		LocationTypeListView.setOnTouchListener(this);
		new_siteListView.setOnTouchListener(this);
		new_departmentListView.setOnTouchListener(this);
		new_sectionListView.setOnTouchListener(this);
		new_divisionListView.setOnTouchListener(this);
		new_unitListView.setOnTouchListener(this);
		new_SubSectionListView.setOnTouchListener(this);
		new_SubDivisionListView.setOnTouchListener(this);
		new_SubUnitListView.setOnTouchListener(this);
		new_officeListView.setOnTouchListener(this);
		new_teamListView.setOnTouchListener(this);
		new_positionListView.setOnTouchListener(this);

		LocationTypeListView.setOnItemClickListener(this);
		new_siteListView.setOnItemClickListener(this);
		new_departmentListView.setOnItemClickListener(this);
		new_sectionListView.setOnItemClickListener(this);
		new_divisionListView.setOnItemClickListener(this);
		new_unitListView.setOnItemClickListener(this);
		new_SubSectionListView.setOnItemClickListener(this);
		new_SubDivisionListView.setOnItemClickListener(this);
		new_SubUnitListView.setOnItemClickListener(this);
		new_officeListView.setOnItemClickListener(this);
		new_teamListView.setOnItemClickListener(this);
		new_positionListView.setOnItemClickListener(this);


		change_location_typeTxt = (CustomTextView) root.findViewById(R.id.change_location_typeTxt);

		SiteTxt = (CustomTextView) root.findViewById(R.id.SiteTxt);

		DepartmentTxt = (CustomTextView) root.findViewById(R.id.DepartmentTxt);

		SectionTxt = (CustomTextView) root.findViewById(R.id.SectionTxt) ;

		DivisionTxt = (CustomTextView) root.findViewById(R.id.DivisionTxt);

		UnitTxt = (CustomTextView) root.findViewById(R.id.UnitTxt) ;

		SubSectionTxt = (CustomTextView) root.findViewById(R.id.SubSectionTxt) ;

		SubDivisionTxt = (CustomTextView) root.findViewById(R.id.SubDivisionTxt) ;

		SubUnitTxt = (CustomTextView) root.findViewById(R.id.SubUnitTxt);

		OfficeTxt = (CustomTextView) root.findViewById(R.id.OfficeTxt);

		TeamTxt = (CustomTextView) root.findViewById(R.id.TeamTxt) ;

		PositionTxt = (CustomTextView) root.findViewById(R.id.PositionTxt) ;

		change_location_typeTxt.setTag("-1");

		SiteTxt.setTag("-1");

		DepartmentTxt.setTag("-1");

		SectionTxt.setTag("-1") ;

		DivisionTxt.setTag("-1");

		UnitTxt.setTag("-1") ;

		SubSectionTxt.setTag("-1") ;

		SubDivisionTxt.setTag("-1") ;

		SubUnitTxt.setTag("-1");

		OfficeTxt.setTag("-1");

		TeamTxt.setTag("-1") ;

		PositionTxt.setTag("-1") ;


		change_location_typeLinearLayout = (LinearLayout) root.findViewById(R.id.change_location_typeLinearLayout);

		new_siteLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.new_siteLinearLayout);

		new_departmentLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.new_departmentLinearLayout);

		new_sectionLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.new_sectionLinearLayout) ;

		new_divisionLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.new_divisionLinearLayout) ;

		new_unitLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.new_unitLinearLayout) ;

		new_SubSectionLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.new_SubSectionLinearLayout) ;

		new_SubDivisionLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.new_SubDivisionLinearLayout) ;

		new_SubUnitLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.new_SubUnitLinearLayout) ;

		new_officeLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.new_officeLinearLayout);

		new_teamLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.new_teamLinearLayout) ;

		new_positionLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.new_positionLinearLayout) ;

		LinearLayout_reason= (LinearLayout) root.findViewById(R.id.LinearLayout_reason);

		change_location_typeLinearLayout.setOnClickListener(this);
		new_siteLinearLayout.setOnClickListener(this);
		new_departmentLinearLayout.setOnClickListener(this);
		new_sectionLinearLayout.setOnClickListener(this);
		new_divisionLinearLayout.setOnClickListener(this);
		new_unitLinearLayout.setOnClickListener(this);
		new_SubSectionLinearLayout.setOnClickListener(this);
		new_SubDivisionLinearLayout.setOnClickListener(this);
		new_SubUnitLinearLayout.setOnClickListener(this);
		new_officeLinearLayout.setOnClickListener(this);
		new_teamLinearLayout.setOnClickListener(this);
		new_positionLinearLayout.setOnClickListener(this);

		checkmandotorysite = (ImageView) root.findViewById(R.id.checkmandotorysite);
		checkmandotorydepartment = (ImageView) root.findViewById(R.id.checkmandotorydepartment);
		checkmandotorysection = (ImageView) root.findViewById(R.id.checkmandotorysection);
		checkmandotorydivision = (ImageView) root.findViewById(R.id.checkmandotorydivision);
		checkmandotoryunit = (ImageView) root.findViewById(R.id.checkmandotoryunit);
		checkmandotorySubSection = (ImageView) root.findViewById(R.id.checkmandotorySubSection);
		checkmandotorySubDivision = (ImageView) root.findViewById(R.id.checkmandotorySubDivision);
		checkmandotorySubUnit = (ImageView) root.findViewById(R.id.checkmandotorySubUnit);
		checkmandotoryoffice = (ImageView) root.findViewById(R.id.checkmandotoryoffice);
		checkmandotoryteam = (ImageView) root.findViewById(R.id.checkmandotoryteam);
		checkmandotoryposition = (ImageView) root.findViewById(R.id.checkmandotoryposition);
		check_mandatory_notes = (ImageView) root.findViewById(R.id.check_mandatory_notes);

		// Each watcher is tied to one label and its container. It clears the error highlight and
		// enables submit once the label gets non-blank text.
		change_location_typeTxt.addTextChangedListener(new MyTextWatcher(change_location_typeTxt,change_location_typeLinearLayout));
		SiteTxt.addTextChangedListener(new MyTextWatcher(SiteTxt,new_siteLinearLayout));
		DepartmentTxt.addTextChangedListener(new MyTextWatcher(DepartmentTxt,new_departmentLinearLayout));
		SectionTxt.addTextChangedListener(new MyTextWatcher(SectionTxt,new_sectionLinearLayout));
		DivisionTxt.addTextChangedListener(new MyTextWatcher(DivisionTxt,new_divisionLinearLayout));
		UnitTxt.addTextChangedListener(new MyTextWatcher(UnitTxt,new_unitLinearLayout));
		SubSectionTxt.addTextChangedListener(new MyTextWatcher(SubSectionTxt,new_SubSectionLinearLayout));
		SubDivisionTxt.addTextChangedListener(new MyTextWatcher(SubDivisionTxt,new_SubDivisionLinearLayout));
		SubUnitTxt.addTextChangedListener(new MyTextWatcher(SubUnitTxt,new_SubUnitLinearLayout));
		OfficeTxt.addTextChangedListener(new MyTextWatcher(OfficeTxt,new_officeLinearLayout));
		TeamTxt.addTextChangedListener(new MyTextWatcher(TeamTxt,new_teamLinearLayout));
		PositionTxt.addTextChangedListener(new MyTextWatcher(PositionTxt,new_positionLinearLayout));

	}
	/**
	 * Clears a field's error highlight once the field holds non-blank text. With a layout, the
	 * layout's parent gets the normal border, which is where the submit check draws the error.
	 * Without a layout, editext2 itself is reset. Blank or cleared text changes nothing, so this
	 * watcher never disables submit.
	 */
	private class MyTextWatcher implements TextWatcher 


	{
		private CustomTextView editext1;
		private CustomEditTextView editext2;
		private LinearLayout layout;

		private MyTextWatcher(CustomTextView editext1, LinearLayout layout) {

			this.editext1 = editext1;
			this.layout = layout;
		}
		private MyTextWatcher(CustomEditTextView editext2, LinearLayout layout) {

			this.editext2 = editext2;
			this.layout = layout;
		}
		private MyTextWatcher(CustomEditTextView editext2) {

			this.editext2 = editext2;
		}
		@Override
		public void afterTextChanged(Editable arg0) {
			// The length is taken after trimming, so a single-space label, which
			// selectListViewItem writes for an empty value, does not count here.
			if (arg0.toString().trim().length() > 0) {

				if (layout == null)
					editext2.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
				else 
					((ViewGroup) layout .getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));

				submitButton.setEnabled(true);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

	}
	/**
	 * Opens the picker at the date currently shown, or at today when dateTxt is empty.
	 * Calendar.MONTH is zero-based on both sides. For example, a shown date in March passes month
	 * 2, and the picker opens on March.
	 */
	protected Dialog onCreateDialog(int id) {
	  Calendar calendar = Calendar.getInstance();  
      switch (id) {

	  case DATE_DIALOG_ID:
			if (!dateTxt.getText().toString().equals(""))
			calendar.setTime(MenaMeUtill.getDateFromText(dateTxt.getText().toString()));
			return new CustomDatePickerDialog(getActivity(), datePickerListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
		}
		return null;
	}

	/**
	 * Last date picked in the dialog, written by onDateSet.
	 */
	private int start_day = 1;
	private int start_month = 1;
	private int start_year = 2018;

	/**
	 * Builds a Calendar from the picked values and writes its formatted text, with Western digits,
	 * into dateTxt. For example, picking 5 March gives monthOfYear 2, and Calendar.MONTH 2 is
	 * March, so no offset is needed. dateTxt is looked up again from root and gets the same save
	 * flags as in onCreateView.
	 */
	private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			start_year = year;
			start_month = monthOfYear;
			start_day = dayOfMonth;
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, start_year);
			calendar.set(Calendar.MONTH, start_month);
			calendar.set(Calendar.DATE, start_day);
			dateTxt = (CustomTextView) root.findViewById(R.id.dateTxt);
			dateTxt.setSaveFromParentEnabled(false);
			dateTxt.setSaveEnabled(true);
			dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(calendar)));
			date_picker.init(start_year, start_month, start_day,null);
		}
	};

	/**
	 * The lists sit inside a scroll container. Asking the parent not to intercept lets the
	 * ListView scroll its own items. Returning false leaves the event to the ListView's normal
	 * handling, so item clicks still arrive.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}

	/**
	 * Routes each list by its id to selectListViewItem, passing that level's index, choice list
	 * and label. The location-type list passes -1, which falls to setNULLandClearText's default
	 * and clears nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		submitButton.setEnabled(true);
		switch (arg0.getId()) {
		case R.id.LocationTypeListView:
			selectListViewItem(-1, pos, LocationTypeListView, requestItemsLocationType, change_location_typeTxt);
			break;
		case R.id.new_SubDivisionListView:
			selectListViewItem(6, pos, new_SubDivisionListView, SubDivisionType, SubDivisionTxt);
			break;
		case R.id.new_SubSectionListView:
			selectListViewItem(5, pos, new_SubSectionListView, SubSectionType, SubSectionTxt);
			break;
		case R.id.new_SubUnitListView:
			selectListViewItem(7, pos, new_SubUnitListView, SubUnitType, SubUnitTxt);
			break;

		case R.id.new_departmentListView:
			selectListViewItem(1, pos, new_departmentListView, requestItemsDepartment, DepartmentTxt);
			break;
		case R.id.new_divisionListView:
			selectListViewItem(3, pos, new_divisionListView, DivisionType, DivisionTxt);
			break;
		case R.id.new_officeListView:
			selectListViewItem(8, pos, new_officeListView, OfficeSite, OfficeTxt);
			break;
		case R.id.new_positionListView:
			selectListViewItem(10, pos, new_positionListView, PositionType, PositionTxt);
			break;
		case R.id.new_sectionListView:
			selectListViewItem(2, pos, new_sectionListView, SectionType, SectionTxt);
			break;
		case R.id.new_siteListView:
			selectListViewItem(0, pos, new_siteListView, requestItemsSite, SiteTxt);
			break;
		case R.id.new_teamListView:
			selectListViewItem(9, pos, new_teamListView, TeamType, TeamTxt);
			break;
		case R.id.new_unitListView:
			selectListViewItem(4, pos, new_unitListView, UnitItemsSite, UnitTxt);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a selector's list. If its choices are cached, the list is toggled; otherwise they are
	 * fetched. Every level from department to team first requires the level directly above to hold
	 * a code other than "-1". Site, position and change type have no such check. The whole switch
	 * runs only when MenaMeUtill.checkInternetConnectivity returns false.
	 */
	@Override
	public void onClick(View v) {

		if (!MenaMeUtill.checkInternetConnectivity(getActivity()))
		switch (v.getId()) {

		case R.id.change_location_typeLinearLayout:
			if (requestItemsLocationType == null) {
				// Change types come from the system-code endpoint with systemCodeType 248. The
				// background task fills requestItemsLocationType directly.
				String url2= url+"/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars=" 
						+Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode="+ compnayCode
								+ "&branchCode="+ branchCode
								+ "&sharedKey="+ sharedKey
								+ "&employeeCode="+ employeeCode
								+ "&password="+ password
								+"&sourceChannel=android"
								+"&getMandatory=1"
								+"&systemCodeType=248"
								+ "&return=2") ;
				getLocationSystemCodeAsyncTask = new getLocationSystemCodeAsyncTask();
				getLocationSystemCodeAsyncTask.execute(url2);
			}
			else
				toggleListview(LocationTypeListView);

			break;
		case R.id.new_SubDivisionLinearLayout:

			if (SubSectionTxt.getTag() == null || SubSectionTxt.getTag().toString().equals("-1"))
				return;

			// setOne(6) blanks this level and the levels below it, up to team, before getUrl reads
			// the tags. The request therefore carries the codes of the levels above and "-1" for
			// the rest. The list argument is null here because the branch only runs when the field
			// is null; the task replaces it with the fetched list.
			if (SubDivisionType == null) {
				setOne(6);
				String url2 = getUrl();
				getValuesAsyncTask = new getValuesAsyncTask(6, new_SubDivisionListView, SubDivisionType);
				getValuesAsyncTask.execute(url2);
			}
			else toggleListview(new_SubDivisionListView);

			break;
		case R.id.new_SubSectionLinearLayout:

			if (UnitTxt.getTag() == null || UnitTxt.getTag().toString().equals("-1"))
				return;

			if (SubSectionType == null) {
				setOne(5);
				String url2 = getUrl();
				getValuesAsyncTask = new getValuesAsyncTask(5, new_SubSectionListView, SubSectionType);
				getValuesAsyncTask.execute(url2);
			}
			else toggleListview(new_SubSectionListView);

			break;
		case R.id.new_SubUnitLinearLayout:

			if (SubDivisionTxt.getTag() == null || SubDivisionTxt.getTag().toString().equals("-1"))
				return;
			if (SubUnitType == null) {
				setOne(7);
				String url2 = getUrl();
				getValuesAsyncTask = new getValuesAsyncTask(7, new_SubUnitListView, SubUnitType);
				getValuesAsyncTask.execute(url2);
			}
			else toggleListview(new_SubUnitListView);

			
			break;
		case R.id.new_departmentLinearLayout:

			// Department needs a site code. Every level down to team follows the same pattern,
			// each gated on the level directly above it.
			if (SiteTxt.getTag() == null || SiteTxt.getTag().toString().equals("-1"))
				return;
			if (requestItemsDepartment == null) {
				setOne(1);
				String url2 = getUrl();
				getValuesAsyncTask = new getValuesAsyncTask(1, new_departmentListView, requestItemsDepartment);
				getValuesAsyncTask.execute(url2);
			}
			else toggleListview(new_departmentListView);


			break;
		case R.id.new_divisionLinearLayout:

			if (SectionTxt.getTag() == null || SectionTxt.getTag().toString().equals("-1"))
				return;

	
			if (DivisionType == null) {
				setOne(3);
				String url2 = getUrl();
				getValuesAsyncTask = new getValuesAsyncTask(3, new_divisionListView, DivisionType);
				getValuesAsyncTask.execute(url2);
			}
			else toggleListview(new_divisionListView);

			
			break;
		case R.id.new_officeLinearLayout:

			if (SubUnitTxt.getTag() == null || SubUnitTxt.getTag().toString().equals("-1"))
				return;
		
			if (OfficeSite == null) {
				setOne(8);
				String url2 = getUrl();
				getValuesAsyncTask = new getValuesAsyncTask(8, new_officeListView, OfficeSite);
				getValuesAsyncTask.execute(url2);
			}
			else toggleListview(new_officeListView);
			

			break;
		case R.id.new_positionLinearLayout:

			// The stored UserLogin, kept as JSON under "info" in "UserInfoPrefs", decides where
			// positions come from. A missing entry is parsed as "{}".
			SharedPreferences preferences = getActivity().getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
			Gson gson = new Gson();
			UserLogin userLoginInfo = gson.fromJson(preferences.getString("info", "{}"), UserLogin.class);

			if (PositionType == null) {
				setOne(10);
				String url2 = url+"/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars=" 
						+Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode="+ compnayCode
								+ "&branchCode="+ branchCode
								+ "&sharedKey="+ sharedKey
								+ "&employeeCode="+ employeeCode
								+ "&password="+ password
								+"&sourceChannel=android"
								+"&getMandatory=1"
								+"&systemCodeType=21"
								+ "&return=2") ;
				// When getPositionsRelated() is "1", positions come from getUrlPosition, filtered
				// by the tags currently chosen. By this point setOne(10) has already set the
				// Position tag to "-1".
				if (userLoginInfo.getPositionsRelated().equals("1"))
					url2 = getUrlPosition();
				getValuesAsyncTask = new getValuesAsyncTask(10, new_positionListView, PositionType);
				getValuesAsyncTask.execute(url2);
			}
			else toggleListview(new_positionListView);

		
			break;
		case R.id.new_sectionLinearLayout:

			if (DepartmentTxt.getTag() == null || DepartmentTxt.getTag().toString().equals("-1"))
				return;
			if (SectionType == null) {
				setOne(2);
				String url2 = getUrl();
				getValuesAsyncTask = new getValuesAsyncTask(2, new_sectionListView, SectionType);
				getValuesAsyncTask.execute(url2);
			}
			else toggleListview(new_sectionListView);

		

			break;
		case R.id.new_siteLinearLayout:
			// Site is the top level and has no prerequisite. It uses the fixed systemCodeType 70
			// list instead of getUrl.
			if (requestItemsSite == null) {
				setOne(0);
				String url2 = url+"/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars=" 
						+Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode="+ compnayCode
								+ "&branchCode="+ branchCode
								+ "&sharedKey="+ sharedKey
								+ "&employeeCode="+ employeeCode
								+ "&password="+ password
								+"&sourceChannel=android"
								+"&getMandatory=1"
								+"&systemCodeType=70"
								+ "&return=2") ;
				getValuesAsyncTask = new getValuesAsyncTask(0, new_siteListView, requestItemsSite);
				getValuesAsyncTask.execute(url2);
			}
			else toggleListview(new_siteListView);

		

			break;
		case R.id.new_teamLinearLayout:

			if (OfficeTxt.getTag() == null || OfficeTxt.getTag().toString().equals("-1"))
				return;

			if (TeamType == null) {
				setOne(9);
				String url2 = getUrl();
				getValuesAsyncTask = new getValuesAsyncTask(9, new_teamListView, TeamType);
				getValuesAsyncTask.execute(url2);
			}
			else toggleListview(new_teamListView);

			break;
		case R.id.new_unitLinearLayout:

			if (DivisionTxt.getTag() == null || DivisionTxt.getTag().toString().equals("-1"))
				return;

			if (UnitItemsSite == null) {
				setOne(4);
				String url2 = getUrl();
				getValuesAsyncTask = new getValuesAsyncTask(4, new_unitListView, UnitItemsSite);
				getValuesAsyncTask.execute(url2);
			}
			else toggleListview(new_unitListView);

			break;

		default:break;
		}
	}

	/**
	 * Keeps at most one list open. Showing a hidden list first hides all twelve; tapping an open
	 * list just hides it.
	 */
	private void toggleListview(ListView listView) {

		if (listView.getVisibility() ==View.GONE) {
			hideListView();
			listView.setVisibility(View.VISIBLE);
		}
		else
			listView.setVisibility(View.GONE);

	}

	/**
	 * Binds a new adapter, passes it to setListViewLayoutParams_5items, then toggles visibility
	 * the same way toggleListview does. It is called right after a fetch, when the list is
	 * normally hidden, so the call opens the list.
	 */
	private void setVisibilityandAdapter(ArrayList<JSONItem> requestItems , ListView listView ) {

		LeaveAndVacationTypesAdapter leaveAndVacationTypesAdapter = new LeaveAndVacationTypesAdapter(requestItems, getActivity() , true);

		listView.setAdapter(leaveAndVacationTypesAdapter);

		setListViewLayoutParams_5items(leaveAndVacationTypesAdapter, listView);

		if (listView.getVisibility() ==View.GONE) {
			hideListView();
			listView.setVisibility(View.VISIBLE);
		}
		else
			listView.setVisibility(View.GONE);
	}

	/**
	 * Same binding as setVisibilityandAdapter without touching visibility; used when restoring
	 * saved lists.
	 */
	private void setAdapter(ArrayList<JSONItem> requestItems , ListView listView ) {

		LeaveAndVacationTypesAdapter leaveAndVacationTypesAdapter = new LeaveAndVacationTypesAdapter(requestItems, getActivity() , true);
		listView.setAdapter(leaveAndVacationTypesAdapter);
		setListViewLayoutParams_5items(leaveAndVacationTypesAdapter, listView);
	}

	// Clears every level below the chosen one; cases fall through on purpose.
	void setNULLandClearText(int i) {
		// Case k clears levels k+1 through 10, which is position. For example, choosing a section
		// (k 2) nulls DivisionType through PositionType and resets their labels to "" and their
		// tags to "-1". Each lower list is then fetched again for the new parent. Index 10 and
		// index -1 hit the default and clear nothing.
		switch (i) {
		case 0:	
			requestItemsDepartment = null;
			DepartmentTxt.setText("");
			DepartmentTxt.setTag("-1");
		case 1:	
			SectionType = null;
			SectionTxt.setText("");
			SectionTxt.setTag("-1");
		case 2:	
			DivisionType = null;
			DivisionTxt.setText("");
			DivisionTxt.setTag("-1");
		case 3:	
			UnitItemsSite = null;
			UnitTxt.setText("");
			UnitTxt.setTag("-1");
		case 4:	
			SubSectionType = null;
			SubSectionTxt.setText("");
			SubSectionTxt.setTag("-1");
		case 5:	
			SubDivisionType = null;
			SubDivisionTxt.setText("");
			SubDivisionTxt.setTag("-1");
		case 6:	
			SubUnitType = null;
			SubUnitTxt.setText("");
			SubUnitTxt.setTag("-1");
		case 7:	
			OfficeSite = null;
			OfficeTxt.setText("");
			OfficeTxt.setTag("-1");
		case 8:	
			TeamType = null;
			TeamTxt.setText("");
			TeamTxt.setTag("-1");
		case 9:	
			PositionType = null;
			PositionTxt.setText("");
			PositionTxt.setTag("-1");
			break;
		default:break;
		}

	}

	/**
	 * Copies the chosen item's value into the label and its key into the tag, closes the list,
	 * then clears the lower levels. requestItems must be the list bound to listView, so position
	 * indexes it directly. Values containing "desc" go through MandatoryUtility.getEntryLabel. An
	 * empty value is shown as one space, which has length 1 for the submit check but is blank to
	 * MyTextWatcher.
	 */
	void selectListViewItem(int i, int position, ListView listView, ArrayList<JSONItem> requestItems, CustomTextView txtView ) {

		String text =requestItems.get(position).getValue() ;
		if (text.contains("desc"))
			text = MandatoryUtility.getEntryLabel(text);
		txtView.setText(text.equals("") ? " " : text);
		txtView.setTag(requestItems.get(position).getKey());
		listView.setVisibility(View.GONE);
		setNULLandClearText(i);

	}
	/**
	 * Starts the permission request with the logged-in credentials. Its onPostExecute always ends
	 * by calling getDefaultValue, so the two requests run in that order.
	 */
	private void getPermission() {
		String  requestUrl = url+ "/DB/Include/API-V2/GetHierarchyPermissionAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + 
				"&companyCode="+ compnayCode + "&branchCode="+ branchCode + "&sharedKey="+ sharedKey + "&employeeCode="+ employeeCode + "&password="+ password+ 
				"&sourceChannel=android&getFilters=2&requestOptions=1" + "&return=2");
		getPermissionAsyncTask = new getPermissionAsyncTask();
		getPermissionAsyncTask.execute(requestUrl);
	}

	/**
	 * Sends EmployeeID in the employeeCode slot together with the logged-in password, so the
	 * requested values are those of EmployeeID rather than of the logged-in employee.
	 */
	private void getDefaultValue() {
		String	requestUrl1 = url+ "/DB/Include/API-V2/GetEmpHierarchyAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + 
				"&companyCode="+ compnayCode + "&branchCode="+ branchCode + "&sharedKey="+ sharedKey + "&employeeCode="+ EmployeeID + "&password="+ password+ 
				"&sourceChannel=android&getFilters=2&requestOptions=1" + "&return=2");
		getDeFaultValuesAsyncTask = new getDeFaultValuesAsyncTask();
		getDeFaultValuesAsyncTask.execute(requestUrl1);
	}

	/**
	 * Fetches default values and writes them into all eleven selectors. onPostExecute reads the
	 * DefaultValues field rather than its string argument.
	 */
	private class getDeFaultValuesAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... urls) {
			String content = "";

			try {
				// If either step throws, DefaultValues keeps its earlier value, which starts as
				// the empty object from the field declaration.
				content = new JSONParser().getStringFromUrl(urls[0], getActivity());

				DefaultValues = new JSONParser().getJSONFromContent(content);

			} catch (Exception e) {

				e.printStackTrace();
				return content;
			}

			return "";
		}

		@Override

		protected void onPostExecute(String temp) {

			super.onPostExecute(temp);
			((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
			try {

				Log.i("Default Values", DefaultValues.toString());

				Gson gson = new Gson();

				// Gson maps the reply onto DefaultValuesChangeLocation, and position is read
				// through getClass2(). Any exception stops the filling at that point, leaves the
				// remaining labels as they were, and is only logged.
				DefaultValuesChangeLocation SystemCodeType  = gson.fromJson(DefaultValues.toString(), DefaultValuesChangeLocation.class);

				SiteTxt.setText(SystemCodeType.getSite().getValue());
				SiteTxt.setTag(SystemCodeType.getSite().getCode());

				DepartmentTxt.setText(SystemCodeType.getDepartment().getValue());
				DepartmentTxt.setTag(SystemCodeType.getDepartment().getCode());

				SectionTxt.setText(SystemCodeType.getSection().getValue()) ;
				SectionTxt.setTag(SystemCodeType.getSection().getCode()) ;

				DivisionTxt.setText(SystemCodeType.getDivision().getValue());
				DivisionTxt.setTag(SystemCodeType.getDivision().getCode());

				UnitTxt.setText(SystemCodeType.getUnit().getValue()) ;
				UnitTxt.setTag(SystemCodeType.getUnit().getCode()) ;

				SubSectionTxt.setText(SystemCodeType.getSubSection().getValue()) ;
				SubSectionTxt.setTag(SystemCodeType.getSubSection().getCode()) ;

				SubDivisionTxt.setText(SystemCodeType.getSubDivision().getValue()) ;
				SubDivisionTxt.setTag(SystemCodeType.getSubDivision().getCode()) ;

				SubUnitTxt.setText(SystemCodeType.getSubUnit().getValue());
				SubUnitTxt.setTag(SystemCodeType.getSubUnit().getCode());

				OfficeTxt.setText(SystemCodeType.getOffice().getValue());
				OfficeTxt.setTag(SystemCodeType.getOffice().getCode());

				TeamTxt.setText(SystemCodeType.getTeam().getValue()) ;
				TeamTxt.setTag(SystemCodeType.getTeam().getCode()) ;

				PositionTxt.setText(SystemCodeType.getClass2().getValue()) ;
				PositionTxt.setTag(SystemCodeType.getClass2().getCode()) ;

				// Filling the labels fires MyTextWatcher, which enables submit. Disabling the
				// button afterwards means only a change made by the user enables it.
				submitButton.setEnabled(false);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Fetches Permission on the background thread, then marks each level mandatory or optional on
	 * the main thread.
	 */
	private class getPermissionAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... urls) {
			String content = "";

			try {

				content = new JSONParser().getStringFromUrl(urls[0], getActivity());

				Permission = new JSONParser().getJSONFromContent(content);

			} catch (Exception e) {

				e.printStackTrace();
				return content;
			}

			return "";
		}

		@Override

		protected void onPostExecute(String temp) {

			super.onPostExecute(temp);
			((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);

			Log.i("Permission", Permission.toString());

			try {

				// For each level, a flag other than "0" shows the mandatory icon and calls
				// setItAsMandatory, while "0" calls setItAsSecondary and leaves the icon as laid
				// out. A missing key throws and skips the levels after it.
				if (!Permission.getString("Site").equals("0")) {

					checkmandotorysite.setVisibility(View.VISIBLE);
					new_siteLinearLayout.setItAsMandatory(getActivity());
				}
				else 
					new_siteLinearLayout.setItAsSecondary(getActivity());

				if (!Permission.getString("department").equals("0")) {

					checkmandotorydepartment.setVisibility(View.VISIBLE);
					new_departmentLinearLayout.setItAsMandatory(getActivity());
				}
				else 
					new_departmentLinearLayout.setItAsSecondary(getActivity());

				if (!Permission.getString("section").equals("0")) {

					checkmandotorysection.setVisibility(View.VISIBLE);
					new_sectionLinearLayout.setItAsMandatory(getActivity());
				}
				else 
					new_sectionLinearLayout.setItAsSecondary(getActivity());

				if (!Permission.getString("division").equals("0")) {

					checkmandotorydivision.setVisibility(View.VISIBLE);
					new_divisionLinearLayout.setItAsMandatory(getActivity());
				}
				else 
					new_divisionLinearLayout.setItAsSecondary(getActivity());

				if (!Permission.getString("units").equals("0")) {

					checkmandotoryunit.setVisibility(View.VISIBLE);
					new_unitLinearLayout.setItAsMandatory(getActivity());
				}
				else 
					new_unitLinearLayout.setItAsSecondary(getActivity());

				if (!Permission.getString("sub_section").equals("0")) {

					checkmandotorySubSection.setVisibility(View.VISIBLE);
					new_SubSectionLinearLayout.setItAsMandatory(getActivity());
				}else 
					new_SubSectionLinearLayout.setItAsSecondary(getActivity());

				if (!Permission.getString("sub_division").equals("0")) {

					checkmandotorySubDivision.setVisibility(View.VISIBLE);
					new_SubDivisionLinearLayout.setItAsMandatory(getActivity());
				}
				else 
					new_SubDivisionLinearLayout.setItAsSecondary(getActivity());

				if (!Permission.getString("sub_unit").equals("0")) {

					checkmandotorySubUnit.setVisibility(View.VISIBLE);
					new_SubUnitLinearLayout.setItAsMandatory(getActivity());
				}
				else 
					new_SubUnitLinearLayout.setItAsSecondary(getActivity());

				if (!Permission.getString("office").equals("0")) {

					checkmandotoryoffice.setVisibility(View.VISIBLE);
					new_officeLinearLayout.setItAsMandatory(getActivity());
				}
				else 
					new_officeLinearLayout.setItAsSecondary(getActivity());

				if (!Permission.getString("team").equals("0")) {

					checkmandotoryteam.setVisibility(View.VISIBLE);
					new_teamLinearLayout.setItAsMandatory(getActivity());
				}
				else 
					new_teamLinearLayout.setItAsSecondary(getActivity());

				if (!Permission.getString("position").equals("0")) {

					checkmandotoryposition.setVisibility(View.VISIBLE);
					new_positionLinearLayout.setItAsMandatory(getActivity());
				}
				else 
					new_positionLinearLayout.setItAsSecondary(getActivity());

				// Notes only get the icon; there is no container style to switch.
				if (!Permission.getString("notes").equals("0")) {
					check_mandatory_notes.setVisibility(View.VISIBLE);
				}

				submitButton.setEnabled(false);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// This call sits outside the try, so defaults load even when marking the levels fails
			// part way.
			getDefaultValue();

		}

	}

	/**
	 * Loads the change-type list into requestItemsLocationType and opens it. Failures return the
	 * unknownError string, which onPostExecute compares against.
	 */
	private class getLocationSystemCodeAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... urls) {
			try {

				requestItemsLocationType = new JSONParser().convertJSONObjectToArrayListFromURL(urls[0], getActivity());

			} catch (Exception e) {

				e.printStackTrace();
				return getResources().getString(R.string.unknownError);
			}

			return "";
		}

		@Override

		protected void onPostExecute(String temp) {

			super.onPostExecute(temp);
			((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
			if (temp.equals(getResources().getString(R.string.unknownError))) {
				// If the dialog cannot be shown, a toast replaces it and control continues to the
				// adapter call below.
				try {
					cdd = new CustomDialogFragmentView(getActivity(), temp, 2);
					cdd.show(getActivity().getFragmentManager(), "pop");
					return;
				} catch (Exception e) {
					Toast.makeText(getActivity(), ""+temp, Toast.LENGTH_LONG).show();

				}
			}

			setVisibilityandAdapter(requestItemsLocationType, LocationTypeListView);


		}

	}

	/**
	 * Loads the choices for one level. index is the shared level number, and listView is where the
	 * choices are shown. The result string is "" on success, noVotes when the reply is empty, and
	 * unknownError when fetching or parsing throws.
	 */
	private class getValuesAsyncTask extends AsyncTask<String, String, String> {

		ArrayList<JSONItem> requestsItems ;
		ListView listView ;
		int index;

		public getValuesAsyncTask(int i, ListView listView, ArrayList<JSONItem> requestsItems) {

			this.listView = listView;
			this.requestsItems = requestsItems;
			this.index = i;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... urls) {
			try {

				requestsItems = new JSONParser().convertJSONObjectToArrayListFromURL(urls[0], getActivity());

				if (requestsItems.size()==0) 				
					return getString(R.string.noVotes);
				else			
					return "";

			} catch (Exception e) {

				e.printStackTrace();
				return getResources().getString(R.string.unknownError);
			}
		}

		@Override

		protected void onPostExecute(String temp) {

			super.onPostExecute(temp);
			((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
			// On either error string nothing is cached. The field stays null, so the next tap
			// fetches again.
			if (temp.equals(getResources().getString(R.string.noVotes))) {
				cdd = new CustomDialogFragmentView(getActivity(), temp, 2);
				cdd.show(getActivity().getFragmentManager(), "pop");
			}
			else 
				if (temp.equals(getResources().getString(R.string.unknownError))) {
					cdd = new CustomDialogFragmentView(getActivity(), temp, 2);
					cdd.show(getActivity().getFragmentManager(), "pop");
				}
				else 
				{
					// Only on success is the list stored in its field, the lower levels cleared,
					// and the list opened. For example, index 3 stores DivisionType, then
					// setNULLandClearText(3) clears unit through position before the division list
					// is shown.
					switch (index) {
					case 0:requestItemsSite = requestsItems;break;
					case 1:requestItemsDepartment = requestsItems;break;
					case 2:SectionType = requestsItems;break;
					case 3:DivisionType = requestsItems;break;
					case 4:UnitItemsSite = requestsItems;break;
					case 5:SubSectionType = requestsItems;break;
					case 6:SubDivisionType = requestsItems;break;
					case 7:SubUnitType = requestsItems;break;
					case 8:OfficeSite = requestsItems;break;
					case 9:TeamType = requestsItems;break;
					case 10:PositionType = requestsItems;break;
					default:break;
					}
					setNULLandClearText(index);
					setVisibilityandAdapter(requestsItems, listView);
				}
		}
	}

	/**
	 * Sends the change request and shows the reply. doInBackground returns the reply JSON as text,
	 * or unknownError2 when the call throws. That error text is not JSON, so parsing it in
	 * onPostExecute fails and the unknownError dialog is shown.
	 */
	private class ChangeLocationAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... urls) {
			try {

				JSONObject result = new JSONParser().getJSONFromUrl(urls[0], getActivity());
				Log.i("result", result.toString());
				return result.toString();

			} catch (Exception e) {

				e.printStackTrace();
				return getString(R.string.unknownError2);
			}
		}

		@Override

		protected void onPostExecute(String temp) {

			super.onPostExecute(temp);
			// enabled is reset first, so the form accepts another submit whatever happens below.
			enabled = true;
			try {
				((ImageView)root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				JSONObject result = new JSONObject(temp);
				String message = result.getString("message");
				// Status 1 shows the server's message with dialog type 14; any other status uses
				// type 2.
				if (result.getInt("status") == 1) {
					cdd = new CustomDialogFragmentView(getActivity(), message, 14);
					cdd.show(getActivity().getFragmentManager(), "pop");
				}
				else {
					cdd = new CustomDialogFragmentView(getActivity(), message, 2);
					cdd.show(getActivity().getFragmentManager(), "pop");
				}
				enabled = true;

			} catch (Exception e) {
				e.printStackTrace();
				cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
				cdd.show(getActivity().getFragmentManager(), "pop");
			}
		}
	}

	/**
	 * Hides all twelve lists, the change-type list included.
	 */
	private void hideListView() {
		LocationTypeListView.setVisibility(View.GONE);
		new_siteListView.setVisibility(View.GONE);
		new_departmentListView.setVisibility(View.GONE);
		new_sectionListView.setVisibility(View.GONE);
		new_divisionListView.setVisibility(View.GONE);
		new_unitListView.setVisibility(View.GONE);
		new_SubSectionListView.setVisibility(View.GONE);
		new_SubDivisionListView.setVisibility(View.GONE);
		new_SubUnitListView.setVisibility(View.GONE);
		new_officeListView.setVisibility(View.GONE);
		new_teamListView.setVisibility(View.GONE);
		new_positionListView.setVisibility(View.GONE);
	}

	/**
	 * Cancels outstanding fetches. A cancelled AsyncTask calls onCancelled instead of
	 * onPostExecute, so those callbacks do not reach the views of the destroyed layout. Each field
	 * holds only the latest instance of its task kind.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getPermissionAsyncTask != null)getPermissionAsyncTask.cancel(true);
		if (getDeFaultValuesAsyncTask != null)getDeFaultValuesAsyncTask.cancel(true);
		if (getLocationSystemCodeAsyncTask != null)getLocationSystemCodeAsyncTask.cancel(true);
		if (getValuesAsyncTask != null)getValuesAsyncTask.cancel(true);
	}

	/**
	 * Builds the hierarchy request from the current tag of every level. Callers run setOne first,
	 * so the level being fetched and the levels below it, up to team, are sent as "-1". For
	 * example, after setOne(2) for section, Site and Department keep their codes while Section
	 * through Team go out as "-1".
	 */
	String getUrl() {
		return url+ "/DB/Include/API-V2/GetHierarchyAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode="+ compnayCode + "&branchCode="+ branchCode + "&sharedKey="+ sharedKey
				+ "&Site="+ SiteTxt.getTag().toString() + "&Department="+ DepartmentTxt.getTag().toString() + "&Section="+ SectionTxt.getTag().toString()+ "&Division="+ DivisionTxt.getTag().toString()
				+ "&Unit="+ UnitTxt.getTag().toString() + "&SubSection="+ SubSectionTxt.getTag().toString() + "&SubDivision="+ SubDivisionTxt.getTag().toString()
				+ "&SubUnit="+ SubUnitTxt.getTag().toString()+ "&Office="+ OfficeTxt.getTag().toString() + "&Team="+ TeamTxt.getTag().toString()+ "&Position="+ PositionTxt.getTag().toString()
				+"&sourceChannel=android&getMandatory=1&systemCodeType=248&return=2") ;
	}

	/**
	 * Same parameters as getUrl, sent to the positions endpoint instead.
	 */
	String getUrlPosition() {
		return url+ "/DB/Include/API-V2/GetPositionsAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode="+ compnayCode + "&branchCode="+ branchCode + "&sharedKey="+ sharedKey
				+ "&Site="+ SiteTxt.getTag().toString() + "&Department="+ DepartmentTxt.getTag().toString() + "&Section="+ SectionTxt.getTag().toString()+ "&Division="+ DivisionTxt.getTag().toString()
				+ "&Unit="+ UnitTxt.getTag().toString() + "&SubSection="+ SubSectionTxt.getTag().toString() + "&SubDivision="+ SubDivisionTxt.getTag().toString()
				+ "&SubUnit="+ SubUnitTxt.getTag().toString()+ "&Office="+ OfficeTxt.getTag().toString() + "&Team="+ TeamTxt.getTag().toString()+ "&Position="+ PositionTxt.getTag().toString()
				+"&sourceChannel=android&getMandatory=1&systemCodeType=248&return=2") ;
	}

	/**
	 * Case k falls through to blank levels k through 9, site to team; case 10 blanks only
	 * position. Unlike setNULLandClearText, it includes the level itself and leaves the cached
	 * lists untouched. For example, setOne(8) resets the office and team labels to "" and their
	 * tags to "-1", while position keeps its value.
	 */
	@SuppressWarnings("fallthrough")
	void setOne(int i) {
		switch (i) {
		case 0:	
			SiteTxt.setText("");
			SiteTxt.setTag("-1");
		case 1:	
			DepartmentTxt.setText("");
			DepartmentTxt.setTag("-1");
		case 2:	
			SectionTxt.setText("");
			SectionTxt.setTag("-1");
		case 3:	
			DivisionTxt.setText("");
			DivisionTxt.setTag("-1");
		case 4:	
			UnitTxt.setText("");
			UnitTxt.setTag("-1");
		case 5:	
			SubSectionTxt.setText("");
			SubSectionTxt.setTag("-1");
		case 6:	
			SubDivisionTxt.setText("");
			SubDivisionTxt.setTag("-1");
		case 7:	
			SubUnitTxt.setText("");
			SubUnitTxt.setTag("-1");
		case 8:	
			OfficeTxt.setText("");
			OfficeTxt.setTag("-1");
		case 9:	
			TeamTxt.setText("");
			TeamTxt.setTag("-1");
			break;
		case 10:	
			PositionTxt.setText("");
			PositionTxt.setTag("-1");
			break;
		default:break;
		}

	}


}
