/*
 * Runs a two-page training request form inside a fragment. The first page collects course, site,
 * request type, training type, reason, details and an optional attachment, and the second page
 * collects a list of expense items. Each pick list is filled by a background task that requests
 * system codes from the server and keeps the result in a field, so later taps only show or hide
 * the list. Next validates page one into the shared Training object and switches pages; the second
 * press builds an encrypted query string and hands it to SubmitAsyncTask. Field values, expenses
 * and the visible page are carried across recreation through onSaveInstanceState and
 * onActivityCreated.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.training;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.CompoundButtonCompat;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obsez.android.lib.filechooser.ChooserDialog;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip.BusinessTripActivity2;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.BusinessTrip;
import com.melsalia.jo.kafaa.bean.Code;
import com.melsalia.jo.kafaa.bean.Expense;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.Training;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomCircularImageBackgroundBasic;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomDisableTextViewBasic;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.custom.CustomLinyearRoundImageSecondary;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.ImageAttacheUtility;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;
import com.melsalia.jo.kafaa.util.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, item-click and touch listener, so every view registered with this
 * is dispatched by view id inside onClick or onItemClick. Those switches are where new controls
 * must be added.
 */
public class TrainingActivity extends MenaMeFragment implements OnClickListener, OnItemClickListener, OnTouchListener {

	public static final String TAG = "BSTrip";

	/**
	 * Keys into the state Bundle that saveState writes and onActivityCreated reads. Each entry
	 * holds a Code pairing the shown text with a numeric key, or 0 when there is no key.
	 */
	private final String TAG_requestType = "requestType";
	private final String TAG_types = "types";
	private final String TAG_site = "site";
	private final String TAG_course = "course";
	private final String TAG_image = "image";
	private final String TAG_reason = "reason";
	private final String TAG_details = "details";
	private final String TAG_expenseType = "expenseType";
	private final String TAG_amount = "amount";
	
	/**
	 * Uri of the most recently captured or chosen file. uploadImageAsyncTask reads this field in
	 * the background, so it must be assigned before that task is started.
	 */
	private Uri dataUri;
	/**
	 * Filled in onCreateView from the stored settings and login values and passed to
	 * ImageAttacheUtility for every upload.
	 */
	public UserData userData;
	public FileWriting fileWriting;
	/**
	 * Copied as-is into each plain query string before encryption. If the settings or login reader
	 * returns null these stay null, and string concatenation then writes the text "null" into the
	 * request.
	 */
	public String companyCode, branchCode, url, sharedKey, employeeCode, password;
	/**
	 * Cached pick-list contents. Null means not fetched yet, which makes
	 * buildSystemTypesRequestUrl1 consider a server request instead of toggling the list.
	 * systemCodes_course is set back to null whenever a training type is picked, so that courses
	 * are fetched again with the new major code.
	 */
	private ArrayList<JSONItem> systemCodes_types, systemCodes_course, systemCodes_site, systemCodes_trainingRequestType;
	/**
	 * Task handles are kept in fields so that onPause can cancel them and submit() can refuse to
	 * start a second submission while one is still RUNNING.
	 */
	private getSystemCodeAsyncTask getSystemCodeAsyncTask;
	private uploadImageAsyncTask uploadAsyncTask;
	private SubmitAsyncTask submitAsyncTask;
	public String donetxt;

	CustomDialogFragmentView cdd;
	CustomTextView uploadImageTextView, textView_course, textView_site, textView_trainingRequestType, textView_types, textViewExpenseType;
	LinearLayout linearLayout_course, linearLayout_site, linearLayout_trainingRequest, linearLayout_types, linearLayout_details, linearLayout_reason, 
	layoutExpenseType,LinearLayout_reasonmand,form1,form2;
	
	CustomLinyearRoundImageSecondary uploadImageLayout;
	ListView listView_course, listView_site, listView_Types, listView_trainingRequestType;
	CustomEditTextView editTextView_details, editTextView_reason ;
	/**
	 * Code type of the latest pick-list request. The fetch tasks read this field when they run
	 * rather than a copy taken at start, so its value at that moment decides which cache and which
	 * list receive the result.
	 */
	public String systemCodeType = "";
	/**
	 * Localized button labels. doBack and doNext find out which page is showing by comparing
	 * buttonNext's text to Submittxt or Nexttxt, so these strings act as page state.
	 */
	public String Backtxt,Submittxt,Nexttxt,cancltxt;
	
	
	/**
	 * Display name of the last gallery or chooser pick. The file upload path takes its extension
	 * from the text after the first dot in this name.
	 */
	String name = "";
	ImageView CheckMandatoryAttachment,dropdowncourse;
	RadioButton radioPlan,radioOther;
	
	private Uri imageUri = null;
	//image
	String typeImage = "image", typeFile = "file";
	/**
	 * Server-side name returned by a successful upload. isFormValid copies it into the Training
	 * image and requires it to be non-empty when the attachment is mandatory.
	 */
	String fileName = "";
	/**
	 * Shared request object: isFormValid fills its fields, addToListViewAction and
	 * onFragmentInteraction set its expenses, onActivityResult sets its business trip, and
	 * submit() reads all of them.
	 */
	Training training;
	
	//expense
		private ArrayList<JSONItem> systemCodesExpenseTypes;
		ListView listviewOptions; 
		CustomEditTextView2 editText_amount;
		/**
		 * Backing list for ExpenseAdapter. It is serialized into the saved state and converted to
		 * the expenses JSON array in submit().
		 */
		ArrayList<Expense> expenseList;
		ListView expenseListView;
		ExpenseAdapter adapter;
		LinearLayout getLayoutExpenseAmount;
		
  TextView highlightBusinessTrip;

	//Next_Back buttons
		public CustomButtonView buttonNext, buttonBack;

	/**
	 * Both storage permissions are requested together in one runtime request, and its answer
	 * arrives in onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE.
	 */
	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
	        Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Request codes matched in onActivityResult to tell a camera return from a gallery or chooser
	 * pick.
	 */
	static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
	static final int SELECT_PICTURE = 200;
    /**
     * Last path picked in the file chooser dialog. The next chooser opens with it as the start
     * file.
     */
    private String _path;
	private static final int REQUEST_EXTERNAL_STORAGE = 1;

	/**
	 * Calls the fragment's own requestPermissions, not the activity's, so the result is delivered
	 * to this fragment's onRequestPermissionsResult, which opens the chooser when access is
	 * granted.
	 */
	public void verifyStoragePermissions(Activity activity) {
	    // Check if we have storage permissions
	    int permission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	    int permission2 = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);

	    // The prompt appears only when both the write check and the read check report not granted.
	    // If either one is granted, the chooser dialog opens at once.
	    if (permission != PackageManager.PERMISSION_GRANTED && permission2 != PackageManager.PERMISSION_GRANTED ) {
	        // We don't have permission so prompt the user
	        requestPermissions(
	                PERMISSIONS_STORAGE,
	                REQUEST_EXTERNAL_STORAGE
	        );
	    }
	    else
	    	showImageChooserDialog();
	}
	
	/**
	 * Bundle taken from the instance state. It is non-null only while onActivityCreated restores
	 * from it. While it is set, onSaveInstanceState saves it again instead of reading the views.
	 */
	private Bundle savedState = null;
	/**
	 * An empty value means the user is requesting for themselves. A non-empty value makes submit()
	 * call the MSS endpoint and append a Subordinate parameter. It is read from the arguments and
	 * also from the saved state.
	 */
	private String EmployeeID = "";

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.
	 * LayoutInflater, android.view.ViewGroup, android.os.Bundle) Called to have
	 * the fragment instantiate its user interface view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without attaching to the container. Every later view lookup, including the
		// loading image inside the async tasks, goes through root.
		root = (ViewGroup) inflater.inflate(R.layout.activity_training_request, container, false);
		
		
		// Arguments are optional. Without an "EmployeeID" key the field keeps its empty default.
		if (getArguments() != null){
			if (getArguments().containsKey("EmployeeID"))
				EmployeeID =  getArguments().getString("EmployeeID");
		}

		// Fill out the fragment's view hierarchy here as usual
		initViews();
		// A fresh Training is made for each view creation. onActivityCreated replaces it with the
		// saved one when the fragment is recreated.
		training = new Training();
	    
		// These labels must match the text placed on the buttons, because doBack and doNext test
		// button text against them to decide what to do.
		Nexttxt = LanguageManager.getInstance().getLocalizedString(this.getResources().getString(R.string.dic_NextBtn), this.getResources().getString(R.string.buttonNext)); 
		Backtxt = LanguageManager.getInstance().getLocalizedString(this.getResources().getString(R.string.dic_Backbttn), this.getResources().getString(R.string.buttonBack)); 
		cancltxt = LanguageManager.getInstance().getLocalizedString(this.getResources().getString(R.string.dic_CancelBtn), this.getResources().getString(R.string.cancel)); 
		Submittxt = LanguageManager.getInstance().getLocalizedString(this.getResources().getString(R.string.dic_SubmitButton), this.getResources().getString(R.string.submitButton)); 
		donetxt = LanguageManager.getInstance().getLocalizedString(this.getResources().getString(R.string.dic_doneButton),this.getResources().getString(R.string.buttonDone));

		// Clearing every cache means the first tap on each list goes through the request path in
		// buildSystemTypesRequestUrl1.
		systemCodes_course = null;
		systemCodes_site = null;
		systemCodes_types = null;
		systemCodes_trainingRequestType = null;
		// form1 holds the training fields and form2 holds the expense fields. Only one of them is
		// visible at a time.
		form1 = (LinearLayout) root.findViewById(R.id.form1);
        form2 = (LinearLayout) root.findViewById(R.id.form2);
		// ------------------------------------
		userData = new UserData();
		// Settings and login values are read here once and reused in every request string this
		// fragment builds.
		fileWriting = new FileWriting(getActivity());
		// Settings values
		HashMap<String, String> settingsValues = fileWriting.readSettingsValues();
		if (settingsValues != null) {
			companyCode = settingsValues.get("companyCode");
			branchCode = settingsValues.get("branchCode");
			url = settingsValues.get("urlSettings");
			sharedKey = settingsValues.get("sharedKey");
			userData.setUrl(url);
			userData.setBranchCode(branchCode);
			userData.setCompanyCode(companyCode);
			userData.setSharedKey(sharedKey);
		}

		// Login values
		HashMap<String, String> loginValues = fileWriting.readLoginValues();
		if (loginValues != null) {
			employeeCode = loginValues.get("employeeCode");
			password = loginValues.get("employeePassword");
	

			userData.setEmployeeCode(employeeCode);
			userData.setPassword(password);
	
		}


		buttonNext = (CustomButtonView) root.findViewById(R.id.buttonNext);

		buttonBack = (CustomButtonView) root.findViewById(R.id.buttonBack);
		dropdowncourse = (ImageView) root.findViewById(R.id.dropdowncourse);
	
		// Initial labels are set only on a first creation. On recreation, onActivityCreated sets
		// buttonNext to Submittxt when page two was showing.
		if (savedInstanceState == null) {
			buttonNext.setText(LanguageManager.getInstance().getLocalizedString("Next",this.getResources().getString(R.string.buttonNext)));
			buttonBack.setText(LanguageManager.getInstance().getLocalizedString("Back",this.getResources().getString(R.string.buttonBack)));
			}
		buttonNext.setOnClickListener(this);
		buttonBack.setOnClickListener(this);
		// Back starts disabled on page one. The page-two branch of doBack requires it to be
		// enabled, and doNext enables it when moving to page two.
		buttonBack.setEnabled(false);
		

		// Both the row and its round button lead to onFragmentInteraction step 6, which opens the
		// business trip screen for a result.
		LinearLayout linearLayoutAddBusinessTrip = (LinearLayout) root.findViewById(R.id.LinearLayoutAddBusinessTrip);
		CustomCircularImageBackgroundBasic buttonAddBusinessTrip = (CustomCircularImageBackgroundBasic) root.findViewById(R.id.buttonAddBusinessTrip);
		linearLayoutAddBusinessTrip.setOnClickListener(this);
		buttonAddBusinessTrip.setOnClickListener(this);
		highlightBusinessTrip = (TextView) root.findViewById(R.id.textView12123);
		
		
		
		
		
		
		
		
		
		
		
		
		
		// -----------------------------------------------
	
			systemCodesExpenseTypes = null;
	
	
	// This looks up form_title again and sets the expenses title. Because it finds the same first
	// view with that id, it replaces the text that initViews set.
	CustomDisableTextViewBasic title = (CustomDisableTextViewBasic) root.findViewById(R.id.form_title);
	title.setText(LanguageManager.getInstance().getLocalizedString("TrainingExpenses", this.getResources().getString(R.string.training_request_expense)));

	textViewExpenseType = (CustomTextView) root.findViewById(R.id.editTextExpenseType);
	editText_amount = (CustomEditTextView2) root.findViewById(R.id.editText_amount);
	textViewExpenseType.setSingleLine(true);
	editText_amount.setSingleLine(true);
	
	// Numeric decimal keyboard for the amount. The amount is still kept and sent as the raw string
	// the user typed.
	editText_amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	editText_amount.setMaxLines(15);
	
	CustomCircularImageBackgroundBasic addButton = (CustomCircularImageBackgroundBasic) root.findViewById(R.id.btnPlus);
	
	addButton.setOnClickListener(this);
	
	// listViewChooser holds the expense types. It starts hidden and is toggled by
	// buildSystemTypesRequestUrl2 and by onItemClick.
	expenseListView = (ListView) root.findViewById(R.id.listViewChosenItems);
	listviewOptions = (ListView) root.findViewById(R.id.listViewChooser);
		listviewOptions.setVisibility(View.GONE);
	
	layoutExpenseType = (LinearLayout) root.findViewById(R.id.LinearLayout_ExpenseType);
	getLayoutExpenseAmount = (LinearLayout) root.findViewById(R.id.LinearLayout_ExpenseAmount);
	
	
	
	CheckMandatoryAttachment = (ImageView) root.findViewById(R.id.CheckMandatoryAttachment);
	
	layoutExpenseType.setOnClickListener(this);
	textViewExpenseType.setOnClickListener(this);
	
	listviewOptions.setOnItemClickListener(this);
	
	// ExpenseAdapter reads the expenseList field directly. Reassigning the field and calling
	// notifyDataSetChanged is therefore enough to show new contents.
	expenseList = new ArrayList<Expense>();
	adapter = new ExpenseAdapter();

	expenseListView.setAdapter(adapter);

		
		// -----------------------------------------------
		
		getNotificationLayOut();
		
		// Tapping the background or the scroll area closes any open pick list and hides the
		// keyboard.
		View parentNoLayout = root.findViewById(R.id.parent);
		View scrollLayout = root.findViewById(R.id.scroll);
		
		parentNoLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				dismissListViews();
				MenaMeUtill.hidekeyboard(getActivity());
			}
		});
		
		scrollLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				dismissListViews();
				MenaMeUtill.hidekeyboard(getActivity());
			}
		});
		
		
		

		// When isAttachment() returns true for this screen's permission entry, the upload row is
		// styled as mandatory and its marker is shown. isFormValid repeats the same check before
		// it requires fileName.
		if(PermissionManager.getPermission(getActivity(), "505").isAttachment())
		{
			uploadImageLayout.setItAsMandatory(getActivity());
			CheckMandatoryAttachment.setVisibility(View.VISIBLE);
		}
		
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Both form keys receive the same Bundle, either a fresh saveState snapshot of the page-one
	 * views or the not-yet-consumed savedState. Expenses and Training are stored separately as
	 * Serializable values.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	
	outState.putBundle("form1Bundle", (savedState != null) ? savedState : saveState());
	outState.putBundle("form2Bundle", (savedState != null) ? savedState : saveState());

	if (expenseList != null) {
	outState.putSerializable("expenseList", expenseList);
	}
	
	if (training != null) {
	outState.putSerializable("training", training);
	}
	
	// The "visible" key is written only when page one is showing. When it is missing, getBoolean
	// returns false and onActivityCreated restores page two.
	if (form1.getVisibility() == View.VISIBLE) {
	outState.putBoolean("visible", true);

	}
	
	outState.putString("EmployeeID", EmployeeID);
	}
	
	/**
	 * Runs after onCreateView, so every view already exists and the restore writes directly into
	 * them. It restores, in order: the page and its button state, the expense list, the Training,
	 * the expense inputs, and then the page-one fields.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			
			EmployeeID = savedInstanceState.getString("EmployeeID");
			savedState= savedInstanceState.getBundle("form1Bundle");
			if (savedInstanceState.getBoolean("visible")) {
				form1.setVisibility(View.VISIBLE);
				form2.setVisibility(View.GONE);
			}else{
				form2.setVisibility(View.VISIBLE);
				form1.setVisibility(View.GONE);
				buttonBack.setEnabled(true);
				buttonNext.setText(Submittxt);
				buttonNext.setEnabled(true);
			}
			// Replaces the list created in onCreateView with the saved one. The adapter reads the
			// field, so the notifyDataSetChanged below shows the restored rows.
			expenseList = (ArrayList<Expense>) savedInstanceState.getSerializable("expenseList");

			if (adapter == null) {
			adapter = new ExpenseAdapter();
			expenseListView.setAdapter(adapter);

			} else {
			adapter.notifyDataSetChanged();
			}
			
			training = (Training) savedInstanceState.getSerializable("training");
			if (training == null) {
				training = new Training();
			}
			
			}
		// Falls back to form2Bundle when form1Bundle is missing. Both were written with the same
		// contents.
		if ((savedInstanceState != null && savedState == null)) {
		savedState = savedInstanceState.getBundle("form2Bundle");
		}
		// saveState does not write TAG_expenseType or TAG_amount, so with its bundles these
		// getSerializable calls return null. The resulting exception is absorbed by the catch and
		// the expense inputs keep their current text.
		if (savedState != null) {
		try {
		Code expenseType = (Code) savedState.getSerializable(TAG_expenseType);
		Code amount = (Code) savedState.getSerializable(TAG_amount);
		// A blank type value is shown as a single space. The tag is set to the key as a String in
		// either case.
		if (!expenseType.getValue().equals("") && !expenseType.getValue().equals(null) && !expenseType.getValue().equals(" ")) {

		textViewExpenseType.setText("" + expenseType.getValue());
		} else {

		textViewExpenseType.setText(" ");
			}
			textViewExpenseType.setTag("" + expenseType.getKey());
			editText_amount.setText("" + amount.getValue());
		} catch (Exception e) {

		e.printStackTrace();
		}
		}
		// Restores page one. Each key is turned back into an Integer tag, because saveState and
		// isFormValid cast or read these tags as Integer on the next save.
		if (savedState != null) {
			Code reason = (Code) savedState.getSerializable(TAG_reason);
			Code details = (Code) savedState.getSerializable(TAG_details);
			Code type = (Code) savedState.getSerializable(TAG_types);
			Code requsetType = (Code) savedState.getSerializable(TAG_requestType);
			Code site = (Code) savedState.getSerializable(TAG_site);
			Code course = (Code) savedState.getSerializable(TAG_course);
			Code image = (Code) savedState.getSerializable(TAG_image);
			
			editTextView_reason.setText(reason.getValue());
			editTextView_details.setText(details.getValue());
			textView_types.setText(type.getValue());
			textView_types.setTag(Integer.valueOf(type.getKey()));
			textView_trainingRequestType.setText(requsetType.getValue());
			textView_trainingRequestType.setTag(Integer.valueOf(requsetType.getKey()));
			textView_site.setText(site.getValue());
			textView_site.setTag(Integer.valueOf(site.getKey()));
			textView_course.setText(course.getValue());
			textView_course.setTag(Integer.valueOf(course.getKey()));
			uploadImageTextView.setText(image.getValue());
			// Clearing savedState makes the next onSaveInstanceState snapshot the live views
			// instead of reusing this older Bundle.
			savedState = null;
		}
	}
	
	
	/**
	 * Snapshots page one as Code pairs. A pick field with no tag gets key 0, and reason, details
	 * and image always use key 0. For example, a course shown as "Java" with tag 12 is saved as
	 * Code("Java", 12).
	 */
	private Bundle saveState() {
	Bundle stateBundle = new Bundle();
		stateBundle.putSerializable(TAG_requestType, new Code(textView_trainingRequestType.getText().toString(), textView_trainingRequestType.getTag() == null ? 0 : (Integer)textView_trainingRequestType.getTag()));
		stateBundle.putSerializable(TAG_types, new Code(textView_types.getText().toString(), textView_types.getTag() == null ? 0 : (Integer)textView_types.getTag()));
		stateBundle.putSerializable(TAG_course, new Code(textView_course.getText().toString(), textView_course.getTag() == null ? 0 : (Integer)textView_course.getTag()));
		stateBundle.putSerializable(TAG_site, new Code(textView_site.getText().toString(), textView_site.getTag() == null ? 0 : (Integer) textView_site.getTag()));
		stateBundle.putSerializable(TAG_reason, new Code(editTextView_reason.getText().toString(), 0));
		stateBundle.putSerializable(TAG_details, new Code(editTextView_details.getText().toString(), 0));
		stateBundle.putSerializable(TAG_image, new Code(uploadImageTextView.getText().toString(), 0));
	return stateBundle;
	}
	
	/**
	 * buttonNext is shared by both pages, so this makes it usable only while at least one expense
	 * exists. Removing the last row disables it.
	 */
	private void enableDisableSubmit() {
		
		if (expenseList.size() > 0) {
			buttonNext.setEnabled(true);
		}else {
			buttonNext.setEnabled(false);
		}
	}

	@Override
	public void onClick(View itemClicked) {

		// Each pick row passes its own system code type to buildSystemTypesRequestUrl1, and that
		// number decides which cache and list are used. dismissListViews runs first so that at
		// most one list is open.
		switch (itemClicked.getId()) {

		case R.id.buttonBack:
			doBack();
			break;

		case R.id.buttonNext:
			doNext();
			break;

		case R.id.LinearLayout_course:
			dismissListViews();
			String courseTypeId = "61";
			buildSystemTypesRequestUrl1(courseTypeId);
			break;

		case R.id.LinearLayout_site:
			dismissListViews();
			String siteTypeId = "161";
			buildSystemTypesRequestUrl1(siteTypeId);
			break;

		case R.id.LinearLayout_requestType:
			dismissListViews();
			String requestTypeId = "142";
			buildSystemTypesRequestUrl1(requestTypeId);
			break;

		case R.id.LinearLayout_TrainingTypes:
			dismissListViews();
			String typesId = "57";
			buildSystemTypesRequestUrl1(typesId);
			break;

		// From API 23, runtime storage permission is checked before the chooser opens. Older
		// versions open the chooser directly.
		case R.id.uoloadImageLinearLayout:
			
			
			if (Build.VERSION.SDK_INT >= 23) {
			
			verifyStoragePermissions(getActivity());
			} else {
				
				showImageChooserDialog();
					}
			break;
			
			
		// The row and its text both open the expense type list through the second fetch path.
		case R.id.LinearLayout_ExpenseType:	
		case R.id.editTextExpenseType:
		String systemCodeTypes = "64";
		buildSystemTypesRequestUrl2(systemCodeTypes);
		
		break;
		case R.id.btnPlus:
		addToListViewAction();
		break;

		case R.id.LinearLayoutAddBusinessTrip:
		case R.id.buttonAddBusinessTrip:
			onFragmentInteraction(6, null);
			break;
		}
		
		
	}

	/**
	 * Builds an Expense from the inputs, marks each missing input, and adds the row only when both
	 * type and amount are filled. A missing tag becomes type code 0.
	 */
	private void addToListViewAction() {
		String type = textViewExpenseType.getText().toString();
		String amount = editText_amount.getText().toString();
		int   type_code = textViewExpenseType.getTag() == null ? 0: (Integer)textViewExpenseType.getTag();
		
		boolean isRequiredFieldMissing = false;
		
		Expense expense = new Expense();
		expense.setAmount(amount);
		expense.setType(type);
		expense.setTypeCode(type_code);
		
		
		// The type check runs first and sets isRequiredFieldMissing to false or true. The amount
		// check after it can only set the flag to true, so a missing amount still blocks the add
		// when the type is filled. For example, type "Hotel" with amount "" marks the amount row
		// and adds nothing.
		if((expense.getType() == null || (expense.getType()!=null && expense.getType().length() < 1 )))
		{
			((ViewGroup)layoutExpenseType.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
			isRequiredFieldMissing = true;
	
			
		}
		else		
		{

			((ViewGroup)layoutExpenseType.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
			isRequiredFieldMissing = false;
		}
		
		if (expense.getAmount() == null ||(expense.getAmount()!=null && expense.getAmount().length() < 1 )) {
			getLayoutExpenseAmount.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
			isRequiredFieldMissing = true;
		}else
		{
			getLayoutExpenseAmount.setBackground(getResources().getDrawable(R.drawable.salary_year_border));

		}

		// -------------------
		if(isRequiredFieldMissing)
		return;

		// After a successful add, the list is pushed to training, the rows are refreshed and the
		// Submit state is recomputed before the inputs are cleared.
		expenseList.add(expense);
		training.setExpenses(expenseList);
		adapter.notifyDataSetChanged();
		enableDisableSubmit();
		// Only the input texts are cleared. The type tag keeps its last value until another type
		// is picked.
		textViewExpenseType.setText("");
		editText_amount.setText("");
		
		try {
		    // Hide the keyboard if a view has focus
		    View view = getActivity().getCurrentFocus();
		    if (view != null) {
		        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0); 
		    }
		} catch (Exception e) {
			e.printStackTrace();
		   
		}
		
	}

	/**
	 * Adapter over the outer expenseList. Each row shows "type ,amount", for example "Hotel ,150",
	 * and has a remove button.
	 */
	private class ExpenseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return expenseList.size();
		}

		@Override
		public Expense getItem(int position) {
			return expenseList.get(position);
		}

		/**
		 * Rows have no stable ids, so every item reports 0.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses a recycled row through its ViewHolder. The remove listener is rebound on every
		 * call, so it captures this call's position rather than the position the recycled row had
		 * before.
		 */
		@Override
		public View getView(final int position, View rootView, ViewGroup parent) {

			ViewHolder holder;
			if (rootView == null) {
				holder = new ViewHolder();
				rootView = LayoutInflater.from(getActivity()).inflate(R.layout.expense_layout_row, null, false);
				holder.expenseTitle = (TextView) rootView.findViewById(R.id.expenseItem);
				holder.removeButton = (Button) rootView.findViewById(R.id.buttonRemove);
				rootView.setTag(holder);
			} else {
				holder = (ViewHolder) rootView.getTag();
			}

			Expense temp = getItem(position);
			holder.expenseTitle.setText(temp.getType() + " ," + temp.getAmount());

			// Removing a row refreshes the list and recomputes Submit. Deleting the only expense
			// therefore disables buttonNext.
			holder.removeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					expenseList.remove(position);
					ExpenseAdapter.this.notifyDataSetChanged();
					enableDisableSubmit();
				}
			});

			return rootView;
		}

	}

	/**
	 * Caches the row's title and remove button so getView does not look them up again for reused
	 * rows.
	 */
	private static class ViewHolder {
		TextView expenseTitle;
		Button removeButton;
	}

	
	/**
	 * Builds the whole request: the expenses JSON, optional business trip details, digit-converted
	 * and encoded reason and details, and an endpoint chosen by EmployeeID. The query string is
	 * then encrypted and a SubmitAsyncTask is started unless one is already RUNNING. It relies on
	 * isFormValid having run first.
	 */
	private void submit() {
		
		PermissionManager.getPermission(getActivity(), "505");

		JSONArray expensesJSON = null;

		try {

			expensesJSON = new JSONArray();


			// Each Expense becomes an object with its numeric type code and its amount string, for
			// example {"type":3,"amount":"150"}.
			for (Expense expense : expenseList) {
				
				JSONObject jsonObject = new JSONObject();

                 jsonObject.put("type",expense.getTypeCode());
                 jsonObject.put("amount",expense.getAmount());
                 expensesJSON.put(jsonObject);

			}


		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (expensesJSON != null) {
			Log.w("exTraining", "JSON Expenses = " + expensesJSON.toString());
		}

		String businessTripStr = null;
		
	    JSONObject jsonObject = new JSONObject();
		// Business trip details exist only after BusinessTripActivity2 returned one under request
		// code 9001. Otherwise businessTripStr stays null and nothing is appended.
		if(training.getBusinessTrip() != null)
		{
		
		BusinessTrip businessTrip = training.getBusinessTrip();
			try {
				jsonObject.put("tripType",businessTrip.getType());
				jsonObject.put("route",businessTrip.getRoute());
				jsonObject.put("travel_method",businessTrip.getMethod());
				jsonObject.put("accommodation_type",businessTrip.getAccomodation());
				// Only the trip reason is passed through StringHelper.convertToBASE64_UTF8. The
				// rest of the object, and the JSON text as a whole, go into the query unencoded.
				jsonObject.put("reason",StringHelper.convertToBASE64_UTF8(getActivity(), businessTrip.getReason()));
				jsonObject.put("image",businessTrip.getImage());
		        jsonObject.put("destination",businessTrip.getJsonDestinations());
			
		        String utf8string = "&BusinessTripDetails="+jsonObject.toString();
				
		        Log.d("utf8string",utf8string);
		        
		   businessTripStr = "&BusinessTripDetails="+jsonObject.toString();
			
		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
		// With no expenses the string stays empty, so the request carries "&expenses=" with an
		// empty value.
		String strExpenes = "";
	
		try {
			
			if (expensesJSON != null && expensesJSON.length() > 0) {
				strExpenes = expensesJSON.toString();
		}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reason and details were set by isFormValid. The reason is "" whenever the plan radio is
		// chosen.
		String reason = training.getReason();
		String details = training.getDetails();
		
		
		String reasonDecoded = reason ;
        String detailsDecoded = details ;

        // Digits are converted with arabicToEnglishNumber before encodeParam encodes the text for
        // the query.
        reasonDecoded = StringHelper.arabicToEnglishNumber(reasonDecoded);
        detailsDecoded = StringHelper.arabicToEnglishNumber(detailsDecoded);
        
		// The MSS endpoint, together with the Subordinate parameter, is used only when EmployeeID
		// is non-empty.
		String apiUrl = "/DB/Include/API-V2/TrainingRequestAPI.php?";
		String subordinateEmployeeCode = "";

		if(!EmployeeID.equals(""))
		{
			apiUrl = "/DB/Include/API-V2/TrainingRequestMSSAPI.php?";
			subordinateEmployeeCode = "&Subordinate="+EmployeeID;
		}
		
		// Only reason and details are encoded. The pick fields carry the tag values that
		// isFormValid stored, so a field with no tag sends the text "null", and one with tag 12
		// sends "12".
		String data = getResources().getString(R.string.language) + "&companyCode=" + companyCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password
				+ "&sourceChannel=" + "android" + "&return=2" + "&trainingRequestType=" + training.getRequestType() + "&trainingTypes="
				+ training.getTypes() + "&trainingSite=" + training.getSite() + "&trainingCourse=" + training.getCourse() + "&reason="
				+ StringHelper.encodeParam(reasonDecoded) + "&trainingRequestReason=" + training.getReasonIndex() +"&details=" + StringHelper.encodeParam(detailsDecoded)
				+ "&image=" + training.getImage() + "&expenses="+strExpenes
				+ (businessTripStr == null ? "" : businessTripStr) + subordinateEmployeeCode;
		

		// The whole query string is encrypted and sent as the single vars parameter appended to
		// the configured base url.
		final String encrptedData = Encryption.encrypt(data);
		Log.w("webapiurl",apiUrl);
		String url = this.url + apiUrl + "vars=" + encrptedData;

		// Only a task in the RUNNING state blocks a new submit. A finished task is simply
		// replaced.
		if (submitAsyncTask != null && submitAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}

		submitAsyncTask = new SubmitAsyncTask();

		
		submitAsyncTask.execute(url);

	}

	/**
	 * Closes all lists, copies the picked value into the matching field and stores its key as an
	 * Integer tag. Integer.parseInt throws on a key that is not numeric.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
		dismissListViews();
		switch (parent.getId()) {

		case R.id.listview_course:
			if (!systemCodes_course.get(position).getValue().equals("")&&!systemCodes_course.get(position).getValue().equals(null)) {
				textView_course.setText(systemCodes_course.get(position).getValue());
			} else {
				textView_course.setText(" ");
			}
			// A blank value is shown as a single space so the field does not read as empty during
			// validation.
			textView_course.setTag(Integer.parseInt(systemCodes_course.get(position).getKey()));
			break;
			
		case R.id.listViewChooser:
			if (!systemCodesExpenseTypes.get(position).getValue().equals("")&&!systemCodesExpenseTypes.get(position).getValue().equals(null)) {
				textViewExpenseType.setText(systemCodesExpenseTypes.get(position).getValue());
			} else {
				textViewExpenseType.setText(" ");
			}
			textViewExpenseType.setTag(Integer.parseInt(systemCodesExpenseTypes.get(position)
				.getKey()));

			listviewOptions.setVisibility(View.GONE);

			break;
		case R.id.listview_site:
			if (!systemCodes_site.get(position).getValue().equals("")&&!systemCodes_site.get(position).getValue().equals(null)) {
				textView_site.setText(systemCodes_site.get(position).getValue());
			} else {
				textView_site.setText(" ");
			}
			
			textView_site.setTag(Integer.parseInt(systemCodes_site.get(position).getKey()));
			break;
		// Picking a training type invalidates the course cache and clears the course text. The
		// next course tap then fetches again with the new type's tag as the major code.
		case R.id.listview_types:
			if (!systemCodes_types.get(position).getValue().equals(null)&&!systemCodes_types.get(position).getValue().equals("")) {
				textView_types.setText(systemCodes_types.get(position).getValue());
			} else {
				textView_types.setText(" ");
			}
			
			textView_types.setTag(Integer.parseInt(systemCodes_types.get(position).getKey()));
			// Clearing the course text also fires its MyTextWatcher, which resets that row's
			// required-field background.
			systemCodes_course = null;
			textView_course.setText("");
			break;
		case R.id.listview_requestType:
			if (!systemCodes_trainingRequestType.get(position).getValue().equals("")&&!systemCodes_trainingRequestType.get(position).getValue().equals(null)) {
				textView_trainingRequestType.setText(systemCodes_trainingRequestType.get(position).getValue());
			} else {
				textView_trainingRequestType.setText(" ");
			}
			
			textView_trainingRequestType.setTag(Integer.parseInt(systemCodes_trainingRequestType.get(position).getKey()));
			break;
		}
	}

	/**
	 * Hides all five pick lists, including the expense type list on page two.
	 */
	private void dismissListViews() {
		listView_course.setVisibility(View.GONE);
		listView_trainingRequestType.setVisibility(View.GONE);
		listView_site.setVisibility(View.GONE);
		listView_Types.setVisibility(View.GONE);
		listviewOptions.setVisibility(View.GONE);

	}

	/**
	 * Stops the parent scroll container from taking the gesture so the inner list can scroll.
	 * Returning false lets the list handle the event as usual.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}

	/**
	 * Step 3 stores a non-empty expense list and enables Next in every case. Step 4 disables Next,
	 * step 5 enables it, and step 6 opens BusinessTripActivity2 for a result under request code
	 * 9001. Any other step does nothing.
	 */
	public void onFragmentInteraction(int step, List<Expense> expenses) {

		switch (step) {

		case 3:
			if (expenses != null && expenses.size() > 0) {
				training.setExpenses(expenses);
				buttonNext.setEnabled(true);
			} else {
				buttonNext.setEnabled(true);
			}

			break;

		case 5:
			buttonNext.setEnabled(true);
			break;
		case 4:
			buttonNext.setEnabled(false);
			break;
			
		case 6:
			Intent businessTripIntent = new Intent(getActivity(),BusinessTripActivity2.class);
			businessTripIntent.putExtra("isCalledFromTraining", true);
			startActivityForResult(businessTripIntent, 9001);
			break;	
				
		}
	}

	/**
	 * For each code type, a cached list is toggled open or closed and no request is made. Without
	 * a cache, a request is built only when checkInternetConnectivity returns false. The fetch
	 * task then fills the cache and opens the list.
	 */
	private void buildSystemTypesRequestUrl1(final String systemCodeType) {
		this.systemCodeType = systemCodeType;

		boolean sentRequest = false;

		String majorCode = "";

		// The branches for request type and training type toggle even an empty cached list. The
		// site and course branches toggle only a non-empty one.
		if (this.systemCodeType.equals("142")) {
			if (systemCodes_trainingRequestType != null) {
				if (listView_trainingRequestType.getVisibility() == View.VISIBLE) {
					dismissListViews();
				} else {
					listView_trainingRequestType.setVisibility(View.VISIBLE);
				}
				sentRequest = false;
				
			} else if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {
				this.systemCodeType = "142";
				sentRequest = true;
			} else {
				sentRequest = false;
			}
		}

		else if (this.systemCodeType.equals("57")) {
			if (systemCodes_types != null) {
				if (listView_Types.getVisibility() == View.VISIBLE) {
					dismissListViews();
				} else {
					listView_Types.setVisibility(View.VISIBLE);
				}
				sentRequest = false;
				
			} else if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {
				this.systemCodeType = "57";
				sentRequest = true;
			} else {
				sentRequest = false;
			}
		}

		else if (this.systemCodeType.equals("161")) {
			if (systemCodes_site != null) {
				// An empty cached site list does nothing here. The message for an empty site
				// result is shown by the fetch task instead.
				if (systemCodes_site.size() != 0 && systemCodes_site != null ) {
					
					if (listView_site.getVisibility() == View.VISIBLE) {
				    	dismissListViews();
					} else { 
						listView_site.setVisibility(View.VISIBLE); 
					}
				
				}
				
				sentRequest = false;
			} else if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {
				this.systemCodeType = "161";
				sentRequest = true;
			} else {
				sentRequest = false;
			}
		}

		else if (this.systemCodeType.equals("61")) {
			// An empty cached course list shows message 13 from Messages in a dialog instead of
			// opening the list.
			if (systemCodes_course != null) {
				
				if (systemCodes_course.size() != 0 && systemCodes_course != null) {
					
					if (listView_course.getVisibility() == View.VISIBLE) {
				    	dismissListViews();
					} else { 
						listView_course.setVisibility(View.VISIBLE); 
					}
					
					
					
				}else{
					cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(),13), 2);
					cdd.show(getActivity().getFragmentManager(), "pop");
					
				}
				sentRequest = false;
			} else if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {
				this.systemCodeType = "61";
				// The course request adds the training type's tag as the major code. For example,
				// tag 7 gives "&majorCode=7", and no tag gives "&majorCode=null".
				majorCode = "&majorCode=" + textView_types.getTag();
				sentRequest = true;
			} else {
				sentRequest = false;
			}
		}

		// The query carries credentials and the code type, is encrypted like the submit request,
		// and goes to the system code endpoint.
		if (sentRequest) {
			getSystemCodeAsyncTask = new getSystemCodeAsyncTask();
		

			String data = getResources().getString(R.string.language) + "&companyCode=" + companyCode + "&branchCode=" + branchCode + "&sharedKey="
					+ sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=" + "android" + "&systemCodeType=" + this.systemCodeType + majorCode + "&return=2";

			final String encrptedData = Encryption.encrypt(data);
			String url = this.url + "/DB/Include/API-V2/getSystemCodeTypesAPI.php?" + "vars=" + encrptedData;

			getSystemCodeAsyncTask.execute(url);
		}

	}

	/**
	 * Shows the loading image, lets JSONParser turn the URL's response into a list in the
	 * background, stores that list in the cache picked by systemCodeType, and then builds and
	 * opens the matching pick list.
	 */
	private class getSystemCodeAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ImageView loadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
			loadingImage.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... url) {
			// Splitting at '?' logs only the address part, so the encrypted vars value is not
			// written to the log.
			Log.d("", "Applog_2013 " + url[0].split("\\?")[0]);
			String result = "";
			try {

				// The list is assigned from the background thread. onPostExecute reads the same
				// field afterwards on the main thread.
				if (systemCodeType.equals("57")) {
					JSONParser jParser = new JSONParser();
					systemCodes_types = jParser.convertJSONObjectToArrayListFromURL(url[0], getActivity());
				} else if (systemCodeType.equals("61")) {
					JSONParser jParser = new JSONParser();
					systemCodes_course = jParser.convertJSONObjectToArrayListFromURL(url[0], getActivity());
				} else if (systemCodeType.equals("161")) {
					JSONParser jParser = new JSONParser();
					systemCodes_site = jParser.convertJSONObjectToArrayListFromURL(url[0], getActivity());
				} else if (systemCodeType.equals("142")) {
					JSONParser jParser = new JSONParser();
					systemCodes_trainingRequestType = jParser.convertJSONObjectToArrayListFromURL(url[0], getActivity());
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = getResources().getString(R.string.unknownError);
			}

			// An empty result means success. Any exception replaces it with the unknownError text,
			// which onPostExecute compares against.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ImageView loadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
			loadingImage.setVisibility(View.GONE);
			// A failed fetch shows the error dialog and stops before any list is built. If showing
			// the dialog throws, the result is shown as a toast and the list code below still
			// runs.
			try {
				if (result.equals(getResources().getString(R.string.unknownError))) {
					cdd = new CustomDialogFragmentView(getActivity(), result, 2);
					cdd.show(getActivity().getFragmentManager(), "pop");
					return;
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), ""+result, Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			{
				// Builds a LeaveAndVacationTypesAdapter over the freshly cached list and opens the
				// matching list view.
				LeaveAndVacationTypesAdapter adapter;
				if (systemCodeType.equals("61")) {
					adapter = new LeaveAndVacationTypesAdapter(systemCodes_course, getActivity(), true);
					listView_course.setAdapter(adapter);
					setListViewLayoutParams_5items(adapter, listView_course);
					listView_course.setVisibility(View.VISIBLE);
				} else if (systemCodeType.equals("142")) {
					adapter = new LeaveAndVacationTypesAdapter(systemCodes_trainingRequestType, getActivity(), true);
					listView_trainingRequestType.setAdapter(adapter);
					listView_trainingRequestType.setVisibility(View.VISIBLE);
					setListViewLayoutParams_5items(adapter, listView_trainingRequestType);
				} else if (systemCodeType.equals("161")) {
					
					adapter = new LeaveAndVacationTypesAdapter(systemCodes_site, getActivity(), true);
					listView_site.setAdapter(adapter);
					
					// An empty site result shows message 13 from Messages instead of opening the
					// list.
					if (systemCodes_site.size() == 0 || systemCodes_site == null) {
						cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(),13), 2);
						cdd.show(getActivity().getFragmentManager(), "pop");
						
					}else{
						listView_site.setVisibility(View.VISIBLE);	
						setListViewLayoutParams_5items(adapter, listView_site);
						
					}
					
					
				} else if (systemCodeType.equals("57")) {
					adapter = new LeaveAndVacationTypesAdapter(systemCodes_types, getActivity(), true);
					listView_Types.setAdapter(adapter);
					listView_Types.setVisibility(View.VISIBLE);
					setListViewLayoutParams_5items(adapter, listView_Types);
				} 
			}
		}
	}
	
	/**
	 * Same flow as buildSystemTypesRequestUrl1 for the expense type list alone: toggle a cached
	 * list, or request the codes only when checkInternetConnectivity returns false. There is no
	 * major code.
	 */
	private void buildSystemTypesRequestUrl2(final String systemCodeType) {
		this.systemCodeType = systemCodeType;

	
		boolean sentRequest = false;

		if (this.systemCodeType.equals("64")) {
			// With a cache, the list's current visibility decides the toggle: GONE opens it and
			// anything else closes it.
			if (systemCodesExpenseTypes != null) {
				if (listviewOptions.getVisibility() == View.GONE) {
				listviewOptions.setVisibility(View.VISIBLE);
				} else {
				listviewOptions.setVisibility(View.GONE);
				}
				sentRequest = false;
			} else if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {
			this.systemCodeType = "64";
			sentRequest = true;
			} else {
			sentRequest = false;
			}
			} 
				// The request string matches the first path minus the major code and is sent to
				// the same system code endpoint.
				if (sentRequest) {
				getSystemCodeAsyncTask2 = new getSystemCodeAsyncTask2();

				String data = getResources().getString(R.string.language)
				+ "&companyCode="
				+ companyCode
				+ "&branchCode="
				+ branchCode
				+ "&sharedKey="
				+ sharedKey
				+ "&employeeCode="
				+ employeeCode
				+ "&password="
				+ password
				+ "&sourceChannel="
				+ "android"
				+ "&systemCodeType="
				+ this.systemCodeType + "&return=2";

				final String encrptedData = Encryption.encrypt(data);
				String url = this.url
				+ "/DB/Include/API-V2/getSystemCodeTypesAPI.php?" + "vars="
				+ encrptedData;

				getSystemCodeAsyncTask2.execute(url);
			}

	}
	
	/**
	 * Held in a field so onPause can cancel an expense type fetch that is still in progress.
	 */
	private getSystemCodeAsyncTask2 getSystemCodeAsyncTask2;
	
	/**
	 * Same three-step pattern as getSystemCodeAsyncTask, but it fills systemCodesExpenseTypes and
	 * listviewOptions only.
	 */
	private class getSystemCodeAsyncTask2 extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ImageView loadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
			loadingImage.setVisibility(View.VISIBLE);
		}


		@Override
		protected String doInBackground(String... url) {
			Log.d("", "Applog_2013 " + url[0].split("\\?")[0]);
			String result = "";
			try {

				if (systemCodeType.equals("64")) {
					JSONParser jParser = new JSONParser();
					systemCodesExpenseTypes = jParser.convertJSONObjectToArrayListFromURL(url[0], getActivity());
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = getResources().getString(R.string.unknownError);
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ImageView loadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
			loadingImage.setVisibility(View.GONE);

			// Unlike the first task, this comparison is not wrapped in a try, and success opens
			// the list only for code type "64".
			if (result.equals(getResources().getString(R.string.unknownError))) {
				cdd = new CustomDialogFragmentView(getActivity(), result,2);
				cdd.show(getActivity().getFragmentManager(), "pop");
			} else {
				LeaveAndVacationTypesAdapter adapter;
				if (systemCodeType.equals("64")) {
				adapter = new LeaveAndVacationTypesAdapter(systemCodesExpenseTypes, getActivity(), true);
				listviewOptions.setAdapter(adapter);
				listviewOptions.setVisibility(View.VISIBLE);
				setListViewLayoutParams_5items(adapter,listviewOptions);
				} 
		
			}
		}
	}


	/**
	 * loadLocale runs first because returning from another activity may reset the locale. Each
	 * branch is chosen by request code: business trip, camera capture, gallery or chooser pick,
	 * and document pick.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MenaMeUtill.loadLocale(getActivity());
        // A returned BusinessTrip is stored on training, and submit() later adds it as
        // BusinessTripDetails. Cancelling only logs.
        if (requestCode == 9001) {
			
			if (resultCode == Activity.RESULT_OK && data != null ) {
		        BusinessTrip businessTrip = (BusinessTrip) data.getSerializableExtra("businessTrip");
				
		        if(businessTrip != null)
		        	training.setBusinessTrip(businessTrip);
		        
			}else if(resultCode == Activity.RESULT_CANCELED){
				Log.w("", "RESULT_CANCELED");
			}
			
			
		}
        
        // The second operand matches the camera request code alone, so this branch runs for any
        // result code, including a cancel. It then depends on whether the saved file exists.
        if (requestCode == CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK || requestCode == CAPTURE_IMAGE_REQUEST_CODE ) {
			try {
				File imgFile = null;
				// The capture file is found through the name saved by showImageChooserDialog
				// before the camera started, because the camera result does not carry the path.
				imgFile = new File(Environment.getExternalStorageDirectory().getPath() + "/MenaMe", ImageAttacheUtility.getImageNameFromShared(getActivity()));
				if (imgFile.exists()) {
					imageUri = Uri.fromFile(imgFile);
					dataUri = imageUri;

					try {
						// The upload is skipped when checkInternetConnectivity returns true.
						// Otherwise any previous upload task is cancelled before the new one
						// starts.
						if (MenaMeUtill.checkInternetConnectivity(getActivity()))
							return;

						// substring(10) drops the first ten characters of the saved name. A
						// shorter name throws, and the surrounding catch handles it.
						uploadImageTextView.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(10));
						if (uploadAsyncTask != null) {
							uploadAsyncTask.cancel(true);
							uploadAsyncTask = null;
						}

						uploadAsyncTask = new uploadImageAsyncTask();
						uploadAsyncTask.execute(typeImage, "camera", "jpg");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.e("IMAGE_URI", "File not found");
				}

			} catch (Exception e1) {
				try {
					e1.printStackTrace();
					Toast.makeText(getActivity(), "Error while capture image ", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
			// A missing Intent shows a toast. The chooser dialog sends its pick as a "uri" extra,
			// while the gallery result is resolved from data.getData().
			if (data == null) {
				Toast.makeText(getActivity(), "Error while load image ", Toast.LENGTH_LONG).show();
				return;
			}

			if(data.hasExtra("uri"))
				dataUri = Uri.parse(data.getStringExtra("uri"));
			else{
				String imagePath = MenaMeUtill.getFileNameFromURL(getActivity(),data.getData());
				dataUri = Uri.fromFile(new File(imagePath));
			}
			
			
			
			name = MenaMeUtill.getFileName2(getActivity(), dataUri);
			uploadImageTextView.setText(name);

			// The extension is the part after the last dot, so "cv.final.pdf" gives "pdf". A name
			// with no dot yields the whole name.
			String[] tmp = name.split("\\.");
			String extension = tmp[tmp.length - 1];
			Log.i("extension", extension);

			if (MenaMeUtill.checkInternetConnectivity(getActivity()))
				return;

			if (uploadAsyncTask != null) {
				uploadAsyncTask.cancel(true);
				uploadAsyncTask = null;
			}

			// A name containing ".png", ".jpg" or "jpeg" goes up as an image with its extension.
			// Every other name goes up as a file.
			if (name.contains(".png") || name.contains(".jpg") || name.contains("jpeg")) {
				uploadAsyncTask = new uploadImageAsyncTask();
				uploadAsyncTask.execute(typeImage, "gallery", extension);
			} else {
				uploadAsyncTask = new uploadImageAsyncTask();
				uploadAsyncTask.execute(typeFile, "gallery", extension);
			}

		} else if (requestCode == 2272015 && resultCode == Activity.RESULT_OK) {
			if (data == null) {
				Toast.makeText(getActivity(), "Error while load file", Toast.LENGTH_LONG).show();
				return;
			}

			// The document path takes the Uri from data.getData(), shows its display name, and
			// starts the task with only the file type parameter.
			dataUri = data.getData();
			if (dataUri == null) {
				Toast.makeText(getActivity(), "Error while load file", Toast.LENGTH_LONG).show();
				return;
			}
			uploadImageTextView.setText(MenaMeUtill.getFileName(getActivity(), dataUri));
			
			if (MenaMeUtill.checkInternetConnectivity(getActivity()))
				return;
			
			if (uploadAsyncTask != null) {
				uploadAsyncTask.cancel(true);
				uploadAsyncTask = null;
			}
			uploadAsyncTask = new uploadImageAsyncTask();
			uploadAsyncTask.execute(typeFile);
		}
		
	}

	
	/**
	 * Uploads dataUri in the background and, on a status "1" reply, stores the returned fileName
	 * for isFormValid. Parameters are type, source and extension.
	 */
	private class uploadImageAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ImageView loadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
			loadingImage.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {

			// The parameters are read before the try, so every execute call must pass three of
			// them.
			String type = params[0];
			String from = params[1];
			String extension = params[2];

			String result = "";
			try {
				if (type.equals(typeImage) && from.equals("camera")) {
					result = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, true);
				} else if (type.equals(typeImage) && from.equals("gallery")) {
					result = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, false, extension);
				} else if (type.equals(typeFile)) {
					// The file extension here is everything after the first dot, so "cv.final.pdf"
					// gives "final.pdf", unlike the last-part extension computed in
					// onActivityResult.
					result = ImageAttacheUtility.uploadFile(dataUri, getActivity(), url, userData, name.substring(name.indexOf(".") + 1));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ImageView loadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
			loadingImage.setVisibility(View.GONE);

			try {

				if (result == null || result.length() < 0) {
					cdd = new CustomDialogFragmentView(getActivity(), "Error", 2);
					cdd.show(getActivity().getFragmentManager(), "pop");
					return;
				}

				// An empty or non-JSON reply throws JSONException and ends in the unknownError
				// dialog with the name cleared.
				JSONObject json = new JSONObject(result);
				if (json.getString("status").equals("1")) {

					if (json.has("fileName")) {
						fileName = json.getString("fileName");
					}

					try {
						// The returned name is shown with its first ten characters dropped, the
						// same trimming used for camera files.
						uploadImageTextView.setText(fileName.substring(10));
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// On any other status, the status value itself is shown in the dialog and the
					// shown name is cleared. fileName keeps its earlier value.
					cdd = new CustomDialogFragmentView(getActivity(), json.getString("status"), 2);
					cdd.show(getActivity().getFragmentManager(), "pop");
					uploadImageTextView.setText("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
				cdd.show(getActivity().getFragmentManager(), "pop");
				uploadImageTextView.setText("");
			} catch (Exception e) {
				e.printStackTrace();
				cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
				cdd.show(getActivity().getFragmentManager(), "pop");
			}

		}
	}

	
	/**
	 * Offers three sources. Camera writes to a new random file in the app folder. Library opens a
	 * file chooser and feeds the pick back through onActivityResult. Gallery picks any image
	 * through ACTION_PICK.
	 */
	public void showImageChooserDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog);
	
		alertDialog.setMessage(R.string.takeNewImage);

		alertDialog.setPositiveButton(R.string.camera,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){

				// The folder is created on first use with mkdir, so its parent, the external
				// storage root, must already exist.
				File folder = new File(Environment.getExternalStorageDirectory() + "/MenaMe");
				if (!folder.exists()) {
				folder.mkdir();
				}

				// The name is saved before the camera starts because onActivityResult rebuilds the
				// file path from this saved name.
				String filename = "MenaMe_" + MenaMeUtill.getRandomString() + ".jpg";

				File newfile = new File(folder, filename);
				
				ImageAttacheUtility.saveImageName(getActivity(), filename);
				Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				
				// From API 21 the output Uri comes from FileProvider with the package name plus
				// ".provider" as its authority. Older versions pass a plain file Uri.
				if (android.os.Build.VERSION.SDK_INT >= 21) {
				  Uri photoURI =FileProvider.getUriForFile(getActivity(),getActivity().getApplicationContext().getPackageName()+".provider",newfile);

				  intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				}else{
					Uri outputFileUri = Uri.fromFile(newfile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				}
				
				
				
				// Passes screen orientation 1 to the camera app as an extra.
				intent.putExtra("android.intent.extra.screenOrientation", 1);

				startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE);
				}
				});
				
		  alertDialog.setNegativeButton(R.string.library,new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					
					   Intent mediaStoreIntent = new Intent(Intent.ACTION_PICK);
					  

					FragmentActivity ac = getActivity();
					// The chooser filters entries with MenaMeUtill.ext and starts at the last
					// chosen path.
					new ChooserDialog().with(ac).withFilterRegex(false, false, MenaMeUtill.ext)
				    .withStartFile(_path)
				    .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
				    .withChosenListener(new ChooserDialog.Result() {
				        @Override
				        public void onChoosePath(String path, File pathFile) {
				            Log.i("path", path);
				            _path = path;
				            Intent mediaStoreIntent = new Intent();
				            // The pick is passed to onActivityResult as a fake SELECT_PICTURE
				            // result, with the path in the "uri" extra that the gallery branch
				            // checks first.
				            mediaStoreIntent.putExtra("uri", "file://"+_path);
				            onActivityResult(SELECT_PICTURE, Activity.RESULT_OK, mediaStoreIntent);

				        }
				    })
				    .build()
				    .show();
					
					
				}
		  });

		  alertDialog.setNeutralButton(R.string.gallery,new DialogInterface.OnClickListener(){
		   public void onClick(DialogInterface dialog,int which){

		   // The gallery result comes back under SELECT_PICTURE and is resolved from
		   // data.getData().
		   Intent intent = new Intent(Intent.ACTION_PICK);


		   intent.setType("image/*");
		   startActivityForResult(Intent.createChooser(intent, getString(R.string.selectimage)), SELECT_PICTURE);

		   }

		   });
		 
		  AlertDialog dialog =  alertDialog.show();
		  MenaMeUtill.DialogSettings(dialog, getActivity());
		}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	        String[] permissions, int[] grantResults) {
	    // Only the first grant result is checked, which belongs to READ_EXTERNAL_STORAGE, the
	    // first entry in PERMISSIONS_STORAGE. A denial does nothing.
	    switch (requestCode) {
	        case REQUEST_EXTERNAL_STORAGE: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

	            	showImageChooserDialog();

	            } 
	        }
	    }
	}

	/**
	 * Check the current values of the form fields, marking the missing ones
	 * as required. Return true if every required field was filled, false
	 * otherwise.
	 */
	private boolean isFormValid() {

		// The display texts are copied first so the required-field checks test what the user sees.
		// Later in the method these fields are overwritten with the tag values that submit()
		// sends.
		training.setCourse(textView_course.getText()+"");
		training.setSite(textView_site.getText()+"");
		training.setRequestType(textView_trainingRequestType.getText()+"");
		training.setTypes(textView_types.getText()+"");
		training.setReason(editTextView_reason.getText().toString());
		training.setDetails(editTextView_details.getText().toString());

		try {
			training.setImage(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d("Training", training.toString());

		if (linearLayout_course == null) {
			Log.d("Training", "linearLayout_course is null");
		}

		// isFormNotready counts missing fields. For example, an empty course and empty details
		// give 2, and the method returns false.
		boolean isFormReady = false;
		int isFormNotready = 0;
	// Among the pick fields, only the course is required. Site, request type and training type are
	// not checked here.
	if(training.getCourse()==null || (training.getCourse()!=null && training.getCourse().length() < 1)){
			isFormNotready +=1;
			((ViewGroup)linearLayout_course.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
	
			
		}
		else		
		{

			((ViewGroup)linearLayout_course.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
		}
			// The attachment is required only when isAttachment() returns true, and then only the
			// fileName set by a successful upload counts.
			if (PermissionManager.getPermission(getActivity(), "505").isAttachment()) {
				
				if(fileName==null||(fileName!=null&&fileName.length() < 1))
				{
					((ViewGroup)uploadImageLayout.getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
	
					
					isFormNotready+=1;
					
				}
				else {
					((ViewGroup)uploadImageLayout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
				}
			}
		
		// Other sets reason index 2 and makes the reason required. Otherwise the index is 1 and
		// any typed reason is discarded.
		if(radioOther.isChecked())
		{
			training.setReasonIndex(2);
			if(training.getReason()!=null&&training.getReason().length() >= 1){
				linearLayout_reason.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
			}
			else
			{
				linearLayout_reason.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
				isFormNotready+=1;
			}
		}else
		{
			training.setReasonIndex(1);
			training.setReason("");
		}

			 if(training.getDetails()==null||(training.getDetails()!=null&&training.getDetails().length() < 1))
				{
					linearLayout_details.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
					isFormNotready+=1;
					
				}else
				{
					linearLayout_details.setBackground(getResources().getDrawable(R.drawable.salary_year_border));

				}	 
		 
		 
			// Tags replace the texts for the request. A missing tag becomes the string "null" and
			// a tag of 12 becomes "12".
			try {
				training.setCourse(textView_course.getTag()+"");
				training.setSite(textView_site.getTag()+"");
				training.setRequestType(textView_trainingRequestType.getTag()+"");
				training.setTypes(textView_types.getTag()+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The form is ready only when no required field was counted as missing.
			isFormReady = (isFormNotready>0)?false:true;	
		
		return isFormReady;
	}
	/**
	 * On page two with Back enabled, it returns to page one and restores the Next label. On page
	 * one with the default labels, it pops the fragment back stack. It returns true in every case.
	 */
	public boolean doBack(){
		// The page is recognized by button text, so these labels must match Submittxt, Nexttxt and
		// Backtxt exactly.
		if (buttonNext.getText().equals(Submittxt)&&buttonBack.isEnabled()) {

			buttonBack.setEnabled(false);
			buttonNext.setText(Nexttxt);
			buttonNext.setEnabled(true);
			
			form1.setVisibility(View.VISIBLE);
            form2.setVisibility(View.GONE);

		
		}else if(buttonBack.getText().equals(Backtxt) && buttonNext.getText().equals(Nexttxt)){
			
		
				 FragmentManager fm = getActivity().getSupportFragmentManager(); fm.popBackStack();

				
			
			}
		return true;
	}
	/**
	 * On page one, a valid form moves to page two. On page two, a valid form submits. Otherwise it
	 * shows message 2 from Messages. Page two still validates the page-one fields.
	 */
	private void doNext(){
		// When the label is not Nexttxt, isFormValid runs again in the next condition, marking
		// fields and refilling training a second time.
		if (isFormValid()&& (buttonNext.getText().toString().equals(Nexttxt))) {

			buttonBack.setEnabled(true);
			buttonNext.setText(Submittxt);
			buttonNext.setEnabled(true);
			
			form1.setVisibility(View.GONE);
            form2.setVisibility(View.VISIBLE);
           

		}

		else if (isFormValid()&&(buttonNext.getText().toString().equals(Submittxt))) {

			// Submit reads training as isFormValid just left it, with tags in the pick fields.
			submit();
		}

		else {

			cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2),
					2);
			cdd.show(getActivity().getFragmentManager(), "pop");
		}
	}
	/**
	 * Sends the encrypted request, turns the reply into a string, and shows a success, server
	 * message or error dialog based on STATUS and MSG.
	 */
	private class SubmitAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ImageView loadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
			loadingImage.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... url) {
			Log.d("", "Applog_2013 " + url[0].split("\\?")[0]);

			String result = "";

			try {
				JSONObject jObject;
				// The reply is read as JSON first. If that throws, the raw text is fetched again
				// so onPostExecute can still try to parse it.
				jObject = new JSONParser().getJSONFromUrl(url[0], getActivity());

				if (jObject != null) {
					result = jObject.toString();
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = new JSONParser().getStringFromUrl(url[0], getActivity());
		
			}
		
			return result;
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ImageView loadingImage = (ImageView) root.findViewById(R.id.loadingImageView);
			loadingImage.setVisibility(View.GONE);

			String status = null;
			String message = null;

			// optString returns "" for a missing key, so status stays null only when the reply
			// could not be parsed at all.
			try {
				JSONObject jRoot = new JSONObject(result);
				
				status = jRoot.optString("STATUS");
				message = jRoot.optString("MSG");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				// Status "1" with an MSG of at most one character shows the built-in success text.
				// A longer MSG is shown instead. Status "0" shows MSG with the other dialog style.
				if (status != null && status.equals("1") && message.length() <= 1) {
					cdd = new CustomDialogFragmentView(getActivity(), getResources()
							.getString(R.string.trainingRequestSuccessfull), 14);
					cdd.show(getActivity().getFragmentManager(), "pop");
				}

				else if (status != null && status.equals("1") && message.length() > 1) {
					cdd = new CustomDialogFragmentView(getActivity(), message + "", 14);
					cdd.show(getActivity().getFragmentManager(), "pop");
				}

				else if (status != null && status.equals("0")) {
					cdd = new CustomDialogFragmentView(getActivity(), message + "", 2);
					cdd.show(getActivity().getFragmentManager(), "pop");
				}

				else if (status == null) {
					// Reached when the reply is empty or is not JSON. For example, "" makes new
					// JSONObject throw, which leads here.
					cdd = new CustomDialogFragmentView(getActivity(), getResources().getString(R.string.unknownError), 2);
					cdd.show(getActivity().getFragmentManager(), "pop");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

	

		}
	}
	/**
	 * Cancels the upload and both fetch tasks when the fragment pauses. A cancelled fetch leaves
	 * its cache as the background step left it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (uploadAsyncTask != null) {
			uploadAsyncTask.cancel(true);
		}

		if (getSystemCodeAsyncTask != null) {
			getSystemCodeAsyncTask.cancel(true);
		}

		if (getSystemCodeAsyncTask2 != null) {
			getSystemCodeAsyncTask2.cancel(true);
		}
	}
	/**
	 * Binds the page-one views and registers this fragment as their click, item and touch
	 * listener. It adds required-field reset watchers to course, site and details, tints both
	 * radio buttons with the stored color, and keeps the two radios exclusive by hand.
	 */
	private void initViews() {

		CustomDisableTextViewBasic title = (CustomDisableTextViewBasic) root.findViewById(R.id.form_title);
		 title.setText(LanguageManager.getInstance().getLocalizedString("NewTrainingRequest", this.getResources().getString(R.string.tr_form_title)));
		uploadImageTextView = (CustomTextView) root.findViewById(R.id.uoloadImageTxt);
		uploadImageLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.uoloadImageLinearLayout);
		linearLayout_course = (LinearLayout) root.findViewById(R.id.LinearLayout_course);
		linearLayout_site = (LinearLayout) root.findViewById(R.id.LinearLayout_site);
		linearLayout_trainingRequest = (LinearLayout) root.findViewById(R.id.LinearLayout_requestType);
		linearLayout_types = (LinearLayout) root.findViewById(R.id.LinearLayout_TrainingTypes);
		linearLayout_details = (LinearLayout) root.findViewById(R.id.LinearLayout_details);
		linearLayout_reason = (LinearLayout) root.findViewById(R.id.LinearLayout_reason);
		LinearLayout_reasonmand = (LinearLayout) root.findViewById(R.id.LinearLayout_reasonmand);
		listView_course = (ListView) root.findViewById(R.id.listview_course);
		listView_site = (ListView) root.findViewById(R.id.listview_site);
		listView_Types = (ListView) root.findViewById(R.id.listview_types);
		listView_trainingRequestType = (ListView) root.findViewById(R.id.listview_requestType);
		textView_course = (CustomTextView) root.findViewById(R.id.textview_course);
		textView_course.addTextChangedListener(new MyTextWatcher(textView_course,linearLayout_course));
		textView_site = (CustomTextView) root.findViewById(R.id.textview_site);
		textView_site.addTextChangedListener(new MyTextWatcher(textView_site,linearLayout_site));
		textView_trainingRequestType = (CustomTextView) root.findViewById(R.id.textview_requestType);
		textView_types = (CustomTextView) root.findViewById(R.id.textview_trainingTypes);
		editTextView_details = (CustomEditTextView) root.findViewById(R.id.editText_details);
		editTextView_details.addTextChangedListener(new MyTextWatcher(editTextView_details,null));
		editTextView_reason = (CustomEditTextView) root.findViewById(R.id.editText_reason);

		listView_course.setOnItemClickListener(this);
		listView_site.setOnItemClickListener(this);
		listView_Types.setOnItemClickListener(this);
		listView_trainingRequestType.setOnItemClickListener(this);

		listView_course.setOnTouchListener(this);
		listView_site.setOnTouchListener(this);
		listView_Types.setOnTouchListener(this);
		listView_trainingRequestType.setOnTouchListener(this);

		linearLayout_site.setOnClickListener(this);
		linearLayout_trainingRequest.setOnClickListener(this);
		linearLayout_types.setOnClickListener(this);
		linearLayout_course.setOnClickListener(this);

		uploadImageLayout.setOnClickListener(this);
		radioPlan = (RadioButton) root.findViewById(R.id.reasonCheckBoxPlan);
		radioOther = (RadioButton) root.findViewById(R.id.reasonCheckOther);
		
		
		

		// The same color is used for the checked and unchecked states, so the tint does not change
		// when the selection changes.
		int color = MenaMeUtill.getColorFromSharedPref(getActivity(), true);
		
		  ColorStateList colorStateList = new ColorStateList(
			        new int[][]{

			                new int[]{-android.R.attr.state_checked}, // unchecked
			                new int[]{android.R.attr.state_checked} , // checked

			        },
			        new int[]{

			                color,
			                color,

			        }
			);
		   
		
		
		// Before API 21, setButtonTintList is not available on the widget, so CompoundButtonCompat
		// applies the tint.
		if (android.os.Build.VERSION.SDK_INT < 21) {
			CompoundButtonCompat.setButtonTintList(radioPlan, colorStateList);//Set the color tint list
		    CompoundButtonCompat.setButtonTintList(radioOther, colorStateList);//Set the color tint list
		}else{
			radioPlan.setButtonTintList(colorStateList);//Set the color tint list
		    radioOther.setButtonTintList(colorStateList);//Set the color tint list
		}
		 
		

		
		// The two radios are not in a RadioGroup here, so each listener unchecks the other to keep
		// only one selected.
		radioPlan.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					
					
						radioOther.setChecked(false);
						
					
				}
				
			}
		});
				
		// Choosing Other shows the reason row. Leaving it hides the row and clears any
		// required-field mark on the reason layout.
		radioOther.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					
					LinearLayout_reasonmand.setVisibility(View.VISIBLE);
					radioPlan.setChecked(false);
					
					
				} else  {
					LinearLayout_reasonmand.setVisibility(View.GONE);
					linearLayout_reason.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
				}
				
				
			}
		});
		
	}

	/**
	 * Resets a required-field mark as soon as the text changes. Only afterTextChanged does any
	 * work.
	 */
	private class MyTextWatcher implements TextWatcher{
		private CustomTextView textView;
		private CustomEditTextView editText;
		private LinearLayout layout;
		/**
		 * The overload is chosen by argument type. This one leaves editText null, so a non-null
		 * layout must be passed with it.
		 */
		private MyTextWatcher(final CustomTextView textView ,LinearLayout layout){
			this.textView = textView;
			this.layout = layout;
		
		}
		
		private MyTextWatcher(final CustomEditTextView editText ,LinearLayout layout){
			this.editText = editText;
			this.layout = layout;
			
		}

		/**
		 * With a layout, the background of the layout's parent is reset, which is the same view
		 * isFormValid marks for the course. With no layout, the edit text's own background is
		 * reset.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if(layout!= null)
			((ViewGroup)layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
			else {
				editText.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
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

}
