/*
 * Shows a panel of notification categories, tints each category icon whose unread counter in the
 * MyPrefs SharedPreferences is above zero, and reacts to taps on the category rows. The workflow,
 * recommendation, business trip approval and vote rows zero their counter and hand control to the
 * host BaseActivityHome. The vacation resumption, business trip resumption and announcement rows
 * instead open an inline list inside this panel. Each inline list is fetched once by its own
 * AsyncTask from a URL with an encrypted query built from stored settings and login values, then
 * kept in a field and shown again from that field on later taps. Cached lists and the open section
 * are carried through the saved instance state, and onPause cancels running fetches and collapses
 * every section.
 */
package com.melsalia.jo.kafaa.NotificationPanel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.AnnouncementsAdapter;
import com.melsalia.jo.kafaa.adapter.BusinessTripResumptionAdapter;
import com.melsalia.jo.kafaa.adapter.VacationResumptionAdapter;
import com.melsalia.jo.kafaa.bean.Announcement;
import com.melsalia.jo.kafaa.bean.BusinessTripResumption;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.bean.VacationResumption;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.fcm.MyFirebaseMessagingService;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as click listener for every category row and as touch listener for the three embedded
 * ListViews, so one onClick switch and one onTouch handle all registered views.
 */
public class NotificationPanelMenu extends MenaMeFragment implements View.OnClickListener, View.OnTouchListener  {
    /**
     * Tap targets whose ids onClick switches on. The three primary load rows of the inline lists
     * are hidden while their section is open and shown again by hideListView; the rows ending in 2
     * share the same click branch.
     */
    LinearLayout loadWorkFlow, loadRecomendations,loadRequestApproval, loadBusinessTripApproval, loadVacationResumption, loadVacationResumption2,loadBusinessTripResumption2, loadBusinessTripResumption, loadAnnouncements,loadAnnouncements2, loadVotes;
    CustomTextView noData, noDataText1, noDataText2;

    ListView businessTripResumptionListView, vacationResumptionListView, announcementsListView;

    /**
     * The three *Parant fields are the inline section containers, each holding its ListView and
     * no-data text. A tap opens at most one of them, because every opening path first calls
     * hideListView.
     */
    LinearLayout vacationResumptionParant, businessTripResumptionParant, announcementsParant, mainloadvotes, mainloadApprovals, mainloadAnnouncment, mainloadRecomendations,mainBusinessTripApproval;
    /**
     * Icons tinted in onResume when their counter is above zero, and cleared in onClick when their
     * row is tapped.
     */
    ImageView workflowImage, workflowImage2,RecomendationsImage, vacationResumptionImage, businessTripsResumptionsImage, announcementsImage, votesImage;

    /**
     * One task reference per inline list. It lets the get* methods see whether a fetch is already
     * running, and lets onPause cancel it.
     */
    GetVacationResumptionTask getVacationResumptionAsyncTask;
    GetBusinessTripResumptionTask getBusinessTripResumptAsyncTask;
    GetAnnouncementTask getAnnouncementAsyncTask;
    /**
     * A null list means it has never been loaded, so the next tap starts a request. A non-null
     * list, even an empty one, means taps only open or close the section from this cache. A failed
     * response also leaves an empty list, so tapping again does not retry the request.
     */
    ArrayList<VacationResumption> vacationResumptionList;
    ArrayList<BusinessTripResumption> businessTripResumptionList;
    ArrayList<Announcement> requestitems;

    /**
     * The editor is opened in onResume. onClick writes zeroed counters through it and applies once
     * at the end, so onClick depends on onResume having run first.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    /**
     * Loading indicator shared by all three tasks: each shows it in onPreExecute and hides it in
     * onPostExecute, so whichever task finishes first hides it.
     */
    ImageView progress1;
    /**
     * Both flags are read in onCreateView. An isLite of 1 hides the announcements row, and an
     * isRecomended of "1" shows the recommendations row.
     */
    private int isLite,isManager;
    private String isRecomended = "0";
    /**
     * Looked up once in onCreateView. onClick checks isEnabled on them before handing workflow,
     * recommendation or business trip approval taps to the activity.
     */
    Permission SITE_OBJECT_Business_Trip_Resumption, SITE_OBJECT_Workflow_Cycle;
    private FileWriting fileWriting;

    /**
     * Request parameters filled from FileWriting in onCreateView. If the settings or login map is
     * null, these stay null, and string concatenation then writes the text "null" into the request
     * query.
     */
    private String compnayCode,branchCode,employeeCode, password, url, sharedKey;
    /**
     * The section to reopen. It is set when a tap opens or starts loading a section, saved by id
     * only while that section is visible, and read back in onActivityCreated.
     */
    View LastVisibleContainer;
    CustomDialogFragmentView cdd;

    /**
     * Stores each cached list that exists under its own key, and the open section's id only when
     * that section is actually visible, so a collapsed section is not reopened after recreation. A
     * list that was never fetched is left out and stays null on restore, so a later tap fetches
     * it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(requestitems!=null)
            outState.putSerializable("requestitems",requestitems);
        if(businessTripResumptionList!=null)
            outState.putSerializable("businessTripResumptionList",businessTripResumptionList);

        if(vacationResumptionList!=null)
            outState.putSerializable("vacationResumptionList",vacationResumptionList);
        if(LastVisibleContainer!=null&&LastVisibleContainer.getVisibility()==View.VISIBLE)
            outState.putInt("LastVisibleContainer",LastVisibleContainer.getId());
    }

    /**
     * Runs after onCreateView, so the ListViews and containers used here are already bound. A
     * restored non-empty list gets a new adapter at once. An empty restored list is kept but not
     * bound, and the reopening block below shows its no-data text instead.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null){
            if (savedInstanceState.containsKey("requestitems")) {
                requestitems = (ArrayList<Announcement>) savedInstanceState.getSerializable("requestitems");
                if (requestitems.size() > 0) {
                    AnnouncementsAdapter adapter = new AnnouncementsAdapter(requestitems, R.layout.custom_announcement, getActivity());
                    announcementsListView.setAdapter(adapter);
                    setListViewLayoutParams_2(adapter,announcementsListView);
                }

            }
            if (savedInstanceState.containsKey("businessTripResumptionList")) {
                businessTripResumptionList = (ArrayList<BusinessTripResumption>) savedInstanceState.getSerializable("businessTripResumptionList");
                if (businessTripResumptionList.size() > 0) {
                    BusinessTripResumptionAdapter adapter = new BusinessTripResumptionAdapter(businessTripResumptionList, R.layout.custom_business_trip_resumption, getActivity(),root);
                    businessTripResumptionListView.setAdapter(adapter);
                    setListViewLayoutParams_2(adapter,businessTripResumptionListView);
                }

            }
            if (savedInstanceState.containsKey("vacationResumptionList")) {
                vacationResumptionList = (ArrayList<VacationResumption>) savedInstanceState.getSerializable("vacationResumptionList");
                if (vacationResumptionList.size() > 0) {
                    VacationResumptionAdapter adapter = new VacationResumptionAdapter(vacationResumptionList, R.layout.custom_business_trip_resumption, getActivity(),root);
                    vacationResumptionListView.setAdapter(adapter);
                    setListViewLayoutParams_2(adapter,  vacationResumptionListView);
                }
            }
            if(savedInstanceState.containsKey("LastVisibleContainer")){
                int LastVisibleContainerId = savedInstanceState.getInt("LastVisibleContainer");
                // The id is looked up in the current root because the saved view belonged to the
                // destroyed hierarchy.
                LastVisibleContainer =  root.findViewById(LastVisibleContainerId);
                LastVisibleContainer.setVisibility(View.VISIBLE);
            }
            // Hides all three containers, including the one just made visible, so that the block
            // below reopens only the matching section through its present method.
            hidelistview();
        }

        // Also reached without saved state when the same fragment instance gets a new view, since
        // LastVisibleContainer and the lists are fields that outlive the view. Comparing ids
        // rather than views lets an old reference still match the new container. For example, with
        // announcements open and the view rebuilt, loadAnnouncements is hidden,
        // announcementsParant is shown and presntResultAnnoucment rebinds the cached list. Each
        // branch expects its list to be non-null.
        if(LastVisibleContainer!=null){
            if(LastVisibleContainer.getId()==vacationResumptionParant.getId()){
                loadVacationResumption.setVisibility(View.GONE);
                vacationResumptionParant.setVisibility(View.VISIBLE);
                presentResultVacationReusmption();
            }else if(LastVisibleContainer.getId()==businessTripResumptionParant.getId()){
                loadBusinessTripResumption.setVisibility(View.GONE);
                businessTripResumptionParant.setVisibility(View.VISIBLE);
                presentResultBusinessTrip();
            }else if(LastVisibleContainer.getId()==announcementsParant.getId()){
                loadAnnouncements.setVisibility(View.GONE);
                announcementsParant.setVisibility(View.VISIBLE);
                presntResultAnnoucment();
            }

        }
    }
    /**
     * Hides only the three section containers. Unlike hideListView, it leaves the visibility of
     * the load rows unchanged.
     */
    private void hidelistview(){
        businessTripResumptionParant.setVisibility(View.GONE);
        vacationResumptionParant.setVisibility(View.GONE);
        announcementsParant.setVisibility(View.GONE);
    }

    /**
     * Inflates the panel, reads request parameters and user flags, binds every view and registers
     * this fragment as their listener. root is assigned here and is later used by the adapters and
     * by onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.notification_panel_menu, container,
                false);
        SITE_OBJECT_Business_Trip_Resumption = PermissionManager.getPermission(getActivity(), "1232");
        SITE_OBJECT_Workflow_Cycle = PermissionManager.getPermission(getActivity(), "713");
        mainloadRecomendations = (LinearLayout) root.findViewById(R.id.mainloadRecomendations);
        noData = (CustomTextView) root.findViewById(R.id.noDataText);
        noDataText1 = (CustomTextView) root.findViewById(R.id.noDataText1);
        noDataText2 = (CustomTextView) root.findViewById(R.id.noDataText2);


        vacationResumptionParant = (LinearLayout) root.findViewById(R.id.vacationResumptionParant);
        businessTripResumptionParant = (LinearLayout) root.findViewById(R.id.businessTripResumptionParant);
        announcementsParant = (LinearLayout) root.findViewById(R.id.announcementsParant);
        fileWriting = new FileWriting(getActivity());
        workflowImage = (ImageView) root.findViewById(R.id.workflowImage);
        workflowImage2 = (ImageView) root.findViewById(R.id.workflowImage2);
        RecomendationsImage= (ImageView) root.findViewById(R.id.RecomendationsImage);
        vacationResumptionImage = (ImageView) root.findViewById(R.id.vacationResumptionImage);
        businessTripsResumptionsImage = (ImageView) root.findViewById(R.id.businessTripsResumptionsImage);
        votesImage = (ImageView) root.findViewById(R.id.votesImage);
        announcementsImage = (ImageView) root.findViewById(R.id.announcementsImage);

        // Settings and login values come from two separate FileWriting reads. Either map may be
        // null, in which case the matching fields keep their previous values.
        HashMap<String, String> substingValues = fileWriting.readSettingsValues();
        if (substingValues != null) {
            compnayCode = substingValues.get("companyCode");
            branchCode = substingValues.get("branchCode");
            url = substingValues.get("urlSettings");
            sharedKey = substingValues.get("sharedKey");
        }

        HashMap<String, String> userInfoValues = fileWriting.readLoginValues();
        if (userInfoValues != null) {
            employeeCode = userInfoValues.get("employeeCode");
            password = userInfoValues.get("employeePassword");
        }

        progress1 = (ImageView) root.findViewById(R.id.loadingImageView);

        isManager = 0;

        // User flags come from JSON stored under info in UserInfoPrefs. The "{}" default lets Gson
        // build a UserLogin with default field values when nothing has been stored.
        SharedPreferences settings = getActivity().getSharedPreferences("UserInfoPrefs",
                Context.MODE_PRIVATE);
        String jsonUser = settings.getString("info", "{}");
        UserLogin user = new Gson().fromJson(jsonUser, UserLogin.class);
        isLite = user.getLite();
	isRecomended	= user.getWFRecommendation();
        // Only the exact string "1" shows the recommendations row; any other value hides it.
        if(isRecomended.equals("1")){
            mainloadRecomendations.setVisibility(View.VISIBLE);
        }else {
            mainloadRecomendations.setVisibility(View.GONE);
        }

        announcementsListView = (ListView) root.findViewById(R.id.announcementsListView);
        businessTripResumptionListView = (ListView) root.findViewById(R.id.businessTripResumptionListView);
        vacationResumptionListView = (ListView) root.findViewById(R.id.vacationResumptionListView);
        // All three lists share onTouch so that their gestures are not taken over by an enclosing
        // parent.
        announcementsListView.setOnTouchListener(this);
        businessTripResumptionListView.setOnTouchListener(this);
        vacationResumptionListView.setOnTouchListener(this);
        loadWorkFlow = (LinearLayout) root.findViewById(R.id.loadWorkFlow);
        loadRecomendations = (LinearLayout) root.findViewById(R.id.loadRecomendations);
        loadBusinessTripApproval = (LinearLayout) root.findViewById(R.id.loadBusinessTripApproval);
        loadVacationResumption = (LinearLayout) root.findViewById(R.id.loadVacationResumption);
        loadVacationResumption2 = (LinearLayout) root.findViewById(R.id.loadVacationResumption2);
        loadBusinessTripResumption = (LinearLayout) root.findViewById(R.id.loadBusinessTripResumption);
        loadBusinessTripResumption2 = (LinearLayout) root.findViewById(R.id.loadBusinessTripResumption2);
        loadAnnouncements = (LinearLayout) root.findViewById(R.id.loadAnnouncements);
        loadAnnouncements2 = (LinearLayout) root.findViewById(R.id.loadAnnouncements2);
        mainloadAnnouncment = (LinearLayout) root.findViewById(R.id.mainloadAnnouncment);
        loadVotes = (LinearLayout) root.findViewById(R.id.loadVotes);
        mainloadvotes = (LinearLayout) root.findViewById(R.id.mainloadvotes);
        // Only an isLite of 1 hides the announcements row; any other value leaves it as inflated.
        if (isLite == 1) {
            mainloadAnnouncment.setVisibility(View.GONE);
        }
        loadRequestApproval = (LinearLayout) root.findViewById(R.id.loadRequestApproval);

        loadWorkFlow.setOnClickListener(this);
        loadRecomendations.setOnClickListener(this);
        loadBusinessTripApproval.setOnClickListener(this);
        loadVacationResumption.setOnClickListener(this);
        loadVacationResumption2.setOnClickListener(this);
        loadBusinessTripResumption.setOnClickListener(this);
        loadBusinessTripResumption2.setOnClickListener(this);
        loadAnnouncements.setOnClickListener(this);
        loadAnnouncements2.setOnClickListener(this);
        loadVotes.setOnClickListener(this);
        loadRequestApproval.setOnClickListener(this);

        getNotificationLayOut();
        return root;
    }



    /**
     * Reopens the editor and reads the seven counters again on every resume, so counts written by
     * the messaging service while the panel was away appear as tinted icons. A counter above zero
     * applies the tint. A counter of zero leaves the icon's current filter in place; in this class
     * the tint is removed only by tapping the row.
     */
    @Override
    public void onResume() {
        super.onResume();
        sharedpreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        try {
            int countWorkFlowAppoval = sharedpreferences.getInt(MyFirebaseMessagingService.countWorkFlowApprovalString,0);
            int countWorkFlowRecomendation = sharedpreferences.getInt(MyFirebaseMessagingService.countWorkFlowRecomendationString,0);
            int countBusinessTripApproval = sharedpreferences.getInt(MyFirebaseMessagingService.countBusinessTripApprovalString,0);
            int countVacationResumption = sharedpreferences.getInt(MyFirebaseMessagingService.countVacationResumptionString,0);
            int countBusinessTripResumption = sharedpreferences.getInt(MyFirebaseMessagingService.countBusinessTripResumptionString,0);
            int countVotes = sharedpreferences.getInt(MyFirebaseMessagingService.countVotesString,0);
            int countAnnouncements = sharedpreferences.getInt(MyFirebaseMessagingService.countAnnouncementsString,0);

            // The same tint color is used for every category with pending items.
            int mColor = MenaMeUtill.getColorFromSharedPref(getActivity(),true);

            if(countWorkFlowAppoval>0){
                workflowImage.setColorFilter(mColor);
            }
            if(countWorkFlowRecomendation>0){
                RecomendationsImage.setColorFilter(mColor);
            }
            if(countBusinessTripApproval>0){
                workflowImage2.setColorFilter(mColor);
            }
            if(countVacationResumption>0){
                vacationResumptionImage.setColorFilter(mColor);
            }
            if(countBusinessTripResumption>0){
                businessTripsResumptionsImage.setColorFilter(mColor);
            }
            if(countVotes>0){
                votesImage.setColorFilter(mColor);
            }
            if(countAnnouncements>0){
                announcementsImage.setColorFilter(mColor);
            }
        }catch (Exception e){
            // getInt throws ClassCastException when a key holds a non-int value. Recovery removes
            // all seven keys and writes each back as 0, so the next resume reads cleanly. Icons
            // tinted before the failing read keep their tint.
            editor.remove(MyFirebaseMessagingService.countWorkFlowApprovalString);
            editor.remove(MyFirebaseMessagingService.countWorkFlowRecomendationString);
            editor.remove(MyFirebaseMessagingService.countBusinessTripApprovalString);
            editor.remove(MyFirebaseMessagingService.countVacationResumptionString);
            editor.remove(MyFirebaseMessagingService.countBusinessTripResumptionString);
            editor.remove(MyFirebaseMessagingService.countVotesString);
            editor.remove(MyFirebaseMessagingService.countAnnouncementsString);
            editor.apply();

            editor.putInt(MyFirebaseMessagingService.countWorkFlowApprovalString,0);
            editor.putInt(MyFirebaseMessagingService.countWorkFlowRecomendationString,0);
            editor.putInt(MyFirebaseMessagingService.countBusinessTripApprovalString,0);
            editor.putInt(MyFirebaseMessagingService.countVacationResumptionString,0);
            editor.putInt(MyFirebaseMessagingService.countBusinessTripResumptionString,0);
            editor.putInt(MyFirebaseMessagingService.countVotesString,0);
            editor.putInt(MyFirebaseMessagingService.countAnnouncementsString,0);
            editor.apply();
        }
        // Collapses every inline section on each resume. Because onResume follows
        // onActivityCreated, this also applies to a section reopened there.
        hideListView();

    }

    /**
     * Routes each tap by view id. Each branch that passes its permission check zeroes that
     * category's counter in the editor and clears its icon tint, and editor.apply at the end saves
     * the change. Branches that return early skip that apply, so their zero stays pending in the
     * shared editor until a later apply.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loadWorkFlow:
                // The permission check runs before any counter change, so a disabled service keeps
                // its counter and tint and only shows the toast.
                if (!SITE_OBJECT_Workflow_Cycle.isEnabled()) {
                    Toast.makeText(getActivity(),R.string.NotActiveService,Toast.LENGTH_LONG).show();
                    return;
                }
                workflowImage.setColorFilter(null);
                editor.putInt(MyFirebaseMessagingService.countWorkFlowApprovalString,0);
                // The cast requires the host activity to be a BaseActivityHome; any other host
                // throws ClassCastException. Each hand-off passes its own index with a null second
                // argument.
                BaseActivityHome baseActivityHomeWorkFlow = (BaseActivityHome) getActivity();
                baseActivityHomeWorkFlow.showNotificationPanelOption(0, null);

                break;

            case R.id.loadRecomendations:
                if (!SITE_OBJECT_Workflow_Cycle.isEnabled()) {
                    Toast.makeText(getActivity(), R.string.NotActiveService, Toast.LENGTH_LONG).show();
                    return;
                }
                RecomendationsImage.setColorFilter(null);
                editor.putInt(MyFirebaseMessagingService.countWorkFlowRecomendationString, 0);
                BaseActivityHome baseActivityHome = (BaseActivityHome) getActivity();
                baseActivityHome.showNotificationPanelOption(5, null);
                break;

            case R.id.loadBusinessTripApproval:
                if (!SITE_OBJECT_Business_Trip_Resumption.isEnabled()) {
                    Toast.makeText(getActivity(),R.string.NotActiveService,Toast.LENGTH_LONG).show();
                    return;
                }
                workflowImage2.setColorFilter(0);
                editor.putInt(MyFirebaseMessagingService.countBusinessTripApprovalString,0);
                BaseActivityHome baseActivityHome2 = (BaseActivityHome) getActivity();
                baseActivityHome2.showNotificationPanelOption(2,null);

                break;

            // Three-state toggle shared by both vacation rows. When nothing is cached, the tap
            // marks the section as last visible, collapses the others and starts the fetch, and
            // the task's onPostExecute then opens the section. Once a list is cached, an open
            // section collapses and a closed one reopens from the cache without a request. Trace:
            // tap one fetches and opens, tap two collapses, tap three reopens from the stored
            // list.
            case R.id.loadVacationResumption:
            case R.id.loadVacationResumption2:
                vacationResumptionImage.setColorFilter(null);
                editor.putInt(MyFirebaseMessagingService.countVacationResumptionString,0);
                if (vacationResumptionList == null) {
                    // A true result from checkInternetConnectivity ends the tap before any request
                    // is started.
                    if(MenaMeUtill.checkInternetConnectivity(getActivity())){
                        return;
                    }
                    LastVisibleContainer = vacationResumptionParant;
                    hideListView();
                    getVacationResumption();
                } else {
                    // Collapse path. It returns before editor.apply, so the counter zeroed above
                    // stays pending.
                    if (vacationResumptionParant.getVisibility() == View.VISIBLE) {
                        hideListView();
                        vacationResumptionParant.setVisibility(View.GONE);
                        loadVacationResumption.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        hideListView();
                        LastVisibleContainer = vacationResumptionParant;
                        // An empty cache shows noDataText2 instead of binding an empty adapter.
                        if (vacationResumptionList.size() > 0) {
                            showResultVacationResumption();
                        } else {
                            noDataText2.setVisibility(View.VISIBLE);
                            vacationResumptionListView.setVisibility(View.GONE);
                        }
                        vacationResumptionParant.setVisibility(View.VISIBLE);
                        loadVacationResumption.setVisibility(View.GONE);
                    }
                }
                break;

            // Same three-state toggle as the vacation case, using businessTripResumptionList,
            // businessTripResumptionParant and noDataText1.
            case R.id.loadBusinessTripResumption:
            case R.id.loadBusinessTripResumption2:
                businessTripsResumptionsImage.setColorFilter(null);
                editor.putInt(MyFirebaseMessagingService.countBusinessTripResumptionString,0);
                if (businessTripResumptionList == null) {
                    if(MenaMeUtill.checkInternetConnectivity(getActivity())){
                        return;
                    }
                    LastVisibleContainer = businessTripResumptionParant;
                    hideListView();
                    getBusinessTripResumption();
                } else {
                    if (businessTripResumptionParant.getVisibility() == View.VISIBLE) {
                        hideListView();
                        businessTripResumptionParant.setVisibility(View.GONE);
                        loadBusinessTripResumption.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        hideListView();
                        LastVisibleContainer = businessTripResumptionParant;
                        if (businessTripResumptionList.size() > 0) {
                            showResultBusinessTrip();
                        } else {
                            noDataText1.setVisibility(View.VISIBLE);
                            businessTripResumptionListView.setVisibility(View.GONE);
                        }
                        businessTripResumptionParant.setVisibility(View.VISIBLE);
                        loadBusinessTripResumption.setVisibility(View.GONE);
                    }
                }
                break;

            // Same toggle again for announcements, using requestitems, announcementsParant and
            // noData.
            case R.id.loadAnnouncements:
            case R.id.loadAnnouncements2:
                editor.putInt(MyFirebaseMessagingService.countAnnouncementsString,0);
                announcementsImage.setColorFilter(null);
                if (requestitems == null) {
                    if(MenaMeUtill.checkInternetConnectivity(getActivity())){
                        return;
                    }
                    LastVisibleContainer = announcementsParant;
                    hideListView();
                    getAnnouncement();
                } else {
                    if (announcementsParant.getVisibility() == View.VISIBLE) {
                        hideListView();
                        announcementsParant.setVisibility(View.GONE);
                        loadAnnouncements.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        hideListView();
                        LastVisibleContainer = announcementsParant;
                        if (requestitems.size() > 0) {
                            showResultAnnouncement();
                        } else {
                            noData.setVisibility(View.VISIBLE);
                            announcementsListView.setVisibility(View.GONE);
                        }
                        announcementsParant.setVisibility(View.VISIBLE);
                        loadAnnouncements.setVisibility(View.GONE);
                    }
                }
                break;

            // Votes has no permission check; the tap only zeroes the counter and hands control to
            // the activity.
            case R.id.loadVotes:
                votesImage.setColorFilter(null);
                editor.putInt(MyFirebaseMessagingService.countVotesString,0);
                BaseActivityHome baseActivityHome3 = (BaseActivityHome) getActivity();
                baseActivityHome3.showNotificationPanelOption(4, null);
                break;
        }
        // Single save point for the counter writes above. The asynchronous apply is enough because
        // this class reads the counters back only in onResume.
        editor.apply();
    }


    /**
     * Builds a new adapter over the cached list on every show instead of reusing the old one. It
     * then sizes the ListView through setListViewLayoutParams_2 and replaces the no-data text with
     * the list. Its callers only reach it with a non-empty list.
     */
    private void showResultBusinessTrip() {
        BusinessTripResumptionAdapter adapter = new BusinessTripResumptionAdapter(businessTripResumptionList, R.layout.custom_business_trip_resumption, getActivity(),root);
        businessTripResumptionListView.setAdapter(adapter);
        setListViewLayoutParams_2(adapter,businessTripResumptionListView);
        businessTripResumptionListView.setVisibility(View.VISIBLE);
        noDataText1.setVisibility(View.GONE);
        businessTripResumptionParant.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the ListView's parent not to intercept the rest of this gesture, so the list receives
     * it instead of its parent. Returning false leaves the event to the ListView's normal
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * An AsyncTask instance can be executed only once, so a task is replaced once it is finished
     * or cancelled. Case by case: running and not cancelled returns, so a second tap during a
     * fetch starts nothing; running but cancelled creates a new instance; finished creates a new
     * instance; no task yet creates one.
     */
    private void getAnnouncement() {
        if (this.getAnnouncementAsyncTask != null && getAnnouncementAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            if (!this.getAnnouncementAsyncTask.isCancelled()) {
                return;
            }
            getAnnouncementAsyncTask = new GetAnnouncementTask();
        }
        if (this.getAnnouncementAsyncTask != null && getAnnouncementAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            getAnnouncementAsyncTask = new GetAnnouncementTask();
        }

        if (this.getAnnouncementAsyncTask == null) {
            getAnnouncementAsyncTask = new GetAnnouncementTask();
        }

        // The whole query, starting with the language resource string, goes through
        // Encryption.encrypt and is appended as the single vars parameter; only the base url and
        // script path stay readable. The three get* methods build identical queries and differ
        // only in the script name.
        String link = url + "/DB/Include/API-V2/GetAnnouncementAPI.php" + "?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android" + "&getFilters=2&requestOptions=1&return=2");
        // execute runs onPreExecute on the calling UI thread, so the loading indicator appears
        // before the request starts.
        getAnnouncementAsyncTask.execute(link);
    }

    /**
     * Expects requestitems to be non-null. A non-empty list is bound to the ListView, while an
     * empty one shows noData and still opens the section, so the user sees the empty result.
     */
    private void presntResultAnnoucment() {

        if (requestitems.size() > 0) {
            showResultAnnouncement();
        } else {
            announcementsListView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            announcementsParant.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Announcements use their own item layout and an adapter built without root, unlike the two
     * resumption adapters.
     */
    private void showResultAnnouncement() {
        AnnouncementsAdapter adapter = new AnnouncementsAdapter(requestitems, R.layout.custom_announcement, getActivity());
        announcementsListView.setAdapter(adapter);
        setListViewLayoutParams_2(adapter,announcementsListView);
        announcementsListView.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        announcementsParant.setVisibility(View.VISIBLE);
    }

    /**
     * Same single-flight task reuse as getAnnouncement, applied to the business trip resumption
     * task.
     */
    private void getBusinessTripResumption() {
        if (this.getBusinessTripResumptAsyncTask != null && getBusinessTripResumptAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            if (!this.getBusinessTripResumptAsyncTask.isCancelled()) {
                return;
            }
            getBusinessTripResumptAsyncTask = new GetBusinessTripResumptionTask();
        }
        if (this.getBusinessTripResumptAsyncTask != null && getBusinessTripResumptAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            getBusinessTripResumptAsyncTask = new GetBusinessTripResumptionTask();
        }

        if (this.getBusinessTripResumptAsyncTask == null) {
            getBusinessTripResumptAsyncTask = new GetBusinessTripResumptionTask();
        }

        String link = url + "/DB/Include/API-V2/GetBusinessTripResumptionAPI.php" + "?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android" + "&getFilters=2&requestOptions=1&return=2");
        getBusinessTripResumptAsyncTask.execute(link);
    }

    /**
     * Expects businessTripResumptionList to be non-null; an empty list opens the section with
     * noDataText1 instead of the list.
     */
    private void presentResultBusinessTrip() {
        if (businessTripResumptionList.size() > 0) {
            showResultBusinessTrip();
        } else {
            businessTripResumptionListView.setVisibility(View.GONE);
            noDataText1.setVisibility(View.VISIBLE);
            businessTripResumptionParant.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same single-flight task reuse as getAnnouncement, applied to the vacation resumption task.
     */
    private void getVacationResumption() {
        if (this.getVacationResumptionAsyncTask != null && getVacationResumptionAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            if (!this.getVacationResumptionAsyncTask.isCancelled()) {
                return;
            }
            getVacationResumptionAsyncTask = new GetVacationResumptionTask();
        }
        if (this.getVacationResumptionAsyncTask != null && getVacationResumptionAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            getVacationResumptionAsyncTask = new GetVacationResumptionTask();
        }

        if (this.getVacationResumptionAsyncTask == null) {
            getVacationResumptionAsyncTask = new GetVacationResumptionTask();
        }

        String link = url + "/DB/Include/API-V2/GetVacationResumptionAPI.php" + "?vars=" + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password + "&sourceChannel=android" + "&getFilters=2&requestOptions=1&return=2");
        getVacationResumptionAsyncTask.execute(link);
    }

    /**
     * Expects vacationResumptionList to be non-null; an empty list opens the section with
     * noDataText2 and hides the ListView.
     */
    private void presentResultVacationReusmption() {
        if (vacationResumptionList.size() > 0) {
            showResultVacationResumption();
        } else {
            vacationResumptionParant.setVisibility(View.VISIBLE);
            noDataText2.setVisibility(View.VISIBLE);

            vacationResumptionListView.setVisibility(View.GONE);
        }
    }

    /**
     * The rows use the same item layout as the business trip list, so changing
     * custom_business_trip_resumption affects both sections.
     */
    private void showResultVacationResumption() {
        VacationResumptionAdapter adapter = new VacationResumptionAdapter(vacationResumptionList, R.layout.custom_business_trip_resumption, getActivity(),root);
        vacationResumptionListView.setAdapter(adapter);
        vacationResumptionListView.setVisibility(View.VISIBLE);
        setListViewLayoutParams_2(adapter, vacationResumptionListView);
        vacationResumptionParant.setVisibility(View.VISIBLE);
    }

    /**
     * Downloads the vacation resumption JSON on a background thread and turns it into
     * vacationResumptionList on the UI thread. doInBackground never throws: any failure returns an
     * empty string, which the JSONArray parse in onPostExecute rejects, landing in the no-data
     * branch.
     */
    private class GetVacationResumptionTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress1.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            // the request URL carries the encrypted credentials, so it is not logged
            Log.d("", "Vendor_2013 request");
            String result = "";
            try {
                JSONParser jp = new JSONParser();
                // getStringFromUrl receives the activity context along with the full request URL.
                result = jp.getStringFromUrl(args[0], getActivity());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);
            // The full response body is logged at info level.
            Log.i(NotificationPanelMenu.class.getSimpleName(), "Response :" + content);
            progress1.setVisibility(View.GONE);
            // The load row is hidden whatever the outcome, because both branches below open the
            // section.
            loadVacationResumption.setVisibility(View.GONE);
            try { // Main Object to List Object
                JSONArray mainObj = new JSONArray(content);
                // The parsed array is turned back into text and mapped by Gson into a typed list
                // through the TypeToken. The JSONArray step is what rejects content that is not an
                // array.
                vacationResumptionList = new Gson().fromJson(mainObj.toString(), new TypeToken<List<VacationResumption>>() {
                }.getType());
                presentResultVacationReusmption();
            } catch (Exception e) {
                vacationResumptionParant.setVisibility(View.VISIBLE);
                noDataText2.setVisibility(View.VISIBLE);
                vacationResumptionListView.setVisibility(View.GONE);
                // Storing an empty list on failure makes later taps open and close the section
                // instead of fetching again.
                vacationResumptionList = new ArrayList<VacationResumption>();
            }
        }
    }

    /**
     * Same flow as the vacation task, filling businessTripResumptionList and falling back to
     * noDataText1 when the response cannot be parsed as an array.
     */
    private class GetBusinessTripResumptionTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress1.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            // the request URL carries the encrypted credentials, so it is not logged
            Log.d("", "Vendor_2013 request");
            String result = "";
            try {
                JSONParser jp = new JSONParser();
                result = jp.getStringFromUrl(args[0], getActivity());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);
            Log.i(NotificationPanelMenu.class.getSimpleName(), "Response :" + content);
            progress1.setVisibility(View.GONE);
            loadBusinessTripResumption.setVisibility(View.GONE);
            try { // Main Object to List Object
                JSONArray mainObj = new JSONArray(content);
                businessTripResumptionList = new Gson().fromJson(mainObj.toString(), new TypeToken<List<BusinessTripResumption>>() {
                }.getType());
                presentResultBusinessTrip();
            } catch (Exception e) {
                businessTripResumptionListView.setVisibility(View.GONE);
                noDataText1.setVisibility(View.VISIBLE);
                businessTripResumptionParant.setVisibility(View.VISIBLE);
                businessTripResumptionList = new ArrayList<BusinessTripResumption>();
            }
        }
    }

    /**
     * Unlike the two resumption tasks, the response is passed through getJSONFromContent in the
     * background, and the result is a JSON object whose values, not its keys, are the
     * announcements.
     */
    private class GetAnnouncementTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress1.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            // the request URL carries the encrypted credentials, so it is not logged
            Log.d("", "Vendor_2018 request");
            String content = "";
            try {
                JSONParser jp = new JSONParser();
                content = jp.getStringFromUrl(args[0], getActivity());
                // If getJSONFromContent throws, content keeps the raw string read on the line
                // above, and onPostExecute then tries to parse that directly.
                content = jp.getJSONFromContent(content).toString();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return content;
        }

        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);
            Log.i(NotificationPanelMenu.class.getSimpleName(), "Response :" + content);
            loadAnnouncements.setVisibility(View.GONE);
            progress1.setVisibility(View.GONE);
            try {
                JSONObject mainObj = new JSONObject(content);
                // A new list is created before the loop. If any value fails to parse, the catch
                // replaces it with an empty list, so no partial list is ever kept.
                requestitems = new ArrayList<Announcement>();
                Iterator<String> iter = mainObj.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Each value is turned back into text and mapped to an Announcement on its
                    // own, and the keys are dropped. An object with two entries yields two
                    // announcements.
                    Announcement item = new Gson().fromJson(mainObj.get(key).toString(), Announcement.class);
                    requestitems.add(item);
                }
                presntResultAnnoucment();
            } catch (Exception e) {
                announcementsListView.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);

                requestitems = new ArrayList<Announcement>();
                announcementsParant.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * cancel(true) may interrupt doInBackground, and a cancelled AsyncTask never runs
     * onPostExecute. No list is stored, so a field that was null stays null and the next tap
     * fetches again, where getX replaces the cancelled instance. The panel then ends collapsed
     * through hideListView.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getAnnouncementAsyncTask != null) {
            getAnnouncementAsyncTask.cancel(true);
        }
        if (getVacationResumptionAsyncTask != null) {
            getVacationResumptionAsyncTask.cancel(true);
        }
        if (getBusinessTripResumptAsyncTask != null) {
            getBusinessTripResumptAsyncTask.cancel(true);
        }
        hideListView();
    }

    /**
     * Resets the inline sections: all three containers are hidden and all three primary load rows
     * are shown again. The rows ending in 2 are left unchanged.
     */
    void hideListView() {
        vacationResumptionParant.setVisibility(View.GONE);
        businessTripResumptionParant.setVisibility(View.GONE);
        announcementsParant.setVisibility(View.GONE);

        loadVacationResumption.setVisibility(View.VISIBLE);
        loadAnnouncements.setVisibility(View.VISIBLE);
        loadBusinessTripResumption.setVisibility(View.VISIBLE);
    }
}
