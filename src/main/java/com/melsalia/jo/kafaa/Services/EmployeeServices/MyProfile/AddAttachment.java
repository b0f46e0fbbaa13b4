/*
 * A fragment for adding an attachment to an employee's profile. The user fills in an attachment
 * type, an attachment date, an expiry date, a document number and details, and picks a file. The
 * file comes from the camera, a file-chooser dialog or the gallery, and uploadImageAsyncTask
 * uploads it as soon as it is picked; the server's reply supplies the fileName that the save
 * request later sends. On save, the fields marked mandatory by the permission entry "1082" are
 * checked, the expiry date is compared with the attachment date, and AddAttachmentRequestAsyncTask
 * sends an encrypted query to AttachmentRequestAPI.php. The form state, the date parts and the
 * camera image Uri pass through the saved-instance Bundle so they survive recreation.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile;

import android.Manifest;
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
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

/**
 * Holds the form's state in fields that the listeners, the three AsyncTasks and the lifecycle
 * callbacks all share; root, set in onCreateView, is inherited from MenaMeFragment.
 */
public class AddAttachment extends MenaMeFragment {
	/**
	 * The Uri the upload task reads from: the camera file or the picked file, set in
	 * onActivityResult before each upload starts.
	 */
	private Uri dataUri;
	/**
	 * Display name of the last file picked from the chooser or the gallery; the file-upload path
	 * takes its type from it.
	 */
	String name = "";
	private String url, employeeCode, compnayCode, branchCode, password, sharedKey;
	private FileWriting fileWriting;
	private CustomTextView attach_file_Txt,  expire_dateTxt,attachment_dateTxt;
	private uploadImageAsyncTask uploadAsyncTask;
     ImageView attachfilemand,DescriptionMand, dropDate,  dateMand ,dropExpireDate, expireDateMand, DocumentNumMand;

	private AddAttachmentRequestAsyncTask addAttachmentRequestAsyncTask ;
	CustomEditTextView2 doc_numTxt;
	CustomEditTextView editText_details;
	private CustomButtonView saveButton ,cancelButton;

	/**
	 * typeImage and typeFile are the first argument passed to uploadImageAsyncTask and choose
	 * which upload call doInBackground makes.
	 */
	String typeImage = "image";
	String typeFile = "file";
	/**
	 * Dialog ids, matched only inside onCreateDialog's switch.
	 */
	static final int DATE_DIALOG_ID = 100;
	static final int EXPIRE_DATE_DIALOG_ID = 150;
	static final int FROM_TIME_DIALOG_ID = 200;
	static final int TO_TIME_DIALOG_ID = 300;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; they reuse values of
	 * the dialog ids above, but the two sets are compared in separate places.
	 */
	static final int SELECT_PICTURE = 200;
	static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
	String uploadImageTextView_value;
	ImageView loadingImageView;
	/**
	 * Attachment date parts; the month is zero-based, as Calendar.MONTH and DatePicker give it, so
	 * March is 2.
	 */
	private int from_day = 1;
	private int from_month = 1;
	private int from_year = 2013;
	private int expire_day = 1;
	private int expire_month = 1;
	/**
	 * Expiry date parts; expire_year stays 0 until a date is picked or restored, but the save
	 * check reads these only when the expiry text is non-empty.
	 */
	private int expire_year;
	private CustomDatePicker date_picker;
	public UserData userData;
    /**
     * Name sent as AttachedFile in the save request; empty means no file, which the save
     * validation rejects.
     */
    private String fileName = "";
	CustomTextView attachTypeTxt ;
	private ArrayList<JSONItem> attachSystemCodes;
	private getAttachmentSystemCodeAsyncTask getAttachmentSystemCodeAsyncTask;
	/**
	 * File Uri of the camera image; it is saved to the Bundle and used by onConfigurationChanged
	 * to rebuild the shown name.
	 */
	private Uri imageUri = null;
	/**
	 * Last path chosen in the file-chooser dialog, so the next chooser opens at that location.
	 */
	private String _path;
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	/**
	 * Request code for the storage permission prompt, matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private String projectParams;
	/**
	 * The dialog shown last; the save click checks whether it is visible so a second tap while it
	 * is open does nothing.
	 */
	CustomDialogFragmentView cdd;

	/**
	 * Re-entry guard for the save button: cleared when a save starts, set again on validation
	 * failure, after the request ends, or when the request is cancelled.
	 */
	protected boolean enabled = true;
	@Override
	public void onResume() {
		super.onResume();
	}



	/**
	 * Opens the image chooser at once unless both storage permissions are denied; in that case it
	 * asks for them, and onRequestPermissionsResult opens the chooser once they are granted.
	 */
	public void verifyStoragePermissions(Activity activity) {
		int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

		// prompt only when neither storage permission is granted
		if (writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(
					PERMISSIONS_STORAGE,
					REQUEST_EXTERNAL_STORAGE
			);
		} else {
			showImageChooserDialog();

		}
	}
	/**
	 * Rebuilds the shown file name and fileName from imageUri after a configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.d("onConfigurationChanged", "onConfigurationChanged");
		uploadImageTextView_value = MenaMeUtill.getImageName(imageUri, getActivity());
		attach_file_Txt.setText(uploadImageTextView_value);
		fileName = uploadImageTextView_value;

		Log.d("onConfigurationChanged", "uploadImageTextView_value = "+uploadImageTextView_value);

	}

	/**
	 * Keeps the form text, the attachment type id in the view tag, both date parts and the camera
	 * Uri; onActivityCreated reads them back with the same keys.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putString("attachTypeTxt",attachTypeTxt.getText().toString());
		if (attachTypeTxt.getTag() != null) {
			savedInstanceState.putInt("attachTypeTag", (Integer) attachTypeTxt.getTag());
		}
		savedInstanceState.putString("attachment_dateTxt",attachment_dateTxt.getText().toString());
		savedInstanceState.putString("expire_dateTxt",expire_dateTxt.getText().toString());
		savedInstanceState.putString("editText_details",editText_details.getText().toString());
		savedInstanceState.putString("cer_numTxt",doc_numTxt.getText().toString());
		savedInstanceState.putString("attach_file_Txt",attach_file_Txt.getText().toString());
		savedInstanceState.putInt("from_day",from_day);
		savedInstanceState.putInt("from_month",from_month);
		savedInstanceState.putInt("from_year",from_year);
		// The "to_" keys hold the expiry date parts, and "cer_numTxt" above holds the document
		// number.
		savedInstanceState.putInt("to_month",expire_month);
		savedInstanceState.putInt("to_year",expire_year);
		savedInstanceState.putInt("to_day",expire_day);


		if (imageUri != null) {
			savedInstanceState.putString("imageUri", imageUri.toString());
		}

	}



	/**
	 * Restores what onSaveInstanceState stored; it runs after onCreateView, so the restored text
	 * overwrites the today default put into the date field there.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {

			attachTypeTxt.setText(savedInstanceState.getString("attachTypeTxt"));
			if (savedInstanceState.containsKey("attachTypeTag")) {
				attachTypeTxt.setTag(savedInstanceState.getInt("attachTypeTag"));
			}
			attachment_dateTxt.setText(savedInstanceState.getString("attachment_dateTxt"));
			expire_dateTxt.setText(savedInstanceState.getString("expire_dateTxt"));
			editText_details.setText(savedInstanceState.getString("editText_details"));
			doc_numTxt.setText(savedInstanceState.getString("cer_numTxt"));
			attach_file_Txt.setText(savedInstanceState.getString("attach_file_Txt"));
			// fileName is taken from the shown file text, so after recreation the save request
			// sends whatever text was on screen.
			fileName=savedInstanceState.getString("attach_file_Txt");
			from_day = savedInstanceState.getInt("from_day");
			from_month = savedInstanceState.getInt("from_month");
			from_year = savedInstanceState.getInt("from_year");
			expire_month = savedInstanceState.getInt("to_month");
			expire_year = savedInstanceState.getInt("to_year");
			expire_day = savedInstanceState.getInt("to_day");

			if (savedInstanceState.getString("imageUri") != null) {
				imageUri = Uri.parse(savedInstanceState.getString("imageUri"));
			}

		}

	}


	/**
	 * Builds the form, loads connection and login values, applies the mandatory flags from
	 * permission entry "1082", and wires every click, list and text listener, including the save
	 * handler that does validation and submission.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		root= (ViewGroup)inflater.inflate(R.layout.add_attachements, container, false);
		loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
		attach_file_Txt = (CustomTextView) root.findViewById(R.id.attach_file_Txt);
		doc_numTxt = (CustomEditTextView2) root.findViewById(R.id.doc_numTxt);


		// Settings and login maps come from local storage; when a map is null, the matching fields
		// stay null and are later concatenated into URLs as is.
		fileWriting = new FileWriting(getActivity());
		HashMap<String, String> settingsMap = fileWriting.readSettingsValues();
		if (settingsMap != null) {
			compnayCode = settingsMap.get("companyCode");
			branchCode = settingsMap.get("branchCode");
			url = settingsMap.get("urlSettings");
			sharedKey = settingsMap.get("sharedKey");
		}
		HashMap<String, String> logInMap = fileWriting.readLoginValues();
		if (logInMap != null) {
			employeeCode = logInMap.get("employeeCode");
			password = logInMap.get("employeePassword");
		}

		dropDate = (ImageView) root.findViewById(R.id.dateImagedropdown);
		dateMand = (ImageView) root.findViewById(R.id.checkmandotoryDateAttach);
		dropExpireDate = (ImageView) root.findViewById(R.id.dropdownExpireDate);
		expireDateMand = (ImageView) root.findViewById(R.id.checkmandotoryExpiredate);
		DocumentNumMand = (ImageView) root.findViewById(R.id.checkmandotoryDocNum);
		DescriptionMand = (ImageView) root.findViewById(R.id.checkmandatory_details);

		attachment_dateTxt = (CustomTextView) root.findViewById(R.id.attachment_dateTxt);
		attachfilemand = (ImageView) root.findViewById(R.id.check_mandatory_attachfile);
		final CustomLinyearRoundImageSecondary attachment_dateLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.attachment_dateLinearLayout);
		final CustomLinyearRoundImageSecondary expireLinearLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.expireLinearLayout);

		// Each flag equal to 1 marks its field mandatory by showing its marker icon; the same
		// flags decide what the save handler checks.
		Permission permission = PermissionManager.getPermission(getActivity(), "1082");
		if (permission.getDate() == 1) {
			attachment_dateLinearLayout.setItAsMandatory(getActivity());
			dateMand.setVisibility(View.VISIBLE);

			// to set today default date at Date field

			Calendar dato_now = Calendar.getInstance();
				dato_now.setTime(new Date());

			attachment_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(dato_now)));
			from_year = dato_now.get(Calendar.YEAR); from_month = dato_now.get(Calendar.MONTH); from_day = dato_now.get(Calendar.DAY_OF_MONTH); // the expiry date is compared with the date shown



		}

		if (permission.getExpiryDate() == 1) {
			expireLinearLayout.setItAsMandatory(getActivity());
			expireDateMand.setVisibility(View.VISIBLE);
		}

		if (permission.getDocumentNumber() == 1) {
			DocumentNumMand.setVisibility(View.VISIBLE);
		}

		if (permission.isAttachment() == true) {
			attachfilemand.setVisibility(View.VISIBLE);
		}

		if (permission.getDescription() == 1) {
			DescriptionMand.setVisibility(View.VISIBLE);
		}

		// userData carries the connection and login values to ImageAttacheUtility for uploads.
		userData = new UserData();
		userData.setUrl(url);
		userData.setBranchCode(branchCode);
		userData.setCompanyCode(compnayCode);
		userData.setSharedKey(sharedKey);
		userData.setEmployeeCode(employeeCode);
		userData.setPassword(password);

		date_picker = new CustomDatePicker(getActivity());

		// The date views save their own state but not through their parent, so the text restored
		// in onActivityCreated is what shows.
		attachment_dateTxt.setSaveFromParentEnabled(false);
		attachment_dateTxt.setSaveEnabled(true);
		attachment_dateLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is shown with the tag "startdate", which lets the recreation code
				// below find it again by that tag.
				onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(), "startdate");
			}
		});


		expire_dateTxt = (CustomTextView) root.findViewById(R.id.expire_dateTxt);
		expire_dateTxt.setSaveFromParentEnabled(false);
		expire_dateTxt.setSaveEnabled(true);
		expireLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onCreateDialog(EXPIRE_DATE_DIALOG_ID).show(getFragmentManager(), "expiredate");
			}
		});

		// reattach the listeners to date dialogs restored after recreation
		if (savedInstanceState != null) {
			DatePickerFragment dpd = (DatePickerFragment) getFragmentManager().findFragmentByTag("startdate");
			if (dpd != null)
				dpd.setCallBack(datePickerListener);
		}

		if (savedInstanceState != null) {
			DatePickerFragment dpd = (DatePickerFragment) getFragmentManager().findFragmentByTag("expiredate");
			if (dpd != null)
				dpd.setCallBack(expiredatePickerListener);
		}

		LinearLayout attach_file_LinearLayout = (LinearLayout) root.findViewById(R.id.attach_file_LinearLayout);
		attach_file_LinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Runtime storage permissions exist only from Android M, so older versions go
				// straight to the chooser.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					verifyStoragePermissions(getActivity());
				else
					showImageChooserDialog();
			}
		});


		final LinearLayout attachmentTypeLinearLayout = (LinearLayout) root.findViewById(R.id.attachmentTypeLinearLayout);
		attachTypeTxt = (CustomTextView) root.findViewById(R.id.attachTypeTxt);
		final ListView listview_attachmentTypes = (ListView) root.findViewById(R.id.listview_attachmentTypes);

		// Stops the parent from intercepting touches on the dropdown list so the list itself can
		// scroll; returning false lets the list handle the event as usual.
		listview_attachmentTypes.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});





		listview_attachmentTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Shows the chosen code's label, resolved through MandatoryUtility.getEntryLabel
				// when the value contains "desc", and stores the numeric key in the tag, which the
				// save request sends as AttachmentType.
				String systemcodevalue =  ((JSONItem) attachSystemCodes.get(position)).getValue();
				if (systemcodevalue.contains("desc")) {
					systemcodevalue = MandatoryUtility.getEntryLabel(systemcodevalue);
				}

				// A single space has length 1, so the save handler's check for an empty type
				// passes.
				if (systemcodevalue.equals(""))  {
					systemcodevalue = " "; // keep the field from being empty
				}

				attachTypeTxt.setText(systemcodevalue);

				// Integer.parseInt throws NumberFormatException if a key is not numeric.
				attachTypeTxt.setTag(Integer.parseInt(((JSONItem) attachSystemCodes.get(position)).getKey()));

				listview_attachmentTypes.setVisibility(View.GONE);

			}
		});

		attachmentTypeLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// While attachSystemCodes is null, a tap builds the system-code query and fetches
				// it, and that task shows the list; after that, taps only toggle the list.
				if (MenaMeUtill.checkInternetConnectivity(getActivity())) {


				} else {
					if(attachSystemCodes == null) {
						// The parameters are joined as a query string, encrypted as a whole and
						// sent as the single vars argument.
						String attachURl =
								url + "/DB/Include/API-V2/GetAttachmentPermissionAPI.php?vars="+Encryption.encrypt(
										getResources().getString(R.string.language)+"&employeeCode="+employeeCode+"&password="+password+"&companyCode="+compnayCode +"&branchCode="+branchCode+"&sharedKey="+sharedKey+"&systemCodeType=52"+"&sourceChannel=android" + "&getMandatory=1" +"&return=2");


						getAttachmentSystemCodeAsyncTask = new getAttachmentSystemCodeAsyncTask();
						getAttachmentSystemCodeAsyncTask.execute(attachURl);
					}else {

						if (listview_attachmentTypes.getVisibility() == View.GONE)
							listview_attachmentTypes.setVisibility(View.VISIBLE);
						else
							listview_attachmentTypes.setVisibility(View.GONE);

					}
				}

			}
		});


		editText_details = (CustomEditTextView) root.findViewById(R.id.editText_details);



		// The watchers reset a field's red required border once it gets text and enable the save
		// button again after a failed validation disabled it.
		attachTypeTxt.addTextChangedListener(new MyTextWatcher(attachTypeTxt,attachmentTypeLinearLayout));

		attachment_dateTxt.addTextChangedListener(new MyTextWatcher(attachment_dateTxt,attachment_dateLinearLayout));

		expire_dateTxt.addTextChangedListener(new MyTextWatcher(expire_dateTxt,expireLinearLayout));

		// Passing a null layout makes the watcher reset the border on the edit text itself,
		// because the document number is marked directly, not through a parent layout.
		doc_numTxt.addTextChangedListener(new MyTextWatcher(doc_numTxt,null));



		saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);

		// cancel click

		cancelButton = (CustomButtonView) root.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the form by popping the fragment back stack, dropping any input.
				getFragmentManager().popBackStack();
			}
		});


		saveButton.setOnClickListener(new View.OnClickListener() {


			// Runs only when no dialog is visible and no save is in progress. It validates the
			// fields, checks the date order, and then builds and runs the save request.
			public void onClick(View v) {



				boolean dialogShowing = false;
				if (cdd != null) {
					dialogShowing = cdd.isVisible();
				}

				if (!dialogShowing && enabled) {

					enabled = false;

					boolean allFieldsAreNotValid = false;
					
					// The attachment type and the file are checked every time; the date, expiry,
					// document number and description are checked only when their flag is 1.
					if (attachTypeTxt.getText().length() == 0) {
						((ViewGroup) (attachmentTypeLinearLayout).getParent()).setBackground( MenaMeUtill.SetLayoutAsRequired(getActivity()));
						allFieldsAreNotValid = true;
					}else {
						((ViewGroup) (attachmentTypeLinearLayout).getParent()).setBackground(
								getResources().getDrawable((R.drawable.salary_year_border)));
					}


					try {
						Permission permission = PermissionManager.getPermission(getActivity(),"1082");




						attach_file_Txt.addTextChangedListener(new MyTextWatcher(attach_file_Txt,attach_file_LinearLayout));

						// fileName is set only by a pick, an upload reply or a state restore, so
						// typing cannot fill it.
						if (fileName.trim().length() == 0) {
							((ViewGroup) (attach_file_LinearLayout).getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
							allFieldsAreNotValid = true;

						} else {

							((ViewGroup) (attach_file_LinearLayout).getParent()).setBackground(
									getResources().getDrawable((R.drawable.salary_year_border)));
						}

						if (permission.getDate() == 1) {
							attachment_dateTxt.addTextChangedListener(new MyTextWatcher(attachment_dateTxt, attachment_dateLinearLayout));

							if (attachment_dateTxt.length() == 0) {
								((ViewGroup) (attachment_dateLinearLayout).getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								allFieldsAreNotValid = true;
							} else {
								((ViewGroup) (attachment_dateLinearLayout).getParent()).setBackground(
										getResources().getDrawable((R.drawable.salary_year_border)));
							}

						}

						if (permission.getExpiryDate() == 1) {
							expire_dateTxt.addTextChangedListener(new MyTextWatcher(expire_dateTxt, expireLinearLayout));

							if (expire_dateTxt.length() == 0) {
								((ViewGroup) (expireLinearLayout).getParent()).setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								allFieldsAreNotValid = true;
							} else {
								((ViewGroup) (expireLinearLayout).getParent()).setBackground(
										getResources().getDrawable((R.drawable.salary_year_border)));
							}
						}




						if (permission.getDocumentNumber() == 1) {

							if (doc_numTxt.length() == 0) {
								doc_numTxt.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								allFieldsAreNotValid = true;
							} else {
								doc_numTxt.setBackground(getResources().getDrawable((R.drawable.salary_year_border)));
							}
						}

						if (permission.getDescription() == 1) {
							if (editText_details.length() != 0) {
								editText_details.setBackground(getResources().getDrawable((R.drawable.salary_year_border)));
							} else {
								editText_details.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
								allFieldsAreNotValid = true;
							}
						}
					} catch (Exception e) {
						// Any exception during validation marks the file row as required and stops
						// the save.
						attach_file_LinearLayout.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
						allFieldsAreNotValid = true;
					}


					// Every failed field is already marked red at this point; the save button
					// stays disabled until a watcher sees new text, while enabled is reset so a
					// later tap can retry.
					if(allFieldsAreNotValid) {
						saveButton.setEnabled(false);
						cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
						cdd.show(getActivity().getFragmentManager(), "pop");
						enabled = true;

						return;
					}

					Calendar today = Calendar.getInstance();
					today.setTime(new Date());

					if (!expire_dateTxt.getText().toString().equals("")
							&& !attachment_dateTxt.getText().toString().equals("")) {
						// Both calendars keep the current time of day and differ only in the date
						// set. For example, an attachment date of 15 March (from_month 2) with an
						// expiry of 10 March makes the expiry earlier, so dateError is shown and
						// nothing is sent.
						Calendar calFromCompare = Calendar.getInstance();
						calFromCompare.set(Calendar.YEAR, expire_year);
						calFromCompare.set(Calendar.MONTH, expire_month);
						calFromCompare.set(Calendar.DAY_OF_MONTH, expire_day);

						Calendar calToCompare = Calendar.getInstance();
						calToCompare.set(Calendar.YEAR, from_year);
						calToCompare.set(Calendar.MONTH, from_month);
						calToCompare.set(Calendar.DAY_OF_MONTH, from_day);

						if (calFromCompare.before(calToCompare)) {

							saveButton.setEnabled(false);
							cdd = new CustomDialogFragmentView(getActivity(), R.string.dateError, 2);
							cdd.show(getActivity().getFragmentManager(), "pop");
							enabled = true;
							return;
						}
					}

					boolean networkStatus = MenaMeUtill.checkInternetConnectivity(getActivity());


					if (networkStatus == true) {

						enabled = true;
						saveButton.setEnabled(false);
					} else {

						// Arabic digits in the details, as in the dates below, are turned into
						// English digits before the text goes into the query.
						String details = "";
						try {
							details = editText_details.getText().toString();
							details = StringHelper.arabicToEnglishNumber(details);
						} catch (Exception e) {
							e.printStackTrace();
						}
						String AttachmentDate = ArabicUtil.convertArabicToEngNum(attachment_dateTxt.getText().toString());
						String ExpiresOn = ArabicUtil.convertArabicToEngNum(expire_dateTxt.getText().toString());

					// The document number and details are passed through StringHelper.encodeParam
					// because they are free text, and then the whole query is encrypted into vars.
					String addCheckInURl = url + "/DB/Include/API-V2/AttachmentRequestAPI.php?vars=" + Encryption.encrypt(getResources().getString(R.string.language) +
							"&companyCode=" + compnayCode +
							"&branchCode=" + branchCode +
							"&sharedKey=" + sharedKey +
							"&employeeCode=" + employeeCode +
							"&password=" + password +
							"&AttachmentDate=" + AttachmentDate +
							"&ExpiresOn=" + ExpiresOn +
							"&AttachmentType=" + Integer.parseInt(attachTypeTxt.getTag().toString()) +
							"&Documentnumber=" + StringHelper.encodeParam(doc_numTxt.getText().toString()) +
							"&detail_address=" + StringHelper.encodeParam(details)  +

							"&sourceChannel=android&AttachedFile=" + fileName +

							"&return=2");

					// The task re-enables saving when it ends or is cancelled.
					addAttachmentRequestAsyncTask = new AddAttachmentRequestAsyncTask();

					addAttachmentRequestAsyncTask.execute(addCheckInURl);

					}
				}
			}
		});

		View scrollView = (View) root.findViewById(R.id.parent);
		View scrollView_table = (View) root.findViewById(R.id.scroll);

		// Tapping outside the form fields closes the type list and hides the keyboard.
		scrollView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listview_attachmentTypes.setVisibility(View.GONE);
				MenaMeUtill.hidekeyboard(getActivity());


			}
		});

		scrollView_table.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listview_attachmentTypes.setVisibility(View.GONE);
				MenaMeUtill.hidekeyboard(getActivity());


			}
		});

		getNotificationLayOut();

		return root;
	}

	/**
	 * Stores the picked attachment date in from_* for the save comparison and shows it with
	 * English digits.
	 */
	private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

				from_year = selectedYear;
				from_month = selectedMonth;
				from_day = selectedDay;
				Calendar dpdate = Calendar.getInstance();
				dpdate.set(Calendar.YEAR, from_year);
				dpdate.set(Calendar.MONTH, from_month);
				dpdate.set(Calendar.DAY_OF_MONTH, from_day);

				// The view is looked up again in root, so the listener writes to the view of the
				// current layout.
				attachment_dateTxt = (CustomTextView) root.findViewById(R.id.attachment_dateTxt);
				attachment_dateTxt.setSaveFromParentEnabled(false);
				attachment_dateTxt.setSaveEnabled(true);
				attachment_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(dpdate)));

				// The shared date_picker is moved to the chosen date.
				date_picker.init(selectedYear, selectedMonth, selectedDay, null);

		}

	};

	/**
	 * Same as the attachment date listener, but for the expire_* fields and the expiry text.
	 */
	private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

				expire_year = selectedYear;
				expire_month = selectedMonth;
				expire_day = selectedDay;
				Calendar dpdate = Calendar.getInstance();
				dpdate.set(Calendar.YEAR, expire_year);
				dpdate.set(Calendar.MONTH, expire_month);
				dpdate.set(Calendar.DAY_OF_MONTH, expire_day);

				String result = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(dpdate));
				expire_dateTxt = (CustomTextView)root.findViewById(R.id.expire_dateTxt);
				expire_dateTxt.setSaveFromParentEnabled(false);
				expire_dateTxt.setSaveEnabled(true);
				expire_dateTxt.setText(result);

				date_picker.init(selectedYear, selectedMonth, selectedDay, null);

		}
	};



	/**
	 * Builds a date dialog that opens at the date already shown in the field, or at today when the
	 * field is empty; any other id gives null.
	 */
	protected DialogFragment onCreateDialog(int id) {
		Calendar dato = Calendar.getInstance();

		switch (id) {
			case DATE_DIALOG_ID:

				if (!attachment_dateTxt.getText().toString().equals("")) {
					Date fromDate = MenaMeUtill.getDateFromText(attachment_dateTxt.getText().toString());
					dato.setTime(fromDate);

				}

				return new DatePickerFragment(getActivity(), datePickerListener, dato.get(Calendar.YEAR), dato.get(Calendar.MONTH), dato.get(Calendar.DAY_OF_MONTH));


			case EXPIRE_DATE_DIALOG_ID:

				if (!expire_dateTxt.getText().toString().equals("")) {
					Date toDate = MenaMeUtill.getDateFromText(expire_dateTxt.getText().toString());
					dato.setTime(toDate);

				}
				return new DatePickerFragment(getActivity(), expiredatePickerListener, dato.get(Calendar.YEAR), dato.get(Calendar.MONTH), dato.get(Calendar.DAY_OF_MONTH));


		}
		return null;
	}


	/**
	 * Handles three sources: the camera, the gallery, and the file chooser, which calls this
	 * method itself with SELECT_PICTURE and a "uri" extra. Each pick shows the file name and
	 * starts a fresh upload.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		MenaMeUtill.loadLocale(getActivity());

		if ((reqCode == CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) || reqCode == CAPTURE_IMAGE_REQUEST_CODE) {
			try {

				// The camera file name is read back from shared storage, where
				// showImageChooserDialog saved it before starting the camera, so it is still found
				// if the fragment was recreated meanwhile.
				File file = new File(Environment.getExternalStorageDirectory().getPath() + "/MenaMe", ImageAttacheUtility.getImageNameFromShared(getActivity()));
				if(file.exists()) {
					imageUri = Uri.fromFile(file);
					dataUri = imageUri;

					try {


						// The shown name and fileName drop the first nine characters of the saved
						// photo name.
						attach_file_Txt.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(9));
						fileName = ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(9);

						boolean networkStatus = MenaMeUtill.checkInternetConnectivity(getActivity());

						if (networkStatus == true) {
							return;
						}

						// Any upload still running is cancelled so that only the latest pick's
						// reply updates fileName.
						if (uploadAsyncTask != null) {
							uploadAsyncTask.cancel(true);
							uploadAsyncTask = null;
						}
						uploadAsyncTask = new uploadImageAsyncTask();
						uploadAsyncTask.execute(typeImage, "camera", "jpg");
					} catch (Exception ie) {
						ie.printStackTrace();
					}
				} else {
					Log.e("IMAGE_URI", "File not found");
				}
				// The camera branch always returns here, so the SELECT_PICTURE code below never
				// runs for a camera result.
				return;
			} catch(Exception e) {
				try {
					e.printStackTrace();
					Toast.makeText(getActivity(), "Error while capture image ", Toast.LENGTH_LONG).show();
					return;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}


		if (reqCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {

			if (data != null) {

				// A "uri" extra means the path came from the file chooser; otherwise the gallery
				// Uri is resolved to a file path first.
				if (data.hasExtra("uri")) {

					dataUri = Uri.parse(data.getStringExtra("uri"));

				} else {
					dataUri = Uri.fromFile(new File(MenaMeUtill.getFileNameFromURL(getActivity(), data.getData())));
				}


				name = MenaMeUtill.getFileName2(getActivity(), dataUri);

				attach_file_Txt.setText(name);

				// The extension is the part after the last dot: "scan.report.pdf" gives "pdf". A
				// name without a dot gives the whole name.
				String[] tokens = name.split("\\.");
				String type = tokens[tokens.length - 1];
				Log.i("extension", type);

				boolean networkStatus = MenaMeUtill.checkInternetConnectivity(getActivity());
				if (networkStatus == true) {
					return;
				}

				if (uploadAsyncTask != null) {
					uploadAsyncTask.cancel(true);
					uploadAsyncTask = null;
				}


				// Names that contain ".png", ".jpg" or "jpeg" go up as images; anything else goes
				// up as a plain file with the extension found above.
				if (name.contains(".png") || name.contains(".jpg") || name.contains("jpeg")) {
					uploadAsyncTask = new uploadImageAsyncTask();
					uploadAsyncTask.execute(typeImage, "gallery", type);
				} else {

					uploadAsyncTask = new uploadImageAsyncTask();
					uploadAsyncTask.execute(typeFile, "gallery", type);
				}
			} else {
				Toast.makeText(getActivity(), "Error while load image ", Toast.LENGTH_LONG).show();
			}
		}

	}




	/**
	 * Offers three sources: camera (positive), file library (negative) and gallery (neutral). Each
	 * one ends in onActivityResult.
	 */
	public void showImageChooserDialog() {

		AlertDialog.Builder chooserDialog = new AlertDialog.Builder(getActivity(),android.R.style.Theme_Holo_Light_Dialog);
		// set message as chooser title
		chooserDialog.setMessage(R.string.takeNewImage);

		chooserDialog.setPositiveButton(R.string.camera, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The camera writes into a MenaMe folder in external storage under a random
				// MenaMe_ name.
				File image_path = new File(Environment.getExternalStorageDirectory()+"/MenaMe");
				if(!image_path.exists())
					image_path.mkdir();

				String photoName = "MenaMe_" + MenaMeUtill.getRandomString() + ".jpg";

				File photo =
						new File(image_path, photoName);


				// The name is saved before the camera starts because the result intent carries no
				// path; onActivityResult rebuilds the file from this name.
				ImageAttacheUtility.saveImageName(getActivity(), photoName);

				Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// From Lollipop on, the output target is a content Uri from FileProvider with the
				// authority packageName + ".provider"; older versions get a plain file Uri.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", photo));
				} else {
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
				}

				cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				startActivityForResult(cameraIntent, CAPTURE_IMAGE_REQUEST_CODE);
			}
		});
		chooserDialog.setNegativeButton(R.string.library, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {


				FragmentActivity activity = getActivity();


				// The chooser lists only names that match MenaMeUtill.ext and opens at the last
				// chosen path.
				new ChooserDialog().with(activity)
						.withFilterRegex(false,false,MenaMeUtill.ext)
						.withStartFile(_path)
						.withResources(R.string.title_choose, R.string.title_choose,R.string.dialog_cancel)
						.withChosenListener(new ChooserDialog.Result() {
							@Override
							public void onChoosePath(String path, File pathFile) {

								Log.i("path", path);
								_path = path;
								Intent resultIntent = new Intent();
								resultIntent.putExtra("uri", "file://" + _path);
								// The chosen path is sent through onActivityResult as if it were a
								// gallery result, so both sources share one upload path.
								onActivityResult(SELECT_PICTURE, Activity.RESULT_OK, resultIntent);

							}
						})
						.build()
						.show();

			}
		});

		chooserDialog.setNeutralButton(R.string.gallery, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {


				// The gallery result comes back through onActivityResult with SELECT_PICTURE.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, getString(R.string.selectimage)), SELECT_PICTURE);
			}
		});
		AlertDialog dlg =chooserDialog.show();

		MenaMeUtill.DialogSettings(dlg, getActivity());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
			// Only the first result is checked, which is READ_EXTERNAL_STORAGE by the order in
			// PERMISSIONS_STORAGE. A denial does nothing, and the user must tap the file row
			// again.
			case REQUEST_EXTERNAL_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED ) {


					// The requested permission is granted.
					showImageChooserDialog();

				}
				return;
			}
		}
	}



	/**
	 * Cancels every task that may still be running so none of them updates the views after the
	 * fragment leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (uploadAsyncTask != null) {
			uploadAsyncTask.cancel(true);
		}

		if (getAttachmentSystemCodeAsyncTask != null) {
			getAttachmentSystemCodeAsyncTask.cancel(true);
		}

		if (addAttachmentRequestAsyncTask != null) {
			addAttachmentRequestAsyncTask.cancel(true);
		}
	}

	/**
	 * Exactly one of textView, editText and editText2 is set, by whichever constructor was used;
	 * afterTextChanged reads only layout and, when layout is null, editText2.
	 */
	private class MyTextWatcher implements TextWatcher {

		private CustomTextView textView;
		private LinearLayout layout;
		private CustomEditTextView editText ;
		private CustomEditTextView2 editText2 ;



		private MyTextWatcher(CustomTextView view, LinearLayout layout) {
			this.textView = view;
			this.layout = layout;
		}

		private MyTextWatcher(CustomEditTextView view, LinearLayout layout) {
			this.editText = view;
			this.layout = layout;
		}

		private MyTextWatcher(CustomEditTextView2 view, LinearLayout layout) {
			this.editText2 = view;
			this.layout = layout;
		}



		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Only non-empty text clears the red border; clearing a field does not mark it again
			// until the next save.
			if (s.toString().trim().length() > 0) {
				if (layout != null)
					((ViewGroup) (layout).getParent()).setBackground(
							getResources().getDrawable((R.drawable.salary_year_border)));
				else
					editText2.setBackground(
							getResources().getDrawable((R.drawable.salary_year_border)));

				saveButton.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

	}

	/**
	 * Uploads the picked file in the background while the loading image shows; on success it
	 * stores the server's fileName for the save request.
	 */
	private class uploadImageAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			loadingImageView.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(String... params) {

			// Arguments: the kind (typeImage or typeFile), the source ("camera" or "gallery") and
			// the file extension.
			String type = params[0];
			String extractType = params[1];
			String fileType = params[2];

			String result = "";

			try {

				// Camera images use the uploadImage overload with the flag true and no extension;
				// gallery images pass false and the extension.
				if (type.equals(typeImage) && extractType.equals("camera")) {



					result = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, true);
				}else if (type.equals(typeImage) && extractType.equals("gallery")) {
					result = ImageAttacheUtility.uploadImage(dataUri, getActivity(),url, userData,false, fileType);
				} else if (type.equals(typeFile)) {
					// Here the type is everything after the first dot of name: "scan.report.pdf"
					// gives "report.pdf", not "pdf".
					String filetype = name.substring(name.indexOf(".") + 1);
					result = ImageAttacheUtility.uploadFile(dataUri, getActivity(), url, userData, filetype);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// An exception or an unmatched kind leaves the result empty, which onPostExecute then
			// fails to parse as JSON.
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			loadingImageView.setVisibility(View.GONE);

			try {
				if (result != null && result.length() >= 0) {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");

					// Status "1" means the server stored the file. Any other status is shown in a
					// dialog and the file text is cleared.
					if (status.equals("1")) {

						if (jsonObject.has("fileName")) {
							fileName = jsonObject.getString("fileName");
						}


						try {

							// The shown name drops the first ten characters of the server's
							// fileName, while fileName keeps the full value.
							attach_file_Txt.setText(fileName.substring(10));

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {

						cdd = new CustomDialogFragmentView(getActivity(), jsonObject.getString("status"), 2);
						cdd.show(getActivity().getFragmentManager(), "pop");
						attach_file_Txt.setText("");

					}

				} else {
					cdd = new CustomDialogFragmentView(getActivity(), "Error", 2);
					cdd.show(getActivity().getFragmentManager(), "pop");

				}

			} catch (JSONException jsone) {
				// An unparsable reply, such as the empty result of a failed upload, shows
				// unknownError and clears the file text.
				jsone.printStackTrace();
				cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
				cdd.show(getActivity().getFragmentManager(), "pop");
				attach_file_Txt.setText("");
			} catch(Exception e){
				e.printStackTrace();
				cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
				cdd.show(getActivity().getFragmentManager(), "pop");

			}
		}
	}


	/**
	 * Sends the save request and shows the server's message; it always re-enables saving, when it
	 * finishes or when it is cancelled.
	 */
	private class AddAttachmentRequestAsyncTask extends AsyncTask<String, String, String> {

		/**
		 * The loader is hidden here too because onPostExecute does not run after a cancel.
		 */
		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			enabled = true;
			loadingImageView.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			loadingImageView.setVisibility(View.VISIBLE);
		}

		/**
		 * On any failure it returns the unknownError2 text, which is not JSON, so onPostExecute
		 * falls into its catch block and shows unknownError.
		 */
		@Override
		protected String doInBackground(String... params) {
			Log.d("", "Menaitech_2013");
			JSONObject json = null;
			try {

				JSONParser jsonParser = new JSONParser();
				json = jsonParser.getJSONFromUrl(params[0], getActivity());

				Log.i("result",json.toString());

				return json.toString();
			} catch (Exception jsone) {
				try {

					jsone.printStackTrace();

					return getString(R.string.unknownError2);

				} catch (Exception e) {
					e.printStackTrace();
					return getString(R.string.unknownError2);
				}

			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			enabled = true;
			saveButton.setEnabled(true);

			try {
				loadingImageView.setVisibility(View.GONE);
			}catch (Exception e) {
				e.printStackTrace();
			}


			JSONObject jsonObject;
			try {
				Log.i("result",result);
				jsonObject = new JSONObject(result);
				String message = jsonObject.getString("message");
				String status = jsonObject.getString("status");

				// Status "1" shows the message in a type 14 dialog and "0" in a type 2 dialog; any
				// other status shows nothing.
				if (status != null && status.equals("1")) {
					cdd = new CustomDialogFragmentView(getActivity(), message, 14);
					cdd.show(getActivity().getFragmentManager(), "pop");
				} else if (status != null && status.equals("0")) {
					cdd = new CustomDialogFragmentView(getActivity(), "" + message, 2);
					cdd.show(getActivity().getFragmentManager(), "pop");
				}
			} catch (Exception e) {
				cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
				cdd.show(getActivity().getFragmentManager(), "pop");
				e.printStackTrace();
			}

		}
	}

	/**
	 * Loads the attachment type codes into attachSystemCodes and fills the dropdown list with
	 * them.
	 */
	private class getAttachmentSystemCodeAsyncTask extends AsyncTask<String, String, String> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingImageView.setVisibility(View.VISIBLE);
		}


		@Override
		protected String doInBackground(String... params) {

			Log.d("", "Menaitech_2017");


			String error = "";

			try {

				JSONParser parser = new JSONParser();

				// The shared list is assigned from the background thread; once it is non-null,
				// later taps on the type row only toggle the list.
				attachSystemCodes = parser.convertJSONObjectToArrayListFromURL(params[0],getActivity());
			}
			catch (Exception e) {
				e.printStackTrace();
				return getResources().getString(R.string.unknownError);
			}

			// An empty string means success; the unknownError text means failure.
			return error;


		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			loadingImageView.setVisibility(View.GONE);
			// The result is compared with the same resource string returned on failure.
			if (result.equals(getResources().getString(R.string.unknownError) )) {
				try {
					cdd = new CustomDialogFragmentView(getActivity(), result, 2);
					cdd.show(getActivity().getFragmentManager(), "pop");
					return;
				}catch (Exception e) {

					// If the error dialog cannot be shown, a toast is used instead and the method
					// goes on to build the list.
					Toast.makeText(getActivity(), result+"", Toast.LENGTH_LONG).show();                                    }


			}

			// The list is looked up again in root because the views captured in onCreateView are
			// local to that method.
			ListView listView = (ListView) root.findViewById(R.id.listview_attachmentTypes);
			LeaveAndVacationTypesAdapter searchEmployeeListAdapter = new LeaveAndVacationTypesAdapter(attachSystemCodes,getActivity(), true);
			listView.setAdapter(searchEmployeeListAdapter);

			setListViewLayoutParams_5items(searchEmployeeListAdapter, listView);

			// The first load ends by toggling the list, so the tap that started the fetch also
			// opens the list.
			if (listView.getVisibility() == View.GONE)
				listView.setVisibility(View.VISIBLE);
			else
				listView.setVisibility(View.GONE);
		}
	}

}
