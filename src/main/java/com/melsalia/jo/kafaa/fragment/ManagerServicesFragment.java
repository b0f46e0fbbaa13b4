/*
 * Builds the manager services screen: the same arc menu setup as the home screen, driven by the
 * stored user JSON, plus a grid of team service tiles for ids 9 to 14. onCreateView creates and
 * fills the tile list, onViewStateRestored may replace it from saved state, and onResume binds it
 * to the grid, so that call order matters. Each tile's active flag comes from this class's own
 * returnPermission, which checks permission codes or a stored reports JSON. The announcement tile
 * is also gated by a stored boolean, checked both when the tile is built and when it is tapped.
 */
package com.melsalia.jo.kafaa.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.bvapp.arcmenulibrary.ArcMenu;
import com.bvapp.arcmenulibrary.widget.FloatingActionButton;
import com.google.gson.Gson;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.GridViewAdapter;
import com.melsalia.jo.kafaa.bean.ServicesIconsBean;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.fcm.MyFirebaseMessagingService;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerServicesFragment extends MenaMeFragment {

    /**
     * Tiles in insertion order. addFavouriteServices fills the list, the grid adapter shows it,
     * and the saved-state bundle stores it under the key mainServicesArrayList.
     */
    private ArrayList<ServicesIconsBean> mainServicesArrayList;

    ArcMenu arcMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(R.layout.fragment_main_layout, container, false);
        int iSManager = 0;
        SharedPreferences preferences = getActivity().getSharedPreferences("UserInfoPrefs",
                getActivity().MODE_PRIVATE);
        Log.i("info", preferences.getString("info", "{}"));
        UserLogin user = null;
        // Failures while parsing the "info" JSON or reading its fields are swallowed. iSManager
        // then stays 0, and the two-item non-manager arc menu is used.
        try {
            Gson gson = new Gson();
            user = gson.fromJson(preferences.getString("info", "{}"), UserLogin.class);
            iSManager = user.getISManager();
            user.getLite();
        } catch (Exception ex){
        }


        // A sex value of 0 selects the first card icon; any other value or a null user selects the
        // male variant. Managers get three icons and everyone else two, and initArcMenu follows
        // the icon count, so only managers see Team.
        int[] iconsArr = user != null && user.getSex() == 0 ? new int[]{R.drawable.img1menue, R.drawable.img3menue, R.drawable.img2bttmenue} :
                new int[]{R.drawable.img1menue_male, R.drawable.img3menue, R.drawable.img2bttmenue};
        String[] iconTextArr = new String[]{"My Card", "My Services", "Team"};
        if (iSManager == 0) {
            iconsArr = user != null && user.getSex() == 0 ? new int[]{R.drawable.img1menue, R.drawable.img3menue} :
                    new int[]{R.drawable.img1menue_male, R.drawable.img3menue};
            iconTextArr = new String[] {"My Card", "My Services","Team"};
        }

        arcMenu = (ArcMenu) root.findViewById(R.id.arcMenu);
        arcMenu.setToolTipTextSize(14);
        // The isTablet resource sets the minimum radius: 160 on tablets, 80 on other devices.
        if(getResources().getBoolean(R.bool.isTablet)){
            arcMenu.setMinRadius(160);
        }else {
            arcMenu.setMinRadius(80);
        }
        arcMenu.setArc(210, 330);
        arcMenu.setToolTipSide(3843);
        arcMenu.setToolTipTextColor(Color.WHITE);
        arcMenu.setToolTipBackColor(Color.parseColor("#88000000"));
        arcMenu.setToolTipCorner(2);
        arcMenu.setToolTipPadding(8);
        arcMenu.setColorNormal(Color.parseColor("#BBC3CA"));
        arcMenu.showTooltip(false);
        arcMenu.setDuration(600);
        arcMenu.setIcon(R.drawable.add_bottom_menu);
        arcMenu.getFabMenu().setIconSize((int) getResources().getDimension(R.dimen.menu_child_image_size));




        initArcMenu(arcMenu, iconTextArr, iconsArr);
        // A tap on the main button shows the add icon if the menu was open and the minus icon if
        // it was closed.
        arcMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(arcMenu.isOpen()) {
                    arcMenu.setIcon(R.drawable.add_bottom_menu);

                }
                else {
                    arcMenu.setIcon(R.drawable.minus_menu);

                }
            }
        });

        // Resets the static currentFragment and msg fields of MyFirebaseMessagingService each time
        // the view is created.
        MyFirebaseMessagingService.currentFragment = "";
        MyFirebaseMessagingService.msg = "";
        // Tiles are added in the order 9 to 14, which is also the grid order.
        mainServicesArrayList = new ArrayList();

        addFavouriteServices(9);
        addFavouriteServices(10);
        addFavouriteServices(11);
        addFavouriteServices(12);
        addFavouriteServices(13);
        addFavouriteServices(14);

        getNotificationLayOut();

        return root;

    }

    /**
     * Adds one button per icon to the arcMenu field, with the text at the same index, so itemsText
     * must be at least as long as itemsIcon. Each listener captures its own index: 0 opens the
     * card pop-up, 1 calls showMenuOption(1) and 2 calls showMenuOption(0). Every item click first
     * restores the add icon.
     */
    private void initArcMenu(ArcMenu menu, String[] itemsText, int[] itemsIcon) {
        final int itemCount = itemsIcon.length;

        for (int i = 0; i < itemCount; i++) {

            FloatingActionButton item = new FloatingActionButton(getActivity());

            item.setShadow(false);
            item.setIconSize((int) getResources().getDimension(R.dimen.menu_child_image_size));
            item.setIcon(itemsIcon[i]);
            item.setBackgroundColor(Color.parseColor("#ff888888"));
            item.setSize((int) getResources().getDimension(R.dimen.menu_child_size));

            // The child size is reset from each new item. All items share the same dimension
            // resources, so the final value fits every item.
            arcMenu.setChildSize(item.getIntrinsicHeight());

            final int position = i;
            arcMenu.addItem(item,itemsText[i], new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    arcMenu.setIcon(R.drawable.add_bottom_menu);
                    switch (position) {
                        case 0:
                            ((BaseActivityHome)getActivity()).showCardPopUp(1);
                            break;
                        case 1:
                            ((BaseActivityHome)getActivity()).showMenuOption(1);
                            break;
                        case 2:
                            ((BaseActivityHome)getActivity()).showMenuOption(0);
                            break;
                    }
                }
            });
        }
    }
    /**
     * A new adapter over the current list is set on every resume. A tap navigates by the tapped
     * view's id, with one exception: id 14 is refused with a NotActiveService toast when
     * isPermissionAnnouncement is stored as false. A missing key counts as true and lets the tap
     * through.
     */
    @Override
    public void onResume() {
        super.onResume();
        GridView gridView = (GridView) root.findViewById(R.id.menu);

        gridView.setAdapter(new GridViewAdapter(getActivity(), mainServicesArrayList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Boolean isAllowed = true;
                if (view.getId() == 14) {
                    SharedPreferences preferences = getActivity().getSharedPreferences("UserInfoPrefs",
                            getActivity().MODE_PRIVATE);

                    boolean isPermissionAnnouncement = preferences.getBoolean("isPermissionAnnouncement", true); // getting Boolean

                    if (!isPermissionAnnouncement) {
                        isAllowed = false;
                        Toast.makeText(getActivity(),
                                R.string.NotActiveService, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                ((BaseActivityHome)getActivity()).showFragment(view.getId());
            }
        });
    }

    /**
     * Returns early if a tile with this icon id already exists, so repeated calls leave one tile
     * per id. Otherwise it reads the stored user JSON on each call and builds a tile for ids 9 to
     * 14; other ids add nothing. Id 9 never sets an active flag, so that tile keeps the bean's
     * default, while ids 10 to 13 take theirs from returnPermission.
     */
    public void addFavouriteServices(int serviceId) {
        ServicesIconsBean servicesIconsBean;
        for (int i = 0; i < mainServicesArrayList.size(); i++) {
            if (mainServicesArrayList.get(i).getIconId() == serviceId) {
                return;
            }
        }
        // The same preferences object is used again in case 14 to read isPermissionAnnouncement.
        SharedPreferences preferences = getActivity().getSharedPreferences("UserInfoPrefs",
                getActivity().MODE_PRIVATE);
        Gson gson = new Gson();
        UserLogin user = gson.fromJson(preferences.getString("info", "{}"), UserLogin.class);
        user.getLite();
        Log.d("", "serviceId :::  " + serviceId);
        switch (serviceId) {
            case 9:
                servicesIconsBean = new ServicesIconsBean();
                servicesIconsBean.setIconDrawble(R.drawable.myteam);
                servicesIconsBean.setIconId(serviceId);
                servicesIconsBean.setIconTitle(getResources().getString(R.string.my_team));
                mainServicesArrayList.add(servicesIconsBean);
                break;
            case 10:
                servicesIconsBean = new ServicesIconsBean();
                servicesIconsBean.setIconDrawble(R.drawable.teamperf);
                if(returnPermission(10)){
                    servicesIconsBean.setActive(true);
                }
                else
                    servicesIconsBean.setActive(false);
                servicesIconsBean.setIconId(serviceId);
                servicesIconsBean.setIconTitle(getResources().getString(R.string.team_performance));
                mainServicesArrayList.add(servicesIconsBean);
                break;
            case 11:
                servicesIconsBean = new ServicesIconsBean();
                servicesIconsBean.setIconDrawble(R.drawable.timemanger);
                if(returnPermission(11)){
                    servicesIconsBean.setActive(true);
                }
                else
                    servicesIconsBean.setActive(false);
                servicesIconsBean.setIconId(serviceId);
                servicesIconsBean.setIconTitle(getResources().getString(R.string.time_management));
                mainServicesArrayList.add(servicesIconsBean);
                break;
            case 12:
                servicesIconsBean = new ServicesIconsBean();
                servicesIconsBean.setIconDrawble(R.drawable.temreport);
                if(returnPermission(12)){
                    servicesIconsBean.setActive(true);
                }
                else
                    servicesIconsBean.setActive(false);
                servicesIconsBean.setIconId(serviceId);
                servicesIconsBean.setIconTitle(getResources().getString(R.string.team_reports));
                mainServicesArrayList.add(servicesIconsBean);
                break;
            case 13:
                servicesIconsBean = new ServicesIconsBean();
                servicesIconsBean.setIconDrawble(R.drawable.teamselect);
                if(returnPermission(13)){
                    servicesIconsBean.setActive(true);
                }
                else
                    servicesIconsBean.setActive(false);
                servicesIconsBean.setIconId(serviceId);
                servicesIconsBean.setIconTitle(getResources().getString(R.string.team_selection));
                mainServicesArrayList.add(servicesIconsBean);
                break;
            case 14:
                servicesIconsBean = new ServicesIconsBean();
                servicesIconsBean.setIconDrawble(R.drawable.announce);
                // A stored false for isPermissionAnnouncement makes the tile inactive without
                // calling returnPermission(14). True or an absent key defers to permission code
                // 540. Example: key false gives an inactive tile; key absent with 540 enabled
                // gives an active one.
                if (!preferences.getBoolean("isPermissionAnnouncement", true)) {
                    servicesIconsBean.setActive(false);
                }else{
                    if(returnPermission(14)){
                        servicesIconsBean.setActive(true);
                    }
                    else
                        servicesIconsBean.setActive(false);
                }

                servicesIconsBean.setIconId(serviceId);
                servicesIconsBean.setIconTitle(getResources().getString(R.string.Announcements));
                mainServicesArrayList.add(servicesIconsBean);
                break;
        }

    }

    /**
     * The list goes into the bundle as a Serializable, so the tile beans must be serializable for
     * saving to work.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mainServicesArrayList", mainServicesArrayList);
    }

    /**
     * This runs after onCreateView, so a non-empty saved bundle overrides the list just built, and
     * onResume then binds the restored list. A null or empty bundle keeps the new one.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.size() > 0)
            mainServicesArrayList = (ArrayList<ServicesIconsBean>) savedInstanceState.get("mainServicesArrayList");
    }
    /**
     * Decides a tile's active flag by service id, starting from true. Ids 10, 13 and 14 each
     * follow a single permission code. Id 11 is allowed when any of four codes is enabled, id 12
     * reads the stored reports JSON, and any other id returns true. Example: for id 11 with only
     * code 835 enabled, the result is true.
     */
    public Boolean returnPermission(int serviceId){
        Boolean isAllowed = true;
        switch (serviceId){
            case 10:
                Permission TeamPerformancePermission = PermissionManager.getPermission(getActivity(), "584");
                if (TeamPerformancePermission.isEnabled())
                    isAllowed = true;
                else
                    isAllowed = false;
                break;
            case 11:
                Permission TeamPasteTaskPermission = PermissionManager.getPermission(getActivity(), "744");
                Permission TeamTodayTaskPermission = PermissionManager.getPermission(getActivity(), "745");
                Permission ProfileTimeCardPermission = PermissionManager.getPermission(getActivity(), "835");
                Permission ProfileTaskPermission = PermissionManager.getPermission(getActivity(), "926");
                if (TeamPasteTaskPermission.isEnabled() ||
                        TeamTodayTaskPermission.isEnabled() ||
                        ProfileTimeCardPermission.isEnabled() ||
                        ProfileTaskPermission.isEnabled())
                    isAllowed = true;
                else
                    isAllowed = false;
                break;
            case 12:
                // Team reports are allowed unless every report flag in the stored JSON is "0"
                SharedPreferences preferences = getActivity().getSharedPreferences("UserInfoPrefs",
                        getActivity().MODE_PRIVATE);
                JSONObject ReportsPermissionJson;
                // A missing or empty ReportsPermission value skips parsing and leaves the result
                // true.
                String ReportsPermissionString = preferences.getString("ReportsPermission", "");
                if(ReportsPermissionString != null && ReportsPermissionString.length() > 0) {
                    try {
                        ReportsPermissionJson = new JSONObject(ReportsPermissionString);
                        isAllowed = true ;

                        // The && chain reads the keys in order and stops at the first value that
                        // is not "0". getString throws JSONException on a missing key, so a
                        // missing key reached before the chain stops lands in the catch, which
                        // returns true. Example: "CarrerPath":"1" with the other four flags at "0"
                        // stays allowed.
                        if (ReportsPermissionJson.getString("EvaluationResults").equals("0") &&
                                ReportsPermissionJson.getString("CarrerPath").equals("0") &&
                                ReportsPermissionJson.getString("CostTraining").equals("0") &&
                                ReportsPermissionJson.getString("CostTrips").equals("0") &&
                                ReportsPermissionJson.getString("WeeklyView").equals("0") )
                            isAllowed = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return isAllowed ;
                    }
                }
                break;
            case 13:
                Permission TeamSelectionPermission = PermissionManager.getPermission(getActivity(), "537");
                if (TeamSelectionPermission.isEnabled())
                    isAllowed = true;
                else
                    isAllowed = false;
                break;
            case 14:
                Permission AnnouncementPermission = PermissionManager.getPermission(getActivity(), "540");
                if (AnnouncementPermission.isEnabled())
                    isAllowed = true;
                else
                    isAllowed = false;
                break;
        }
        return isAllowed;
    }
}
