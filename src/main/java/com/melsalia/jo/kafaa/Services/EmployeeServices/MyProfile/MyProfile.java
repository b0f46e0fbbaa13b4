/*
 * Fragment showing the signed-in employee's profile as collapsible sections: personal and contact
 * info, address, certificates, education, training, attachments and bank details. On a section's
 * first tap, an AsyncTask fetches it from a server endpoint and stores it in a list field; later
 * taps redraw from that field. Requests carry the credentials from FileWriting, encrypted into one
 * vars parameter. hideContainer collapses every section, and LastVisibleContainer tracks the open
 * one across onSaveInstanceState and onActivityCreated. Tapping the photo leads through a storage
 * permission check and a camera or file chooser to uploadImageAsyncTask, then a Volley update
 * answered in onSuccess or onFail.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.AttachmentsAdapter;
import com.melsalia.jo.kafaa.adapter.CertificatesAdapter;
import com.melsalia.jo.kafaa.adapter.EducationAdapter;
import com.melsalia.jo.kafaa.adapter.TrainingAdapter;
import com.melsalia.jo.kafaa.bean.Address;
import com.melsalia.jo.kafaa.bean.AttachmentObject;
import com.melsalia.jo.kafaa.bean.BankInfo;
import com.melsalia.jo.kafaa.bean.Certificate;
import com.melsalia.jo.kafaa.bean.Education;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.TrainingObject;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomDisableTextViewBasic;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.parser.VolleyStringRequest;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.ImageAttacheUtility;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for clicks on every section header and edit button, for touches on the four nested
 * lists, and for the Volley reply to the personal-data update sent after a photo upload.
 */
public class MyProfile extends MenaMeFragment implements View.OnClickListener, View.OnTouchListener,VolleyStringRequest.VolleyCallback {

    /**
     * Built in onCreateView from the stored settings and login values, then handed to
     * ImageAttacheUtility, which uploads on the background thread.
     */
    public UserData userData;
    /**
     * Each section pairs a load_* header, which receives the taps, with a container holding its
     * content; while a container is visible its header is normally hidden.
     */
    LinearLayout personalinfoConatiner, addressesContainer, certificates_ListViewContainer, training_ListViewContainer, load_certificates, accountInformationLayout,IbanInformationLayout,
            attachment_ListViewContainer, education_ListViewContainer, load_Eduction,load_addresses, load_Training, load_attachments,contactInfoContainer;
    /**
     * Filled by showInfo from the items keyed "Email" and "Mobile", set to "" when the value is
     * blank or "-", and passed to the edit pop-up as its arguments.
     */
    String Mobile = "", Email = "";
    DisabledTextView addressInfo, generalInfotxt, contactInfotxt,bankInfo, accounttxt, accountvalue, ibantxt,iban_accounttxt, iban_accountvalue, ibanvalue;
    ImageView addCertificate,addCertificate2, addEducation,addEducation2, addTraining,addTraining2, addAttachment,addAttachment2, changeAddress,changeAddress2, editPersonalInfo,editPersonalInfo2,editPersonalInfo3, editFinancialInfo,editFinancialInfo2;
    /**
     * Second tap targets; onClick routes each one to the same case as its first variant, but
     * hideContainer and the show* methods change only the first variants' visibility.
     */
    LinearLayout load_certificates2, load_addresses2,load_Eduction2,load_Training2,load_attachments2,load_financialdata2,loadPersonalInfoLayout2;
    ListView certificates_ListView, training_ListView, education_ListView, attachment_ListView;
    LinearLayout loadPersonalInfoLayout;
    LinearLayout generalInfoContainer;
    ScrollView scroll;
    private FileWriting fileWriting;
    /**
     * Each task field holds the latest task of its kind, and every get* method replaces it, so
     * onPause can cancel only the most recent request per section.
     */
    private getAddressInfoAsyncTask getAddressInfoAsyncTask;
    private String url;
    private String sharedKey;
    private String compnayCode;
    private String employeeCode;
    private String branchCode;
    private String password;
    private getCertificatesAsyncTask getCertificatesAsyncTask;
    private getEducationsAsyncTask getEducationsAsyncTask;
    private getAttachmentsAsyncTask getAttachmentsAsyncTask;
    private getTrainingAsyncTask getTrainingAsyncTask;
    private getFinancialInfoAsyncTask getFinancialInfoAsyncTask;
    private getPersonalInfoAsyncTask2 getPersonalInfoAsyncTask2;

    LinearLayout bankinfocontainer, financial_ViewContainer, bank_branchInformationLayout,bankInformationLayout;
    /**
     * Cache for each section: null means not loaded yet, so a tap fetches it; a non-null list,
     * even an empty one, is redrawn without a request. The add buttons reset their list to null.
     */
    ArrayList<BankInfo> listBanks;
    ArrayList<JSONItem> listPersonalinfo;
    ArrayList<Address> listAddressinfo;
    ArrayList<Certificate> listcertificate;
    ArrayList<Education> listeducations;
    ArrayList<TrainingObject> listtranining;
    ArrayList<AttachmentObject> listattachments;
    ImageView userImage, EditCamera;
    LinearLayout load_financialdata;

    /**
     * The section currently open; onSaveInstanceState stores its view id and onActivityCreated
     * finds that view again by id to reopen it.
     */
    View LastVisibleContainer;
    /**
     * Source of the next upload; onActivityResult sets it before starting uploadImageAsyncTask,
     * whose doInBackground reads it on the worker thread.
     */
    private Uri dataUri;
    Dialog dialog;
    CustomDialogFragmentView cdd;

    private uploadImageAsyncTask uploadAsyncTask;
    /**
     * Assigned only in uploadImageAsyncTask.onPostExecute. onSuccess and onFail are reached only
     * through the Volley request started there, so the field is set by the time they use it.
     */
    ImageView loadingImageView;
    /**
     * typeImage or typeFile is passed as the first upload-task argument to choose the upload call;
     * fileName takes the "fileName" returned by a successful upload and is sent as Attachment.
     */
    String typeImage = "image", typeFile = "file", fileName = "";
    /**
     * Last path picked in the file chooser, reused as the chooser's starting file the next time it
     * opens.
     */
    private String _path;
    DisabledTextView positiontext, nametext, bankvalue, banktxt, bank_branchtxt, bank_branchvalue;
    CustomDisableTextViewBasic idtext;

    Button saveButton;

    // Shows at most two rows on phones and a single row in landscape layouts
    public void setListViewLayoutParams(BaseAdapter listViewAdapter, ListView listViewToSet) {

        // The is_landscape resource boolean picks the rule: single-row height when true, up to two
        // rows otherwise.
        boolean isTablet = getActivity().getResources().getBoolean(R.bool.is_landscape);

        int totalHeight = 0;
        ViewGroup.LayoutParams params = listViewToSet.getLayoutParams();
        int count = listViewAdapter.getCount();
        // Only row 0 is built and measured with unspecified specs (0, 0), and every row is assumed
        // to be that tall. getView(0) runs before the count is checked, so callers pass only
        // non-empty adapters, as the show* methods do.
        View listItem = listViewAdapter.getView(0, null, listViewToSet);
        listItem.measure(0, 0);
        if (!isTablet) {
            // Worked example with a 120 px row: a phone with 1 item gets 120, a phone with 5 items
            // gets 240 (two rows), and a landscape layout with 5 items gets 120.
            switch (count) {
                case 0:
                    params.height = 0;
                    break;
                case 1:
                    totalHeight = count * listItem.getMeasuredHeight();
                    params.height = totalHeight;
                    break;
                default:
                    totalHeight = listItem.getMeasuredHeight() * 2;
                    params.height = totalHeight;
                    break;
            }
        } else {
            if (count != 0) {
                totalHeight = listItem.getMeasuredHeight();
                params.height = totalHeight;
            } else
                params.height = 0;
        }
        // Reapplying the params object is what makes the ListView lay out again at the new height.
        listViewToSet.setLayoutParams(params);

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Email", Email);
        outState.putString("Mobile", Mobile);

        if (listPersonalinfo != null) {
            outState.putSerializable("listPersonalinfo", listPersonalinfo);
        }
        if (listAddressinfo != null)
            outState.putSerializable("listAddressinfo", listAddressinfo);
        if (listcertificate != null)
            outState.putSerializable("listcertificate", listcertificate);
        if (listeducations != null)
            outState.putSerializable("listeducations", listeducations);
        if (listtranining != null)
            outState.putSerializable("listtranining", listtranining);
        if (listattachments != null)
            outState.putSerializable("listattachments", listattachments);

        if (listBanks != null)
            outState.putSerializable("listBanks", listBanks);
        // The open section's view id is saved only if it is still visible, so a section the user
        // has collapsed is not reopened.
        if (LastVisibleContainer != null && LastVisibleContainer.getVisibility() == View.VISIBLE) {
            outState.putInt("LastVisibleContainer", LastVisibleContainer.getId());
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Starts from a fully collapsed layout before the show* calls below each open their
            // own section.
            hideContainer();

            if (savedInstanceState.containsKey("listPersonalinfo")) {
                listPersonalinfo = (ArrayList<JSONItem>) savedInstanceState.getSerializable("listPersonalinfo");
                // A task instance is built only to call showInfo; it is never executed. Passing
                // "0" makes showInfo toggle the personal section instead of opening the edit
                // pop-up.
                new getPersonalInfoAsyncTask2("0").showInfo(listPersonalinfo);
            }
            if (savedInstanceState.containsKey("listAddressinfo")) {
                listAddressinfo = (ArrayList<Address>) savedInstanceState.getSerializable("listAddressinfo");
                showAddress(listAddressinfo);
            }
            if (savedInstanceState.containsKey("listcertificate")) {
                listcertificate = (ArrayList<Certificate>) savedInstanceState.getSerializable("listcertificate");
                showCertificate(listcertificate);
            }
            if (savedInstanceState.containsKey("listeducations")) {
                listeducations = (ArrayList<Education>) savedInstanceState.getSerializable("listeducations");
                showEduction(listeducations);
            }
            if (savedInstanceState.containsKey("listtranining")) {
                listtranining = (ArrayList<TrainingObject>) savedInstanceState.getSerializable("listtranining");
                showTraining(listtranining);
            }
            if (savedInstanceState.containsKey("listattachments")) {
                listattachments = (ArrayList<AttachmentObject>) savedInstanceState.getSerializable("listattachments");
                showAttachments(listattachments);
            }
            if (savedInstanceState.containsKey("listBanks")) {
                listBanks = (ArrayList<BankInfo>) savedInstanceState.getSerializable("listBanks");
                // Mode 1 fills the inline bank rows rather than opening the edit pop-up.
                showBankInfo(listBanks, 1);
            }

            // Every show* call above left its container open, so all are collapsed again before
            // the saved section is reopened on its own.
            hideContainer();
            if (savedInstanceState.containsKey("LastVisibleContainer")) {
                // The saved id is looked up in the new root. The first child of the container's
                // parent is then hidden so the header and its open container do not both show.
                LastVisibleContainer = root.findViewById(savedInstanceState.getInt("LastVisibleContainer"));
                LastVisibleContainer.setVisibility(View.VISIBLE);
                ((ViewGroup) LastVisibleContainer.getParent()).getChildAt(0).setVisibility(View.GONE);
            }

            // Restored after showInfo, so these values overwrite whatever showInfo extracted from
            // the restored list.
            Mobile = savedInstanceState.getString("Mobile");
            Email = savedInstanceState.getString("Email");

        } else {

            // Without saved state, the section already held in the field is shown again and its
            // parent's first child is hidden.
            if (LastVisibleContainer != null) {
                LastVisibleContainer.setVisibility(View.VISIBLE);
                ((ViewGroup) LastVisibleContainer.getParent()).getChildAt(0).setVisibility(View.GONE);

            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        root = (ViewGroup) inflater.inflate(R.layout.activity_myprofle, container, false);


        fileWriting = new FileWriting(getActivity());
        // Server URL, company, branch and shared key come from the settings file; if it cannot be
        // read these fields stay null and are concatenated as such into later URLs.
        HashMap<String, String> settings = fileWriting.readSettingsValues();

        if (settings != null) {
            compnayCode = settings.get("companyCode");
            branchCode = settings.get("branchCode");
            url = settings.get("urlSettings");
            sharedKey = settings.get("sharedKey");
        }

        // Employee code and password come from the stored login values and end up inside every
        // encrypted request parameter.
        HashMap<String, String> loginValues = fileWriting.readLoginValues();
        if (loginValues != null) {

            employeeCode = loginValues.get("employeeCode");
            password = loginValues.get("employeePassword");
        }

        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);
        int colorHeaders = MenaMeUtill.getColorFromSharedPref(getActivity(), true);
        int colorButtons = MenaMeUtill.getColorFromSharedPref(getActivity(), false);

        scroll = (ScrollView) root.findViewById(R.id.scroll);


        nametext = (DisabledTextView) root.findViewById(R.id.nametext);
        banktxt = (DisabledTextView) root.findViewById(R.id.banktxt);
        bankvalue = (DisabledTextView) root.findViewById(R.id.bankvalue);
        bank_branchtxt = (DisabledTextView) root.findViewById(R.id.bank_branchtxt);
        bank_branchvalue = (DisabledTextView) root.findViewById(R.id.bank_branchvalue);
        accounttxt = (DisabledTextView) root.findViewById(R.id.account_numbertxt);
        accountvalue = (DisabledTextView) root.findViewById(R.id.account_numbervalue);
        iban_accounttxt = (DisabledTextView) root.findViewById(R.id.iban_numbertxt);
        iban_accountvalue = (DisabledTextView) root.findViewById(R.id.iban_numbervalue);


        // The bold labels use an English font asset when the display language is English and an
        // Arabic-script font asset otherwise.
        if (MenaMeUtill.isEnglishLanguageDisplay(getActivity())) {

            nametext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Proxima Nova Bold.ttf"));
            banktxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Proxima Nova Bold.ttf"));
            bank_branchtxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Proxima Nova Bold.ttf"));
            accounttxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Proxima Nova Bold.ttf"));
            iban_accounttxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Proxima Nova Bold.ttf"));

        } else {

            nametext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "BahijBadiya-Bold.ttf"));
            banktxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "BahijBadiya-Bold.ttf"));
            bank_branchtxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "BahijBadiya-Bold.ttf"));
            accounttxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "BahijBadiya-Bold.ttf"));
            iban_accounttxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "BahijBadiya-Bold.ttf"));

        }


        positiontext = (DisabledTextView) root.findViewById(R.id.positiontext);
        idtext = (CustomDisableTextViewBasic) root.findViewById(R.id.idtext);
        loadPersonalInfoLayout = (LinearLayout) root.findViewById(R.id.loadPersonalInfoLayout);
        loadPersonalInfoLayout2 = (LinearLayout) root.findViewById(R.id.loadPersonalInfoLayout2);
        personalinfoConatiner = (LinearLayout) root.findViewById(R.id.personalinfoConatiner);
        generalInfoContainer = (LinearLayout) root.findViewById(R.id.generalInfoContainer);
        contactInfoContainer= (LinearLayout) root.findViewById(R.id.contactInfoContainer);
        generalInfotxt = (DisabledTextView) root.findViewById(R.id.generalInfotxt);
        contactInfotxt = (DisabledTextView) root.findViewById(R.id.contactInfotxt);
        bankInformationLayout=(LinearLayout)root.findViewById(R.id.bankInformationLayout);
        bank_branchInformationLayout=(LinearLayout)root.findViewById(R.id.bank_branchInformationLayout);
        accountInformationLayout=(LinearLayout)root.findViewById(R.id.accountInformationLayout);
        IbanInformationLayout=(LinearLayout)root.findViewById(R.id.IbanInformationLayout);


        loadPersonalInfoLayout.setOnClickListener(this);
        loadPersonalInfoLayout2.setOnClickListener(this);
        addressInfo = (DisabledTextView) root.findViewById(R.id.addressInfo);
        addressesContainer = (LinearLayout) root.findViewById(R.id.addressesContainer);
        load_addresses = (LinearLayout) root.findViewById(R.id.load_addresses);
        load_addresses.setOnClickListener(this);
        load_addresses2 = (LinearLayout) root.findViewById(R.id.load_addresses2);
        load_addresses2.setOnClickListener(this);
        load_certificates = (LinearLayout) root.findViewById(R.id.load_certificates);
        load_certificates2= (LinearLayout) root.findViewById(R.id.load_certificates2);
        certificates_ListViewContainer = (LinearLayout) root.findViewById(R.id.certificates_ListViewContainer);
        load_certificates.setOnClickListener(this);
        load_certificates2.setOnClickListener(this);
        certificates_ListView = (ListView) root.findViewById(R.id.certificates_ListView);
        certificates_ListView.setOnTouchListener(this);
        load_Eduction = (LinearLayout) root.findViewById(R.id.load_Eduction);
        load_Eduction2 = (LinearLayout) root.findViewById(R.id.load_Eduction2);
        education_ListViewContainer = (LinearLayout) root.findViewById(R.id.education_ListViewContainer);
        education_ListView = (ListView) root.findViewById(R.id.education_ListView);
        load_Eduction.setOnClickListener(this);
        load_Eduction2.setOnClickListener(this);
        education_ListView.setOnTouchListener(this);
        load_Training = (LinearLayout) root.findViewById(R.id.load_Training);
        load_Training2 = (LinearLayout) root.findViewById(R.id.load_Training2);
        training_ListViewContainer = (LinearLayout) root.findViewById(R.id.training_ListViewContainer);
        training_ListView = (ListView) root.findViewById(R.id.training_ListView);
        training_ListView.setOnTouchListener(this);
        load_Training.setOnClickListener(this);
        load_Training2.setOnClickListener(this);
        load_attachments = (LinearLayout) root.findViewById(R.id.load_attachments);
        load_attachments2= (LinearLayout) root.findViewById(R.id.load_attachments2);
        attachment_ListViewContainer = (LinearLayout) root.findViewById(R.id.attachment_ListViewContainer);
        attachment_ListView = (ListView) root.findViewById(R.id.attachment_ListView);
        attachment_ListView.setOnTouchListener(this);
        load_attachments.setOnClickListener(this);
        load_attachments2.setOnClickListener(this);
        load_financialdata = (LinearLayout) root.findViewById(R.id.load_financialdata);
        load_financialdata2 = (LinearLayout) root.findViewById(R.id.load_financialdata2);
        financial_ViewContainer = (LinearLayout) root.findViewById(R.id.financial_ViewContainer);
        bankinfocontainer = (LinearLayout) root.findViewById(R.id.bankinfocontainer);
        bankInfo = (DisabledTextView) root.findViewById(R.id.bankInfo);
        ibantxt = (DisabledTextView) root.findViewById(R.id.ibantxt);
        ibanvalue = (DisabledTextView) root.findViewById(R.id.ibanvalue);
        load_financialdata.setOnClickListener(this);
        load_financialdata2.setOnClickListener(this);


        SharedPreferences preferences = getActivity().getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
        String info = preferences.getString("info", "");
        Log.i("info", info);
        Gson gson = new Gson();
        // The logged-in profile is stored as JSON under "info" in UserInfoPrefs; the "{}" default
        // yields a UserLogin with all fields unset when nothing is stored.
        UserLogin loggedUser = gson.fromJson(preferences.getString("info", "{}"), UserLogin.class);

        // Any exception while filling name, position and ID is swallowed, leaving those views with
        // their layout text.
        try {
            // The English or Arabic name is chosen by LanguageManager's display language.
            nametext.setText(LanguageManager.isEnglishLanguageDisplay()
                    ? loggedUser.getEnglishName()
                    : loggedUser.getArabicName());
            positiontext.setText(loggedUser.getPosition());
            // The ID line is the literal prefix "ID# " followed by the stored ID, e.g. "ID# 42".
            idtext.setText("ID# " + loggedUser.getID());
        }catch (Exception e){

        }

        EditCamera = (ImageView) root.findViewById(R.id.cameraEdit);
        EditCamera.setVisibility(View.VISIBLE);
        userImage = (ImageView) root.findViewById(R.id.userImage);

        HashMap<String, String> settingsValues = fileWriting.readSettingsValues();
        // The photo URL is the settings server URL followed by the decrypted picture path from the
        // login profile.
        String urlEmployee = settingsValues.get("urlSettings") + Encryption.decrypt(loggedUser.getEmpPicture());
        // Picasso crops and fits the image to the view and shows a gender-based drawable both
        // while loading and on error.
        Picasso.with(getActivity())
                .load(urlEmployee)
                .centerCrop()
                .fit()
                .placeholder(loggedUser.getSex() == 1 ? R.drawable.male : R.drawable.cardfe)
                .error(loggedUser.getSex() == 1 ? R.drawable.male : R.drawable.cardfe).into(userImage, new Callback() {

            @Override
            public void onSuccess() {
                // A colour filter of 0 removes any tint from the view once the real photo has
                // loaded.
                userImage.setColorFilter(0);
            }

            @Override
            public void onError() {

            }
        });
        editPersonalInfo = (ImageView) root.findViewById(R.id.editPersonalInfo);
        editPersonalInfo2 = (ImageView) root.findViewById(R.id.editPersonalInfo2);
        editPersonalInfo3 = (ImageView) root.findViewById(R.id.editPersonalInfo3);
        editFinancialInfo = (ImageView) root.findViewById(R.id.editFinancialInfo);
        editFinancialInfo2= (ImageView) root.findViewById(R.id.editFinancialInfo2);
        addCertificate = (ImageView) root.findViewById(R.id.addCertificate);
        addCertificate2 = (ImageView) root.findViewById(R.id.addCertificate2);
        addAttachment = (ImageView) root.findViewById(R.id.addAttachment);
        addAttachment2= (ImageView) root.findViewById(R.id.addAttachment2);
        addTraining = (ImageView) root.findViewById(R.id.addTraining);
        addTraining2= (ImageView) root.findViewById(R.id.addTraining2);
        addEducation = (ImageView) root.findViewById(R.id.addEducation);
        addEducation2= (ImageView) root.findViewById(R.id.addEducation2);
        changeAddress = (ImageView) root.findViewById(R.id.changeAddress);
        changeAddress2 = (ImageView) root.findViewById(R.id.changeAddress2);
        editPersonalInfo.setOnClickListener(this);
        editPersonalInfo2.setOnClickListener(this);
        editPersonalInfo3.setOnClickListener(this);
        editFinancialInfo.setOnClickListener(this);
        editFinancialInfo2.setOnClickListener(this);
        addCertificate.setOnClickListener(this);
        addCertificate2.setOnClickListener(this);
        addAttachment.setOnClickListener(this);
        addAttachment2.setOnClickListener(this);
        addTraining.setOnClickListener(this);
        addTraining2.setOnClickListener(this);
        addEducation.setOnClickListener(this);
        addEducation2.setOnClickListener(this);
        changeAddress.setOnClickListener(this);
        changeAddress2.setOnClickListener(this);
        // Each edit control is gated by a permission looked up by its own code string; isEnabled
        // is read once here, so changes after the view is created take effect only on the next
        // onCreateView.
        Permission editPersonalInfoPermission = PermissionManager.getPermission(getActivity(), "1072");
        Permission editPersonalInfoButtonsPermission = PermissionManager.getPermission(getActivity(), "1071");
        Permission editeducationPermission = PermissionManager.getPermission(getActivity(), "1075");
        Permission editFinanacialPermission = PermissionManager.getPermission(getActivity(), "1264");
        Permission addCertificatePermission = PermissionManager.getPermission(getActivity(), "1076");
        Permission addTrainingPermission = PermissionManager.getPermission(getActivity(), "1081");
        Permission changeAddressPermission = PermissionManager.getPermission(getActivity(), "1070");
        Permission addAttachemntPermission = PermissionManager.getPermission(getActivity(), "1082");
        Permission camera = PermissionManager.getPermission(getActivity(), "500");
        // The bank-edit buttons are checked apart from the block below, so the "500" code does not
        // affect them.
        if (!editFinanacialPermission.isEnabled() )
        {
            editFinancialInfo.setVisibility(View.GONE);
            editFinancialInfo2.setVisibility(View.GONE);
        }

        // without permission 500 every edit control of the profile is hidden
        if (camera.isEnabled()) {

            // INVISIBLE, not GONE, keeps the camera icon's space in the layout; disabling
            // userImage stops its click listener from firing.
            if (!editPersonalInfoPermission.isEnabled()) {
                EditCamera.setVisibility(View.INVISIBLE);
                userImage.setEnabled(false);
            }

            if (!editPersonalInfoButtonsPermission.isEnabled()) {
                editPersonalInfo.setVisibility(View.GONE);
                editPersonalInfo2.setVisibility(View.GONE);
                editPersonalInfo3.setVisibility(View.GONE);
            }

            if (!addCertificatePermission.isEnabled()) {
                addCertificate.setVisibility(View.GONE);
                addCertificate2.setVisibility(View.GONE);
            }
            if (!editeducationPermission.isEnabled()) {
                addEducation.setVisibility(View.GONE);
                addEducation2.setVisibility(View.GONE);
            }
            if (!addTrainingPermission.isEnabled()) {
                addTraining.setVisibility(View.GONE);
                addTraining2.setVisibility(View.GONE);
            }
            if (!addAttachemntPermission.isEnabled()) {
                addAttachment.setVisibility(View.GONE);
                addAttachment2.setVisibility(View.GONE);
            }
            if (!changeAddressPermission.isEnabled()) {
                changeAddress.setVisibility(View.GONE);
                changeAddress2.setVisibility(View.GONE);
            }
        } else {
            editPersonalInfo.setVisibility(View.GONE);
            editPersonalInfo2.setVisibility(View.GONE);
            editPersonalInfo3.setVisibility(View.GONE);
            EditCamera.setVisibility(View.INVISIBLE);
            userImage.setEnabled(false);
            addCertificate.setVisibility(View.GONE);
            addCertificate2.setVisibility(View.GONE);
            addEducation.setVisibility(View.GONE);
            addEducation2.setVisibility(View.GONE);
            addTraining.setVisibility(View.GONE);
            addTraining2.setVisibility(View.GONE);
            addAttachment.setVisibility(View.GONE);
            addAttachment2.setVisibility(View.GONE);
            changeAddress.setVisibility(View.GONE);
            changeAddress2.setVisibility(View.GONE);
        }

        // The tap checks the same permission again and then goes through the storage permission
        // check, which either opens the camera-or-chooser dialog or asks for access.
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (editPersonalInfoPermission.isEnabled()) {
                    verifyStoragePermissions(getActivity());
                }
            }
        });

        return root;
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.load_addresses:
            case R.id.load_addresses2:
                if (listAddressinfo != null) {
                    // Opening a section collapses all others through hideContainer, then redraws
                    // and opens this one from the cache.
                    if (addressesContainer.getVisibility() == View.GONE) {
                        LastVisibleContainer = addressesContainer;
                        load_addresses.setVisibility(View.GONE);
                        hideContainer();
                        showAddress(listAddressinfo);
                        addressesContainer.setVisibility(View.VISIBLE);

                    } else {
                        addressesContainer.setVisibility(View.GONE);
                        load_addresses.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Unlike the list sections, the address branch checks connectivity before
                    // collapsing the other sections, so a stopped click leaves them as they were.
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    hideContainer();
                    getAddress();
                }

                break;

            case R.id.load_Eduction:
            case R.id.load_Eduction2:

                if (listeducations != null) {
                    if (education_ListViewContainer.getVisibility() == View.GONE) {
                        LastVisibleContainer = education_ListViewContainer;
                        load_Eduction.setVisibility(View.GONE);
                        hideContainer();
                        showEduction(listeducations);
                        education_ListViewContainer.setVisibility(View.VISIBLE);
                    } else {
                        load_Eduction.setVisibility(View.VISIBLE);
                        education_ListViewContainer.setVisibility(View.GONE);
                    }
                } else {
                    hideContainer();
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    // The target section is recorded before the fetch, so the section the task
                    // later opens is the one saved on rotation.
                    LastVisibleContainer = education_ListViewContainer;
                    getEducations();
                }

                break;
            case R.id.load_certificates:
            case R.id.load_certificates2:

                if (listcertificate != null) {
                    if (certificates_ListViewContainer.getVisibility() == View.GONE) {
                        LastVisibleContainer = certificates_ListViewContainer;
                        load_certificates.setVisibility(View.GONE);
                        hideContainer();
                        showCertificate(listcertificate);
                        certificates_ListViewContainer.setVisibility(View.VISIBLE);

                    } else {
                        load_certificates.setVisibility(View.VISIBLE);
                        certificates_ListViewContainer.setVisibility(View.GONE);

                    }
                } else {
                    hideContainer();
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    LastVisibleContainer = certificates_ListViewContainer;
                    getCertificates();
                }

                break;
            case R.id.loadPersonalInfoLayout:
            case R.id.loadPersonalInfoLayout2:
                if (personalinfoConatiner.getVisibility() == View.GONE) {
                    LastVisibleContainer = personalinfoConatiner;
                    // With a cached list, showInfo toggles the container, which is GONE at this
                    // point, so it opens; the next line sets it visible again either way.
                    if (listPersonalinfo != null) {
                        hideContainer();
                        LastVisibleContainer = personalinfoConatiner;
                        new getPersonalInfoAsyncTask2("0").showInfo(listPersonalinfo);


                        personalinfoConatiner.setVisibility(View.VISIBLE);
                        loadPersonalInfoLayout.setVisibility(View.GONE);
                    } else {
                        if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                            return;
                        hideContainer();
                        loadPersonalInfoLayout.setVisibility(View.VISIBLE);
                        // "0" makes the task's showInfo open the section after loading rather than
                        // the edit pop-up.
                        CallgetPersonalInfoAsyncTask("0");
                    }
                } else {
                    personalinfoConatiner.setVisibility(View.GONE);
                    loadPersonalInfoLayout.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.load_attachments:
            case R.id.load_attachments2:

                if (listattachments != null) {
                    if (attachment_ListViewContainer.getVisibility() == View.GONE) {
                        LastVisibleContainer = attachment_ListViewContainer;
                        load_attachments.setVisibility(View.GONE);
                        hideContainer();
                        showAttachments(listattachments);
                        attachment_ListViewContainer.setVisibility(View.VISIBLE);
                    } else {
                        load_attachments.setVisibility(View.VISIBLE);
                        attachment_ListViewContainer.setVisibility(View.GONE);
                    }
                } else {
                    hideContainer();
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    LastVisibleContainer = attachment_ListViewContainer;
                    getAttachments();
                }

                break;
            case R.id.load_Training:
            case R.id.load_Training2:

                if (listtranining != null) {
                    if (training_ListViewContainer.getVisibility() == View.GONE) {
                        LastVisibleContainer = training_ListViewContainer;
                        load_Training.setVisibility(View.GONE);
                        hideContainer();
                        showTraining(listtranining);
                        training_ListViewContainer.setVisibility(View.VISIBLE);
                    } else {
                        training_ListViewContainer.setVisibility(View.GONE);
                        load_Training.setVisibility(View.VISIBLE);
                    }
                } else {
                    hideContainer();
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    LastVisibleContainer = training_ListViewContainer;
                    getTranining();
                }
                break;
            case R.id.load_financialdata:
            case R.id.load_financialdata2:

                if (listBanks != null) {
                    if (financial_ViewContainer.getVisibility() == View.GONE) {
                        LastVisibleContainer = financial_ViewContainer;
                        load_financialdata.setVisibility(View.GONE);
                        hideContainer();
                        financial_ViewContainer.setVisibility(View.VISIBLE);
                        // A loaded but empty bank list hides the bank block and the header and
                        // shows the bank no-data text.
                        if (listBanks.size() == 0) {
                            bankinfocontainer.setVisibility(View.GONE);
                            load_financialdata.setVisibility(View.GONE);
                            CustomTextView noDataTxt = (CustomTextView) root.findViewById(R.id.noDataText8);
                            noDataTxt.setVisibility(View.VISIBLE);
                        } else {
                            showBankInfo(listBanks, 1);
                        }
                    } else {
                        load_financialdata.setVisibility(View.VISIBLE);
                        financial_ViewContainer.setVisibility(View.GONE);
                    }
                } else {
                    hideContainer();
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    LastVisibleContainer = financial_ViewContainer;
                    getFinancialInfo(1);
                }
                break;
            case R.id.editFinancialInfo:
            case R.id.editFinancialInfo2:

                // With a non-empty cache the edit pop-up opens at once. Otherwise the fetch runs
                // in mode 0, whose onPostExecute opens the pop-up filled in when a record came
                // back and empty when none did.
                if (listBanks != null && listBanks.size() > 0) {
                    showEditFinancialInfoPopUp(listBanks);
                } else {
                    getFinancialInfo(0);
                }
                break;
            case R.id.addCertificate:
            case R.id.addCertificate2:

                // Clearing the cache makes the next tap on this section refetch, so an entry added
                // on the other screen appears; showOther receives a per-button index, 0 to 4
                // across the five add and change buttons.
                listcertificate = null;
                ((BaseActivityHome) getActivity()).showOther(0);
                break;
            case R.id.addAttachment:
            case R.id.addAttachment2:

                listattachments = null;
                ((BaseActivityHome) getActivity()).showOther(1);
                break;
            case R.id.addTraining:
            case R.id.addTraining2:

                listtranining = null;
                ((BaseActivityHome) getActivity()).showOther(2);
                break;
            case R.id.addEducation:
            case R.id.addEducation2:

                listeducations = null;
                ((BaseActivityHome) getActivity()).showOther(3);
                break;
            case R.id.changeAddress:
            case R.id.changeAddress2:

                ((BaseActivityHome) getActivity()).showOther(4);
                break;

            case R.id.editPersonalInfo:
            case R.id.editPersonalInfo2:
            case R.id.editPersonalInfo3:

                if (listPersonalinfo != null) {
                    showEditPersonalInfoPopUp();
                } else {
                    if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    // "1" tells the task's showInfo to open the edit pop-up after loading instead
                    // of toggling the section.
                    CallgetPersonalInfoAsyncTask("1"); //Contact Info
                }
                break;
        }
    }

    /**
     * Requests the change-address data, which getAddressInfoAsyncTask parses as a JSON array of
     * Address.
     */
    void getAddress() {

        String language = getResources().getString(R.string.language);

        // The whole query is encrypted into the single vars value, with the language string placed
        // first without a key; e.g. language "en" and company "C1" encrypt
        // "en&companyCode=C1&employeeCode=...&return=2".
        String completedUrl = url + "/DB/Include/API-V2/getChangeAddressRequestAPI.php?vars=" + Encryption.encrypt(language
                + "&companyCode=" + compnayCode + "&employeeCode=" + employeeCode + "&password=" + password
                + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&sourceChannel=android&return=2");
        getAddressInfoAsyncTask = new getAddressInfoAsyncTask();
        getAddressInfoAsyncTask.execute(completedUrl);

    }


    /**
     * Same query shape as getAddress, sent to the certificate-requests endpoint; the reply is read
     * as a JSON array of Certificate.
     */
    void getCertificates() {

        String language = getResources().getString(R.string.language);

        String completedUrl = url + "/DB/Include/API-V2/GetCertificateRequestsAPI.php?vars=" + Encryption.encrypt(language
                + "&companyCode=" + compnayCode + "&employeeCode=" + employeeCode + "&password=" + password
                + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&sourceChannel=android&return=2");
        getCertificatesAsyncTask = new getCertificatesAsyncTask();
        getCertificatesAsyncTask.execute(completedUrl);

    }


    /**
     * Same query shape, sent to the education endpoint; getEducationsAsyncTask parses the array
     * into Education objects.
     */
    void getEducations() {

        String language = getResources().getString(R.string.language);

        String completedUrl = url + "/DB/Include/API-V2/GetEducationUpdateAPI.php?vars=" + Encryption.encrypt(language
                + "&companyCode=" + compnayCode + "&employeeCode=" + employeeCode + "&password=" + password
                + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&sourceChannel=android&return=2");
        getEducationsAsyncTask = new getEducationsAsyncTask();
        getEducationsAsyncTask.execute(completedUrl);

    }


    /**
     * Same query shape, sent to the training endpoint and parsed as an array of TrainingObject.
     */
    void getTranining() {

        String language = getResources().getString(R.string.language);

        String completedUrl = url + "/DB/Include/API-V2/GetTrainingUpdatesAPI.php?vars=" + Encryption.encrypt(language
                + "&companyCode=" + compnayCode + "&employeeCode=" + employeeCode + "&password=" + password
                + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&sourceChannel=android&return=2");

        getTrainingAsyncTask = new getTrainingAsyncTask();
        getTrainingAsyncTask.execute(completedUrl);

    }


    /**
     * Same query shape, sent to the attachment-requests endpoint and parsed as an array of
     * AttachmentObject.
     */
    void getAttachments() {

        String language = getResources().getString(R.string.language);

        String completedUrl = url + "/DB/Include/API-V2/GetAttachmentRequestsAPI.php?vars=" + Encryption.encrypt(language
                + "&companyCode=" + compnayCode + "&employeeCode=" + employeeCode + "&password=" + password
                + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&sourceChannel=android&return=2");

        getAttachmentsAsyncTask = new getAttachmentsAsyncTask();
        getAttachmentsAsyncTask.execute(completedUrl);

    }

    /**
     * showPopup goes to the task unchanged: 1 shows the bank rows inline, and any other value
     * opens the edit pop-up once the data arrives.
     */
    void getFinancialInfo(int showPopup) {

        String language = getResources().getString(R.string.language);

        // Bank data comes back as one JSON object, not an array; see getFinancialInfoAsyncTask for
        // how that object is read.
        String completedUrl = url + "/DB/Include/API-V2/GetChangeBankRequests.php?vars=" + Encryption.encrypt(language
                + "&companyCode=" + compnayCode + "&employeeCode=" + employeeCode + "&password=" + password
                + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&sourceChannel=android&return=2");

        getFinancialInfoAsyncTask = new getFinancialInfoAsyncTask(showPopup);
        getFinancialInfoAsyncTask.execute(completedUrl);

    }

    /**
     * showPopup "0" redraws and toggles the personal section after loading; any other value, "1"
     * here, opens the edit pop-up instead.
     */
    void CallgetPersonalInfoAsyncTask(String showPopup) {

        String language = getResources().getString(R.string.language);

        String completedUrl = url + "/DB/Include/API-V2/GetAllPersonalInfoAPI.php?vars=" + Encryption.encrypt(language
                + "&companyCode=" + compnayCode + "&employeeCode=" + employeeCode + "&password=" + password
                + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&sourceChannel=android&return=2");

        getPersonalInfoAsyncTask2 = new getPersonalInfoAsyncTask2(showPopup);
        getPersonalInfoAsyncTask2.execute(completedUrl);

    }

    /**
     * Collapses the personal section and passes the current Email and Mobile, "" when unknown, as
     * arguments to PopChangePersonalInfo.
     */
    public void showEditPersonalInfoPopUp() {

        loadPersonalInfoLayout.setVisibility(View.VISIBLE);
        personalinfoConatiner.setVisibility(View.GONE);
        PopChangePersonalInfo p = new PopChangePersonalInfo();
        Bundle bundle = new Bundle();
        bundle.putString("Email", Email);
        bundle.putString("Mobile", Mobile);
        p.setArguments(bundle);
        p.show(getFragmentManager(), "pop");
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * Resets the screen to headers only: each first-variant header visible and each section
     * container GONE; the "2" headers are left as they are.
     */
    void hideContainer() {
        load_certificates.setVisibility(View.VISIBLE);
        loadPersonalInfoLayout.setVisibility(View.VISIBLE);
        load_Training.setVisibility(View.VISIBLE);
        load_Eduction.setVisibility(View.VISIBLE);
        load_Training.setVisibility(View.VISIBLE);
        load_attachments.setVisibility(View.VISIBLE);
        load_financialdata.setVisibility(View.VISIBLE);
        load_addresses.setVisibility(View.VISIBLE);

        personalinfoConatiner.setVisibility(View.GONE);
        addressesContainer.setVisibility(View.GONE);
        certificates_ListViewContainer.setVisibility(View.GONE);
        training_ListViewContainer.setVisibility(View.GONE);
        attachment_ListViewContainer.setVisibility(View.GONE);
        financial_ViewContainer.setVisibility(View.GONE);
        education_ListViewContainer.setVisibility(View.GONE);
    }

    /**
     * Request code checked in onRequestPermissionsResult to tell this storage request from others.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Opens the chooser if either read or write storage access is already granted; otherwise
     * requests both through the fragment, so the result reaches this fragment's
     * onRequestPermissionsResult.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission


        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showImageChooserDialog();
        } else {

            // The fragment form of requestPermissions routes the callback here instead of only to
            // the activity.
            requestPermissions(
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    public void showImageChooserDialog() {

        // A two-button dialog: the positive button launches the camera and the negative one opens
        // a file chooser.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        builder.setMessage(R.string.takeNewImage);
        builder.setPositiveButton(R.string.camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The capture target is a folder under external storage, created on first use.
                File file = new File(Environment.getExternalStorageDirectory() + "/MenaMe");

                if (!file.exists()) {
                    file.mkdir();
                }
                // A random name avoids overwriting earlier captures. It is saved through
                // ImageAttacheUtility because the camera result carries no file path;
                // onActivityResult reads the name back to find the file.
                String fileName = "MenaMe_" + MenaMeUtill.getRandomString() + ".jpg";

                File image = new File(file, fileName);

                ImageAttacheUtility.saveImageName(getActivity(), fileName);

                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // From Lollipop on, the camera gets a content URI from FileProvider under the
                // authority package name + ".provider"; older versions get a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri imageUri = FileProvider.getUriForFile(
                            getActivity(),
                            getActivity().getApplicationContext()
                                    .getPackageName() + ".provider", image);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
                }
                // Passes a portrait-orientation hint to the camera app as an extra.
                intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivityForResult(intent, CAPTURE_IMAGE_REQUEST_CODE);
            }
        });

        builder.setNegativeButton(R.string.gallery, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                FragmentActivity main = (FragmentActivity) getActivity();

                // The chooser lists only names ending in .jpg, .jpeg or .png and starts at the
                // last chosen path.
                new ChooserDialog().with(main)
                        .withFilterRegex(false, false, ".*\\.(jpe?g|png)")
                        .withStartFile(_path)
                        .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                        .withChosenListener(new ChooserDialog.Result() {
                            @Override
                            public void onChoosePath(String path, File pathFile) {
                                Log.i("path", path);
                                _path = path;

                                Intent data = new Intent();
                                data.putExtra("uri", "file://" + _path);
                                onActivityResult(SELECT_PICTURE, Activity.RESULT_OK, data);

                            }
                        })
                        .build()
                        .show();


            }
        });

        AlertDialog alert = builder.show();
        // Dialog styling is applied after show() so it acts on the displayed dialog.
        MenaMeUtill.DialogSettings(alert, getActivity());
    }

    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    static final int SELECT_PICTURE = 200;
    private Uri imageUri = null;
    String name = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reapplies the app locale first so any toast or dialog shown below uses the app language.
        MenaMeUtill.loadLocale(getActivity());
        // The second clause alone matches any result code for a capture request, so a cancelled
        // capture also enters this branch and ends at the missing-file log when nothing was
        // written.
        if ((requestCode == CAPTURE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK)
                || requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
            try {
                File file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/MenaMe", ImageAttacheUtility.getImageNameFromShared(getActivity()));

                // The file is rebuilt from the name saved before the camera launched; only an
                // existing file is uploaded.
                if (file.exists()) {
                    imageUri = Uri.fromFile(file);
                    dataUri = imageUri;
                    try {
                        if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                            return;
                        // A still-running upload is cancelled and replaced, so only one upload
                        // task is active at a time.
                        if (uploadAsyncTask != null) {
                            uploadAsyncTask.cancel(true);
                            uploadAsyncTask = null;
                        }
                        uploadAsyncTask = new uploadImageAsyncTask();
                        // Arguments are type, source and extension; camera captures are always
                        // sent as an image with extension "jpg".
                        uploadAsyncTask.execute(typeImage, "camera", "jpg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    Log.e("IMAGE_URI", "File not found");
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error while capture image ", Toast.LENGTH_LONG)
                            .show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {

            if (data == null) {
                //Display an error
                Toast.makeText(getActivity(), "Error while load image ", Toast.LENGTH_LONG).show();
                return;
            }

            // The chooser stores the path in the "uri" extra as a string, so it is parsed back
            // into a Uri here.
            String path = data.getStringExtra("uri");

            dataUri = Uri.parse(path);

            // The extension is the text after the last dot, e.g. "scan.page1.png" gives "png"; a
            // name without a dot yields the whole name.
            name = MenaMeUtill.getFileName2(getActivity(), dataUri);
            String arr[] = name.split("\\.");
            String extension = arr[arr.length - 1];
            Log.i("extension", extension);

            if (MenaMeUtill.checkInternetConnectivity(getActivity()))
                return;

            if (uploadAsyncTask != null) {
                uploadAsyncTask.cancel(true);
                uploadAsyncTask = null;
            }
            // Substring tests decide the upload kind, e.g. "photo.jpeg" matches "jpeg" and goes to
            // the image upload; any other name goes to the generic file upload.
            if (name.contains(".png") || name.contains(".jpg") || name.contains("jpeg")) {

                uploadAsyncTask = new uploadImageAsyncTask();
                uploadAsyncTask.execute(typeImage, "gallery", extension);

            } else {

                uploadAsyncTask = new uploadImageAsyncTask();
                uploadAsyncTask.execute(typeFile, "gallery", extension);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageChooserDialog();
                }
        }
    }

    @Override
    public void onSuccess(String result) {
        try {
            loadingImageView.setVisibility(View.GONE);
            JSONObject object = new JSONObject(result);
            int status = object.getInt("status");
            String message = object.getString("message");
            if (status == 1) {
                cdd = new CustomDialogFragmentView(getActivity(), message, 12);
                cdd.show(getActivity().getFragmentManager(), "pop");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }


            } else {
                cdd = new CustomDialogFragmentView(getActivity(), message, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        } catch (Exception e) {
            cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
            cdd.show(getActivity().getFragmentManager(), "pop");
        }
    }

    @Override
    public void onFail(VolleyError error) {
        // The fragment may be detached by the time Volley fails; without this check getString and
        // getActivity would not work.
        if (!isAdded()) return;
        loadingImageView.setVisibility(View.GONE);
        cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
        cdd.show(getActivity().getFragmentManager(), "pop");
    }

    /**
     * Uploads dataUri in the background, then registers the server's file name as the employee
     * attachment through UpdatePersonalDataAPI.
     */
    private class uploadImageAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Arguments are positional: params[0] is typeImage or typeFile, params[1] is "camera"
            // or "gallery", and params[2] is the extension.
            String type = params[0];
            String source = params[1];
            String extension = params[2];
            String result = "";

            try {

                // Camera images call uploadUserImage with true and chooser images with false;
                // files call uploadFile with the text after the first dot of name, e.g.
                // "cv.final.pdf" gives "final.pdf".
                if (type.equals(typeImage) && source.equals("camera")) {

                    result = ImageAttacheUtility.uploadUserImage(dataUri,
                            getActivity(),
                            url,
                            userData,
                            true,
                            extension);

                } else if (type.equals(typeImage) && source.equals("gallery")) {

                    result = ImageAttacheUtility.uploadUserImage(dataUri,
                            getActivity(),
                            url,
                            userData,
                            false,
                            extension);

                } else if (type.equals(typeFile)) {

                    result = ImageAttacheUtility.uploadFile(dataUri,
                            getActivity(),
                            url,
                            userData,
                            name.substring(name.indexOf(".") + 1));
                }
            } catch (Exception e) {
                // A failed upload leaves result as "", which onPostExecute cannot parse as JSON,
                // so the catch there shows the unknown-error dialog.
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The view is stored in the field here so onSuccess and onFail, which run after the
            // follow-up request, can hide it.
            loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            try {


                if (result == null || result.length() < 0) {
                    cdd = new CustomDialogFragmentView(getActivity(), "Error", 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                    return;
                }


                Log.i("result of upload image ", result);

                JSONObject resultObject = new JSONObject(result);

                String status = resultObject.getString("status");

                // status is read as a string and compared with "1"; a missing "fileName" keeps the
                // previous value of fileName, initially "".
                if (status.equals("1")) {

                    if (resultObject.has("fileName"))
                        fileName = resultObject.getString("fileName");

                    try {
                        String language = getResources().getString(R.string.language);

                        // The follow-up request adds Attachment, Type=emp and getMandatory=1 to
                        // the usual encrypted parameters.
                        String urlToRead2 = url + "/DB/Include/API-V2/UpdatePersonalDataAPI.php?vars=" + Encryption.encrypt(language
                                + "&companyCode=" + compnayCode + "&employeeCode=" + employeeCode + "&password=" + password
                                + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&Attachment=" + fileName
                                + "&Type=emp&sourceChannel=android&getMandatory=1&return=2");

                        // the query carries the encrypted credentials, so only the endpoint is logged
                        Log.i("updatedPersonalDataAPI", urlToRead2.split("\\?")[0]);
                        // The reply arrives in onSuccess or onFail; the spinner is shown again
                        // until then.
                        VolleyStringRequest.getStringContent(urlToRead2, getActivity(), MyProfile.this);
                        loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
                        loadingImageView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a non-1 status the dialog text is the status value itself.
                    cdd = new CustomDialogFragmentView(getActivity(), resultObject.getString("status"), 2);
                    cdd.show(getActivity().getFragmentManager(), "pop");
                }
            } catch (Exception e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), R.string.unknownError, 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }


    /**
     * Loads the key/value personal items and renders them through showInfo, which other code also
     * calls directly with cached lists.
     */
    private class getPersonalInfoAsyncTask2 extends AsyncTask<String, String, ArrayList<JSONItem>> {

        /**
         * "0" makes showInfo toggle the personal section; any other value makes it open the edit
         * pop-up.
         */
        String showPopup = "0";

        public getPersonalInfoAsyncTask2(String showPopup) {
            this.showPopup = showPopup;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<JSONItem> doInBackground(String... args) {

            // Only the part before "?" is logged, leaving out the encrypted vars value.
            Log.d("", "Examplesoft_2017 " + args[0].split("\\?")[0]);

            try {

                JSONParser jParser = new JSONParser();
                JSONObject json = jParser.getJSONFromUrl(args[0], getActivity());

                // The field is set on the worker thread as well as returned. On an exception the
                // empty list goes only to onPostExecute, so the field keeps its old value and a
                // later tap fetches again.
                listPersonalinfo = MenaMeUtill.toItemJSONObjectList(json);
                return listPersonalinfo;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }

        }

        @Override
        protected void onPostExecute(ArrayList<JSONItem> result) {
            super.onPostExecute(result);

            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            try {

                showInfo(result);
            } catch (Exception e) {

                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");

            }

        }

        /**
         * Builds two HTML strings, general and contact, from the items in sort order, stores Email
         * and Mobile, updates the edit icon and then either toggles the section or opens the
         * pop-up.
         */
        public void showInfo(ArrayList<JSONItem> listPersonalinfo) {

            loadPersonalInfoLayout.setVisibility(View.GONE);

            String resultgenral = "";
            String resultcontct = "";
            // Pass i renders items whose sort equals i + 1, so only sorts 1 to size + 2 appear, in
            // rising order; items with equal sort keep list order. E.g. sorts 3, 1, 2 print as 1,
            // 2, 3.
            for (int i = 0; i < listPersonalinfo.size() + 2; i++) {
                for (JSONItem item : listPersonalinfo) {
                    if (i + 1 != item.getSort()) {
                        continue;
                    }
                    // Every key except Email and Mobile goes to the general block; those two go to
                    // the contact block.
                    if (!"Email".equals(item.getKey())
                            && !"Mobile".equals(item.getKey())) {

                        // Empty and "-" values are skipped. The entry on pass size - 1, that is
                        // with sort equal to size, gets no trailing break; e.g. with 5 items, the
                        // item with sort 5 ends the text.
                        if ((item.getValue().equals("") || item.getValue().equals("-")) == false) {
                            if (i == listPersonalinfo.size() - 1) {
                                resultgenral += "<b>" + item.getText() + ": </b> " + item.getValue();
                            } else {
                                resultgenral += "<b>" + item.getText() + ": </b> " + item.getValue() + "<br/>";
                            }
                        }
                    } else {

                        // The stored Email and Mobile compare trimmed values, so a blank or "-"
                        // value clears them to "".
                        if ("Email".equals(item.getKey())) {
                            if (!item.getValue().trim().equals("-") && !item.getValue().trim().equals("")) {
                                Email = item.getValue();
                            } else {
                                Email = "";
                            }
                        } else if ("Mobile".equals(item.getKey())) {
                            if (!item.getValue().trim().equals("-") && !item.getValue().trim().equals("")) {
                                Mobile = item.getValue();
                            } else {
                                Mobile = "";
                            }
                        }

                        // In the contact block Email is written without a trailing break and
                        // Mobile with one.
                        if ((item.getValue().equals("") || item.getValue().equals("-")) == false)
                            if ("Email".equals(item.getKey())) {
                                resultcontct += "<b>" + item.getText() + ": </b> " + item.getValue();
                            } else {
                                resultcontct += "<b>" + item.getText() + ": </b> " + item.getValue() + "<br/>";
                            }
                    }

                }
            }

            generalInfotxt.setText(Html.fromHtml(resultgenral));
            contactInfotxt.setText(Html.fromHtml(resultcontct));
            // A general block with no text hides its container entirely.
            if (resultgenral.equals("")) {
                generalInfoContainer.setVisibility(View.GONE);
            } else {
                generalInfoContainer.setVisibility(View.VISIBLE);


            }
            // No contact data turns the edit button into an "add" icon over the header colour;
            // otherwise it shows the edit icon over the button colour. The LayerDrawable paints
            // layer 0, the colour, beneath layer 1, the icon.
            if (resultcontct.equals("")) {

                int colorHeaders = MenaMeUtill.getColorFromSharedPref(getActivity(), true);
                Drawable add = ContextCompat.getDrawable(getActivity(), R.drawable.add);
                ColorDrawable cd = new ColorDrawable(colorHeaders);
                Drawable[] drarray = new Drawable[2];
                drarray[0] = cd;
                drarray[1] = add;
                LayerDrawable layerDrawable = new LayerDrawable(drarray);

                editPersonalInfo2.setImageDrawable(layerDrawable);
            } else {
                int colorButtons = MenaMeUtill.getColorFromSharedPref(getActivity(), false);
                Drawable add = ContextCompat.getDrawable(getActivity(), R.drawable.m_edit);
                ColorDrawable cd = new ColorDrawable(colorButtons);
                Drawable[] drarray = new Drawable[2];
                drarray[0] = cd;
                drarray[1] = add;
                LayerDrawable layerDrawable = new LayerDrawable(drarray);
                editPersonalInfo2.setImageDrawable(layerDrawable);

            }
            generalInfotxt.setText(Html.fromHtml(resultgenral));
            contactInfotxt.setText(Html.fromHtml(resultcontct));
            // In mode "0" the section is flipped: open becomes closed and closed becomes open.
            if (showPopup.equals("0")) {
                if (personalinfoConatiner.getVisibility() == View.VISIBLE) {
                    personalinfoConatiner.setVisibility(View.GONE);
                } else {
                    personalinfoConatiner.setVisibility(View.VISIBLE);
                }
            } else
                showEditPersonalInfoPopUp();

        }


    }

    /**
     * Fetches the employee's bank change request as a single JSON object and either shows it
     * inline or opens the edit pop-up.
     */
    private class getFinancialInfoAsyncTask extends AsyncTask<String, String, ArrayList<BankInfo>> {

        int showPopup = 1;

        public getFinancialInfoAsyncTask(int showPopup) {
            this.showPopup = showPopup;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<BankInfo> doInBackground(String... args) {

            Log.d("", "Examplesoft_2017 " + args[0].split("\\?")[0]);

            try {

                JSONParser jParser = new JSONParser();
                JSONObject json = jParser.getJSONFromUrl(args[0], getActivity());

                listBanks = new ArrayList<>();
                // A reply with a "status" key or an empty object is treated as no record; any
                // other object is read by Gson as one BankInfo, giving a list of one.
                if (json.has("status") || json.toString().equals("{}")) {
                    listBanks = new ArrayList<>();
                } else {
                    listBanks.add(new Gson().fromJson(json.toString(), BankInfo.class));
                }
                return listBanks;
            } catch (Exception e) {
                e.printStackTrace();
                // A failure both returns and caches an empty list, so later taps show the bank
                // no-data text without fetching again.
                return listBanks = new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<BankInfo> result) {
            super.onPostExecute(result);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            try {
                // Mode 1 shows the result inline. Otherwise the pop-up opens with the record when
                // listBanks has one, or with null, meaning no arguments, when it is empty.
                if (showPopup == 1)
                    showBankInfo(result, showPopup);
                else {
                    if (listBanks.size() > 0) {
                        showEditFinancialInfoPopUp(listBanks);
                    } else
                        showEditFinancialInfoPopUp(null);
                }
            } catch (Exception e) {
                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 12);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }

    }

    /**
     * Fetches the address data as a JSON array and shows the first entry.
     */
    private class getAddressInfoAsyncTask extends AsyncTask<String, String, ArrayList<Address>> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Address> doInBackground(String... args) {

            Log.d("", "Examplesoft_2017 " + args[0].split("\\?")[0]);

            try {
                JSONParser jParser = new JSONParser();
                JSONArray itemArray = jParser.getJSONArrayFromUrl(args[0], getActivity());

                Type listType = new TypeToken<ArrayList<Address>>() {
                }.getType();

                // Gson needs the TypeToken to build an ArrayList of Address instead of generic
                // maps.
                listAddressinfo = new Gson().fromJson(itemArray.toString(),
                        listType);

                return listAddressinfo;
            } catch (Exception e) {
                e.printStackTrace();
                // On failure an empty list is cached, so the next tap shows the address no-data
                // text instead of fetching again.
                return listAddressinfo = new ArrayList<>();
            }

        }

        @Override
        protected void onPostExecute(ArrayList<Address> result) {
            super.onPostExecute(result);

            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            try {
                showAddress(result);
            } catch (Exception e) {
                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }

        }

    }

    /**
     * Fetches the training list and shows it in training_ListView.
     */
    private class getTrainingAsyncTask extends AsyncTask<String, String, ArrayList<TrainingObject>> {


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<TrainingObject> doInBackground(String... args) {

            Log.d("", "Examplesoft_2017 " + args[0].split("\\?")[0]);

            try {
                JSONParser jParser = new JSONParser();
                JSONArray itemArray = jParser.getJSONArrayFromUrl(args[0], getActivity());

                Type listType = new TypeToken<ArrayList<TrainingObject>>() {
                }.getType();

                listtranining = new Gson().fromJson(itemArray.toString(),
                        listType);


                return listtranining;
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the empty list is only returned: the field keeps its earlier value,
                // null on the first load, so a later tap fetches again.
                return new ArrayList<>();
            }

        }

        @Override
        protected void onPostExecute(ArrayList<TrainingObject> result) {
            super.onPostExecute(result);

            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            try {
                showTraining(result);
            } catch (Exception e) {
                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }

    }

    /**
     * Fetches attachment requests and shows them in attachment_ListView.
     */
    private class getAttachmentsAsyncTask extends AsyncTask<String, String, ArrayList<AttachmentObject>> {


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<AttachmentObject> doInBackground(String... args) {

            Log.d("", "Examplesoft_2017 " + args[0].split("\\?")[0]);

            try {
                JSONParser jParser = new JSONParser();
                JSONArray itemArray = jParser.getJSONArrayFromUrl(args[0], getActivity());

                Type listType = new TypeToken<ArrayList<AttachmentObject>>() {
                }.getType();

                listattachments = new Gson().fromJson(itemArray.toString(),
                        listType);


                return listattachments;
            } catch (Exception e) {

                e.printStackTrace();
                // As with training, a failure does not touch listattachments, so a later tap
                // retries the fetch.
                return new ArrayList<>();
            }

        }

        @Override
        protected void onPostExecute(ArrayList<AttachmentObject> result) {
            super.onPostExecute(result);
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            try {
                // The container is made visible before showAttachments, which also sets it visible
                // and then scrolls to the bottom.
                attachment_ListViewContainer.setVisibility(View.VISIBLE);
                showAttachments(result);
            } catch (Exception e) {
                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }


        }

    }

    /**
     * Fetches education records and shows them in education_ListView.
     */
    private class getEducationsAsyncTask extends AsyncTask<String, String, ArrayList<Education>> {


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Education> doInBackground(String... args) {

            Log.d("", "Examplesoft_2017 " + args[0].split("\\?")[0]);

            try {
                JSONParser jParser = new JSONParser();
                JSONArray itemArray = jParser.getJSONArrayFromUrl(args[0], getActivity());

                Type listType = new TypeToken<ArrayList<Education>>() {
                }.getType();

                listeducations = new Gson().fromJson(itemArray.toString(),
                        listType);
                return listeducations;
            } catch (Exception e) {

                e.printStackTrace();

                // A failure caches an empty list, so the section then shows its no-data text until
                // the add button clears the cache.
                return listeducations = new ArrayList<>();
            }

        }

        @Override
        protected void onPostExecute(ArrayList<Education> result) {
            super.onPostExecute(result);

            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            try {
                showEduction(result);
            } catch (Exception e) {
                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 12);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }

    }

    /**
     * Fetches certificate requests and shows them in certificates_ListView.
     */
    private class getCertificatesAsyncTask extends AsyncTask<String, String, ArrayList<Certificate>> {


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Certificate> doInBackground(String... args) {

            Log.d("", "Examplesoft_2017 " + args[0].split("\\?")[0]);

            try {
                JSONParser jParser = new JSONParser();
                JSONArray itemArray = jParser.getJSONArrayFromUrl(args[0], getActivity());

                Type listType = new TypeToken<ArrayList<Certificate>>() {
                }.getType();

                listcertificate = new Gson().fromJson(itemArray.toString(),
                        listType);


                return listcertificate;
            } catch (Exception e) {

                e.printStackTrace();
                // A failure caches an empty list, so later taps show the certificates no-data text
                // without refetching.
                return listcertificate = new ArrayList<>();
            }

        }

        @Override
        protected void onPostExecute(ArrayList<Certificate> result) {
            super.onPostExecute(result);

            ((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
            try {

                showCertificate(result);
            } catch (Exception e) {
                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 12);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }

    }


    /**
     * Opens the certificates section. A non-empty list gets an adapter and a height capped by
     * setListViewLayoutParams; an empty one hides the list and shows noDataText12.
     */
    private void showCertificate(ArrayList<Certificate> arraycertificate) {
        certificates_ListViewContainer.setVisibility(View.VISIBLE);
        load_certificates.setVisibility(View.GONE);
        if (arraycertificate.size() > 0) {
            certificates_ListView.setVisibility(View.VISIBLE);
            CertificatesAdapter adapter = new CertificatesAdapter(arraycertificate, R.layout.cutsom_certificate, getActivity());
            certificates_ListView.setAdapter(adapter);
            setListViewLayoutParams(adapter, certificates_ListView);

        } else {
            certificates_ListView.setVisibility(View.GONE);
            CustomTextView noDataTxt = (CustomTextView) root.findViewById(R.id.noDataText12);
            noDataTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as showCertificate for education rows, with noDataText10 as the empty message.
     */
    private void showEduction(ArrayList<Education> arrayeducations) {
        education_ListViewContainer.setVisibility(View.VISIBLE);
        load_Eduction.setVisibility(View.GONE);
        if (arrayeducations.size() > 0) {
            education_ListView.setVisibility(View.VISIBLE);

            EducationAdapter adapter = new EducationAdapter(arrayeducations, R.layout.custom_education, getActivity());
            education_ListView.setAdapter(adapter);
            setListViewLayoutParams(adapter, education_ListView);
        } else {
            education_ListView.setVisibility(View.GONE);
            CustomTextView noDataTxt = (CustomTextView) root.findViewById(R.id.noDataText10);
            noDataTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern for attachments with noDataText13, then scrolls the page to the bottom so the
     * section, placed at the end of the layout, comes into view.
     */
    private void showAttachments(ArrayList<AttachmentObject> attachmentObjects) {

        attachment_ListViewContainer.setVisibility(View.VISIBLE);
        load_attachments.setVisibility(View.GONE);

        if (attachmentObjects.size() > 0) {
            attachment_ListView.setVisibility(View.VISIBLE);

            AttachmentsAdapter adapter = new AttachmentsAdapter(attachmentObjects, R.layout.custom_attachment, getActivity());
            attachment_ListView.setAdapter(adapter);
            setListViewLayoutParams(adapter, attachment_ListView);
        } else {
            attachment_ListView.setVisibility(View.GONE);
            CustomTextView noDataTxt = (CustomTextView) root.findViewById(R.id.noDataText13);
            noDataTxt.setVisibility(View.VISIBLE);
        }
        scroll.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Same pattern for training rows, with noDataText11 shown when the list is empty.
     */
    private void showTraining(ArrayList<TrainingObject> arraytrainings) {
        training_ListViewContainer.setVisibility(View.VISIBLE);
        load_Training.setVisibility(View.GONE);
        if (arraytrainings.size() > 0) {
            training_ListView.setVisibility(View.VISIBLE);

            TrainingAdapter adapter = new TrainingAdapter(arraytrainings, R.layout.custom_taining, getActivity());
            training_ListView.setAdapter(adapter);
            setListViewLayoutParams(adapter, training_ListView);
        } else {
            training_ListView.setVisibility(View.GONE);
            CustomTextView noDataTxt = (CustomTextView) root.findViewById(R.id.noDataText11);
            noDataTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders only the first Address as label : value lines for country, city, phone, zip and
     * detail address. Each line appears only when its trimmed value is non-empty; the getters are
     * expected to return non-null fields.
     */
    private void showAddress(ArrayList<Address> addressArray) {
        String result = "";

        addressesContainer.setVisibility(View.VISIBLE);
        load_addresses.setVisibility(View.GONE);
        CustomTextView noDataTxt = (CustomTextView) root.findViewById(R.id.noDataText9);
        if (addressArray.size() > 0) {
            noDataTxt.setVisibility(View.GONE);
            // Worked example: country "Jordan" and city "Amman" with the rest blank give
            // "<b>Country : </b>Jordan<br/><b>City : </b>Amman<br/>".
            Address addressobj = addressArray.get(0);


            if (addressobj.getCountry().getValue().trim().equals("") == false)
                result += "<b>" + addressobj.getCountry().getText() + " : </b>" +
                        addressobj.getCountry().getValue() + "<br/>";

            if (addressobj.getCity().getValue().trim().equals("") == false)
                result += "<b>" + addressobj.getCity().getText() + " : </b>" +
                        addressobj.getCity().getValue() + "<br/>";

            if (addressobj.getPhoneNumber().getValue().trim().equals("") == false)
                result += "<b>" + addressobj.getPhoneNumber().getText() + " : </b>" +
                        addressobj.getPhoneNumber().getValue() + "<br/>";

            if (addressobj.getZipCode().getValue().trim().equals("") == false)
                result += "<b>" + addressobj.getZipCode().getText() + " : </b>" +
                        addressobj.getZipCode().getValue() + "<br/>";

            if (addressobj.getDetailAddress().getValue().trim().equals("") == false)
                result += "<b>" + addressobj.getDetailAddress().getText() + " : </b>" +
                        addressobj.getDetailAddress().getValue() + "<br/>";

            addressInfo.setText(Html.fromHtml(result));

            // The check uses the rendered text, so an address whose fields are all blank ends up
            // showing the no-data text.
            if (addressInfo.getText().toString().trim().equals("")) {
                noDataTxt.setVisibility(View.VISIBLE);
                addressInfo.setVisibility(View.GONE);
            }
        } else {
            addressInfo.setVisibility(View.GONE);
            noDataTxt.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fills the bank section from the first BankInfo. It builds an HTML summary into bankInfo and
     * also fills the separate label/value rows, showing each row only when its value is non-null
     * and not blank.
     */
    private void showBankInfo(ArrayList<BankInfo> listBanks, int showPopup) {
        financial_ViewContainer.setVisibility(View.VISIBLE);
        if (listBanks.size() > 0) {
            BankInfo banksobj = listBanks.get(0);
            String result = "";


            if (banksobj.getNewBank().getValue() != null && !banksobj.getNewBank().getValue().trim().equals("")) {
                result +=
                        "<b>" + banksobj.getNewBank().getText() + " : </b>" + banksobj.getNewBank().getValue() +
                                "<br/>";
            }

            if (banksobj.getNewBankBranch().getValue() != null && !banksobj.getNewBankBranch().getValue().trim().equals("")) {
                result +=
                        "<b>" + banksobj.getNewBankBranch().getText() + " : </b>" + banksobj.getNewBankBranch().getValue() +
                                "<br/>";
            }
            if (banksobj.getNewAccountNumber().getValue() != null && !banksobj.getNewAccountNumber().getValue().trim().equals("")) {
                result +=
                        "<b>" + banksobj.getNewAccountNumber().getText() + " : </b>" + banksobj.getNewAccountNumber().getValue() +
                                "<br/>";
            }
            if (banksobj.getNewIBANNumber().getValue() != null && !banksobj.getNewIBANNumber().getValue().trim().equals("")) {
                // The IBAN line uses the Iban_number string resource rather than the server label.
                // In non-English display the label is wrapped in a zero line-height div and no " :
                // " separator is added.
                if (MenaMeUtill.isEnglishLanguageDisplay()) {
                    result +=
                            "<b>" + getResources().getString(R.string.Iban_number) + " : </b>" + banksobj.getNewIBANNumber().getValue();
                } else {

                    result +=
                            "<b><div style='line-height:0px'>" + getResources().getString(R.string.Iban_number) + "</div></b>" + banksobj.getNewIBANNumber().getValue();
                }
            }

            if (banksobj.getNewBank().getValue() != null && !banksobj.getNewBank().getValue().trim().equals("")) {
                banktxt.setText(banksobj.getNewBank().getText() + " : ");
                bankvalue.setText(banksobj.getNewBank().getValue());
                bankInformationLayout.setVisibility(View.VISIBLE);
            }

            if (banksobj.getNewBankBranch().getValue() != null && !banksobj.getNewBankBranch().getValue().trim().equals("")) {
                bank_branchtxt.setText(banksobj.getNewBankBranch().getText() + " : ");
                bank_branchvalue.setText(banksobj.getNewBankBranch().getValue());
                bank_branchInformationLayout.setVisibility(View.VISIBLE);
            }

            if (banksobj.getNewAccountNumber().getValue() != null && !banksobj.getNewAccountNumber().getValue().trim().equals("")) {
                accounttxt.setText(banksobj.getNewAccountNumber().getText() + " : ");
                accountvalue.setText(banksobj.getNewAccountNumber().getValue());
                accountInformationLayout.setVisibility(View.VISIBLE);
            }

            if (banksobj.getNewIBANNumber().getValue() != null && !banksobj.getNewIBANNumber().getValue().trim().equals("")) {
                iban_accounttxt.setText(banksobj.getNewIBANNumber().getText() + " : ");
                iban_accountvalue.setText(banksobj.getNewIBANNumber().getValue());
                IbanInformationLayout.setVisibility(View.VISIBLE);
            }


            bankInfo.setText(Html.fromHtml(result));

            // The no-data text appears only when both the summary and ibanvalue are blank.
            // Otherwise mode 0 hides the inline block and opens the edit pop-up, while mode 1
            // shows it and hides the header.
            if (bankInfo.getText().toString().trim().equals("") && ibanvalue.getText().toString().trim().equals("")) {
                bankinfocontainer.setVisibility(View.GONE);
                CustomTextView noDataTxt = (CustomTextView) root.findViewById(R.id.noDataText8);
                noDataTxt.setVisibility(View.VISIBLE);
            } else {
                if (showPopup == 0) {
                    bankinfocontainer.setVisibility(View.GONE);
                    showEditFinancialInfoPopUp(listBanks);
                } else {
                    bankinfocontainer.setVisibility(View.VISIBLE);
                    load_financialdata.setVisibility(View.GONE);
                }
            }
        } else {
            // An empty list hides both the bank block and the header and shows the bank no-data
            // text.
            bankinfocontainer.setVisibility(View.GONE);
            load_financialdata.setVisibility(View.GONE);
            CustomTextView noDataTxt = (CustomTextView) root.findViewById(R.id.noDataText8);
            noDataTxt.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Collapses the bank section and opens PopChangeBankInfo; only the first BankInfo is passed,
     * under "BankInfo", and a null or empty list opens it without arguments.
     */
    public void showEditFinancialInfoPopUp(ArrayList<BankInfo> listBanks) {
        financial_ViewContainer.setVisibility(View.GONE);
        load_financialdata.setVisibility(View.VISIBLE);
        PopChangeBankInfo p = new PopChangeBankInfo();
        if (listBanks != null && listBanks.size() > 0) {
            Bundle b = new Bundle();
            b.putSerializable("BankInfo", listBanks.get(0));
            p.setArguments(b);
        }
        p.show(getFragmentManager(), "pop");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (uploadAsyncTask != null) {
            uploadAsyncTask.cancel(true);
        }
        if (getCertificatesAsyncTask != null) {
            getCertificatesAsyncTask.cancel(true);
        }
        if (getEducationsAsyncTask != null) {
            getEducationsAsyncTask.cancel(true);
        }
        if (getAttachmentsAsyncTask != null) {
            getAttachmentsAsyncTask.cancel(true);
        }
        if (getTrainingAsyncTask != null) {
            getTrainingAsyncTask.cancel(true);
        }
        if (getAddressInfoAsyncTask != null) {
            getAddressInfoAsyncTask.cancel(true);
        }
        if (getFinancialInfoAsyncTask != null) {
            getFinancialInfoAsyncTask.cancel(true);
        }
        if (getPersonalInfoAsyncTask2 != null) {
            getPersonalInfoAsyncTask2.cancel(true);
        }
    }


}
