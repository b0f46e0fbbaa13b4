/*
 * Runs a two-step form for requesting a business trip. Step one collects the trip type, route,
 * travel method, accommodation, reason and an optional attachment; step two holds the destination
 * list and the exit-entry question, and the Next button's label switches to Submit. Each lookup
 * list is fetched when its row is first tapped: getSystemCodeAsyncTask fills whichever of four
 * list fields the shared systemCodeType names, and an item click copies the item's text into a
 * text view and its key into that view's tag. Attachments go through a camera, library or gallery
 * chooser and then uploadImageAsyncTask, whose returned fileName is later sent. isFormValid copies
 * the form into businessTrip, submit builds an encrypted request URL from it, and SubmitAsyncTask
 * sends that URL.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.BusinessTrip;
import com.melsalia.jo.kafaa.bean.Destination;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomCircularImageBackgroundBasic;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomLinyearRoundImageSecondary;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.ImageAttacheUtility;
import com.melsalia.jo.kafaa.util.MenaMeConstants;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;
import com.melsalia.jo.kafaa.util.StringHelper;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a fragment. It handles clicks on the selector rows and buttons, item clicks on the four
 * lookup lists, and touches through onTouch.
 */
public class BusinessTripActivity extends MenaMeFragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
	
	/**
	 * Each task field keeps only the latest instance, so onPause can cancel whatever is still
	 * running.
	 */
	private getSystemCodeAsyncTask getSystemCodeAsyncTask;
	private uploadImageAsyncTask uploadAsyncTask;
	private SubmitAsyncTask submitAsyncTask;
	/**
	 * One reference is reused for every popup; each new message replaces the previous dialog
	 * object.
	 */
	CustomDialogFragmentView cdd;
	ImageView attachment_img;
	ImageView  CheckMandatoryAttachment;
	/**
	 * Holds the free-text reason. isFormValid copies it into businessTrip, and submit converts its
	 * digits with arabicToEnglishNumber.
	 */
	CustomEditTextView textView_reson;
    public static final String TAG = "BSTrip";
	/**
	 * The step is read from button state: doNext and doBack compare buttonNext's text with Nexttxt
	 * and Submittxt and check whether buttonBack is enabled.
	 */
	public CustomButtonView buttonNext,buttonBack;
	/**
	 * Localized labels resolved in onCreateView. The step logic depends on string equality, so
	 * these must be assigned before initViews writes them onto the buttons.
	 */
	public String Nexttxt,Backtxt,cancltxt,Submittxt,donetxt;
	
	ListView listViewDestinations;
	/**
	 * Adapter over destinationsList. It reads the field on every call, so reassigning the list in
	 * onActivityCreated takes effect after a refresh.
	 */
	ListAdapter adapter;
	
	/**
	 * Shared by ListAdapter, the remove buttons, onActivityResult and the arguments passed to
	 * Fragment_Business_Form3.
	 */
	ArrayList<Destination> destinationsList;
	/**
	 * Collects the request values. isFormValid fills the scalar fields, onActivityResult and
	 * onItemClick set the destinations, and submit reads everything back.
	 */
	BusinessTrip businessTrip;
	
	/** Views **/
	ListView BTTypeListView, RouteTypeListView, travelMethodListView, accomodationTypeListView;  
    CustomLinyearRoundImageSecondary uploadImageLayout;
    LinearLayout tripTypeLinearLayout, reasonLinearLayout, routeTypeLinearLayout, travelMethodLinearLayout,accomodationTypeLinearLayout;
    LinearLayout travelMethodLinearLayoutmand,accomodationTypeLinearLayoutmand;
    private CustomTextView textView_tripType,uploadImageTextView,textView_route,textView_travelMethod,textView_accomodationType;
    
    LinearLayout uploadImageLayoutbasic,tripTypeLayoutBasic;
    ImageView check_mandatory_reason;
    LinearLayout tripTypeLayout;
    
    //VALIDATION
    LinearLayout validation_quastion_layout;
    DisabledTextView validation_quastion;
    RadioButton radioYes,radioNo;
    
    
    /**
     * Request codes used to route results in onActivityResult. The destination form uses the
     * literal 300 instead.
     */
    static final int SELECT_PICTURE = 200;
    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Both are requested together in verifyStoragePermissions, but onRequestPermissionsResult
	 * checks only the first grant result.
	 */
	private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
	
    /**
     * Last path chosen in the library file chooser. It is reused as the chooser's start file the
     * next time.
     */
    private String _path;
	LinearLayout form1,form2;
	
    /** SystemCode **/
    private final String TAG_tripType = "tripType", TAG_route= "route",TAG_image = "image",TAG_reason = "reason";  

    /** Types **/
    private ArrayList<JSONItem> tripTypeSystemCodes;
    private ArrayList<JSONItem> routeTypeSystemCodes;
    private ArrayList<JSONItem> travelMethodSystemCode;
    private ArrayList<JSONItem> accomodationTypeSystemCode;
    
    /**
     * systemCodeType tells getSystemCodeAsyncTask, on both threads, which list to fill and
     * display; with one shared field only the latest request's type applies. fileName stays empty
     * until an upload returns one.
     */
    String systemCodeType = "", fileName = "";
    /** Options **/
    String typeImage = "image", typeFile = "file";
    boolean isSaveClicked = false;
    
	//USER DATA
    public FileWriting fileWriting;
    /**
     * Read from the settings and login files in onCreateView and embedded in every request URL.
     * They stay null if a file yields no map.
     */
    public String companyCode,branchCode,url,sharedKey;
    public String employeeCode,password;
    public UserData userData;
    
    
    /**
     * Display name of a file picked from the library or gallery. The file-upload branch takes its
     * extension from this name.
     */
    String name = ""; 
	/**
	 * imageUri records a camera capture and survives in saved state. dataUri is what the upload
	 * task actually sends, set by both the camera and the picker paths.
	 */
	private Uri imageUri = null;
	private BufferedReader reader;
	
    private Bundle savedState = null;
    /**
     * App-indexing client, built in onCreateView, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient client;
    private Uri dataUri;
    
    //Validation
    private String ValidExitEntryParmeter=" ";
    /**
     * Both flags come from the selected trip type's JSON value. They are passed to the destination
     * form and copied into businessTrip.
     */
    private boolean IsValidExitEntry,isInternal;
    /**
     * "1", "0", or "" when the question has not been answered. submit requires a non-empty value
     * when the permission demands it.
     */
    private String yes_no = "";
    
    
    /**
     * No-argument constructor, required so the framework can recreate the fragment.
     */
    public BusinessTripActivity() {
        super();
    }
    
    /**
     * Sizes a list view to show at most five rows, using the first row's measured height for all
     * of them. For example, with 3 items and a 60px row the height is 180px, and with 8 items it
     * is 300px. Row 0 is always inflated, so the adapter must be one of the three handled types
     * and must have at least one row.
     */
    public static void setListViewLayoutParams(Object adapterObject, ListView listView) {

        View sampleView = null;

        int count = 0;
        if (adapterObject instanceof TripTypeAdapter) {
            TripTypeAdapter tripTypeAdapter = (TripTypeAdapter) adapterObject;
            count = tripTypeAdapter.getCount();
            sampleView = tripTypeAdapter.getView(0, null, listView);
        } else if (adapterObject instanceof LeaveAndVacationTypesAdapter) {
            LeaveAndVacationTypesAdapter leaveAndVacationTypesAdapter = (LeaveAndVacationTypesAdapter) adapterObject;
            count = leaveAndVacationTypesAdapter.getCount();
            sampleView = leaveAndVacationTypesAdapter.getView(0, null, listView);
        } else if (adapterObject instanceof ListAdapter) {
            ListAdapter listAdapter = (ListAdapter) adapterObject;
            count = listAdapter.getCount();
            sampleView = listAdapter.getView(0, null, listView);
        }
        // UNSPECIFIED lets the sample row report its natural height, with no constraint from the
        // parent.
        sampleView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Counts from 1 to 4 get their exact height. Every other count, including zero, takes the
        // default of five rows.
        switch (count) {
            case 1:
            case 2:
            case 3:
            case 4:
                params.height = count * sampleView.getMeasuredHeight();
                break;

            default:
                params.height = 5 * sampleView.getMeasuredHeight();
                break;
        }
        listView.setLayoutParams(params);
    }
    /**
     * Called from the upload row on Android M and newer. If at least one of the two storage
     * permissions is already granted, the chooser opens at once; otherwise the user is asked and
     * onRequestPermissionsResult continues.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have storage permissions
        int permission0 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Because of the &&, permission is requested only when neither permission is granted.
        if ( (permission0 != PackageManager.PERMISSION_GRANTED) && (permission1 != PackageManager.PERMISSION_GRANTED) ) {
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
     * Shows three buttons: positive for the camera, negative for the library file chooser and
     * neutral for the system gallery picker. Each result ends up in onActivityResult with
     * CAPTURE_IMAGE_REQUEST_CODE or SELECT_PICTURE.
     */
    public void showImageChooserDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        builder.setMessage(R.string.takeNewImage);

        builder.setPositiveButton(R.string.camera, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The photo is written into a fixed folder on external storage, and
                // onActivityResult rebuilds the same path to find it. mkdir creates only this one
                // level.
                File imageStorageDirectory = new File(Environment.getExternalStorageDirectory() + "/MenaMe");

                if (!imageStorageDirectory.exists()) {
                    imageStorageDirectory.mkdir();
                }

                // Random part in the file name prevents duplicate file names
                String imageName = "MenaMe_" + MenaMeUtill.getRandomString() + ".jpg";
                File imageFile = new File(imageStorageDirectory, imageName);

                // The generated name is kept in shared storage because the camera result does not
                // carry the path; onActivityResult reads the name back from there.
                ImageAttacheUtility.saveImageName(getActivity(),imageName);

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // From Lollipop on, the output location is a FileProvider content URI under the
                // package name plus ".provider". Older versions get a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", imageFile));
                } else {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                }
                cameraIntent.putExtra("android.intent.extra.screenOrientation", 1);

                startActivityForResult(cameraIntent, CAPTURE_IMAGE_REQUEST_CODE);
            }
        });

        builder.setNegativeButton(R.string.library, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                FragmentActivity activity = getActivity();
                // File chooser filtered by the MenaMeUtill.ext pattern, opening at the last chosen
                // path.
                new ChooserDialog().with(activity)
                        .withFilterRegex(false, false, MenaMeUtill.ext)
                        .withStartFile(_path)
                        .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                        .withChosenListener(new ChooserDialog.Result() {
                            @Override
                            public void onChoosePath(String path, File file) {
                                Log.i("path", path);
                                _path = path;
                                // Builds a synthetic result carrying the path in a "uri" extra and
                                // calls onActivityResult directly with SELECT_PICTURE. Library and
                                // gallery picks therefore share one handler, and the "uri" extra
                                // is how that handler tells them apart.
                                Intent data = new Intent();
                                String filePath = "file://" + _path;
                                data.putExtra("uri", filePath);
                                onActivityResult(BusinessTripActivity.SELECT_PICTURE, Activity.RESULT_OK, data);
                            }
                        })
                        .build()
                        .show();
            }
        });

        builder.setNeutralButton(R.string.gallery, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Standard pick of any image. The chosen content URI comes back as the result's
                // data.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.selectimage)), SELECT_PICTURE);
            }
        });
        // Applies the shared dialog styling to the dialog that was just shown.
        MenaMeUtill.DialogSettings(builder.show(), getActivity());
    }
       
    /**
     * Handles three request codes in independent if blocks: 300 for destinations, the camera code
     * and SELECT_PICTURE.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {        
        super.onActivityResult(requestCode, resultCode, data);

        // Reapplies the app's locale after returning from another activity.
        MenaMeUtill.loadLocale(getActivity());

		
		 /** Destinations **/
        if (requestCode == 300) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Log.w(TAG, "RESULT_OK");
                Destination destination = (Destination) data.getSerializableExtra("destination");
                if (destination != null && destinationsList != null) {
                    destinationsList.add(destination);
                    businessTrip.setDestinations(destinationsList);
                    
                    adapter.notifyDataSetChanged();
                    setListViewLayoutParams(adapter, listViewDestinations);   
                    
                    buttonNext.setEnabled(true);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.w(TAG, "RESULT_CANCELED");
            }
        }



        // capture small image
        if (requestCode == CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK ||(requestCode == CAPTURE_IMAGE_REQUEST_CODE)) {

            try {
                // Rebuilds the capture path from the external storage root, the same folder name
                // and the name saved in shared storage by the camera button.
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/MenaMe", ImageAttacheUtility.getImageNameFromShared(getActivity()));


                if (file.exists()) {
                    imageUri = Uri.fromFile(file);
                    dataUri = imageUri;

                    try {
                        // The upload starts only when checkInternetConnectivity returns false. The
                        // label shows the stored name without its first ten characters.
                        if(!MenaMeUtill.checkInternetConnectivity(getActivity())) {
                            uploadImageTextView.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(10));



                            // Any earlier upload is cancelled and replaced, so only one task can
                            // set fileName.
                            if (uploadAsyncTask != null) {
                                uploadAsyncTask.cancel(true);
                                uploadAsyncTask = null;
                            }
                            uploadAsyncTask = new uploadImageAsyncTask();
                            // doInBackground reads its parameters by position: flag, source,
                            // extension. A camera capture is always sent as a jpg image.
                            uploadAsyncTask.execute(typeImage,"camera","jpg");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                } else {
                    Log.e("IMAGE_URI", "File not found");
                }


            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error while capture image ", Toast.LENGTH_LONG).show();
                } catch (Exception a) {
                    a.printStackTrace();
                }
            }

        }
        if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {

            // A null result shows a toast and stops; nothing is uploaded.
            if (data == null) {
                //Display an error
                Toast.makeText(getActivity(), "Error while load image ", Toast.LENGTH_LONG).show();
                return;
            }

            if(data.hasExtra("uri"))
                dataUri = Uri.parse(data.getStringExtra("uri"));
            else
                dataUri = Uri.fromFile(new File(MenaMeUtill.getFileNameFromURL(getActivity(),data.getData())));

            name = MenaMeUtill.getFileName2(getActivity(),dataUri);

            uploadImageTextView.setText(name);
            // The extension is the text after the last dot. For example, "trip.scan.pdf" gives
            // "pdf"; a name without a dot gives the whole name.
            String[] nameParts = name.split("\\.");
            String extension = nameParts[nameParts.length-1];
            Log.i("extension",extension);

            if(!MenaMeUtill.checkInternetConnectivity(getActivity())) {
                if (uploadAsyncTask != null) {
                    uploadAsyncTask.cancel(true);
                    uploadAsyncTask = null;
                }
                // Substring checks choose the upload type. "photo.png" and "x.jpeg" go as images,
                // "scan.pdf" goes as a file. "jpeg" is matched without its dot.
                if(name.contains(".png") || name.contains(".jpg") || name.contains("jpeg")){
                    uploadAsyncTask = new uploadImageAsyncTask();
                    uploadAsyncTask.execute(typeImage,"gallery",extension);
                }else {
                    uploadAsyncTask = new uploadImageAsyncTask();
                    uploadAsyncTask.execute(typeFile,"gallery",extension);
                }
            }
        }



	}
    
	/**
	 * Builds the view: resolves the localized labels, wires the views through initViews, tints the
	 * radio buttons, creates the destination list, loads the credentials and starts on step one
	 * with Back disabled.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.activity_business_trip2, container,false);
		
		// Each label is looked up by its dictionary key, with the bundled string resource as the
		// fallback.
		Nexttxt = LanguageManager.getInstance().getLocalizedString(
                getResources().getString(R.string.dic_NextBtn), getResources()
                        .getString(R.string.buttonNext));

       Backtxt = LanguageManager.getInstance().getLocalizedString(
                getResources().getString(R.string.dic_Backbttn), getResources()
                        .getString(R.string.buttonBack));

       cancltxt = LanguageManager.getInstance().getLocalizedString(
                getResources().getString(R.string.dic_CancelBtn), getResources()
                        .getString(R.string.cancel));

       Submittxt = LanguageManager.getInstance().getLocalizedString(
                getResources().getString(R.string.dic_SubmitButton), getResources()
                        .getString(R.string.submitButton));
       
       donetxt = LanguageManager.getInstance().getLocalizedString(
    		   getResources().getString(R.string.dic_doneButton), getResources().getString(R.string.buttonDone));
		
       //init color of radio buttons
       int color = MenaMeUtill.getColorFromSharedPref(getActivity(),true);
       // Must run after the labels above are resolved, because initViews puts Nexttxt and Backtxt
       // on the buttons.
       initViews();
       radioYes = (RadioButton) root.findViewById(R.id.yes);
       radioNo = (RadioButton)  root.findViewById(R.id.no);
       validation_quastion_layout = (LinearLayout)  root.findViewById(R.id.validation_quastion_layout);
       // Both states map to the same color, so the radio buttons keep one tint whether checked or
       // not.
       int[][] states = new int[][]{
    		    new int[]{-android.R.attr.state_checked}, // unchecked
    		    new int[]{android.R.attr.state_checked}  // checked
    		};
    		
    		int[] colors = new int[]{
    		    color,color
    		};

    		ColorStateList myList = new ColorStateList(states, colors);
    		
    		// Before Lollipop the tint has to go through CompoundButtonCompat; newer versions call
    		// setButtonTintList directly.
    		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
    			CompoundButtonCompat.setButtonTintList(radioYes, myList);
    			CompoundButtonCompat.setButtonTintList(radioNo, myList);
    		}else{
    			radioYes.setButtonTintList(myList);  
    			radioNo.setButtonTintList(myList); 
    		}
       
       
       // Checking radioYes sets "1" and unchecking it sets "0". That includes the programmatic
       // setChecked(false) in onItemClick and in the remove button.
       radioYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if(buttonView.isChecked()){
				yes_no = "1";
			}else {
				yes_no = "0";
			}
			
		}
    });
       
       // Only checking radioNo has an effect, and it sets "0". Unchecking it leaves yes_no as it
       // was.
       radioNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(buttonView.isChecked()){
					if(buttonView.isChecked()){
					yes_no = "0";
					
				}else {
					yes_no = "1";
				}
					
				}
			}
	    });
	
		/** Destinations **/
        listViewDestinations = (ListView) root.findViewById(R.id.listViewDestinations);
        // A fresh empty list on every view creation. onActivityCreated may replace it with the
        // saved one.
        destinationsList = new ArrayList<Destination>();
        
        adapter = new ListAdapter();
        listViewDestinations.setAdapter(adapter);
        

        CustomCircularImageBackgroundBasic buttonAdd = (CustomCircularImageBackgroundBasic) root.findViewById(R.id.buttonAdd);
        buttonAdd.setOnClickListener(this);
        
		form1 = (LinearLayout) root.findViewById(R.id.form1);
		form2 = (LinearLayout) root.findViewById(R.id.form2);
		
		
		/** Load user data from memory **/
        fileWriting = new FileWriting(getActivity());
        
        // Settings file
        HashMap<String, String> userSettings = fileWriting.readSettingsValues();
        
        userData = new UserData();
        
        if (userSettings != null ) {
            companyCode = userSettings.get("companyCode");
            branchCode = userSettings.get("branchCode");
            url = userSettings.get("urlSettings");
            sharedKey = userSettings.get("sharedKey");
        }

        // Login File
        HashMap<String, String> userData = fileWriting.readLoginValues();
        if (userData != null) {
            employeeCode = userData.get("employeeCode");
            password = userData.get("employeePassword");
        }
        
        this.userData.setUrl(url);
        this.userData.setBranchCode(branchCode);
        this.userData.setCompanyCode(companyCode);
        this.userData.setSharedKey(sharedKey);
        
        this.userData.setEmployeeCode(employeeCode);
        this.userData.setPassword(password);
        //////////////////////////////////////
        
        businessTrip = new BusinessTrip();
        // Step one starts with Back disabled. doBack and onActivityCreated rely on this flag to
        // recognise step two.
        buttonBack.setEnabled(false);
        
        //Validation
        if(!IsValidExitEntry){
          	validation_quastion_layout.setVisibility(View.GONE);
          	} else{
          		validation_quastion_layout.setVisibility(View.VISIBLE);
          	}
        
        client = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
        View parent=root.findViewById(R.id.parent);
        View scroll=root.findViewById(R.id.scroll);
        		
        // Tapping the background or the scroll area closes every dropdown and hides the keyboard.
        parent.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissListViews();
                //Hide keyboard
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });
        
        scroll.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissListViews();
                //Hide keyboard
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });
        
        getNotificationLayOut();
        return root;
	}

	/**
	 * Restores the saved state: labels, selection tags, fetched lists and their adapters, the
	 * current step, question visibility, the image URI and the destinations. Everything is in one
	 * try block, so an exception partway through leaves the remaining fields at their onCreateView
	 * values.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		 if (savedInstanceState != null) {
	            try {
	                // Restore value of members from saved state
	                textView_tripType.setText(savedInstanceState.getString("textView_tripType"));
	                textView_route.setText(savedInstanceState.getString("textView_route"));
	                uploadImageTextView.setText(savedInstanceState.getString("uploadImageTextView"));
	                // The tags come back as Strings even though onItemClick stores Integers.
	                // isFormValid converts with +"" and gets the same text either way.
	                textView_tripType.setTag(savedInstanceState.getString("textView_tripType_tag"));
	                textView_route.setTag(savedInstanceState.getString("textView_route_tag"));
	                tripTypeSystemCodes = (ArrayList<JSONItem>) savedInstanceState.getSerializable("tripTypeSystemCodes");
	                routeTypeSystemCodes = (ArrayList<JSONItem>) savedInstanceState.getSerializable("routeTypeSystemCodes");
	                IsValidExitEntry = savedInstanceState.getBoolean("IsValidExitEntry", false);

	                textView_travelMethod.setText(savedInstanceState.getString("textView_travelMethod"));
	                textView_accomodationType.setText(savedInstanceState.getString("textView_accomodationType"));
	                textView_travelMethod.setTag(savedInstanceState.getString("textView_travelMethod_tag"));
	                textView_accomodationType.setTag(savedInstanceState.getString("textView_accomodationType_tag"));
	                travelMethodSystemCode = (ArrayList<JSONItem>) savedInstanceState.getSerializable("travelMethodSystemCode");
	                accomodationTypeSystemCode = (ArrayList<JSONItem>) savedInstanceState.getSerializable("accomodationTypeSystemCode");
	                businessTrip = (BusinessTrip) savedInstanceState.getSerializable("businessTrip");
	                // Keeps a usable object if the bundle held no businessTrip.
	                if(businessTrip == null) {
	                    businessTrip = new BusinessTrip();
	                }

	                if(tripTypeSystemCodes != null){
	                    TripTypeAdapter tripTypeAdapter = new TripTypeAdapter(tripTypeSystemCodes, getActivity());
	                    BTTypeListView.setAdapter(tripTypeAdapter);

	                    setListViewLayoutParams(tripTypeAdapter, BTTypeListView);
	                }

	                if(routeTypeSystemCodes != null) {
	                    LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(routeTypeSystemCodes, getActivity(),true);
	                    RouteTypeListView.setAdapter(adapter);
	                    setListViewLayoutParams_5items(adapter, RouteTypeListView);
	                }
	                
	                if(travelMethodSystemCode != null) {
	                    LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(travelMethodSystemCode, getActivity(),true);
	                    travelMethodListView.setAdapter(adapter);
	                    setListViewLayoutParams(adapter, travelMethodListView);
	                }
	                
	                if(accomodationTypeSystemCode != null) {
	                    LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(accomodationTypeSystemCode, getActivity(),true);
	                    accomodationTypeListView.setAdapter(adapter);
	                    setListViewLayoutParams(adapter, accomodationTypeListView);
	                }
	                
	                // The "visible" key is written only when form1 was showing. An absent key
	                // reads as false, so step two is restored with Back enabled and the Submit
	                // label.
	                if(savedInstanceState.getBoolean("visible")){
	                	form1.setVisibility(View.VISIBLE);
	                	form2.setVisibility(View.GONE);
	                }else{
	                	form2.setVisibility(View.VISIBLE);
	                	form1.setVisibility(View.GONE);
	                	buttonBack.setEnabled(true);
	                    buttonNext.setText(Submittxt);
	                    buttonNext.setEnabled(true);
	                }
	                
	                yes_no = savedInstanceState.getString("yes_no"); 
	                if(IsValidExitEntry){
	                	validation_quastion_layout.setVisibility(View.VISIBLE);
	                	
	                }else{
	                	validation_quastion_layout.setVisibility(View.GONE);
	                }
	                
	                
	                if (savedInstanceState.getString("imageUri") != null) {
	                    imageUri = Uri.parse(savedInstanceState.getString("imageUri"));
	                }
	                
	                /** Destinations **/
	                destinationsList = (ArrayList<Destination>) savedInstanceState.getSerializable("data");
	                if (adapter == null) {
	                    adapter = new ListAdapter();
	                    listViewDestinations.setAdapter(adapter);
	                } else {
	                    adapter.notifyDataSetChanged();
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	}

	 /**
	  * Saves the labels, tags, lists, flags and answer that onActivityCreated restores under the
	  * same keys. Null tags and lists are skipped.
	  */
	 @Override
	 public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        
		/** Destinations **/
        if (destinationsList != null) {
            outState.putSerializable("data", destinationsList);
        }

        outState.putString("textView_tripType", textView_tripType.getText().toString());
        outState.putString("textView_route", textView_route.getText().toString());
        outState.putString("textView_travelMethod", textView_travelMethod.getText().toString());
        outState.putString("textView_accomodationType", textView_accomodationType.getText().toString());
        outState.putString("uploadImageTextView", uploadImageTextView.getText().toString());
        outState.putBoolean("IsValidExitEntry", IsValidExitEntry);
        outState.putString("yes_no", yes_no);
        if(textView_tripType.getTag() != null) {
            outState.putString("textView_tripType_tag", textView_tripType.getTag().toString());
        }
        if(textView_route.getTag() != null) {
            outState.putString("textView_route_tag", textView_route.getTag().toString());
        }
        if(textView_travelMethod.getTag() != null) {
            outState.putString("textView_travelMethod_tag", textView_travelMethod.getTag().toString());
        }
        if(textView_accomodationType.getTag() != null) {
            outState.putString("textView_accomodationType_tag", textView_accomodationType.getTag().toString());
        }
        if(businessTrip != null) {
            outState.putSerializable("businessTrip", businessTrip);
        }
        if(tripTypeSystemCodes != null){
            outState.putSerializable("tripTypeSystemCodes", tripTypeSystemCodes);
        }

        if(routeTypeSystemCodes != null){
            outState.putSerializable("routeTypeSystemCodes", routeTypeSystemCodes);
        }
        
        if(travelMethodSystemCode != null){
            outState.putSerializable("travelMethodSystemCode", travelMethodSystemCode);
        }
        if(accomodationTypeSystemCode != null){
            outState.putSerializable("accomodationTypeSystemCode", accomodationTypeSystemCode);
        }
        if (imageUri != null) {
            outState.putString("imageUri", imageUri.toString());
        }
        
        // Only true is ever written; step two is recorded by leaving the key out.
        if(form1.getVisibility()==View.VISIBLE){
        	outState.putBoolean("visible", true);
        }
	}

    /**
     * The four selector rows share one pattern. A null list triggers a fetch; a loaded, hidden,
     * non-empty list is shown; an empty list shows a "none available" dialog; otherwise the list
     * is hidden.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.tripTypeLinearLayout:
                if (tripTypeSystemCodes == null) {
                    dismissListViews();
                    // As with uploads, the fetch goes ahead only when checkInternetConnectivity
                    // returns false.
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    // systemCodeType is set before the request because the task reads it in both
                    // doInBackground and onPostExecute.
                    systemCodeType = "240";
                    prepareToGetSystemCode("240");
                } else {
                    // case 1: Data loaded and the list view is hidden, show it
                    if(BTTypeListView.getVisibility() == View.GONE && tripTypeSystemCodes.size() > 0){
                        dismissListViews();
                        BTTypeListView.setVisibility(View.VISIBLE);
                    }
                    // case 2: No data loaded because there is no data at the server
                    else if(tripTypeSystemCodes.size() == 0) {
                        dismissListViews();
                        BTTypeListView.setVisibility(View.GONE);
                        cdd = new CustomDialogFragmentView(getActivity(), R.string.no_type_trip, 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                    }
                    // case 3: Just hide the list view
                    else {
                        dismissListViews();
                        BTTypeListView.setVisibility(View.GONE);
                    }
                }
                break;
                
            case R.id.routeTypeLinearLayout:
                if (routeTypeSystemCodes == null) {
                    dismissListViews();
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    systemCodeType="117";
                    prepareToGetSystemCode("117");

                }else {
                    // case 1: Data loaded and the list view is hidden, show it
                    if(RouteTypeListView.getVisibility() == View.GONE && routeTypeSystemCodes.size() > 0){
                        dismissListViews();
                        RouteTypeListView.setVisibility(View.VISIBLE);
                    }
                    // case 2: No data loaded because there is no data at the server
                    else if(routeTypeSystemCodes.size() == 0) {
                        RouteTypeListView.setVisibility(View.GONE);
                        cdd = new CustomDialogFragmentView(getActivity(), R.string.no_route, 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                    }
                    // case 3: Just hide the list view
                    else {
                       RouteTypeListView.setVisibility(View.GONE);
                       dismissListViews();
                    }
                }
                break;
            case R.id.travelMethodLinearLayout:
                if (travelMethodSystemCode == null) {
                    dismissListViews();
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    systemCodeType = "260";
                    prepareToGetSystemCode("260");

                }else {
                    // case 1: Data loaded and the list view is hidden, show it
                    if(travelMethodListView.getVisibility() == View.GONE && travelMethodSystemCode.size() > 0){
                        dismissListViews();
                        travelMethodListView.setVisibility(View.VISIBLE);
                    }
                    // case 2: No data loaded because there is no data at the server
                    else if(travelMethodSystemCode.size() == 0) {
                        travelMethodListView.setVisibility(View.GONE);
                        cdd = new CustomDialogFragmentView(getActivity(), R.string.noVotes, 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                    }
                    // case 3: Just hide the list view
                    else {
                        travelMethodListView.setVisibility(View.GONE);
                        dismissListViews();
                    }
                }
                break;
                
            case R.id.accomodationTypeLinearLayout:
                if (accomodationTypeSystemCode == null) {
                    dismissListViews();
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    systemCodeType = "259";
                    prepareToGetSystemCode("259");

                }else {
                    // case 1: Data loaded and the list view is hidden, show it
                    if(accomodationTypeListView.getVisibility() == View.GONE && accomodationTypeSystemCode.size() > 0){
                        dismissListViews();
                        accomodationTypeListView.setVisibility(View.VISIBLE);
                    }
                    // case 2: No data loaded because there is no data at the server
                    else if(accomodationTypeSystemCode.size() == 0) {
                        accomodationTypeListView.setVisibility(View.GONE);
                        cdd = new CustomDialogFragmentView(getActivity(), R.string.noVotes, 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                    }
                    // case 3: Just hide the list view
                    else {
                        accomodationTypeListView.setVisibility(View.GONE);
                        dismissListViews();
                    }
                }
                break;


            /** Actions **/
            case R.id.buttonAdd:
                // Opens the destination form as a dialog whose result returns through
                // onActivityResult with code 300. The current list and both trip-type flags are
                // passed as arguments.
                Fragment_Business_Form3 businessForm = new Fragment_Business_Form3();
                businessForm.setTargetFragment(this, 300);

                Bundle bundle = new Bundle();
                bundle.putSerializable("destinationsList", destinationsList);
                bundle.putBoolean("isInternal", isInternal);
                bundle.putBoolean("IsValidExitEntry", IsValidExitEntry);
                businessForm.setArguments(bundle);
                businessForm.show(getActivity().getSupportFragmentManager(), "popupForm");
                
                break;
                
            case R.id.buttonBack:
            	doBack();
                break;
            case R.id.buttonNext:
                doNext();

                break;
        }
    }

    /**
     * Builds the lookup URL. Language, credentials, channel, the requested code type and return=2
     * are joined and passed through Encryption.encrypt as the vars parameter. The previous task is
     * not cancelled; the field only tracks the newest one.
     */
    private void prepareToGetSystemCode(String typeSystemCodes){
    	String systemCodeRequest =url+"/DB/Include/API-V2/getSystemCodeTypesAPI.php?vars="+  
                Encryption.encrypt(getResources().getString(R.string.language)
                        +"&companyCode="+companyCode+"&branchCode="+branchCode+"&sharedKey="+sharedKey+
                        "&employeeCode="+employeeCode+"&password="+password+"&sourceChannel=android&systemCodeType="
                        +typeSystemCodes+"&return=2");
    	
    	getSystemCodeAsyncTask = new getSystemCodeAsyncTask();
        getSystemCodeAsyncTask.execute(systemCodeRequest);
    }

    /**
     * From step two (Submit label and Back enabled) it returns to form1 with the Next label. From
     * step one with both default labels it pops the back stack. It returns true in every case.
     */
    public boolean doBack(){
    	  if (buttonNext.getText().equals(Submittxt)&& buttonBack.isEnabled()) {
              buttonBack.setEnabled(false);
              buttonNext.setText(Nexttxt);
              buttonNext.setEnabled(true);
              
             form1.setVisibility(View.VISIBLE);
             form2.setVisibility(View.GONE);
          } else if(buttonBack.getText().equals(Backtxt)&& buttonNext.getText().equals(Nexttxt)){
                     FragmentManager ft = 
                             getActivity().getSupportFragmentManager();
                     ft.popBackStack();
          }
		return true;
    }
    
    /**
     * isFormValid runs first on every click, because it is the left operand. On step two it
     * therefore re-copies the form into businessTrip, and may show its dialog, before submit is
     * called.
     */
    private void doNext() {
    	if (isFormValid() &&  buttonNext.getText().toString().equals(Nexttxt)) {
            buttonBack.setEnabled(true);
            buttonNext.setText(Submittxt);
            buttonNext.setEnabled(true);
             
           // Shows the exit-entry question on step two only if the chosen trip type set
           // IsValidExitEntry.
           if(IsValidExitEntry){
           	validation_quastion_layout.setVisibility(View.VISIBLE);
           	} else{
           		validation_quastion_layout.setVisibility(View.GONE);
           	}
           
            adapter.notifyDataSetChanged();
            form1.setVisibility(View.GONE);
            form2.setVisibility(View.VISIBLE);
        } else if (buttonNext.getText().toString().equals(Submittxt)){
        	submit();
        }
    }

    /**
     * Requires at least one destination, serializes the destinations to JSON, decides the
     * exit-entry parameter and sends the request with a fresh SubmitAsyncTask.
     */
    private void submit() {
        Log.w(TAG, "submit "+businessTrip.toString());
        // A null list and an empty list both show message 9 and stop.
        if (businessTrip.getDestinations()==null){
        	cdd = new CustomDialogFragmentView(
				    getActivity(), Messages
						    .getStringMessage(getActivity(), 9), 2);

				    cdd.show(getActivity()
	                        .getFragmentManager(), "pop");
				    return;
        }else if ((businessTrip.getDestinations()!=null && businessTrip.getDestinations().size()==0)){
        	cdd = new CustomDialogFragmentView(
				    getActivity(), Messages
						    .getStringMessage(getActivity(), 9), 2);

				    cdd.show(getActivity()
	                        .getFragmentManager(), "pop");
				    return;
        }
        JSONArray destinations = Destination.toJSONArray(businessTrip.getDestinations());
        businessTrip.setJsonDestinations(destinations.toString());
        Log.w(TAG, "JSON Destinations = "+destinations);
        Log.i("Destination", destinations.toString());


        if(businessTrip == null)
            return;

        // A running submit is cancelled, and a new instance is always created, because an
        // AsyncTask can execute only once.
        if(submitAsyncTask == null)
            submitAsyncTask = new SubmitAsyncTask();

        if(submitAsyncTask.getStatus() == AsyncTask.Status.RUNNING){
            submitAsyncTask.cancel(true);
        }
        submitAsyncTask = new SubmitAsyncTask();

        // Flags for this request screen are read from the permission set stored under "781".
        Permission permission = PermissionManager.getPermission(getActivity(), "781");
        String requestUrl;
        String must_filed = LanguageManager.getInstance().getLocalizedString(
                getResources().getString(R.string.dic_must_filled), getResources()
                        .getString(R.string.must_filled));
        // If the trip type asks the question and the permission makes it mandatory, a missing
        // answer stops with the must-fill dialog. Otherwise any given answer is sent as
        // "&ValidExitEntry=1" or "=0", and no answer becomes a single space.
        if(IsValidExitEntry){
        	 
        	  if(permission.isValidExitEntry()){
              	
              	if(yes_no ==null || yes_no.equals("")) {
        			
        			cdd = new CustomDialogFragmentView(getActivity(),must_filed, 2);
        			cdd.show(getActivity().getFragmentManager(), "pop");
        			return;
        		 }else {
        			 ValidExitEntryParmeter="&ValidExitEntry="+yes_no;
        		 }
              	
              }else if(yes_no!=null && !yes_no.equals("")){
            	  ValidExitEntryParmeter="&ValidExitEntry="+yes_no;
              }else{
            	  ValidExitEntryParmeter=" ";
              }
        	
        }else{
        	 ValidExitEntryParmeter=" ";
        }
        // The destination JSON goes into the URL as well as into businessTrip. The parameter names
        // for travel method and accommodation come from MenaMeConstants, and the whole query is
        // encrypted into vars.
        requestUrl =
                url+"/DB/Include/API-V2/BusinessTripRequestAPI.php?" +
                        "vars="+
                        Encryption.encrypt(
                                getResources().getString(R.string.language)+"&companyCode="+companyCode+"&branchCode="+
                                        branchCode+"&sharedKey="+sharedKey+"&employeeCode="+employeeCode+"&password="+password +
                                        "&sourceChannel="+"android"+"&return=2" +
                                        
                                        "&tripType="+businessTrip.getType()+
                                        ValidExitEntryParmeter+
                                        "&route="+businessTrip.getRoute()+
                                        MenaMeConstants.travel_method+businessTrip.getMethod()+
                                        MenaMeConstants.accommodation_type+businessTrip.getAccomodation()+
                                        "&image="+businessTrip.getImage()+
                                        "&reason="+ StringHelper.arabicToEnglishNumber(businessTrip.getReason())+
                                        "&destination="+(destinations==null?"":destinations.toString()));

        // Try to execute the request
        try {
            submitAsyncTask.execute(requestUrl);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the app-indexing view action. Failures are only logged.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            client.connect();
            Action viewAction = Action.newAction(
                    Action.TYPE_VIEW,
                    "BusinessTrip Page",
                    Uri.parse("http://host/path"),
                    Uri.parse("android-app://com.menaitech.android.mename.Services.EmployeeServices.MyRequests.businessTrip/http/host/path")
            );
            AppIndex.AppIndexApi.start(client, viewAction);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Ends the view action and disconnects the client, with failures only logged.
     */
    @Override
    public void onStop() {
        super.onStop();

        try {
            Action viewAction = Action.newAction(
                    Action.TYPE_VIEW,
                    "BusinessTrip Page",
                    Uri.parse("http://host/path"),
                    Uri.parse("android-app://com.menaitech.android.mename.Services.EmployeeServices.MyRequests.businessTrip/http/host/path")
            );
            AppIndex.AppIndexApi.end(client, viewAction);
            client.disconnect();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides all four dropdowns. Callers use it so that at most one list is open at a time.
     */
    private void dismissListViews(){
        BTTypeListView.setVisibility(View.GONE);
        RouteTypeListView.setVisibility(View.GONE);
        accomodationTypeListView.setVisibility(View.GONE);
        travelMethodListView.setVisibility(View.GONE);

    }    

    /**
     * Hides every list, then, by list id, shows the chosen item's text in its text view and stores
     * the item's key as an Integer tag. Keys must parse as int; outside the trip-type branch a
     * parse failure is not caught here.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long l) {
            dismissListViews();
            switch (adapterView.getId()) {
            case R.id.tripTypeListView:
                try {
                    // Trip-type values can be JSON carrying desc, isInternal and IsValidExitEntry.
                    // The label shows desc, and a blank desc is shown as a single space.
                    if (getValueFromJSON(tripTypeSystemCodes.get(position).getValue()).equals("") || getValueFromJSON(tripTypeSystemCodes.get(position).getValue()).equals(null) || getValueFromJSON(tripTypeSystemCodes.get(position).getValue()).equals(" ")) {
                        textView_tripType.setText(" ");
                    } else {
                        textView_tripType.setText(getValueFromJSON(tripTypeSystemCodes.get(position).getValue()));
                    }

                    textView_tripType.setTag(Integer.parseInt(tripTypeSystemCodes.get(position).getKey()));
                    // Both flags are read from the same JSON value. They decide what the
                    // destination form receives and whether the exit-entry question appears.
                    isInternal = isInternal(tripTypeSystemCodes.get(position).getValue());
                    IsValidExitEntry = IsValidExitEntry(tripTypeSystemCodes.get(position).getValue());
                    // Changing the trip type clears the answer and discards the destinations
                    // already added. yes_no is reset after the setChecked calls because unchecking
                    // radioYes would otherwise leave it at "0".
                    radioYes.setChecked(false);
                    radioNo.setChecked(false);
                    yes_no = "";
                    businessTrip.setDestinations(new ArrayList<Destination>());
                    destinationsList.clear();
                    adapter.notifyDataSetChanged();
                    // Resizes the destinations list after it has been cleared. This sits inside
                    // the try, which catches failures.
                    setListViewLayoutParams(adapter, listViewDestinations);   
                    
                    BTTypeListView.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            		
                break;
            case R.id.routeTypeListView:
            	
            	textView_route.setText(routeTypeSystemCodes.get(position).getValue());
            	textView_route.setTag(Integer.parseInt(routeTypeSystemCodes.get(position).getKey()));
               
                RouteTypeListView.setVisibility(View.GONE);
                break;
            case R.id.travelMethodListView:
            	
            	textView_travelMethod.setText(travelMethodSystemCode.get(position).getValue());
            	textView_travelMethod.setTag(Integer.parseInt(travelMethodSystemCode.get(position).getKey()));
               
                travelMethodListView.setVisibility(View.GONE);
                break;
            case R.id.accomodationTypeListView:
            	
            	textView_accomodationType.setText(accomodationTypeSystemCode.get(position).getValue());
            	textView_accomodationType.setTag(Integer.parseInt(accomodationTypeSystemCode.get(position).getKey()));
               
            	accomodationTypeListView.setVisibility(View.GONE);
                break;

        }    
        
    }
    
    /**
     * Stops the parent scroll view from taking over a gesture that starts on this view. Returning
     * false lets the view still handle the event itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Disallow the touch request for parent scroll on touch of child view
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
    
    /**
     * Finds and wires the views, then applies the three flags from permission set "781": reason
     * marker, question color and attachment mandatory style.
     */
    private void initViews(){
    	int color = MenaMeUtill.getColorFromSharedPref(getActivity(),true);
    	buttonNext = (CustomButtonView) root.findViewById(R.id.buttonNext);
        buttonBack = (CustomButtonView) root.findViewById(R.id.buttonBack);
        
        buttonNext.setText(Nexttxt);
        buttonBack.setText(Backtxt);

        buttonNext.setOnClickListener(this);
        buttonBack.setOnClickListener(this);

        tripTypeLinearLayout = (LinearLayout) root.findViewById(R.id.tripTypeLinearLayout);
        travelMethodLinearLayout=(LinearLayout) root.findViewById(R.id.travelMethodLinearLayout);
        accomodationTypeLinearLayout=(LinearLayout) root.findViewById(R.id.accomodationTypeLinearLayout);
        
        travelMethodLinearLayoutmand=(LinearLayout) root.findViewById(R.id.travelMethodLinearLayoutmand);
        accomodationTypeLinearLayoutmand=(LinearLayout) root.findViewById(R.id.accomodationTypeLinearLayoutmand);

        tripTypeLayout = (LinearLayout) root.findViewById(R.id.tripTypeLayout);

        routeTypeLinearLayout = (LinearLayout) root.findViewById(R.id.routeTypeLinearLayout);
        reasonLinearLayout = (LinearLayout) root.findViewById(R.id.LinearLayout_reason);

        textView_tripType = (CustomTextView) root.findViewById(R.id.tripTypeTxt);
        textView_route = (CustomTextView) root.findViewById(R.id.routeTypeTxt);
        textView_reson = (CustomEditTextView) root.findViewById(R.id.reasonEditTxt);
        uploadImageTextView = (CustomTextView) root.findViewById(R.id.uoloadImageTxt);

        textView_travelMethod = (CustomTextView) root.findViewById(R.id.travelMethodTxt);
        textView_accomodationType = (CustomTextView) root.findViewById(R.id.accomodationTypeTxt);
        
        uploadImageLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.uoloadImageLinearLayout);
        check_mandatory_reason=(ImageView) root.findViewById(R.id.check_mandatory_reason);
        uploadImageLayoutbasic = (LinearLayout)root.findViewById(R.id.uploadImageLayoutbasic);
        tripTypeLayoutBasic = (LinearLayout)root.findViewById(R.id.tripTypeLayoutBasic);
        
        validation_quastion =  (DisabledTextView)root.findViewById(R.id.validation_quastion);
        
        CheckMandatoryAttachment = (ImageView) root.findViewById(R.id.CheckMandatoryAttachment);   
        attachment_img = (ImageView) root.findViewById(R.id.attachment_img);

        /** Permission **/
        final Permission permission = PermissionManager.getPermission(getActivity(), "781");

        // When set, the iscitymandatory flag shows the reason's mandatory marker, and in
        // isFormValid it makes the reason required.
        if(permission.iscitymandatory()){
            check_mandatory_reason.setVisibility(View.VISIBLE);
        }else{
            check_mandatory_reason.setVisibility(View.INVISIBLE);
        }
        
        // The question text uses the theme color when the answer is mandatory and the dark header
        // color otherwise.
        if(permission.isValidExitEntry()){
        	
        	validation_quastion.setTextColor(color);
        	
        }else {
        	
        	validation_quastion.setTextColor(getResources().getColor(R.color.dark_header));
        }
        
        
        // When set, the attachment flag styles the upload row as mandatory, and isFormValid then
        // requires a non-empty fileName.
        if(permission.isAttachment()){
            uploadImageLayout.setItAsMandatory(getActivity());
            CheckMandatoryAttachment.setVisibility(View.VISIBLE);
        }else{
            uploadImageLayout.setItAsSecondary(getActivity());
            CheckMandatoryAttachment.setVisibility(View.INVISIBLE);
        }

        BTTypeListView = (ListView) root.findViewById(R.id.tripTypeListView);
        RouteTypeListView = (ListView) root.findViewById(R.id.routeTypeListView);
        travelMethodListView = (ListView) root.findViewById(R.id.travelMethodListView);
        accomodationTypeListView = (ListView) root.findViewById(R.id.accomodationTypeListView);

        BTTypeListView.setOnItemClickListener(this);
        RouteTypeListView.setOnItemClickListener(this);

        tripTypeLinearLayout.setOnClickListener(this);
        routeTypeLinearLayout.setOnClickListener(this);

        travelMethodListView.setOnItemClickListener(this);
        accomodationTypeListView.setOnItemClickListener(this);

        travelMethodLinearLayout.setOnClickListener(this);
        accomodationTypeLinearLayout.setOnClickListener(this);

        // On M and newer, storage permissions are checked first; older versions open the chooser
        // directly.
        uploadImageLayout.setOnClickListener(new View.OnClickListener(){

           @Override
            public void onClick(View v) {
        	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                   verifyStoragePermissions(getActivity());
                } else {
                   showImageChooserDialog();
                }
        	
    }
});
    

    }


    /**
     * Copies the display texts first, so the checks run on what the user sees, then replaces type,
     * route, method and accommodation with their tag keys. The trip type is always required; the
     * attachment and reason are required when their permission flags say so. Each failing row gets
     * the required background, and any failure shows a single dialog. For example, a missing trip
     * type plus a missing mandatory attachment gives error_counter 2 and one dialog.
     */
    private boolean isFormValid() {
        if (tripTypeLinearLayout == null) {
            Log.d("Training", "linearLayout_course is null");
        }

        if (routeTypeLinearLayout == null) {
            Log.d("Training", "routeTypeLinearLayout is null");
        }
        
       
        // A trip type with a blank desc shows " ", which has length 1 and passes the check below.
        businessTrip.setType(textView_tripType.getText().toString());
        businessTrip.setRoute(textView_route.getText().toString());
        businessTrip.setReason(textView_reson.getText().toString());
        businessTrip.setAccomodation(textView_accomodationType.getText().toString());
        businessTrip.setMethod(textView_travelMethod.getText().toString());

        try {
            
            businessTrip.setImage(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int error_counter = 0;
        
        
        Log.d(TAG, businessTrip.toString());

        if (businessTrip.getType() == null || businessTrip.getType().length() < 1) {
            error_counter++;
            tripTypeLayoutBasic.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
        } else {
            tripTypeLayoutBasic.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
        }
        
        final Permission permission = PermissionManager.getPermission(getActivity(), "781");
        if(permission.isAttachment()) {
            if (fileName == null || fileName.length() < 1) {
                error_counter++;
                uploadImageLayoutbasic.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
            } else {
                uploadImageLayoutbasic.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
            }
        }
        
        if(permission.iscitymandatory())
        {
        	  // The length() test is the one that catches an empty reason; the other checks
        	  // compare the view object itself.
        	  if (textView_reson == null || textView_reson.equals("") || textView_reson.equals(" ") || textView_reson.length() < 1) {
        		  error_counter++;
        		  reasonLinearLayout.setBackground((MenaMeUtill.SetLayoutAsRequired(getActivity())));
        	  } else {
        		  reasonLinearLayout.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
        	  }
        	
        }
        // With no route chosen, the tag is null and the concatenation gives the text "null".
        // Method and accommodation become "" instead, through explicit null checks.
        businessTrip.setType(textView_tripType.getTag()+"");
        businessTrip.setRoute(textView_route.getTag()+"");
        businessTrip.setIsInternal(isInternal);
        businessTrip.setValidExitEntry(IsValidExitEntry);


        businessTrip.setMethod(textView_travelMethod.getTag() == null ? "" : textView_travelMethod.getTag()+"");
        businessTrip.setAccomodation(textView_accomodationType.getTag() == null ? "" : textView_accomodationType.getTag()+"");



        ///
        if(error_counter > 0){

            cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
            cdd.show(getActivity().getFragmentManager(), "pop");
            return false;
        }
        else
            return true;
    }

    /**
     * A plain value is returned unchanged. A value containing "isInternal" is parsed as JSON and
     * its desc is returned, or "" when desc is absent or parsing fails. Example:
     * {"desc":"Training","isInternal":"1"} gives "Training".
     */
    private String getValueFromJSON(String value){
        if(!value.contains("isInternal"))
            return value;
        else{

            try {
                Log.d("triptrip", value);
                JSONObject jsonObject = new JSONObject(value);
                return jsonObject.optString("desc");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    /**
     * True only when the value contains "isInternal", parses as JSON, and that field parses as the
     * integer 1. "0", a non-numeric value or a missing field all give false.
     */
    private boolean isInternal(String value) {
        Log.d("isInternal", "isInternal()= "+value);
        if(!value.contains("isInternal"))
            return false;
        else{
            try {
                JSONObject jsonObject = new JSONObject(value);
                return Integer.parseInt(jsonObject.optString("isInternal")) == 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    
    /**
     * Same rule for the IsValidExitEntry field: only a JSON value whose field parses as 1 returns
     * true.
     */
    private boolean IsValidExitEntry(String value) {
        Log.d("IsValidExitEntry", "IsValidExitEntry()= "+value);
        if(!value.contains("IsValidExitEntry"))
            return false;
        else{
            try {
                JSONObject jsonObject = new JSONObject(value);
                return Integer.parseInt(jsonObject.optString("IsValidExitEntry")) == 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The chooser opens only when the storage request's first result is granted. A denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_EXTERNAL_STORAGE) return;
        if (grantResults.length > 0) {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                showImageChooserDialog();
            }
        }
    }

    /**
     * Cancels all three tasks so none of them updates the views after the fragment pauses. A
     * cancelled AsyncTask skips onPostExecute.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(uploadAsyncTask != null)
            uploadAsyncTask.cancel(true);

        if(submitAsyncTask != null)
            submitAsyncTask.cancel(true);

        if(getSystemCodeAsyncTask != null)
            getSystemCodeAsyncTask.cancel(true);
    }

    /**
     * Uploads the selected attachment while the loading image is shown. On success it records the
     * server's fileName, which isFormValid later puts into businessTrip.
     */
    private class uploadImageAsyncTask extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //MenaMe progress dialog
            root.findViewById(R.id.loadingImageView).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
           
            String imageSource = "", extension = "",flag = "";
            flag = params[0];
            imageSource = params[1];
            extension = params[2];

            String status = "";
            try {
                // A camera image uploads with the true flag, and a gallery image adds the
                // extension. A file uses the text after the first dot of name, so "a.b.pdf" is
                // sent as "b.pdf" while params[2] would be "pdf".
                if(flag.equals(typeImage) && imageSource.equals("camera"))
                    status = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData,true);
                else if(flag.equals(typeImage) && imageSource.equals("gallery"))
                    status = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, false, extension);
                else if(flag.equals(typeFile))
                    status = ImageAttacheUtility.uploadFile(dataUri, getActivity(), url, userData,name.substring(name.indexOf(".")+1));

                // On an exception the status stays "". onPostExecute then fails to parse it and
                // shows the unknown-error dialog.
                return status;
            } catch (Exception e) {
                e.printStackTrace();

            }

            return status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            //MenaMe progress dialog
            root.findViewById(R.id.loadingImageView).setVisibility(View.GONE);
            try {
                if(s == null || s.length() < 0){
                    cdd = new CustomDialogFragmentView(getActivity(), "Error", 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                }

                JSONObject jsonResult = new JSONObject(s);
                // Status "1" means success; any other status text is shown to the user as is.
                // fileName is replaced only when the response includes one.
                if(jsonResult.getString("status").equals("1")) {


                    if(jsonResult.has("fileName"))
                        fileName = jsonResult.getString("fileName");


                    try {
                    
                        // The label drops the first ten characters of the server name. A shorter
                        // name throws here, is caught, and leaves the label unchanged.
                        uploadImageTextView.setText(fileName.substring(10));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else {
                    cdd = new CustomDialogFragmentView(getActivity(), jsonResult.getString("status"), 2);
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
     * Sends the submit URL, passes the response's status field back to the UI thread, or returns
     * the localized unknown-error text on any failure.
     */
    private class SubmitAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            root.findViewById(R.id.loadingImageView).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("", "Menaitech_2017");

            try {
                JSONParser jsonParser = new JSONParser();
                JSONObject jsonObject = jsonParser.getJSONFromUrl(params[0],getActivity());
                return jsonObject.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return getResources().getString(R.string.unknownError);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Next stays disabled after any response, success or failure, so the same request
            // cannot be sent again from this screen.
            buttonNext.setEnabled(false);
            try {
                //MenaMe progress dialog
                root.findViewById(R.id.loadingImageView).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Status "1" shows the success message in dialog mode 14. Anything else shows the
                // returned text in mode 2.
                if (s != null && s.equals("1")) {
                    cdd = new CustomDialogFragmentView(
                            getActivity(),
                            getResources().getString(R.string.businessRequestSuccessfull),
                            14);

                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else {
                    cdd = new CustomDialogFragmentView(
                            getActivity(),
                            ""+s,
                            2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fetches one lookup list. doInBackground writes the list field chosen by systemCodeType, and
     * onPostExecute attaches an adapter for it, shows the list if it has items and sizes it.
     */
    private class getSystemCodeAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //My Menaitech progress dialog
            root.findViewById(R.id.loadingImageView).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d("", "Menaitech_2018");

            try {
                // The list fields are assigned on the background thread and read on the UI thread
                // in onPostExecute and onClick.
                if (systemCodeType.equals("240")) {
                    tripTypeSystemCodes = new JSONParser().convertJSONObjectToArrayListFromURL(params[0],getActivity());
                }else if(systemCodeType.equals("117")) {
                    routeTypeSystemCodes = new JSONParser().convertJSONObjectToArrayListFromURL(params[0],getActivity());
                }else if(systemCodeType.equals("260")) {
                    travelMethodSystemCode = new JSONParser().convertJSONObjectToArrayListFromURL(params[0],getActivity());
                }else if(systemCodeType.equals("259")) {
                    accomodationTypeSystemCode = new JSONParser().convertJSONObjectToArrayListFromURL(params[0],getActivity());
                }
                return "";
            } catch (Exception e) {
                e.printStackTrace();

            }

            return getResources().getString(R.string.unknownError);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            
            root.findViewById(R.id.loadingImageView).setVisibility(View.GONE);

            // The localized unknown-error string acts as the failure marker. A successful run
            // returns "", which never matches it.
            if (s.equals(getResources().getString(R.string.unknownError))) {
                cdd = new CustomDialogFragmentView(getActivity(),
                        s,
                        2);

                cdd.show(getActivity().getFragmentManager(), "pop");
            } else {
                if (systemCodeType.equals("240")) {

                    // Trip types use TripTypeAdapter so that JSON values display their desc. The
                    // other three lists use LeaveAndVacationTypesAdapter.
                    TripTypeAdapter adapterTR = new TripTypeAdapter(tripTypeSystemCodes, getActivity());
                    BTTypeListView.setAdapter(adapterTR);
                    if(tripTypeSystemCodes.size() > 0)
                        BTTypeListView.setVisibility(View.VISIBLE);
                    else{
                        cdd = new CustomDialogFragmentView(getActivity(), R.string.no_type_trip, 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                    }

                    setListViewLayoutParams(adapterTR, BTTypeListView);
                } else if (systemCodeType.equals("117")) {
                	  LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(routeTypeSystemCodes, getActivity(),true);
                      RouteTypeListView.setAdapter(adapter);
                      if (routeTypeSystemCodes.size() > 0)
                          RouteTypeListView.setVisibility(View.VISIBLE);
                      else {
                          cdd = new CustomDialogFragmentView(getActivity(), R.string.no_route, 2);
                          cdd.show(getActivity().getFragmentManager(), "pop");
                      }

                      setListViewLayoutParams_5items(adapter, RouteTypeListView);
                } else if (systemCodeType.equals("260")) {
              	 LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(travelMethodSystemCode, getActivity(),true);
                     travelMethodListView.setAdapter(adapter);
                     if (travelMethodSystemCode.size() > 0)
                         travelMethodListView.setVisibility(View.VISIBLE);
                     else {
                         cdd = new CustomDialogFragmentView(getActivity(), R.string.noVotes, 2);
                         cdd.show(getActivity().getFragmentManager(), "pop");
                     }

                     setListViewLayoutParams_5items(adapter, travelMethodListView);
               } else if (systemCodeType.equals("259")) {
              	 LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(accomodationTypeSystemCode, getActivity(),true);
                     accomodationTypeListView.setAdapter(adapter);
                     if (accomodationTypeSystemCode.size() > 0)
                    	 accomodationTypeListView.setVisibility(View.VISIBLE);
                     else {
                         cdd = new CustomDialogFragmentView(getActivity(), R.string.noVotes, 2);
                         cdd.show(getActivity().getFragmentManager(), "pop");
                     }

                     setListViewLayoutParams_5items(adapter, accomodationTypeListView);
            
            }
          
            }
        }
    }
    /**
     * Lists trip types by the desc that getValueFromJSON extracts. A null list counts as zero
     * rows. getItem and getItemId are placeholders, because onItemClick reads tripTypeSystemCodes
     * by position.
     */
    public class TripTypeAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<JSONItem> jsonItems;

        public TripTypeAdapter(ArrayList<JSONItem> jsonItems, Context context) {
            this.jsonItems = jsonItems;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.jsonItems == null ? 0 : this.jsonItems.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in their tag, which avoids repeated
            // findViewById calls.
            if (view == null) {
                view = mInflater.inflate(R.layout.leave_action_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.childText = (CustomTextView) view.findViewById(android.R.id.text1);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            try {

                // An empty desc is shown as a single space so the row keeps its height.
                if (getValueFromJSON(jsonItems.get(i).getValue()).equals(null) || getValueFromJSON(jsonItems.get(i).getValue()).equals("")) {
                    viewHolder.childText.setText(" ");
                } else {
                    viewHolder.childText.setText(getValueFromJSON(jsonItems.get(i).getValue()));
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            return view;
        }
    }
    /**
     * Caches a trip-type row's text view.
     */
    private static class ViewHolder {
        CustomTextView childText;
    }
    
    
    
    
    /** Destinations **/
    private class ListAdapter extends BaseAdapter {

        /**
         * Counts destinationsList directly, so the field must be non-null whenever the list is
         * drawn.
         */
        @Override
        public int getCount() {
            return destinationsList.size();
        }

        @Override
        public Destination getItem(int position) {
            return destinationsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder2();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.expense_layout_row, null, false);

                holder.title = (TextView) view.findViewById(R.id.expenseItem);
                holder.removeButton = (Button) view.findViewById(R.id.buttonRemove);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder2) view.getTag();
            }

            // Each row shows the localized "destination on" prefix, a dash and the destination's
            // from-date.
            final Destination destination = getItem(position);

            holder.title.setText(getResources().getString(R.string.destination_on)+"-"+destination.getFromDate());
            // The click listener captures the position at bind time. notifyDataSetChanged rebinds
            // the rows, so the remaining rows pick up their new positions. Removal changes only
            // destinationsList.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove the row from the list
                    destinationsList.remove(position);
                    // refresh the list view
                    notifyDataSetChanged();
                    // Removing the last destination clears the exit-entry answer and both radio
                    // buttons.
                    if(destinationsList.size() == 0){
                    	yes_no ="";
                    	radioNo.setChecked(false);
                    	radioYes.setChecked(false);
                    }
                }
            });

            return view;
        }

    }
    
    /**
     * Caches a destination row's title and remove button.
     */
    private static class ViewHolder2 {
        TextView title;
        Button removeButton;
    }
    
}
