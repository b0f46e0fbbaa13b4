/*
 * Shows a manager the profile of one subordinate, whose EmployeeTeam record arrives in the
 * fragment arguments, and loads each profile section from the server on demand. onCreateView reads
 * stored settings and login values, binds the views and fetches the manager's rights for this
 * subordinate through getManagerTransAPI, whose result ApplyPermisssion turns into section
 * visibility. Tapping a section header runs that section's AsyncTask; its onPostExecute calls the
 * matching show method, and the fetched list is cached in a field so later taps only toggle the
 * section. onPause cancels running loads, onResume restarts the cancelled ones, and
 * onSaveInstanceState with onActivityCreated carries the cached lists and the open section across
 * recreation. Tapping the photo leads to a camera or gallery pick, an upload task and a Volley
 * call whose reply arrives in onSuccess or onFail.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.Team;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.CertificatesAdapter;
import com.melsalia.jo.kafaa.adapter.EducationAdapter;
import com.melsalia.jo.kafaa.adapter.MiscellaneousRequestsAdapter;
import com.melsalia.jo.kafaa.adapter.TrainingAdapter;
import com.melsalia.jo.kafaa.bean.Address;
import com.melsalia.jo.kafaa.bean.BankInfoEmployee;
import com.melsalia.jo.kafaa.bean.Certificate;
import com.melsalia.jo.kafaa.bean.Education;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.PermissionAdmin;
import com.melsalia.jo.kafaa.bean.RequestsItem;
import com.melsalia.jo.kafaa.bean.TrainingObject;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomDisableTextViewBasic;
import com.melsalia.jo.kafaa.custom.CustomExpandableListView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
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
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeProfile extends MenaMeFragment implements View.OnClickListener, View.OnTouchListener, VolleyStringRequest.VolleyCallback {
    LinearLayout certificateConatianerLayout;
    LinearLayout AddressConatianerLayout;
    LinearLayout EducationConatianerLayout;
    LinearLayout TrainingConatianerLayout;
    /**
     * Subordinate being shown, read from the "Employee" argument in onCreateView; its employee ID
     * is sent as Subordinate in every request.
     */
    EmployeeTeam employee;
    ImageView EditCamera;
    DisabledTextView nametext;
    DisabledTextView positiontext;
    CustomDisableTextViewBasic idtext;
    ImageView userImage;
    DisabledTextView addressInfo;
    DisabledTextView generalInfotxt;
    DisabledTextView contactInfotxt;
    //bank
    DisabledTextView banktxt;
    DisabledTextView bankvalue;
    DisabledTextView bank_branchtxt;
    DisabledTextView bank_branchvalue;
    DisabledTextView accounttxt;
    DisabledTextView accountvalue;
    DisabledTextView iban_accounttxt;
    DisabledTextView iban_accountvalue;
    /**
     * Last dialog created by any path; ApplyPermisssion only shows its no-permission dialog while
     * this is still null.
     */
    CustomDialogFragmentView cdd;
    DisabledTextView bankInfo;
    ScrollView scroll;
    LinearLayout bankInformationLayout;
    LinearLayout IbanInformationLayout;
    LinearLayout bank_branchInformationLayout;
    LinearLayout accountInformationLayout;
    LinearLayout loadPersonalInfoLayout;
    LinearLayout loadPersonalInfoLayout2;
    LinearLayout personalinfoConatiner;
    LinearLayout personalConatianerLayout;
    LinearLayout FinancialBankConatianerLayout;
    LinearLayout postLogLinearLayout;
    LinearLayout addressesContainer;
    LinearLayout load_addresses;
    LinearLayout load_addresses2;
    LinearLayout loadHRTransaction;
    LinearLayout loadFinancialTransaction;
    LinearLayout certificates_ListViewContainer;
    LinearLayout load_certificates;
    LinearLayout load_certificates2;
    ListView certificates_ListView;
    LinearLayout education_ListViewContainer;
    ListView education_ListView;
    LinearLayout load_Eduction;
    LinearLayout load_Eduction2;
    LinearLayout training_ListViewContainer;
    LinearLayout load_Training;
    LinearLayout load_Training2;
    ListView training_ListView;
    LinearLayout financial_ViewContainer;
    LinearLayout load_financialdata;
    LinearLayout load_financialdata2;
    LinearLayout miscellenous_ListViewContainer;
    LinearLayout load_Miscellenous;
    LinearLayout load_Miscellenous2;
    ListView miscellenous_ListView;
    LinearLayout bankinfocontainer;
    /**
     * Cached section data: null means the section has not been fetched yet, so the next header tap
     * starts a load; hidelists resets them all to null before leaving the screen.
     */
    ArrayList<JSONItem> listPersonalinfo;
    ArrayList<Address> listAddressinfo;
    ArrayList<Certificate> listcertificate;
    ArrayList<Education> listeducations;
    ArrayList<TrainingObject> listtranining;
    ArrayList<JSONItem> listBanks;
    /**
     * Pages of miscellaneous requests loaded so far; getMiscellenous resets it to an empty list
     * and each page task replaces it with a longer copy.
     */
    private ArrayList<RequestsItem> requestItems;
    ImageView addTraining;
    ImageView addTraining2;
    ImageView addMis2;
    private String compnayCode;
    private String branchCode;
    private String employeeCode;
    private String password;
    private String url;
    private String sharedKey;
    public UserData userData;
    /**
     * Only one upload runs at a time: onActivityResult cancels this before starting a new one.
     */
    private uploadImageAsyncTask uploadAsyncTask;
    Dialog dialog;
    /**
     * Set by the upload task's onPostExecute and later read by onSuccess and onFail to hide the
     * spinner after the Volley call.
     */
    ImageView loadingImageView;
    private FileWriting fileWriting;
    private int isLite;
    /**
     * Filled by showInfo from the "Email" and "Mobile" items, with "-" stored as empty, and kept
     * in the saved state.
     */
    String Mobile = "";
    String Email = "";
    /**
     * First argument to uploadImageAsyncTask; doInBackground compares against these two values to
     * pick image upload or file upload.
     */
    String typeImage = "image";
    String typeFile = "file";
    /**
     * Server-side name of the uploaded image, taken from the upload reply and sent as Attachment
     * to UpdatePersonalDataAPI.
     */
    String fileName = "";

    //pagenation
    int pageNum = 1;
    /**
     * Paging state for miscellaneous requests, at 15 results per page; pageNum grows in onLoadMore
     * until it reaches totalNumberPages.
     */
    int totalNumberPages = 1;

    /**
     * Current page task for miscellaneous requests, and the URL it ran with, so onResume can rerun
     * the same page after onPause cancelled it.
     */
    private getOnlineRequestsAsyncTask asyncTask;
    private String miscUrl;
    private getPersonalInfoAsyncTask2 getPersonalInfoAsyncTask2;
    private getAddressInfoAsyncTask getAddressInfoAsyncTask;
    private getCertificatesAsyncTask getCertificatesAsyncTask;
    private getTrainingAsyncTask getTrainingAsyncTask;
    private getEducationsAsyncTask getEducationsAsyncTask;
    private getFinancialInfoAsyncTask getFinancialInfoAsyncTask;
    private getManagerTransAPI getManagerTransAPI;

    String name = "";

    LinearLayout generalInfoContainer;
    LinearLayout contactInfoContainer;

    ImageView addMis;
    LinearLayout VacationBalanceConatianerLayout;
    LinearLayout loadBalanceVacation;
    LinearLayout SalaryConatianerLayout;
    LinearLayout loadSalarySlip;
    LinearLayout HRTransactionContainer;
    LinearLayout FinancialTransactionContainer;

    /**
     * Manager rights for this subordinate; null until getManagerTransAPI answers, and onClick
     * ignores every tap while it is null.
     */
    PermissionAdmin permissionAdmin;
    Permission permissionSALARY_SLIP_MSS;
    Permission permissionSITE_OBJECT_VACATION_BALANCE_MSS;
    Permission permissionAdd_SITE_OBJECT_MISCELLANEOUS_REQUEST;
    Permission permissionAdd_SITE_OBJECT_INCIDENT_LOG;

    LinearLayout MiscellaneousContainer;
    LinearLayout IncidentConatianerLayout;
    /**
     * Section opened last; its view ID is saved so that onResume can draw that section again from
     * the cached list after recreation.
     */
    View LastVisibleContainer;
    /**
     * File URI of the last camera shot; dataUri is what the upload task reads.
     */
    private Uri imageUri = null;
    /**
     * Sizes a list inside the scroll view by measuring only its first row, so all rows are taken
     * to have that height. For example, with a 90-pixel row and 4 items, portrait gets 180 pixels
     * and landscape 90; with 0 items the height is 0 and no row is measured.
     */
    public void setListViewLayoutParams(BaseAdapter listAdapter, ListView listView) {
        boolean isLanscape=
                getActivity().getResources().getBoolean(R.bool.is_landscape);

        int totalHeight = 0;
        int Size = listAdapter.getCount();
        View listItem = null;
        // Row 0 is measured only when one exists, because both switches read listItem only in
        // their non-zero cases.
        if (Size > 0) {
            listItem = listAdapter.getView(0, null, listView);
            listItem.measure(0, 0);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // landscape shows a single row, portrait up to two rows
        if (isLanscape){
            switch(Size){
                case 0:
                    totalHeight  = 0;
                    break;
                default:
                    totalHeight  = listItem.getMeasuredHeight();
                    break;
            }
        }else {
            switch(Size){
                case 0:
                    totalHeight  = 0;
                    break;
                case 1:
                    totalHeight  = listItem.getMeasuredHeight() * (Size );
                    break;
                default:
                    totalHeight  = listItem.getMeasuredHeight() * (2);
                    break;
            }
        }
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }
    /**
     * Fixes an expandable list to twice the height of its first group row, whatever the group
     * count. getGroupView(0) is called unconditionally, so the adapter must be able to return a
     * group at position 0.
     */
    public static void setListViewLayoutParams_7items(MiscellaneousRequestsAdapter listAdapter, CustomExpandableListView listView) {
        int h = 0;
        int groupItemCount =listAdapter.getGroupCount();
        View groupItem = listAdapter.getGroupView(0,false,null,listView);
        groupItem.measure(0, 0);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
                    h = groupItem.getMeasuredHeight()*(2);
        params.height = h;
        listView.setLayoutParams(params);
    }
    /**
     * Same measuring step as the other helpers but multiplies by 0, collapsing the list to zero
     * height for the empty-result case.
     */
    public static void setListViewLayoutParams_0items(MiscellaneousRequestsAdapter listAdapter, CustomExpandableListView listView) {
        int h = 0;
        int groupItemCount =listAdapter.getGroupCount();
        View groupItem = listAdapter.getGroupView(0,false,null,listView);
        groupItem.measure(0, 0);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        h = groupItem.getMeasuredHeight()*(0);
        params.height = h;
        listView.setLayoutParams(params);
    }

    /**
     * Three group rows tall: with an 80-pixel group row the list gets 240 pixels, and further rows
     * scroll inside it.
     */
    public static void setListViewLayoutParams_5items(MiscellaneousRequestsAdapter listAdapter, CustomExpandableListView listView) {
        int h = 0;
        int groupItemCount =listAdapter.getGroupCount();
        View groupItem = listAdapter.getGroupView(0,false,null,listView);
        groupItem.measure(0, 0);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        h = groupItem.getMeasuredHeight()*(3);
        params.height = h;
        listView.setLayoutParams(params);
    }
    /**
     * Stores each cached list only when it has been loaded, so onActivityCreated can tell "never
     * fetched" from "fetched and empty" by whether the key is present. putSerializable on an
     * ArrayList requires its elements to be Serializable when the bundle is written.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Email", Email);
        outState.putString("Mobile", Mobile);
        if(listPersonalinfo != null)
            outState.putSerializable("listPersonalinfo", listPersonalinfo);
        if(listAddressinfo != null)
            outState.putSerializable("listAddressinfo", listAddressinfo);
        if(listcertificate != null)
            outState.putSerializable("listcertificate", listcertificate);
        if(listeducations != null)
            outState.putSerializable("listeducations", listeducations);
        if(listtranining != null)
            outState.putSerializable("listtranining", listtranining);
        if(listBanks != null)
            outState.putSerializable("listBanks", listBanks);
        if(requestItems != null)
            outState.putSerializable("requestItems", requestItems);
        if(permissionAdmin!= null)
            outState.putSerializable("permissionAdmin", permissionAdmin);
        // The open section is remembered only if it is still visible; a section the user collapsed
        // is not reopened after recreation.
        if(LastVisibleContainer != null)
            if(LastVisibleContainer.getVisibility()==View.VISIBLE)
            outState.putInt("LastVisibleContainer", LastVisibleContainer.getId());
    }
    /**
     * Restarts work that onPause cancelled, then draws the remembered section again from its
     * cached list without a new request.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The permission request is repeated only while no PermissionAdmin has arrived, because an
        // existing one already drove ApplyPermisssion.
        if (root != null && permissionAdmin == null && getManagerTransAPI != null && getManagerTransAPI.isCancelled()) {
            getManagerTransAPI();
        }
        // A section whose load onPause cancelled is asked for again.
        if (getAddressInfoAsyncTask != null && getAddressInfoAsyncTask.isCancelled())
            getAddress();
        if (getCertificatesAsyncTask != null && getCertificatesAsyncTask.isCancelled())
            getCertificates();
        if (getEducationsAsyncTask != null && getEducationsAsyncTask.isCancelled())
            getEducations();
        if (getTrainingAsyncTask != null && getTrainingAsyncTask.isCancelled())
            getTranining();
        if (getFinancialInfoAsyncTask != null && getFinancialInfoAsyncTask.isCancelled())
            getFinancialInfo();
        if (getPersonalInfoAsyncTask2 != null && getPersonalInfoAsyncTask2.isCancelled())
            getPersonalInfo("0");
        // The miscellaneous task cannot be restarted through getMiscellenous, which would reset
        // requestItems and pageNum; it reruns the saved URL so the same page is asked for again.
        if (asyncTask != null && asyncTask.isCancelled()) {
            asyncTask = new getOnlineRequestsAsyncTask();
            asyncTask.execute(miscUrl);
        }
        // Re-drawing needs permissionAdmin, so a fragment still waiting for its rights shows no
        // section yet.
        if(root!=null&&permissionAdmin!=null&&LastVisibleContainer!=null){
            switch (LastVisibleContainer.getId()){
                case R.id.personalinfoConatiner:
                    if(listPersonalinfo != null){
                        // A throwaway task instance is built only to reach its showInfo method;
                        // nothing is executed.
                        new getPersonalInfoAsyncTask2("0").showInfo(listPersonalinfo);
                    }
                    break;
                case R.id.addressesContainer:
                    if(listAddressinfo != null)
                        showAddress(listAddressinfo);
                    break;
                case R.id.certificates_ListViewContainer:
                    if(listcertificate != null)
                        showCertificate(listcertificate);
                    break;
                case R.id.education_ListViewContainer:
                    if(listeducations != null)
                        showEduction(listeducations);
                    break;
                case R.id.training_ListViewContainer:
                    if(listtranining != null)
                        showTraining(listtranining);
                    break;
                case R.id.financial_ViewContainer:
                    if(listBanks != null)
                        showBankInfo(listBanks);
                    break;
                case R.id.miscellenous_ListViewContainer:
                    if(requestItems != null)
                        showMiscellenous(requestItems);
                    break;
            }
        }
    }
    /**
     * Runs after onCreateView, so root already exists and the saved container ID can be resolved
     * to a view in the new layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState!=null) {
            if(savedInstanceState.containsKey("listPersonalinfo"))
                 listPersonalinfo = (ArrayList<JSONItem>) savedInstanceState.getSerializable("listPersonalinfo");
            if(savedInstanceState.containsKey("listAddressinfo"))
               listAddressinfo = (ArrayList<Address>) savedInstanceState.getSerializable("listAddressinfo");
            if(savedInstanceState.containsKey("listcertificate"))
                 listcertificate = (ArrayList<Certificate>) savedInstanceState.getSerializable("listcertificate");
            if(savedInstanceState.containsKey("listeducations"))
                listeducations = (ArrayList<Education>) savedInstanceState.getSerializable("listeducations");
            if(savedInstanceState.containsKey("listtranining"))
                  listtranining =(ArrayList<TrainingObject>) savedInstanceState.getSerializable("listtranining");
            if(savedInstanceState.containsKey("listBanks"))
                listBanks = (ArrayList<JSONItem>) savedInstanceState.getSerializable("listBanks");
            if(savedInstanceState.containsKey("requestItems"))
                requestItems = (ArrayList<RequestsItem>) savedInstanceState.getSerializable("requestItems");
            Mobile =savedInstanceState.getString("Mobile");
            Email=savedInstanceState.getString("Email");
            // A missing LastVisibleContainer key leaves the field as it was, which is null on a
            // new instance.
            if(savedInstanceState.containsKey("LastVisibleContainer"))
                LastVisibleContainer=root.findViewById(savedInstanceState.getInt("LastVisibleContainer"));


        }
    }

    /**
     * Builds the request credentials, binds every section view and header listener, loads the
     * photo and then decides how to get the manager's rights. Stored settings and login values
     * must exist, because URLs and the photo address are built from them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.activity_employeeprofle, container, false);
        fileWriting = new FileWriting(getActivity());
         // Company, branch, base URL and shared key come from the settings store; they are copied
         // into userData for the upload helper and into every request string.
         HashMap<String, String> settings = fileWriting.readSettingsValues();
        if (settings != null) {
            compnayCode = settings.get("companyCode");
            branchCode = settings.get("branchCode");
            url = settings.get("urlSettings");
            sharedKey=settings.get("sharedKey");
        }
        HashMap<String, String> values = fileWriting.readLoginValues();
        if (values != null) {
            employeeCode = values.get("employeeCode");
            password = values.get("employeePassword");
        }
        // The fragment must be started with an "Employee" argument; every request and the header
        // texts read from it.
        employee = (EmployeeTeam) getArguments().getSerializable("Employee");
        userData=new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);

        scroll = root.findViewById(R.id.scroll);

        nametext = root.findViewById(R.id.nametext);
        positiontext = root.findViewById(R.id.positiontext);
        idtext = root.findViewById(R.id.idtext);

        loadPersonalInfoLayout = root.findViewById(R.id.loadPersonalInfoLayout);
        loadPersonalInfoLayout2 = root.findViewById(R.id.loadPersonalInfoLayout2);
        personalinfoConatiner = root.findViewById(R.id.personalinfoConatiner);

        postLogLinearLayout = root.findViewById(R.id.postLogLinearLayout);
        loadPersonalInfoLayout.setOnClickListener(this);
        loadPersonalInfoLayout2.setOnClickListener(this);
        postLogLinearLayout.setOnClickListener(this);

        generalInfoContainer = root.findViewById(R.id.generalInfoContainer);
        contactInfoContainer = root.findViewById(R.id.contactInfoContainer);

        generalInfotxt = root.findViewById(R.id.generalInfotxt);
        contactInfotxt = root.findViewById(R.id.contactInfotxt);
        personalConatianerLayout = root.findViewById(R.id.personalConatianerLayout);
        FinancialBankConatianerLayout = root.findViewById(R.id.FinancialBankConatianerLayout);
         EducationConatianerLayout = root.findViewById(R.id.EducationConatianerLayout);
         TrainingConatianerLayout = root.findViewById(R.id.TrainingConatianerLayout);
         certificateConatianerLayout = root.findViewById(R.id.certificateConatianerLayout);
         AddressConatianerLayout = root.findViewById(R.id.AddressConatianerLayout);
         SalaryConatianerLayout = root.findViewById(R.id.SalaryConatianerLayout);
         VacationBalanceConatianerLayout = root.findViewById(R.id.VacationBalanceConatianerLayout);
         IncidentConatianerLayout = root.findViewById(R.id.IncidentConatianerLayout);
         MiscellaneousContainer = root.findViewById(R.id.MiscellaneousContainer);

        addressInfo = root.findViewById(R.id.addressInfo);
        addressesContainer = root.findViewById(R.id.addressesContainer);
        load_addresses = root.findViewById(R.id.load_addresses);
        load_addresses.setOnClickListener(this);
        load_addresses2 = root.findViewById(R.id.load_addresses2);
        load_addresses2.setOnClickListener(this);

        load_certificates = root.findViewById(R.id.load_certificates);
        load_certificates2 = root.findViewById(R.id.load_certificates2);
        certificates_ListViewContainer = root.findViewById(R.id.certificates_ListViewContainer);
        load_certificates.setOnClickListener(this);
        load_certificates2.setOnClickListener(this);
        certificates_ListView = root.findViewById(R.id.certificates_ListView);
        // The inner lists get the touch listener so they can scroll inside the outer ScrollView.
        certificates_ListView.setOnTouchListener(this);

        load_Eduction = root.findViewById(R.id.load_Eduction);
        load_Eduction2= root.findViewById(R.id.load_Eduction2);
        education_ListViewContainer = root.findViewById(R.id.education_ListViewContainer);
        education_ListView = root.findViewById(R.id.education_ListView);
        load_Eduction.setOnClickListener(this);
        load_Eduction2.setOnClickListener(this);
        education_ListView.setOnTouchListener(this);

        load_Training = root.findViewById(R.id.load_Training);
        load_Training2 = root.findViewById(R.id.load_Training2);
        training_ListViewContainer = root.findViewById(R.id.training_ListViewContainer);
        training_ListView = root.findViewById(R.id.training_ListView);
        training_ListView.setOnTouchListener(this);

        load_financialdata = root.findViewById(R.id.load_financialdata);
        load_financialdata2 = root.findViewById(R.id.load_financialdata2);
        financial_ViewContainer = root.findViewById(R.id.financial_ViewContainer);
        bankinfocontainer = root.findViewById(R.id.bankinfocontainer);
        bankInfo = root.findViewById(R.id.bankInfo);
        load_financialdata.setOnClickListener(this);
        load_financialdata2.setOnClickListener(this);

        loadHRTransaction = root.findViewById(R.id.loadHRTransaction);
        loadHRTransaction.setOnClickListener(this);

        loadFinancialTransaction = root.findViewById(R.id.loadFinancialTransaction);
        loadFinancialTransaction.setOnClickListener(this);

        loadBalanceVacation = root.findViewById(R.id.loadBalanceVacation);
        loadSalarySlip = root.findViewById(R.id.loadSalarySlip);

        load_Miscellenous = root.findViewById(R.id.load_Miscellenous);
        load_Miscellenous2 = root.findViewById(R.id.load_Miscellenous2);

        miscellenous_ListViewContainer = root.findViewById(R.id.miscellenous_ListViewContainer);
        miscellenous_ListView = root.findViewById(R.id.miscellenous_ListView);
        miscellenous_ListView.setOnTouchListener(this);

        addMis = root.findViewById(R.id.addMis);
        addMis2 = root.findViewById(R.id.addMis2);
        addMis.setOnClickListener(this);
        addMis2.setOnClickListener(this);

        loadBalanceVacation.setOnClickListener(this);
        loadSalarySlip.setOnClickListener(this);
        banktxt = root.findViewById(R.id.banktxt);
        bankvalue = root.findViewById(R.id.bankvalue);
        bank_branchtxt = root.findViewById(R.id.bank_branchtxt);
        bank_branchvalue = root.findViewById(R.id.bank_branchvalue);
        accounttxt = root.findViewById(R.id.account_numbertxt);
        accountvalue = root.findViewById(R.id.account_numbervalue);
        iban_accounttxt = root.findViewById(R.id.iban_numbertxt);
        iban_accountvalue = root.findViewById(R.id.iban_numbervalue);
        // Header texts and fonts sit in a try block whose catch is empty, so a missing font asset
        // or employee field leaves the default look instead of stopping the screen.
        try {
            nametext.setText(employee.getEmployeeName());
            positiontext.setText(employee.getPosition());
            idtext.setText("ID# " + employee.getEmployeeID());

            // The flag is true for English display, which selects the Latin bold font; any other
            // language gets the Arabic bold font.
            boolean ar = MenaMeUtill.isEnglishLanguageDisplay(getActivity());

            if (ar) {
                Typeface boldFont = Typeface.createFromAsset(getActivity().getAssets(), "Proxima Nova Bold.ttf");
                nametext.setTypeface(boldFont);
                banktxt.setTypeface(boldFont);
                bank_branchtxt.setTypeface(boldFont);
                accounttxt.setTypeface(boldFont);
                iban_accounttxt.setTypeface(boldFont);
            } else {
                Typeface boldFont = Typeface.createFromAsset(getActivity().getAssets(), "BahijBadiya-Bold.ttf");
                nametext.setTypeface(boldFont);
                banktxt.setTypeface(boldFont);
                bank_branchtxt.setTypeface(boldFont);
                accounttxt.setTypeface(boldFont);
                iban_accounttxt.setTypeface(boldFont);
            }
        } catch (Exception e) {
        }
        EditCamera = root.findViewById(R.id.cameraEdit);
        EditCamera.setVisibility(View.GONE);
        userImage = root.findViewById(R.id.userImage);
        userImage.setOnClickListener(this);
        HashMap<String, String> sValues = fileWriting.readSettingsValues();
        // The photo address is the base URL from the settings joined with the employee's image
        // path.
        String images_url = sValues.get("urlSettings") + employee.getImage();
        // Sex "1" selects the male drawable as placeholder and error image; any other value
        // selects the other drawable.
        Picasso.with(getActivity())
                .load(images_url)
                .centerCrop().fit()
                .placeholder(employee.getSex().equals("1")?R.drawable.male:R.drawable.cardfe)
                .error(employee.getSex().equals("1")?R.drawable.male:R.drawable.cardfe)
                .into(userImage, new Callback() {
                    @Override
                    public void onSuccess() {

                        // Clears any tint on the placeholder once the real photo is loaded.
                        userImage.setColorFilter(0);

                    }

                    @Override
                    public void onError() {
                    }
                });
        addTraining = root.findViewById(R.id.addTraining);
        addTraining.setOnClickListener(this);
        addTraining2 = root.findViewById(R.id.addTraining2);
        addTraining2.setOnClickListener(this);

       HRTransactionContainer = root.findViewById(R.id.HRTransactionContainer);
       FinancialTransactionContainer = root.findViewById(R.id.FinancialTransactionContainer);

        // A new screen fetches the rights; a recreated one takes them from the bundle; a retained
        // instance whose view is rebuilt reuses the field. In both of the latter cases
        // ApplyPermisssion runs without a network call.
        if(savedInstanceState==null&&permissionAdmin==null) {
            getManagerTransAPI();
        }
        else if(savedInstanceState!=null&&savedInstanceState.containsKey("permissionAdmin")) {
            permissionAdmin = (PermissionAdmin) savedInstanceState.getSerializable("permissionAdmin");
            ApplyPermisssion();
        }
        else if(permissionAdmin!=null) {
            ApplyPermisssion();
        }

        return root;

    }
    /**
     * Asks the server which rights the logged-in manager has over this subordinate; the query
     * string, with language first and the subordinate's ID, is encrypted and sent as the vars
     * parameter. The task is kept in a field so onPause can cancel it and onResume can retry.
     */
    void getManagerTransAPI(){
        String vares = Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode+"&sharedKey="+sharedKey+"&employeeCode=" + employeeCode + "&password=" + password + "&Subordinate=" + employee.getEmployeeID()+"&sourceChannel=android&requestOptions=1&return=2");
        String url = this.url + "/DB/Include/API-V2/GetManagerTransAPI.php?vars=" + vares;

        getManagerTransAPI=new getManagerTransAPI();
        getManagerTransAPI.execute(url);
    }
    /**
     * Sets section visibility from the manager's finance and HR authority and then from the
     * locally stored permissions. The checks run in sequence and later ones overwrite earlier
     * ones, so the result for a container is decided by the last check that touches it; reordering
     * the blocks changes what is shown.
     */
    private void ApplyPermisssion(){
        if (permissionAdmin != null) {
            // Finance authority 1 opens salary, bank and vacation balance; the permission checks
            // further down can still hide salary and vacation balance again.
            if (permissionAdmin.getFinanceAuthority() == 1) {
                SalaryConatianerLayout.setVisibility(View.VISIBLE);
                FinancialBankConatianerLayout.setVisibility(View.VISIBLE);
                VacationBalanceConatianerLayout.setVisibility(View.VISIBLE);

            } else {
                SalaryConatianerLayout.setVisibility(View.GONE);
                FinancialBankConatianerLayout.setVisibility(View.GONE);
                VacationBalanceConatianerLayout.setVisibility(View.GONE);
            }
            // With HR authority the training and miscellaneous headers get click listeners here;
            // without it they get none from this method.
            if(permissionAdmin.getHRAuthority()== 1){
                personalConatianerLayout.setVisibility(View.VISIBLE);
                EducationConatianerLayout.setVisibility(View.VISIBLE);
                TrainingConatianerLayout.setVisibility(View.VISIBLE);
                certificateConatianerLayout.setVisibility(View.VISIBLE);
                AddressConatianerLayout.setVisibility(View.VISIBLE);
                IncidentConatianerLayout.setVisibility(View.VISIBLE);
                MiscellaneousContainer.setVisibility(View.VISIBLE);
                load_Training.setOnClickListener(this);
                load_Training2.setOnClickListener(this);
                load_Miscellenous.setOnClickListener(this);
                load_Miscellenous2.setOnClickListener(this);

            }else{
                personalConatianerLayout.setVisibility(View.GONE);
                EducationConatianerLayout.setVisibility(View.GONE);
                TrainingConatianerLayout.setVisibility(View.GONE);
                certificateConatianerLayout.setVisibility(View.GONE);
                AddressConatianerLayout.setVisibility(View.GONE);
                IncidentConatianerLayout.setVisibility(View.GONE);
                MiscellaneousContainer.setVisibility(View.GONE);
            }

        }
        // Financial transactions depend on permission "601" alone, not on the server's authority
        // flags.
        Permission permissionFinancialTransaction =
                PermissionManager.getPermission(getActivity(), "601");
        if (!permissionFinancialTransaction.isEnabled()) {
            FinancialTransactionContainer.setVisibility(View.GONE);

        } else {
            FinancialTransactionContainer.setVisibility(View.VISIBLE);


        }

          // Salary slip and vacation balance are finally decided by these two permissions,
          // overriding what finance authority set above.
          permissionSALARY_SLIP_MSS =
                PermissionManager.getPermission(getActivity(), "544");
          permissionSITE_OBJECT_VACATION_BALANCE_MSS =
                PermissionManager.getPermission(getActivity(), "530");
        permissionAdd_SITE_OBJECT_MISCELLANEOUS_REQUEST =
                PermissionManager.getPermission(getActivity(), "1145");
        permissionAdd_SITE_OBJECT_INCIDENT_LOG =
                PermissionManager.getPermission(getActivity(), "1196");
        // Only the incident log is hidden without its permission; with the permission it keeps the
        // visibility HR authority gave it.
        if (!permissionSALARY_SLIP_MSS.isEnabled()) {
            SalaryConatianerLayout.setVisibility(View.GONE);
        }else
            SalaryConatianerLayout.setVisibility(View.VISIBLE);
        if (!permissionSITE_OBJECT_VACATION_BALANCE_MSS.isEnabled()) {
            VacationBalanceConatianerLayout.setVisibility(View.GONE);
        }else
            VacationBalanceConatianerLayout.setVisibility(View.VISIBLE);

        if (!permissionAdd_SITE_OBJECT_INCIDENT_LOG.isEnabled()) {
            IncidentConatianerLayout.setVisibility(View.GONE);
        }

         Permission permissionUpdate_SITE_OBJECT_PERSON_CONTACT_HR =
                PermissionManager.getPermission(getActivity(), "531");
        Permission permissionEmployee_Update_Personal_Information =
                PermissionManager.getPermission(getActivity(), "1135");
        Permission permissionAdd_SITE_OBJECT_PERSON_EDUCATION =
                PermissionManager.getPermission(getActivity(), "1136");

        // HR transactions stay visible when any one of the three permissions is on; isEnabled
        // records the all-off case for the final dialog check.
        Boolean isEnabled =true;
        if (
                !permissionUpdate_SITE_OBJECT_PERSON_CONTACT_HR.isEnabled() &&
                        !permissionEmployee_Update_Personal_Information.isEnabled()   &&
                        !permissionAdd_SITE_OBJECT_PERSON_EDUCATION.isEnabled() ) {
            HRTransactionContainer.setVisibility(View.GONE);

            isEnabled=false;

        } else {
            HRTransactionContainer.setVisibility(View.VISIBLE);

        }

        // Without permission "777" the add-training buttons become INVISIBLE, not GONE, so the
        // header keeps its layout.
        Permission permissionAdd_SITE_OBJECT_PERSON_TRAINING =
                PermissionManager.getPermission(getActivity(), "777");
        if (!permissionAdd_SITE_OBJECT_PERSON_TRAINING.isEnabled()) {
            addTraining2.setVisibility(View.INVISIBLE);
            addTraining.setVisibility(View.INVISIBLE);
        }
        if (!permissionAdd_SITE_OBJECT_MISCELLANEOUS_REQUEST.isEnabled()) {
            addMis.setVisibility(View.INVISIBLE);
            addMis2.setVisibility(View.INVISIBLE);
        }

        // Training and miscellaneous sections stay visible when either the add permission is on or
        // HR authority is not 0; this overrides the HR block above.
        if (!permissionAdd_SITE_OBJECT_PERSON_TRAINING.isEnabled()&&permissionAdmin.getHRAuthority()== 0) {
            TrainingConatianerLayout.setVisibility(View.GONE);

        }else
            TrainingConatianerLayout.setVisibility(View.VISIBLE);
        if (!permissionAdd_SITE_OBJECT_MISCELLANEOUS_REQUEST.isEnabled()&&permissionAdmin.getHRAuthority()== 0) {
            MiscellaneousContainer.setVisibility(View.GONE);

        }else
            MiscellaneousContainer.setVisibility(View.VISIBLE);

        // With permission "737" the personal, education, certificate and address sections follow
        // HR authority and the bank section follows finance authority; without it all five are
        // hidden, whatever was set above.
        Permission permissionAdd_SITE_OBJECT_EmpFinancialInfo =
                PermissionManager.getPermission(getActivity(), "737");
        if (permissionAdd_SITE_OBJECT_EmpFinancialInfo.isEnabled()) {
            if(permissionAdmin.getHRAuthority()== 1) {
                personalConatianerLayout.setVisibility(View.VISIBLE);
                EducationConatianerLayout.setVisibility(View.VISIBLE);
                certificateConatianerLayout.setVisibility(View.VISIBLE);
                AddressConatianerLayout.setVisibility(View.VISIBLE);
            }else{
                personalConatianerLayout.setVisibility(View.GONE);
                EducationConatianerLayout.setVisibility(View.GONE);
                certificateConatianerLayout.setVisibility(View.GONE);
                AddressConatianerLayout.setVisibility(View.GONE);
            }
            if(permissionAdmin.getFinanceAuthority()== 1){
                FinancialBankConatianerLayout.setVisibility(View.VISIBLE);
            }else{
                FinancialBankConatianerLayout.setVisibility(View.GONE);
            }

        }
        else {
            personalConatianerLayout.setVisibility(View.GONE);
            EducationConatianerLayout.setVisibility(View.GONE);
            certificateConatianerLayout.setVisibility(View.GONE);
            AddressConatianerLayout.setVisibility(View.GONE);
            FinancialBankConatianerLayout.setVisibility(View.GONE);
        }

        // The logged-in user's stored info is read for the lite flag; a missing "info" entry
        // parses as an empty object.
        SharedPreferences settings = getActivity().getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
        String empLoyeeInfo = settings.getString("info", "{}");
        Gson gson = new Gson();
        UserLogin user = gson.fromJson(empLoyeeInfo, UserLogin.class);
        isLite = user.getLite();

        // Lite users never see the incident log, whatever the permissions say.
        if (isLite == 1) {

            IncidentConatianerLayout.setVisibility(View.GONE);

        }

        // The no-permission dialog appears only when both authorities are 0, none of the HR
        // transaction permissions is on and financial transactions are off. It is skipped if cdd
        // already holds any dialog, so it appears at most once per fragment instance.
        if (permissionAdmin != null&&permissionAdmin.getFinanceAuthority()== 0&&permissionAdmin.getHRAuthority()== 0&&!isEnabled&&!permissionFinancialTransaction.isEnabled()&&cdd==null) {
            cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.no_permission), 14);
            cdd.show(getActivity().getFragmentManager(), "pop");

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles header taps, the photo tap and navigation buttons. Section headers follow one
     * pattern: with no cached list they close the other sections and start a load; with a cached
     * list they either open the section from the cache, closing the others, or close it if open.
     */
    @Override
    public void onClick(View v) {

        // Taps are ignored until the rights have arrived, because the entry flags below are read
        // from permissionAdmin.
        if(permissionAdmin==null){
            return;
        }
    // enable1 and enable2 are true only when all three of their entry flags are 0; they are passed
    // to the HR and financial transaction screens.
    boolean enable1=permissionAdmin.getEntry().getChangeDirectManager()== 0 &&
            permissionAdmin.getEntry().getChangeLocation()== 0 &&
            permissionAdmin.getEntry().getChangeProject()== 0;
        boolean enable2=permissionAdmin.getEntry().getLeave()== 0 &&
                permissionAdmin.getEntry().getVacation()== 0 &&
                permissionAdmin.getEntry().getOverTime()== 0;
        switch (v.getId()) {
            case R.id.loadPersonalInfoLayout:
            case R.id.loadPersonalInfoLayout2:
                // When the connectivity helper returns true, the tap does nothing and no container
                // is changed.
                if (listPersonalinfo == null) {
                    if(MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    LastVisibleContainer=personalinfoConatiner;
                    hideContainer();
                    getPersonalInfo("0");
                } else {
                    // The cached branch decides open or close by the container's current
                    // visibility, which makes the header a toggle.
                    if (personalinfoConatiner.getVisibility() == View.GONE) {
                        LastVisibleContainer=personalinfoConatiner;
                        hideContainer();
                        loadPersonalInfoLayout.setVisibility(View.GONE);
                        new getPersonalInfoAsyncTask2("0").showInfo(listPersonalinfo);
                    } else {
                        personalinfoConatiner.setVisibility(View.GONE);
                        loadPersonalInfoLayout.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case R.id.userImage:
                // The photo tap goes through the storage permission check first; the chooser opens
                // either directly or from onRequestPermissionsResult.
                verifyStoragePermissions(getActivity());
                break;
            case R.id.postLogLinearLayout:
                // Navigation actions clear every cached list first, so returning to this screen
                // refetches each section instead of showing data cached before the change.
                hidelists();
                ((BaseActivityHome) getActivity()).showEmployeeProfileOption(2,true,employee.getEmployeeID());
                break;
            case R.id.load_addresses:
            case R.id.load_addresses2:
                if (listAddressinfo == null) {
                    if(MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    hideContainer();
                    LastVisibleContainer=addressesContainer;
                    getAddress();
                } else {
                    if (addressesContainer.getVisibility() == View.GONE) {
                        LastVisibleContainer=addressesContainer;
                        hideContainer();
                        load_addresses.setVisibility(View.GONE);
                        showAddress(listAddressinfo);
                    } else {
                        addressesContainer.setVisibility(View.GONE);
                        load_addresses.setVisibility(View.VISIBLE);
                    }
                }


                break;
            case R.id.load_certificates:
            case R.id.load_certificates2:
                // The certificate branch first closes every section, sets the open section and
                // then starts the load.
                if (listcertificate == null) {
                    hideContainer();
                    LastVisibleContainer=certificates_ListViewContainer;
                    getCertificates();
                } else {
                    if (certificates_ListViewContainer.getVisibility() == View.GONE) {
                        LastVisibleContainer=certificates_ListViewContainer;
                        hideContainer();
                        load_certificates.setVisibility(View.GONE);
                        load_certificates2.setVisibility(View.VISIBLE);
                        showCertificate(listcertificate);
                    } else {
                        load_certificates.setVisibility(View.VISIBLE);
                        certificates_ListViewContainer.setVisibility(View.GONE);
                        load_certificates2.setVisibility(View.GONE);
                        load_certificates.setVisibility(View.VISIBLE);
                    }
                }


                break;
            case R.id.load_Eduction:
            case R.id.load_Eduction2:
                if (listeducations == null) {
                    hideContainer();
                    if(MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    LastVisibleContainer=education_ListViewContainer;
                    getEducations();
                } else {
                    if (education_ListViewContainer.getVisibility() == View.GONE) {
                        LastVisibleContainer=education_ListViewContainer;
                        hideContainer();
                        load_Eduction.setVisibility(View.GONE);
                        load_Eduction2.setVisibility(View.VISIBLE);
                        showEduction(listeducations);
                    } else {
                        education_ListViewContainer.setVisibility(View.GONE);
                        load_Eduction.setVisibility(View.VISIBLE);
                        load_Eduction2.setVisibility(View.GONE);
                    }
                }


                break;
            case R.id.load_Training:
            case R.id.load_Training2:
                if (listtranining == null) {

                    hideContainer();
                    if(MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    LastVisibleContainer=training_ListViewContainer;
                    getTranining();
                } else {

                    if (training_ListViewContainer.getVisibility() == View.GONE) {
                        LastVisibleContainer=training_ListViewContainer;
                        hideContainer();
                        load_Training.setVisibility(View.GONE);
                        load_Training2.setVisibility(View.VISIBLE);
                        showTraining(listtranining);
                    } else {
                        training_ListViewContainer.setVisibility(View.GONE);
                        load_Training.setVisibility(View.VISIBLE);
                        load_Training2.setVisibility(View.GONE);
                    }
                }

                break;
            case R.id.load_financialdata:
            case R.id.load_financialdata2:
                // For bank data, a first tap fetches; later taps reopen from what showBankInfo
                // already wrote into bankInfo, without rebuilding the text.
                if (listBanks == null) {

                    hideContainer();
                    if(MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    LastVisibleContainer=financial_ViewContainer;
                    getFinancialInfo();
                } else {

                    if (financial_ViewContainer.getVisibility() == View.GONE) {

                        LastVisibleContainer=financial_ViewContainer;
                        hideContainer();
                        load_financialdata.setVisibility(View.GONE);
                        financial_ViewContainer.setVisibility(View.VISIBLE);

                        // An empty list, or a list whose entries produced no text, shows the
                        // no-data message in place of the bank block.
                        if (listBanks.size() == 0) {
                            bankinfocontainer.setVisibility(View.GONE);
                            CustomTextView noDataText = root.findViewById(R.id.noDataText8);
                            noDataText.setVisibility(View.VISIBLE);

                        }else{
                            String bankInf = bankInfo.getText().toString();
                            if (bankInf.equals("")) {
                                bankinfocontainer.setVisibility(View.GONE);
                                CustomTextView noDataText = root.findViewById(R.id.noDataText8);
                                noDataText.setVisibility(View.VISIBLE);
                            } else {

                                bankinfocontainer.setVisibility(View.VISIBLE);
                                CustomTextView noDataText = root.findViewById(R.id.noDataText8);
                                noDataText.setVisibility(View.GONE);

                            }
                        }

                    } else {

                        load_financialdata.setVisibility(View.VISIBLE);
                        financial_ViewContainer.setVisibility(View.GONE);

                    }
                }

                break;
            // Each navigation case hands the subordinate to the host activity; the integer picks
            // the screen variant there and is not interpreted here.
            case R.id.loadBalanceVacation:
                hidelists();
                ((BaseActivityHome) getActivity()).EmployeeServices(0,employee);
                break;
            case R.id.loadFinancialTransaction:
                 hidelists();
                ((BaseActivityHome) getActivity()).showEmployeeProfileOption(1,enable2,employee.getEmployeeID());
                break;
            case R.id.loadHRTransaction:

                hidelists();
                ((BaseActivityHome) getActivity()).showEmployeeProfileOption(0,enable1,employee.getEmployeeID());
                break;
            case R.id.loadSalarySlip:
                hidelists();
                ((BaseActivityHome) getActivity()).showFinicalSheetOption(0,employee.getEmployeeID());

                break;

            // Case 6 opens a new miscellaneous request and case 5, below, a new training request,
            // both for this subordinate.
            case R.id.addMis:
            case R.id.addMis2:
                hidelists();
                ((BaseActivityHome) getActivity()).showNewRequest(6,employee.getEmployeeID());

                break;
            case R.id.addTraining:
            case R.id.addTraining2:
                hidelists();
                ((BaseActivityHome) getActivity()).showNewRequest(5,employee.getEmployeeID());

                break;
            // The first miscellaneous tap goes through getMiscellenous, which starts paging at the
            // current pageNum with an empty list.
            case R.id.load_Miscellenous:
            case R.id.load_Miscellenous2:
                if (requestItems == null) {
                    hideContainer();
                    if(MenaMeUtill.checkInternetConnectivity(getActivity()))
                        return;
                    LastVisibleContainer=miscellenous_ListViewContainer;
                    getMiscellenous();
                } else {
                    if (miscellenous_ListViewContainer.getVisibility() == View.GONE) {
                        LastVisibleContainer=miscellenous_ListViewContainer;
                        hideContainer();
                        load_Miscellenous.setVisibility(View.GONE);
                        load_Miscellenous2.setVisibility(View.VISIBLE);
                        showMiscellenous(requestItems);
                    } else {

                        miscellenous_ListViewContainer.setVisibility(View.GONE);
                        load_Miscellenous.setVisibility(View.VISIBLE);
                        load_Miscellenous2.setVisibility(View.GONE);
                    }
                }


                break;
        }


    }

    /**
     * The get methods share one pattern: encrypt the language, credentials and subordinate ID into
     * vars, append it to the endpoint URL and keep the task in a field so onPause can cancel it
     * and onResume can spot the cancel and call the method again.
     */
    void getAddress() {
        String vares = Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&employeeCode=" + employeeCode + "&password=" + password + "&branchCode=" + branchCode+"&sharedKey="+sharedKey + "&Subordinate=" + employee.getEmployeeID()+"&sourceChannel=android&return=2");
        String url = this.url + "/DB/Include/API-V2/GetAddressMSSAPI.php?vars=" + vares;
        getAddressInfoAsyncTask=new getAddressInfoAsyncTask();
        getAddressInfoAsyncTask.execute(url);
    }

    void getCertificates() {
        String vares = Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&employeeCode=" + employeeCode + "&password=" + password + "&branchCode=" + branchCode+"&sharedKey="+sharedKey + "&Subordinate=" + employee.getEmployeeID()+"&sourceChannel=android&return=2");
        String url = this.url + "/DB/Include/API-V2/GetCertificatesMSSAPI.php?vars=" + vares;
         getCertificatesAsyncTask=new getCertificatesAsyncTask();
        getCertificatesAsyncTask.execute(url);
    }

    void getEducations() {
        String vares = Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&employeeCode=" + employeeCode + "&password=" + password + "&branchCode=" + branchCode+"&sharedKey="+sharedKey + "&Subordinate=" + employee.getEmployeeID()+"&sourceChannel=android&return=2");
        String url = this.url + "/DB/Include/API-V2/GetEducationUpdateMSSAPI.php?vars=" + vares;
         getEducationsAsyncTask=new getEducationsAsyncTask();
        getEducationsAsyncTask.execute(url);
    }

    void getTranining() {
        String vares = Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&employeeCode=" + employeeCode + "&password=" + password + "&branchCode=" + branchCode+"&sharedKey="+sharedKey + "&Subordinate=" + employee.getEmployeeID()+"&sourceChannel=android&return=2");
        String url = this.url + "/DB/Include/API-V2/GetTrainingUpdatesMSSAPI.php?vars=" + vares;
         getTrainingAsyncTask=new getTrainingAsyncTask();
        getTrainingAsyncTask.execute(url);
    }

    void getFinancialInfo() {
        String vares = Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&employeeCode=" + employeeCode + "&password=" + password + "&branchCode=" + branchCode+"&sharedKey="+sharedKey + "&Subordinate=" + employee.getEmployeeID()+"&sourceChannel=android&return=2");
        String url = this.url + "/DB/Include/API-V2/GetEmpFinancialInfoMSSAPI.php?vars=" + vares;
        getFinancialInfoAsyncTask=new getFinancialInfoAsyncTask();
        getFinancialInfoAsyncTask.execute(url);
    }

    /**
     * Starts the miscellaneous list from an empty requestItems at the current pageNum, 15 results
     * per page. The URL is saved in miscUrl so onResume can resend it.
     */
    private void getMiscellenous() {
        requestItems = new ArrayList<>();
        asyncTask = new getOnlineRequestsAsyncTask();
        Log.d("", "HrApp_2013 " + getActivity().getResources().getString(R.string.language));
        // Unlike the other loaders, the string starts with "vars=" here and is appended after "?",
        // giving the same vars query parameter.
        String data = "vars=" + Encryption.encrypt(getActivity().getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode+"&sharedKey="+sharedKey+"&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum + "&Subordinate=" + employee.getEmployeeID() +"&resultPerPage="+15+"&encryptAttachments=1&return=2");
        miscUrl = url + "/DB/Include/API-V2/getOtherRequestsMSSAPI.php?" + data;
        asyncTask.execute(miscUrl);
    }

    /**
     * showPopup is stored on the task; the shown task code does not read it.
     */
    void getPersonalInfo(String showPopup) {
        String vares = Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&employeeCode=" + employeeCode + "&password=" + password + "&branchCode=" + branchCode+"&sharedKey="+sharedKey + "&Subordinate=" + employee.getEmployeeID()+"&sourceChannel=android&return=2");
        String url = this.url + "/DB/Include/API-V2/GetALLPersonalInfoMSSAPI.php?vars=" + vares;
        getPersonalInfoAsyncTask2=new getPersonalInfoAsyncTask2(showPopup);
        getPersonalInfoAsyncTask2.execute(url);
    }


    /**
     * Stops the outer ScrollView from taking over gestures that start on an inner list, so the
     * list itself can scroll; returning false lets the list still handle the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * Keeps at most one section open: every content container is hidden and every main header is
     * shown again. The second headers are left alone.
     */
    void hideContainer() {
        personalinfoConatiner.setVisibility(View.GONE);
        addressesContainer.setVisibility(View.GONE);
        certificates_ListViewContainer.setVisibility(View.GONE);
        education_ListViewContainer.setVisibility(View.GONE);
        training_ListViewContainer.setVisibility(View.GONE);
        financial_ViewContainer.setVisibility(View.GONE);
        miscellenous_ListViewContainer.setVisibility(View.GONE);
        load_Training.setVisibility(View.VISIBLE);
        load_Miscellenous.setVisibility(View.VISIBLE);
        load_Eduction.setVisibility(View.VISIBLE);
        load_certificates.setVisibility(View.VISIBLE);
        loadPersonalInfoLayout.setVisibility(View.VISIBLE);
        load_financialdata.setVisibility(View.VISIBLE);
        load_addresses.setVisibility(View.VISIBLE);

    }

    /**
     * Storage permissions asked for in one request; REQUEST_EXTERNAL_STORAGE identifies the answer
     * in onRequestPermissionsResult.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    public void verifyStoragePermissions(Activity activity) { //Check Permission
        // The request is made only when both permissions are missing; if either one is granted the
        // chooser opens directly.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);

        } else {
            showImageChooserDialog();
        }
    }

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
     */
    static final int CAPTURE_IMAGE_REQUEST_CODE = 100;
    static final int SELECT_PICTURE = 200;
    /**
     * Image the upload task sends, set from the camera file or from the gallery intent data before
     * the upload starts.
     */
    private Uri dataUri;

    /**
     * Offers camera or gallery. Both start an activity for a result so the image comes back
     * through onActivityResult.
     */
    public void showImageChooserDialog() {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(R.string.takeNewImage);
        dialogBuilder.setPositiveButton(R.string.camera, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                // Camera shots go into a MenaMe folder at the root of external storage, created on
                // first use.
                File dirs = new File(Environment.getExternalStorageDirectory() + "/MenaMe");

                if (!dirs.exists())
                    dirs.mkdir();

                String imageName = "MenaMe_" + MenaMeUtill.getRandomString() + ".jpg";
                File file = new File(dirs, imageName);

                // The random file name is kept in storage, not only in a field, so
                // onActivityResult can find the file even if the fragment was rebuilt while the
                // camera was open.
                ImageAttacheUtility.saveImageName(getActivity(),imageName);
                Intent telegramIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes straight into the file through a FileProvider URI whose
                // authority is the package name plus ".provider"; this must match the provider
                // declared for the app.
                telegramIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                        getActivity().getApplicationContext().getPackageName() + ".provider", file));
                // An extra asking for portrait orientation; whether it is honoured depends on the
                // camera app.
                telegramIntent.putExtra("android.intent.extra.screenOrientation",
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivityForResult(telegramIntent, CAPTURE_IMAGE_REQUEST_CODE);

            }
        });
        // The gallery path returns the picked image's content URI in the result intent instead of
        // writing a file.
        dialogBuilder.setNegativeButton(R.string.gallery, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.selectimage)), SELECT_PICTURE);

            }
        });
        AlertDialog errorDialog = dialogBuilder.show();
        // The utility applies the app's dialog settings to the dialog after it is shown.
        MenaMeUtill.DialogSettings(errorDialog, getActivity());
    }

    /**
     * Turns a camera or gallery result into an upload. The locale is loaded again first, since the
     * app may come back from the other activity with the system language.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MenaMeUtill.loadLocale(getActivity());
        // The camera branch runs for the camera request code whatever the result code is; whether
        // an upload starts depends only on whether the saved file name points to an existing file.
        if ((requestCode == CAPTURE_IMAGE_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) || requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
            try {
                String imageName = ImageAttacheUtility.getImageNameFromShared(getActivity());


                // The path is rebuilt from the same folder and the saved name that
                // showImageChooserDialog used.
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/MenaMe", imageName);
                if (file.exists()) {
                    imageUri = Uri.fromFile(file);
                    dataUri = imageUri;

                    try {
                        if(MenaMeUtill.checkInternetConnectivity(getActivity()))
                            return;
                        // Cancelling and dropping the earlier task keeps one upload running and
                        // lets the field hold the newest one for onPause.
                        if (uploadAsyncTask != null) {
                            uploadAsyncTask.cancel(true);
                            uploadAsyncTask = null;
                        }
                        uploadAsyncTask = new uploadImageAsyncTask();
                        uploadAsyncTask.execute(typeImage, "camera");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("IMAGE_URI","File not found");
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
        // Gallery picks are handled only on RESULT_OK, because data.getData() needs a result
        // intent.
        if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK) {

            Log.d("", "HrApp_2017 SELECT_PICTURE" + MenaMeUtill.getImageName(data.getData(), getActivity()));

            // For a gallery pick, dataUri holds the content URI from the intent, not a file URI.
            dataUri = data.getData();
            if(MenaMeUtill.checkInternetConnectivity(getActivity()))
                return;



            if (uploadAsyncTask != null) {
                uploadAsyncTask.cancel(true);
                uploadAsyncTask = null;
            }
            uploadAsyncTask = new uploadImageAsyncTask();
            uploadAsyncTask.execute(typeImage, "gallery");

        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Only the first grant result, READ_EXTERNAL_STORAGE, decides whether the chooser opens; a
        // refusal does nothing here.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Check if the only required permission has been granted
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImageChooserDialog();


            }
        }
    }

    /**
     * Volley callback for UpdatePersonalDataAPI, started after a successful upload. A status of 1
     * shows the server message in a dialog; any other status shows it in a dialog of another type;
     * a reply that is not JSON shows the generic error.
     */
    @Override
    public void onSuccess(String response) {

        try {
            // This field was set by the upload task's onPostExecute before the Volley call
            // started.
            loadingImageView.setVisibility(View.GONE);
            JSONObject jsonResponse = new JSONObject(response);
            int status = jsonResponse.getInt("status");
            String message = jsonResponse.getString("message");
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

    /**
     * The isAdded check keeps a late failure from building dialogs for a fragment that is no
     * longer attached.
     */
    @Override
    public void onFail(VolleyError volleyError) {
        if (!isAdded()) return;
        loadingImageView.setVisibility(View.GONE);
        cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
        cdd.show(getActivity().getFragmentManager(), "pop");
    }

    /**
     * Uploads dataUri with the stored credentials; params[0] picks image or file and, for images,
     * params[1] says camera or gallery. On success it sends the returned file name to
     * UpdatePersonalDataAPI, whose answer comes back through onSuccess or onFail.
     */
    private class uploadImageAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A local variable is used here; the field of the same name is set only in
            // onPostExecute.
            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String postFix = "";

            try {

                // Camera and gallery uploads differ only in the boolean passed to the helper;
                // "&Type=emp" is appended as extra request text in both.
                if (params[0].equals(typeImage) && params[1].equals("camera")) {
                    result = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData,true,"&Type=emp");

                } else if (params[0].equals(typeImage) && params[1].equals("gallery")) {
                    result = ImageAttacheUtility.uploadImage(dataUri, getActivity(), url, userData,false,"&Type=emp");


                } else if (params[0].equals(typeFile)) {

                    // The file extension is everything after the first dot: "report.pdf" gives
                    // "pdf", "a.b.pdf" gives "b.pdf".
                    postFix = name.substring(name.indexOf(".") + 1);
                    result = ImageAttacheUtility.uploadFile(dataUri, getActivity(), url, userData,postFix);//upload file


                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Any exception in doInBackground leaves result empty, so the JSON parse below fails and
         * the generic error dialog is shown.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            try {
                if (result != null && result.length() >= 0) {
                    JSONObject jsonobject = new JSONObject(result);
                    // The status is compared as a string; a "fileName" field is optional, and
                    // without it the previous fileName is sent.
                    if (jsonobject.getString("status").equals("1")) {
                        if (jsonobject.has("fileName"))
                            fileName = jsonobject.getString("fileName");

                            try {
                                // The attachment request repeats the credentials and subordinate
                                // ID, adds the file name and asks for getMandatory=1.
                                String vares = Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&employeeCode=" + employeeCode + "&password=" + password + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&Attachment=" + fileName + "&Subordinate=" + employee.getEmployeeID() + "&sourceChannel=android&getMandatory=1&return=2");
                                VolleyStringRequest.getStringContent(url + "/DB/Include/API-V2/UpdatePersonalDataAPI.php?vars=" + vares,getActivity(),EmployeeProfile.this);
                               loadingImageView = dialog.findViewById(R.id.loadingImageView);
                                loadingImageView.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                    } else {
                        // On a failed upload the dialog text is the status value itself, not a
                        // message field.
                        cdd = new CustomDialogFragmentView(getActivity(), jsonobject.getString("status"), 2);
                        cdd.show(getActivity().getFragmentManager(), "pop");

                    }
                } else {
                    cdd = new CustomDialogFragmentView(getActivity(), "Error", 2);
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
     * Loads a list in the TrainingObject shape from the given URL and draws it with showTraining,
     * replacing listtranining. A failed fetch returns an empty list, which shows the training
     * no-data message.
     */
    private class getMiscellenousAsyncTask extends AsyncTask<String, String, ArrayList<TrainingObject>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<TrainingObject> doInBackground(String... params) {
            JSONParser jsp = new JSONParser();
            try {
                JSONArray jsonobject = jsp.getJSONArrayFromUrl(params[0], getActivity());

                Type type = new TypeToken<ArrayList<TrainingObject>>() {
                }.getType();
                // The cached list is written from the background thread and then returned for
                // onPostExecute.
                listtranining = new Gson().fromJson(jsonobject.toString(), type);

                return listtranining;

            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<TrainingObject> html) {
            super.onPostExecute(html);
            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            try {
                showTraining(html);
            } catch (Exception e) {

                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Opens the certificate section; a non-empty list gets a fresh adapter and the one- or two-row
     * height, while an empty list hides the list view and shows the no-data message.
     */
    private void showCertificate(ArrayList<Certificate> list) {
        certificates_ListViewContainer.setVisibility(View.VISIBLE);
        load_certificates.setVisibility(View.GONE);
        // The no-data text is made visible for an empty list but is not hidden again in the
        // non-empty branch.
        if (list.size() > 0) {
            certificates_ListView.setVisibility(View.VISIBLE);
            CertificatesAdapter adapter = new CertificatesAdapter(list, R.layout.cutsom_certificate, getActivity());
            certificates_ListView.setAdapter(adapter);
            setListViewLayoutParams(adapter,certificates_ListView);

        } else {
            certificates_ListView.setVisibility(View.GONE);
            CustomTextView noDataText = root.findViewById(R.id.noDataText12);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same layout rules as certificates: fresh adapter and measured height when there are items,
     * no-data message when the list is empty.
     */
    private void showEduction(ArrayList<Education> listeducation) {
        education_ListViewContainer.setVisibility(View.VISIBLE);
        load_Eduction.setVisibility(View.GONE);
        if (listeducation.size() > 0) {
            education_ListView.setVisibility(View.VISIBLE);
            EducationAdapter adapter = new EducationAdapter(listeducation, R.layout.custom_education, getActivity());
            education_ListView.setAdapter(adapter);
            setListViewLayoutParams(adapter,education_ListView);

        } else {
            education_ListView.setVisibility(View.GONE);
            CustomTextView noDataText = root.findViewById(R.id.noDataText10);
            noDataText.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Shared by the training task and the miscellaneous-shaped task; both hand in a TrainingObject
     * list.
     */
    private void showTraining(ArrayList<TrainingObject> listTraining) {
        training_ListViewContainer.setVisibility(View.VISIBLE);
        load_Training.setVisibility(View.GONE);
        if (listTraining.size() > 0) {
            training_ListView.setVisibility(View.VISIBLE);
            TrainingAdapter adapter = new TrainingAdapter(listTraining, R.layout.custom_taining, getActivity());
            training_ListView.setAdapter(adapter);
            setListViewLayoutParams(adapter,training_ListView);

        } else {
            training_ListView.setVisibility(View.GONE);
            CustomTextView noDataText = root.findViewById(R.id.noDataText11);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter for the miscellaneous list, kept in a field so later pages can refresh it and the
     * group-expand listener can read its group count.
     */
    private MiscellaneousRequestsAdapter Miscadapter;

    /**
     * Redraws cached miscellaneous requests, using 2 group rows of height, without reattaching the
     * paging listeners that the page task installs.
     */
    private void showMiscellenous(ArrayList<RequestsItem> list) {
        miscellenous_ListViewContainer.setVisibility(View.VISIBLE);
        load_Miscellenous.setVisibility(View.GONE);

        if (list.size() > 0) {
            miscellenous_ListView.setVisibility(View.VISIBLE);
                CustomExpandableListView pullToRefreshListView = root.findViewById(R.id.miscellenous_ListView);
                // The adapter is built from the requestItems field, not from the list argument.
                Miscadapter = new MiscellaneousRequestsAdapter(requestItems, getActivity());
                pullToRefreshListView.setAdapter(Miscadapter);
            setListViewLayoutParams_7items(Miscadapter,pullToRefreshListView);


        } else {
            miscellenous_ListView.setVisibility(View.GONE);
            CustomTextView noDataText = root.findViewById(R.id.noDataText15);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders only the first address as bold "label : value" lines, skipping fields whose value is
     * blank after trimming. If every field is blank the rendered text is empty, and the no-data
     * message replaces it.
     */
    private void showAddress(ArrayList<Address> listAddressinfo) {
        String addres = "";
        addressesContainer.setVisibility(View.VISIBLE);
        CustomTextView noDataText = root.findViewById(R.id.noDataText9);
        load_addresses.setVisibility(View.GONE);
        if (listAddressinfo.size() > 0) {
            noDataText.setVisibility(View.GONE);
                // Each field of Address holds a display label and a value; all five must be
                // non-null or the trim calls throw.
                Address value = listAddressinfo.get(0);
                if (!value.getCountry().getValue().trim().equals("")) {
                    addres += "<b>" + value.getCountry().getText() + " : </b>" + value.getCountry().getValue() + "<br/>";
                }
                if (!value.getCity().getValue().trim().equals("")) {
                    addres += "<b>" + value.getCity().getText() + " : </b>" + value.getCity().getValue() + "<br/>";
                }
                if (!value.getPhoneNumber().getValue().trim().equals("")) {
                    addres += "<b>" + value.getPhoneNumber().getText() + " : </b>" + value.getPhoneNumber().getValue() + "<br/>";
                }
                if (!value.getZipCode().getValue().trim().equals("")) {
                    addres += "<b>" + value.getZipCode().getText() + " : </b>" + value.getZipCode().getValue() + "<br/>";
                }
                if (!value.getDetailAddress().getValue().trim().equals("")) {
                    addres += "<b>" + value.getDetailAddress().getText() + " : </b>" + value.getDetailAddress().getValue() + "<br/>";
                }
            // Html.fromHtml turns the <b> labels and <br/> breaks into styled text.
            addressInfo.setText(Html.fromHtml(addres));
            if (addressInfo.getText().toString().trim().equals("")) {
                noDataText.setVisibility(View.VISIBLE);
                addressInfo.setVisibility(View.GONE);

            }
        } else {
            addressInfo.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the bank block from items whose value is itself a JSON string. An item whose text is
     * "allowances" is parsed as BankInfoEmployee and gives a bold heading plus one "description :
     * amount" line per allowance; any other item is parsed as a JSONItem and gives one "label :
     * value" line when its value is not blank.
     */
    public void showBankInfo(ArrayList<JSONItem> listBank) {

        financial_ViewContainer.setVisibility(View.VISIBLE);
        load_financialdata.setVisibility(View.GONE);


        if (listBank.size() > 0) {
            String bankinfo = "";

            // Items are rendered in list order, so the order in which the server returns them is
            // the order on screen.
            for (int i = 0; i < listBank.size(); i++) {
                JSONItem value = listBank.get(i);
                // An allowances entry with an empty list adds nothing, not even its heading.
                if (value.getText().equals("allowances")) {
                    BankInfoEmployee items = new Gson().fromJson(value.getValue(), BankInfoEmployee.class);

                    if (items.getValue().size() > 0) {
                        bankinfo += "<b>" + items.getText() + " :  <b>   <br/>";
                        for (int j = 0; j < items.getValue().size(); j++) {
                            bankinfo += "<b>" + items.getValue().get(j).getDescrption() + " : </b>" + items.getValue().get(j).getAmount().trim() + "<br/>";
                        }
                    }
                } else {
                    // The outer item's value is parsed again; the inner item's text and value are
                    // what get shown.
                    JSONItem item = new Gson().fromJson(value.getValue(), JSONItem.class);
                    if (!item.getValue().trim().equals("")) {
                        bankinfo += "<b>" + item.getText() + " : </b>" + item.getValue().trim() + "<br/>";
                    }
                }
            }


            bankInfo.setText(Html.fromHtml(bankinfo));
            bankinfocontainer.setVisibility(View.VISIBLE);

        } else {
            bankinfocontainer.setVisibility(View.GONE);
            CustomTextView noDataText = root.findViewById(R.id.noDataText8);
            noDataText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Cancels every load still running, so none of them touches the views while the fragment is
     * paused; onResume checks isCancelled to restart them.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (uploadAsyncTask != null) {
            uploadAsyncTask.cancel(true);
        }
        if (getCertificatesAsyncTask != null && getCertificatesAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            getCertificatesAsyncTask.cancel(true);
        }
        if (getEducationsAsyncTask != null && getEducationsAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            getEducationsAsyncTask.cancel(true);
        }
        if (getTrainingAsyncTask != null && getTrainingAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            getTrainingAsyncTask.cancel(true);
        }
        if (getAddressInfoAsyncTask != null && getAddressInfoAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            getAddressInfoAsyncTask.cancel(true);
        }
        if (getFinancialInfoAsyncTask != null && getFinancialInfoAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            getFinancialInfoAsyncTask.cancel(true);
        }

        if (getPersonalInfoAsyncTask2 != null && getPersonalInfoAsyncTask2.getStatus() != AsyncTask.Status.FINISHED) {
            getPersonalInfoAsyncTask2.cancel(true);
        }
        // The permission task is cancelled whether or not it finished; onResume only retries it
        // while permissionAdmin is still null.
        if (getManagerTransAPI != null) {
            getManagerTransAPI.cancel(true);
        }
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
    }
    /**
     * Makes the next tap on every section fetch again, and stops onSaveInstanceState from storing
     * the cleared lists.
     */
    public void hidelists(){
        listPersonalinfo=null;
        listeducations=null;
        listAddressinfo=null;
        listcertificate=null;
        listtranining=null;
        listBanks=null;
        requestItems=null;
    }

    /**
     * Fetches the subordinate's addresses as a JSON array and hands them to showAddress. Any
     * failure becomes an empty list, which shows the no-data message instead of an error dialog.
     */
    private class getAddressInfoAsyncTask extends AsyncTask<String, String, ArrayList<Address>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Address> doInBackground(String... params) {
            JSONParser jsp = new JSONParser();
            try {
                JSONArray jsonobject = jsp.getJSONArrayFromUrl(params[0], getActivity());

                Type type = new TypeToken<ArrayList<Address>>() {
                }.getType();
                // The cached list is set from the background thread, so a later header tap can
                // toggle from it.
                listAddressinfo = new Gson().fromJson(jsonobject.toString(), type);

                return listAddressinfo;

            } catch (Exception e) {
                e.printStackTrace();
                listAddressinfo = new ArrayList<>();
            }
            return listAddressinfo;
        }

        @Override
        protected void onPostExecute(ArrayList<Address> html) {
            super.onPostExecute(html);
            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            try {
                showAddress(html);
            } catch (Exception e) {

                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Fetches the personal data as one JSON object, turns it into label/value items and splits
     * them into general and contact blocks. showInfo is also called without executing the task, to
     * redraw from the cached list.
     */
    private class getPersonalInfoAsyncTask2 extends AsyncTask<String, String, ArrayList<JSONItem>> {
         String showPopup="0";
         public getPersonalInfoAsyncTask2(String showPopup){
             this.showPopup=showPopup;
         }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<JSONItem> doInBackground(String... params) {
            JSONParser jsp = new JSONParser();
            try {
                JSONObject jsonobject = jsp.getJSONFromUrl(params[0], getActivity());
                // The cached list is set from the background thread; on failure an empty list is
                // returned and the cache keeps its previous value.
                listPersonalinfo = MenaMeUtill.toItemJSONObjectList(jsonobject);
                return listPersonalinfo;

            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<JSONItem> html) {
            super.onPostExecute(html);
            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            try {

               showInfo(html);
            } catch (Exception e) {

                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }

        /**
         * Sorts items into two HTML blocks: Email and Mobile go to contact information, all others
         * to general information, and "" or "-" values are left out. A block that ends up empty
         * hides its container.
         */
        public void showInfo(ArrayList<JSONItem> html) {
            String generalInformation = "";
            String contactInformation = "";
            loadPersonalInfoLayout.setVisibility(View.GONE);
            for (JSONItem value : html) {
                // Keys are compared exactly, so "email" in another case is treated as general
                // information.
                if (!"Email".equals(value.getKey()) && !"Mobile".equals(value.getKey())) {
                    if (!value.getValue().equals("") && !value.getValue().equals("-")) {
                        generalInformation += "<b>" + value.getText() + ": </b> " + value.getValue() + "<br/>";
                    }
                } else {
                    // The else binds to the nearest if, so "-" stores an empty Email or Mobile and
                    // any other value stores the value itself.
                    if ("Email".equals(value.getKey()))
                    if (value.getValue().equals("-"))
                            Email = "";
                    else
                            Email = value.getValue();
                    else if ("Mobile".equals(value.getKey()))
                            if (value.getValue().equals("-"))
                            Mobile = "";
                        else
                            Mobile = value.getValue();
                    if (!value.getValue().equals("") && !value.getValue().equals("-")) {
                        contactInformation += "<b>" + value.getText() + ":</b> " + value.getValue() + "<br/>";
                    }
                }

            }
            if (generalInformation.equals(""))
                generalInfoContainer.setVisibility(View.GONE);
            else
                generalInfoContainer.setVisibility(View.VISIBLE);
            if (contactInformation.equals(""))
                contactInfoContainer.setVisibility(View.GONE);
            else
                contactInfoContainer.setVisibility(View.VISIBLE);
            generalInfotxt.setText(Html.fromHtml(generalInformation));
            contactInfotxt.setText(Html.fromHtml(contactInformation));
            // Toggles the section: callers close it first through hideContainer so the call opens
            // it, while a call with the section already open closes it.
            if (personalinfoConatiner.getVisibility() == View.VISIBLE) {
                personalinfoConatiner.setVisibility(View.GONE);
            } else {
                personalinfoConatiner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same pattern as the address task: the result is cached in listcertificate, failures become
     * an empty list and showCertificate draws either outcome.
     */
    private class getCertificatesAsyncTask extends AsyncTask<String, String, ArrayList<Certificate>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Certificate> doInBackground(String... params) {
            JSONParser jsp = new JSONParser();
            try {
                JSONArray jsonobject = jsp.getJSONArrayFromUrl(params[0], getActivity());

                Type type = new TypeToken<ArrayList<Certificate>>() {
                }.getType();
                listcertificate = new Gson().fromJson(jsonobject.toString(), type);

                return listcertificate;

            } catch (Exception e) {
                e.printStackTrace();
                listcertificate = new ArrayList<>();
            }
            return listcertificate;
        }

        @Override
        protected void onPostExecute(ArrayList<Certificate> html) {
            super.onPostExecute(html);
            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            try {
                showCertificate(html);
            } catch (Exception e) {

                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Fetches education records into listeducations and shows them; a failed fetch shows the
     * education no-data message.
     */
    private class getEducationsAsyncTask extends AsyncTask<String, String, ArrayList<Education>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Education> doInBackground(String... params) {
            JSONParser jsp = new JSONParser();
            try {
                JSONArray jsonobject = jsp.getJSONArrayFromUrl(params[0], getActivity());

                Type type = new TypeToken<ArrayList<Education>>() {
                }.getType();
                listeducations = new Gson().fromJson(jsonobject.toString(), type);

                return listeducations;

            } catch (Exception e) {
                e.printStackTrace();
                listeducations = new ArrayList<>();
            }
            return listeducations;
        }

        @Override
        protected void onPostExecute(ArrayList<Education> html) {
            super.onPostExecute(html);
            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            try {
                showEduction(html);
            } catch (Exception e) {

                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Fetches training records into listtranining; on failure it returns a new empty list and
     * leaves the cache as it was.
     */
    private class getTrainingAsyncTask extends AsyncTask<String, String, ArrayList<TrainingObject>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<TrainingObject> doInBackground(String... params) {
            JSONParser jsp = new JSONParser();
            try {
                JSONArray jsonobject = jsp.getJSONArrayFromUrl(params[0], getActivity());

                Type type = new TypeToken<ArrayList<TrainingObject>>() {
                }.getType();
                listtranining = new Gson().fromJson(jsonobject.toString(), type);

                return listtranining;

            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<TrainingObject> html) {
            super.onPostExecute(html);
            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            try {
                showTraining(html);
            } catch (Exception e) {

                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Fetches bank and salary-related items as one JSON object converted by toItemJSONObjectList2;
     * any failure leaves an empty list, which shows the no-data message.
     */
    private class getFinancialInfoAsyncTask extends AsyncTask<String, String, ArrayList<JSONItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<JSONItem> doInBackground(String... params) {
            JSONParser jsp = new JSONParser();
            try {
                JSONObject jsonobject = jsp.getJSONFromUrl(params[0], getActivity());
                // Each item's value is later parsed again as JSON in showBankInfo, so this
                // conversion must keep the nested objects as strings.
                listBanks = MenaMeUtill.toItemJSONObjectList2(jsonobject);

                return listBanks;

            } catch (Exception e) {
                e.printStackTrace();
                listBanks = new ArrayList<>();
            }
            return listBanks;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONItem> html) {
            super.onPostExecute(html);
            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            try {
                showBankInfo(html);
            } catch (Exception e) {

                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Loads one page of miscellaneous requests and appends it to the already shown ones.
     * doInBackground returns "full", "empty" or an error text; onPostExecute binds the adapter and
     * paging listeners on page 1 and only refreshes the adapter on later pages.
     */
    private class getOnlineRequestsAsyncTask extends AsyncTask<String, String, String> {
        private String unknownError;
        private ArrayList<RequestsItem> loadedItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unknownError = getActivity().getResources().getString(R.string.unknownError);
            // A page is added to a copy of the shown list, which replaces it in onPostExecute.
            loadedItems = new ArrayList<>(requestItems);

            // The full-screen spinner is shown only for the first page; later pages rely on the
            // list's own load-more indicator.
            if (pageNum == 1) {
                ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
                loadingImageView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Each returned JSON object becomes one RequestsItem whose fields are converted into a
         * list; items are added to the copy taken in onPreExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            // This local hides the field of the same name, so the shown list is not changed until
            // onPostExecute.
            ArrayList<RequestsItem> requestItems = loadedItems;
            JSONParser jsp = new JSONParser();
            try {

                JsonArray jsonobject = jsp.getJSONArray(params[0],getActivity());

                if (jsonobject != null) {
                    for (int i = 0; i< jsonobject.size(); i++) {

                        RequestsItem item = new RequestsItem();
                        item.setRequestItems(jsp.convertComplexJSONObjectToArrayList(jsonobject.get(i).getAsJsonObject()));
                        requestItems.add(item);
                    }

                }

                // No items at all sets totalNumberPages to 0, which stops onLoadMore.
                if (requestItems.size() == 0) {
                    totalNumberPages = 0;
                    return "empty";
                } else {
                    // Each pass overwrites totalRecord, so the count comes from the last item's
                    // "numberOfRecords" value.
                    double totalRecord = 0;
                    for(int i =0;i< requestItems.size();i++)
                         totalRecord = Double.parseDouble(MenaMeUtill.getComplexValue(requestItems.get(i),"numberOfRecords"));

                    // Pages of 15: 37 records give ceil(2.47) = 3 pages, 30 records give 2.
                    totalNumberPages = (int) Math.ceil(totalRecord / 15);
                    Log.d("totalNumberPages", "HrApp_2013  " + totalNumberPages);
                    return "full";
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return unknownError;

            } catch (IllegalStateException e) {
                e.printStackTrace();
                return "empty";
            } catch (Exception e) {
                e.printStackTrace();
                return unknownError;
            }
        }


        /**
         * Closes the list's load-more state when a page load is cancelled, so the list can ask for
         * more later.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            CustomExpandableListView request=root.findViewById(R.id.miscellenous_ListView);
                request.onLoadMoreComplete();
        }

        /**
         * Replaces requestItems with the grown copy, updates the no-data message, then acts on the
         * result: "full" binds or refreshes, "apidoesnotexist" and "empty" bind the current list,
         * and anything else is shown as an error text.
         */
        @Override
        protected void onPostExecute(final String html) {
            super.onPostExecute(html);
            // Swapping in the copy here means a task cancelled before this point leaves the shown
            // list untouched.
            requestItems = loadedItems;


            miscellenous_ListViewContainer.setVisibility(View.VISIBLE);
            load_Miscellenous.setVisibility(View.GONE);
            CustomTextView noDataText = root.findViewById(R.id.noDataText15);

            // Matches onPreExecute: only the first page showed the spinner.
            if (pageNum == 1) {
                ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
                loadingImageView.setVisibility(View.GONE);
            }


            if (requestItems != null && requestItems.size() > 0) {
                noDataText.setVisibility(View.GONE);
            } else {
                noDataText.setVisibility(View.VISIBLE);
            }
            // On page 1 the adapter and both listeners are attached once; later pages only pass
            // the longer list to the same adapter.
            if (html.equals("full")) {

                if (pageNum == 1) {
                    final CustomExpandableListView requestsExpandableListView = root.findViewById(R.id.miscellenous_ListView);

                    Miscadapter = new MiscellaneousRequestsAdapter(requestItems, getActivity());
                    requestsExpandableListView.setAdapter(Miscadapter);
                    setListViewLayoutParams_5items(Miscadapter,requestsExpandableListView);
                    // Expanding one request collapses all others, so at most one group is open.
                    requestsExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                        @Override
                        public void onGroupExpand(int groupPosition) {
                            int groupCount = Miscadapter.getGroupCount();
                            for (int i = 0; i < groupCount; i++) {
                                if (i != groupPosition) {
                                    requestsExpandableListView.collapseGroup(i);
                                }
                            }

                        }
                    });

                    // Reaching the end of the list loads the next page. A running page task is
                    // cancelled first, and nothing is loaded once pageNum has reached
                    // totalNumberPages.
                    requestsExpandableListView.setOnLoadMoreListener(new CustomExpandableListView.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {

                            if (asyncTask != null) {
                                asyncTask.cancel(true);
                                asyncTask = null;
                            }
                            // With 3 pages: page 1 asks for 2, page 2 asks for 3, and at page 3
                            // the list is told loading is finished.
                            if (totalNumberPages <= pageNum) {
                                requestsExpandableListView.onLoadMoreComplete();
                                return;
                            }

                            // This check is always true after the return above, so pageNum simply
                            // advances by one.
                            if (totalNumberPages > pageNum) {
                                pageNum++;
                            } else {
                                pageNum = totalNumberPages;
                            }
                            asyncTask = new getOnlineRequestsAsyncTask();
                            // The same parameters as getMiscellenous with the new page number;
                            // miscUrl is updated so onResume can resend this page.
                            String vars = Encryption.encrypt(getActivity().getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode+"&sharedKey="+sharedKey+"&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android&pageNum=" + pageNum + "&Subordinate=" + employee.getEmployeeID()+"&encryptAttachments=1&resultPerPage=" + 15 +"&return=2");
                            miscUrl = url + "/DB/Include/API-V2/getOtherRequestsMSSAPI.php?vars=" + vars;
                            asyncTask.execute(miscUrl);


                        }
                    });


                } else {
                    // Later pages keep the adapter and its listeners and only refresh data, then
                    // end the list's loading state.
                    CustomExpandableListView pendingRequests = root.findViewById(R.id.miscellenous_ListView);
                    Miscadapter.setRequestItems(requestItems);
                    Miscadapter.notifyDataSetChanged();
                    pendingRequests.onLoadMoreComplete();
                }
            } else if (html.equals("apidoesnotexist")) {
                // An "apidoesnotexist" result shows its dialog and still binds the current list at
                // 3 rows high.
                cdd = new CustomDialogFragmentView(getActivity(), getActivity().getString(R.string.apidoesnotexist), 10);
                cdd.show(getActivity().getFragmentManager(), "pop");

                CustomExpandableListView requestsExpandableListView = root.findViewById(R.id.miscellenous_ListView);
                Miscadapter = new MiscellaneousRequestsAdapter(requestItems, getActivity());
                requestsExpandableListView.setAdapter(Miscadapter);
                setListViewLayoutParams_5items(Miscadapter,requestsExpandableListView);

            } else if (html.equals("empty")) {
                // For "empty" the list is bound with zero height, so only the no-data message
                // remains.
                CustomTextView noDataText15 = root.findViewById(R.id.noDataText15);
                noDataText15.setVisibility(View.VISIBLE);
                CustomExpandableListView requestsExpandableListView = root.findViewById(R.id.miscellenous_ListView);
                Miscadapter = new MiscellaneousRequestsAdapter(requestItems, getActivity());
                requestsExpandableListView.setAdapter(Miscadapter);
                setListViewLayoutParams_0items(Miscadapter,requestsExpandableListView);

            } else {
                // Any other result is the unknown-error text from onPreExecute, shown as the
                // dialog message.
                cdd = new CustomDialogFragmentView(getActivity(), html, 10);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }



    /**
     * Fetches the manager's rights as a raw string, turns it into PermissionAdmin, saves the raw
     * reply and applies it to the layout.
     */
    private class getManagerTransAPI extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }
        /**
         * A failed fetch returns "", which onPostExecute then tries to parse.
         */
        @Override
        protected String doInBackground(String... params) {
            JSONParser jParser = new JSONParser();
            try {
                return jParser.getStringFromUrl(params[0], getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * A parse failure or an exception thrown from ApplyPermisssion ends in the generic error
         * dialog, not a retry.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            ImageView loadingImageView = root.findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            Log.i(EmployeeProfile.class.getSimpleName(), "Response :" + response);
            try {
                permissionAdmin = new Gson().fromJson(response, PermissionAdmin.class);
                // The raw reply is saved under "Permission" in the "PermissionAdmin" preferences
                // before the layout is updated.
                SharedPreferences settingsmm = getActivity().getSharedPreferences("PermissionAdmin", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settingsmm.edit();
                editor.putString("Permission", response);
                editor.apply();
                // ApplyPermisssion runs only after permissionAdmin is set, because it reads the
                // authority and entry values from it.
                ApplyPermisssion();

            } catch (Exception e) {
                e.printStackTrace();
                cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 2);
                cdd.show(getActivity().getFragmentManager(), "pop");
            }
        }
    }
}
