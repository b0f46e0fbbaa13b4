/*
 * Builds the miscellaneous request form, uploads an attachment as soon as it is picked, and
 * submits the request. onCreateView loads credentials through FileWriting into fields and into
 * userData, which the upload task passes to ImageAttacheUtility. The item list is fetched only on
 * the first tap of its field, cached in itemSystemCodes, and kept across recreation through the
 * saved state. Camera, file chooser and gallery picks all end in onActivityResult, which sets
 * dataUri and starts uploadAsyncTask; a successful upload stores the server's fileName, which
 * submit later sends. All three tasks are cancelled in onPause, and cdd, the last dialog shown,
 * blocks a second submit while it is visible.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.miscellaneouse;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomLinyearRoundImageSecondary;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.permissions.MandatoryUtility;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.ImageAttacheUtility;
import com.melsalia.jo.kafaa.util.MenaMeConstants;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.Messages;
import com.melsalia.jo.kafaa.util.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * New miscellaneous request: a requested item (system code type 69), its reason, notes and an
 * attachment. With an "EmployeeID" argument the manager raises it for that team member through
 * otherRequestAPIMSS; otherwise it is the employee's own request through otherRequestAPI.
 */
public class MiscellaneousRequestsActivity extends MenaMeFragment {
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery or
     * file-chooser pick.
     */
    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    static final int SELECT_PICTURE = 200;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * grantResults[0] in onRequestPermissionsResult refers to the first entry, the read
     * permission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * They stay null when no settings or login map is stored, and string concatenation then sends
     * them as "null".
     */
    private String url, branchCode, sharedKey, compnayCode, employeeCode, password;
    /**
     * An empty value means the employee's own request; it selects the permission object, the API,
     * and whether a Subordinate parameter is sent.
     */
    private String EmployeeID = "";
    /**
     * Carries the same credentials to ImageAttacheUtility for uploads.
     */
    public UserData userData;

    /**
     * null until a fetch succeeds, and reset to null after a failed one, so the next tap on the
     * field fetches again; once set, taps only toggle the list.
     */
    private ArrayList<JSONItem> itemSystemCodes;
    /**
     * Key of the chosen entry; null blocks submission.
     */
    private String requestedItem;
    /**
     * Server-side name returned by a successful upload; empty means no attachment, and the value
     * is sent as-is in the Attachment parameter.
     */
    private String fileName = "";
    /**
     * Local URI of the picked file, read by uploadAsyncTask on its background thread.
     */
    private Uri dataUri;
    /**
     * Last path chosen in the file chooser, reused as its starting point the next time.
     */
    private String _path;
    private String name = "";
    private boolean attachmentMandatory;

    private LinearLayout requestedItemLinearLayout;
    private CustomTextView requestedItemTxt, uploadImageTextView;
    private ListView requestedItemListView;
    private CustomEditTextView reasonEdtTxt, notesEdtTxt;
    private CustomLinyearRoundImageSecondary uploadImageLayout;
    private CustomButtonView submitButton;
    private CustomDialogFragmentView cdd;

    /**
     * Kept so onPause can cancel them.
     */
    private getItemsAsyncTask getItemsAsyncTask;
    private uploadAsyncTask uploadAsyncTask;
    private submitAsyncTask submitAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_misc_request_layout, container, false);

        if (getArguments() != null && getArguments().containsKey("EmployeeID"))
            EmployeeID = getArguments().getString("EmployeeID");

        DisabledTextView headerTxt = (DisabledTextView) root.findViewById(R.id.headerTxt);
        headerTxt.setText(LanguageManager.getInstance().getLocalizedString(getResources().getString(R.string.dic_Title_miscellaneous_requests),
                getResources().getString(R.string.settingsTitle_miscellaneous_requests)));

        FileWriting fileWriting = new FileWriting(getActivity());
        HashMap<String, String> settings = fileWriting.readSettingsValues();
        if (settings != null) {
            compnayCode = settings.get("companyCode");
            branchCode = settings.get("branchCode");
            url = settings.get("urlSettings");
            sharedKey = settings.get("sharedKey");
        }
        HashMap<String, String> loginData = fileWriting.readLoginValues();
        if (loginData != null) {
            employeeCode = loginData.get("employeeCode");
            password = loginData.get("employeePassword");
        }
        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);

        requestedItemLinearLayout = (LinearLayout) root.findViewById(R.id.requestedItemLinearLayout);
        requestedItemTxt = (CustomTextView) root.findViewById(R.id.requestedItemTxt);
        requestedItemTxt.setHint(LanguageManager.getInstance().getLocalizedString("RequestedItem", getResources().getString(R.string.requested_item)));
        requestedItemListView = (ListView) root.findViewById(R.id.requestedItemListView);
        reasonEdtTxt = (CustomEditTextView) root.findViewById(R.id.reasonEdtTxt);
        reasonEdtTxt.setHint(LanguageManager.getInstance().getLocalizedString("TheReasonOfItemIs", getResources().getString(R.string.reason_of_item)));
        notesEdtTxt = (CustomEditTextView) root.findViewById(R.id.notesEdtTxt);
        notesEdtTxt.setHint(LanguageManager.getInstance().getLocalizedString("noteReq", getResources().getString(R.string.misc_notes)));
        uploadImageTextView = (CustomTextView) root.findViewById(R.id.uoloadImageTxt);
        uploadImageLayout = (CustomLinyearRoundImageSecondary) root.findViewById(R.id.uoloadImageLinearLayout);

        // The attachment rule comes from the ESS or MSS permission object, depending on
        // EmployeeID; INVISIBLE rather than GONE keeps the marker's space in the layout.
        attachmentMandatory = PermissionManager.getPermission(getActivity(), EmployeeID.equals("")
                ? PermissionManager.SITE_OBJECT_MISCELLANEOUS_ESS : PermissionManager.SITE_OBJECT_MISCELLANEOUS_MSS).isAttachment();
        root.findViewById(R.id.check_mandatory_attach).setVisibility(attachmentMandatory ? View.VISIBLE : View.INVISIBLE);

        requestedItemListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // keep the enclosing scroll view from taking the list's scroll gestures
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false lets the list still handle the touch and scroll itself.
                return false;
            }
        });
        requestedItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String entry = itemSystemCodes.get(position).getValue();
                // Values containing "desc" are turned into a label by
                // MandatoryUtility.getEntryLabel; an empty label becomes a single space so the
                // field does not fall back to its hint after a choice.
                if (entry.contains("desc"))
                    entry = MandatoryUtility.getEntryLabel(entry);
                if (entry.equals(""))
                    entry = " ";
                requestedItemTxt.setText(entry);
                // Only the key is submitted; the text is for display.
                requestedItem = itemSystemCodes.get(position).getKey();
                requestedItemLinearLayout.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                requestedItemListView.setVisibility(View.GONE);
            }
        });
        requestedItemLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSystemCodes != null) {
                    // When cached, the list is simply toggled. Without a cache, a fetch starts
                    // only when checkInternetConnectivity returns false, and each such tap starts
                    // a new fetch.
                    requestedItemListView.setVisibility(requestedItemListView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                } else if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    // The parameters are concatenated in a fixed order, encrypted as one string,
                    // and appended after MenaMeConstants.vars; systemCodeType selects the
                    // miscellaneous item codes.
                    String request = url + MenaMeConstants.getSystemCodeTypesAPI + MenaMeConstants.vars + Encryption.encrypt(
                            getResources().getString(R.string.language)
                                    + MenaMeConstants.companyCode + compnayCode
                                    + MenaMeConstants.branchCode + branchCode
                                    + MenaMeConstants.sharedKey + sharedKey
                                    + MenaMeConstants.employeeCode + employeeCode
                                    + MenaMeConstants.password + password
                                    + MenaMeConstants.systemCodeType + MenaMeConstants.miscellaneousType
                                    + MenaMeConstants.sourceChannel + MenaMeConstants.sourceChannelValue
                                    + MenaMeConstants.returnType);
                    getItemsAsyncTask = new getItemsAsyncTask();
                    getItemsAsyncTask.execute(request);
                }
            }
        });

        uploadImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and up, both permissions are requested only when neither is granted;
                // otherwise the chooser opens at once, and after a grant the permission callback
                // opens it.
                if (Build.VERSION.SDK_INT >= 23
                        && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                } else {
                    showImageChooserDialog();
                }
            }
        });

        submitButton = (CustomButtonView) root.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the previous dialog is still showing, which prevents
                // stacked dialogs and double submits.
                if (cdd != null && cdd.isVisible()) {
                    return;
                }
                boolean canceled = false;
                // Every check runs even after one fails, so all missing fields are marked at once
                // before one shared message appears.
                if (requestedItem == null) {
                    requestedItemLinearLayout.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    canceled = true;
                }
                if (reasonEdtTxt.getText().toString().trim().length() == 0) {
                    reasonEdtTxt.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    canceled = true;
                } else {
                    // Only the reason field's highlight is cleared here; the item and attachment
                    // highlights are cleared when an item is chosen or an upload succeeds.
                    reasonEdtTxt.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                }
                // The attachment counts as present only once an upload has returned a fileName,
                // not when a file has merely been picked.
                if (attachmentMandatory && fileName.trim().length() == 0) {
                    uploadImageLayout.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                    canceled = true;
                }
                if (canceled) {
                    cdd = new CustomDialogFragmentView(getActivity(), Messages.getStringMessage(getActivity(), 2), 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                } else if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {
                    // Submission also requires checkInternetConnectivity to return false.
                    submit();
                }
            }
        });

        root.findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the background closes the item list and hides the keyboard.
                requestedItemListView.setVisibility(View.GONE);
                MenaMeUtill.hidekeyboard(getActivity());
            }
        });

        getNotificationLayOut();
        return root;
    }

    /**
     * A team member's request uses the MSS API and appends Subordinate plus EmployeeID; for the
     * employee's own request that part is empty. Reason and notes have their Arabic digits turned
     * into English ones, and requestedItem goes under a literal key rather than a MenaMeConstants
     * entry. The full string is encrypted once and placed after vars.
     */
    private void submit() {
        String apiUrl = MenaMeConstants.otherRequestAPI;
        String subordinateEmployeeCode = "";
        if (!EmployeeID.equals("")) {
            apiUrl = MenaMeConstants.otherRequestMSSAPI;
            subordinateEmployeeCode = MenaMeConstants.Subordinate + EmployeeID;
        }
        String data = getResources().getString(R.string.language)
                + MenaMeConstants.companyCode + compnayCode
                + MenaMeConstants.branchCode + branchCode
                + MenaMeConstants.sharedKey + sharedKey
                + MenaMeConstants.employeeCode + employeeCode
                + MenaMeConstants.password + password
                + "&requestedItem=" + requestedItem
                + MenaMeConstants.reason + StringHelper.arabicToEnglishNumber(reasonEdtTxt.getText().toString())
                + MenaMeConstants.Notes + StringHelper.arabicToEnglishNumber(notesEdtTxt.getText().toString())
                + MenaMeConstants.Attachment + fileName
                + subordinateEmployeeCode
                + MenaMeConstants.sourceChannel + MenaMeConstants.sourceChannelValue
                + MenaMeConstants.returnType;
        submitAsyncTask = new submitAsyncTask();
        submitAsyncTask.execute(url + apiUrl + MenaMeConstants.vars + Encryption.encrypt(data));
    }

    public void showImageChooserDialog() {
        // The positive button opens the camera, the negative one the file chooser and the neutral
        // one the gallery; all three end in onActivityResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        builder.setMessage(R.string.takeNewImage);
        builder.setPositiveButton(R.string.camera, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                File imagesFolder = new File(Environment.getExternalStorageDirectory() + "/MenaMe");
                if (!imagesFolder.exists()) {
                    imagesFolder.mkdir();
                }
                String imageName = "MenaMe_" + MenaMeUtill.getRandomString() + ".jpg";
                File image = new File(imagesFolder, imageName);
                // The name is stored through ImageAttacheUtility so onActivityResult can rebuild
                // the same path through getImageNameFromShared after the camera app returns.
                ImageAttacheUtility.saveImageName(getActivity(), imageName);
                Uri outputUri;
                // From API 21 the camera gets a FileProvider content URI under the package name
                // plus ".provider"; older versions get a file URI.
                if (Build.VERSION.SDK_INT >= 21)
                    outputUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", image);
                else
                    outputUri = Uri.fromFile(image);
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                it.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                startActivityForResult(it, CAPTURE_IMAGE_REQUEST_CODE);
            }
        });
        builder.setNegativeButton(R.string.library, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                new com.obsez.android.lib.filechooser.ChooserDialog()
                        .with(getActivity())
                        .withFilterRegex(false, false, MenaMeUtill.ext)
                        .withStartFile(_path)
                        .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                        .withChosenListener(new com.obsez.android.lib.filechooser.ChooserDialog.Result() {
                            @Override
                            public void onChoosePath(String path, File pathFile) {
                                _path = path;
                                Intent i = new Intent();
                                i.putExtra("uri", "file://" + _path);
                                onActivityResult(SELECT_PICTURE, Activity.RESULT_OK, i);
                            }
                        }).build().show();
            }
        });
        builder.setNeutralButton(R.string.gallery, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, getString(R.string.selectimage)), SELECT_PICTURE);
            }
        });
        // DialogSettings is applied to the dialog after it is shown.
        MenaMeUtill.DialogSettings(builder.show(), getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The locale is reloaded first, before any text is set from the result.
        MenaMeUtill.loadLocale(getActivity());
        if (requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
            File imagePath = new File(Environment.getExternalStorageDirectory().getPath() + "/MenaMe",
                    ImageAttacheUtility.getImageNameFromShared(getActivity()));
            // The capture is uploaded only on RESULT_OK, with the file present and
            // checkInternetConnectivity false. The branch returns in every case, so a camera
            // result never reaches the gallery handling.
            if (resultCode == Activity.RESULT_OK && imagePath.exists() && !MenaMeUtill.checkInternetConnectivity(getActivity())) {
                dataUri = Uri.fromFile(imagePath);
                // substring(10) drops the first ten characters of the saved name; for
                // "MenaMe_abcdef.jpg" the label reads "def.jpg".
                uploadImageTextView.setText(ImageAttacheUtility.getImageNameFromShared(getActivity()).substring(10));
                startUpload("image", "camera", "jpg");
            }
            return;
        }
        if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
            // A chooser result already carries a file URI; a gallery result's URI is first turned
            // into a file path through getFileNameFromURL.
            if (data.hasExtra("uri")) {
                dataUri = Uri.parse(data.getStringExtra("uri"));
            } else {
                dataUri = Uri.fromFile(new File(MenaMeUtill.getFileNameFromURL(getActivity(), data.getData())));
            }
            name = MenaMeUtill.getFileName2(getActivity(), dataUri);
            uploadImageTextView.setText(name);
            // The extension is the text after the last dot; a name with no dot gives the whole
            // name.
            String[] parts = name.split("\\.");
            String extension = parts[parts.length - 1];
            if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {
                // The image test looks for ".png", ".jpg" or "jpeg" anywhere in the name, so
                // "scan.jpeg" uploads as an image with extension "jpeg" and "report.pdf" as a file
                // with "pdf".
                boolean isImage = name.contains(".png") || name.contains(".jpg") || name.contains("jpeg");
                startUpload(isImage ? "image" : "file", "gallery", extension);
            }
        }
    }

    /**
     * Any previous upload is cancelled first, so only the latest pick can set fileName.
     */
    private void startUpload(String type, String from, String extension) {
        if (uploadAsyncTask != null) {
            uploadAsyncTask.cancel(true);
        }
        uploadAsyncTask = new uploadAsyncTask();
        uploadAsyncTask.execute(type, from, extension);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the read permission's result is checked before the chooser opens.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showImageChooserDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("requestedItemTxt", requestedItemTxt.getText().toString());
        outState.putString("requestedItem", requestedItem);
        // fileName is saved so a completed upload still counts after recreation; the item list is
        // saved whole so it need not be fetched again.
        outState.putString("fileName", fileName);
        outState.putString("uploadImageTextView", uploadImageTextView.getText().toString());
        if (itemSystemCodes != null)
            outState.putSerializable("itemSystemCodes", itemSystemCodes);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            requestedItemTxt.setText(savedInstanceState.getString("requestedItemTxt"));
            requestedItem = savedInstanceState.getString("requestedItem");
            // The "" default keeps fileName non-null for the trim() in the submit check.
            fileName = savedInstanceState.getString("fileName", "");
            uploadImageTextView.setText(savedInstanceState.getString("uploadImageTextView"));
            if (savedInstanceState.containsKey("itemSystemCodes")) {
                itemSystemCodes = (ArrayList<JSONItem>) savedInstanceState.getSerializable("itemSystemCodes");
                // The list is rebuilt from the saved items but left closed.
                showItems(false);
            }
        }
    }

    private void showItems(boolean open) {
        LeaveAndVacationTypesAdapter adapter = new LeaveAndVacationTypesAdapter(itemSystemCodes, getActivity(), true);
        requestedItemListView.setAdapter(adapter);
        setListViewLayoutParams_5items(adapter, requestedItemListView);
        requestedItemListView.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    private class getItemsAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            root.findViewById(R.id.loadingImageView).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The list is assigned on the background thread and read in onPostExecute; the
                // returned string is empty on success and holds an error text on failure.
                itemSystemCodes = new JSONParser().convertJSONObjectToArrayListFromURL(params[0], getActivity());
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                return getResources().getString(R.string.unknownError);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A result that arrives after the fragment has been detached is dropped.
            if (!isAdded()) return;
            root.findViewById(R.id.loadingImageView).setVisibility(View.GONE);
            // A failure or a null list resets the cache and shows unknownError. An empty list
            // shows noVotes but stays cached, so later taps toggle an empty list instead of
            // fetching again.
            if (result.length() > 0 || itemSystemCodes == null) {
                itemSystemCodes = null;
                cdd = new CustomDialogFragmentView(getActivity(), getResources().getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            } else if (itemSystemCodes.size() == 0) {
                cdd = new CustomDialogFragmentView(getActivity(), R.string.noVotes, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            } else {
                showItems(true);
            }
        }
    }

    private class uploadAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            root.findViewById(R.id.loadingImageView).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String type = params[0];
            String from = params[1];
            String extension = params[2];
            try {
                // Camera images use the uploadImage overload without an extension, gallery images
                // pass their extension, and any other type goes to uploadFile. An exception yields
                // "", which the JSON parse in onPostExecute rejects.
                if (type.equals("image")) {
                    if (from.equals("camera"))
                        return ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, true);
                    return ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData, false, extension);
                }
                return ImageAttacheUtility.uploadFile(dataUri, getActivity(), url, userData, extension);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // By the time an older cancelled task gets here, the field already points to its
            // replacement, so this check stops it from hiding the loading image the newer task has
            // just shown.
            if (uploadAsyncTask != this) return;
            root.findViewById(R.id.loadingImageView).setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isAdded()) return;
            root.findViewById(R.id.loadingImageView).setVisibility(View.GONE);
            try {
                JSONObject json = new JSONObject(result);
                String status = json.getString("status");
                // Status "1" stores the server's fileName, clears the required highlight, and
                // shows the name without its first ten characters; a name of ten characters or
                // fewer leaves the label unchanged.
                if (status.equals("1")) {
                    fileName = json.optString("fileName");
                    uploadImageLayout.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
                    if (fileName.length() > 10)
                        uploadImageTextView.setText(fileName.substring(10));
                } else {
                    // Any other status, or a reply that cannot be parsed, clears fileName and the
                    // label, so a mandatory attachment must be picked again; the message falls
                    // back to the status value itself.
                    fileName = "";
                    uploadImageTextView.setText("");
                    cdd = new CustomDialogFragmentView(getActivity(), json.optString("message", status), 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }
            } catch (Exception e) {
                e.printStackTrace();
                fileName = "";
                uploadImageTextView.setText("");
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    private class submitAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button stays disabled while the request runs and is re-enabled in onCancelled or
            // onPostExecute.
            submitButton.setEnabled(false);
            root.findViewById(R.id.loadingImageView).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the part before "?" is logged, which leaves out the encrypted parameters.
            Log.d("", "Menaitech_2018 " + params[0].split("\\?")[0]);
            try {
                return new JSONParser().getStringFromUrl(params[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            root.findViewById(R.id.loadingImageView).setVisibility(View.GONE);
            submitButton.setEnabled(true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isAdded()) return;
            root.findViewById(R.id.loadingImageView).setVisibility(View.GONE);
            submitButton.setEnabled(true);
            try {
                JSONObject jsonObject = new JSONParser().getJSONFromContent(result);
                String message = jsonObject.optString("message");
                // On success, an empty message is replaced by stored message 8, and the dialog is
                // created with 14 instead of 2.
                if (jsonObject.getString("status").equals("1")) {
                    if (message.length() == 0)
                        message = Messages.getStringMessage(getActivity(), 8);
                    cdd = new CustomDialogFragmentView(getActivity(), message, 14);
                } else {
                    cdd = new CustomDialogFragmentView(getActivity(), message, 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
            }
            // Every branch, including a parse failure, ends in exactly one dialog.
            cdd.show(getActivity().getFragmentManager(), "pop");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // All three tasks are cancelled on pause, so leaving the screen or opening the camera or
        // gallery stops a running fetch, upload or submit. An upload started in onActivityResult
        // is not affected, because that call comes after the pause.
        if (getItemsAsyncTask != null)
            getItemsAsyncTask.cancel(true);
        if (uploadAsyncTask != null)
            uploadAsyncTask.cancel(true);
        if (submitAsyncTask != null)
            submitAsyncTask.cancel(true);
    }
}
