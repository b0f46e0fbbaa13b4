/*
 * Builds the home screen: it reads the stored user JSON to choose the arc menu's icons and item
 * count, sets up the floating arc menu, and fills a list of service tiles for ids 2 to 7 that a
 * grid shows. onCreateView must run before onResume, because it creates the tile list and sets
 * root, which onResume searches for the grid. onViewStateRestored runs between those two calls and
 * may swap the list for the saved one. Each tile's active flag comes from
 * MenaMeUtill.returnPermission. Arc items and grid taps both hand navigation to the hosting
 * BaseActivityHome, so the fragment must be attached to that activity.
 */
package com.melsalia.jo.kafaa.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bvapp.arcmenulibrary.ArcMenu;
import com.bvapp.arcmenulibrary.widget.FloatingActionButton;
import com.google.gson.Gson;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.GridViewAdapter;
import com.melsalia.jo.kafaa.bean.ServicesIconsBean;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.SemiCircularRadialMenu;
import com.melsalia.jo.kafaa.fcm.MyFirebaseMessagingService;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;

public class HomeFragment extends MenaMeFragment {

    /**
     * Service tiles in insertion order. addFavouriteServices fills the list, onResume binds it to
     * the grid adapter, and the saved-state bundle stores and restores it under the key
     * mainServicesArrayList.
     */
    private ArrayList<ServicesIconsBean> mainServicesArrayList;


    private SemiCircularRadialMenu mMenu;
    ArcMenu arcMenu;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // root is a field inherited from MenaMeFragment, and onResume later looks up the grid
        // inside it, so it has to be assigned here first.
        root = (ViewGroup) inflater.inflate(R.layout.fragment_main_layout, container, false);
        // User data is a JSON string under "info" in the private UserInfoPrefs file. When the key
        // is absent, the "{}" default makes Gson build a UserLogin with default field values
        // instead of failing.
        SharedPreferences preferences = getActivity().getSharedPreferences("UserInfoPrefs",
                getActivity().MODE_PRIVATE);
        Log.i("info", preferences.getString("info", "{}"));
        UserLogin user = null;
        int iSManager = 0;
        // Any exception from parsing or from reading the manager flag is swallowed. iSManager then
        // stays 0, which selects the non-manager layout, and user is either null or the object
        // already parsed.
        try {
            Gson gson = new Gson();
            user = gson.fromJson(preferences.getString("info", "{}"), UserLogin.class);
            iSManager = user.getISManager();
        } catch (Exception ex){
        }

        // A sex value of 0 selects the first card icon, while any other value or a null user
        // selects the male variant. Managers get three arc items, and the branch below reduces
        // non-managers to two.
        int[] iconsArr = user != null && user.getSex() == 0 ? new int[]{R.drawable.img1menue, R.drawable.img3menue, R.drawable.img2bttmenue} :
                new int[]{R.drawable.img1menue_male, R.drawable.img3menue, R.drawable.img2bttmenue};
        String[] iconTextArr = new String[]{"My Card", "My Services", "Team"};
        // Only the icon array shrinks for non-managers. initArcMenu loops over the icon count, so
        // with two icons the third text, "Team", is never read and only My Card and My Services
        // appear.
        if (iSManager == 0) {
            iconsArr = user != null && user.getSex() == 0 ? new int[]{R.drawable.img1menue, R.drawable.img3menue} :
                    new int[]{R.drawable.img1menue_male, R.drawable.img3menue};
            iconTextArr = new String[] {"My Card", "My Services","Team"};
        }

        arcMenu = (ArcMenu) root.findViewById(R.id.arcMenu);
        arcMenu.setToolTipTextSize(14);
        // The isTablet boolean resource chooses the minimum arc radius: 160 on tablets, 80 on
        // other devices.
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
        // Tapping the main button swaps its icon. If the menu is open at the time of the tap, the
        // add icon comes back; otherwise the minus icon is shown.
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

        // Clears the two static fields shared with MyFirebaseMessagingService each time this view
        // is built.
        MyFirebaseMessagingService.currentFragment = "";
        MyFirebaseMessagingService.msg = "";
        // A new list is built on every view creation. The calls below add tiles in the order 2
        // through 7, which becomes the grid order, and a repeated id would be ignored.
        mainServicesArrayList = new ArrayList();

        addFavouriteServices(2);
        addFavouriteServices(3);
        addFavouriteServices(4);
        addFavouriteServices(5);
        addFavouriteServices(6);
        addFavouriteServices(7);

        // getNotificationLayOut is inherited from MenaMeFragment and runs after the tiles exist.
        getNotificationLayOut();

        return root;

    }

    /**
     * Adds one FloatingActionButton per icon to the arcMenu field, pairing itemsIcon[i] with
     * itemsText[i], so itemsText must be at least as long as itemsIcon.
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

            // The child size is set on every pass from the item just built. All items use the same
            // dimension resources, so the last value fits every item.
            arcMenu.setChildSize(item.getIntrinsicHeight());

            // position is copied into a final local so that each listener keeps its own index.
            // Index 0 opens the card pop-up, 1 calls showMenuOption(1) and 2 calls
            // showMenuOption(0). Every item click also resets the main icon to the add icon.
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
     * Rebinds the grid on every resume with a fresh adapter over mainServicesArrayList, so tiles
     * restored in onViewStateRestored are the ones shown. A tap passes the tapped view's id to
     * showFragment on the host activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        GridView gridView = (GridView) root.findViewById(R.id.menu);
        gridView.setAdapter(new GridViewAdapter(getActivity(), mainServicesArrayList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((BaseActivityHome)getActivity()).showFragment(view.getId());

                // These eight permission codes are looked up after showFragment has been called.
                Permission EvaluationResults = PermissionManager.getPermission(getActivity(), "503");
                Permission TeamLearningPath = PermissionManager.getPermission(getActivity(), "502");
                Permission CareerPath = PermissionManager.getPermission(getActivity(), "711");
                Permission LoginPlace = PermissionManager.getPermission(getActivity(), "857");
                Permission WeeklyView = PermissionManager.getPermission(getActivity(), "1092");
                Permission CostsPermission = PermissionManager.getPermission(getActivity(), "505");
                Permission ProjectPermission = PermissionManager.getPermission(getActivity(), "514");
                Permission ManagerPendingTaskPermission = PermissionManager.getPermission(getActivity(), "781");

                // isAllowed ends true when at least one of the eight permissions is enabled, and
                // false only when all eight are disabled.
                Boolean isAllowed = true;
                if (ManagerPendingTaskPermission.isEnabled() ||

                        LoginPlace.isEnabled() ||
                        WeeklyView.isEnabled() ||
                        ProjectPermission.isEnabled() ||
                        CareerPath.isEnabled() ||
                        TeamLearningPath.isEnabled() ||
                        EvaluationResults.isEnabled() ||
                        CostsPermission.isEnabled())
                    isAllowed = true;
                else
                    isAllowed = false;
            }
        });
    }

    /**
     * Adds one tile for serviceId unless a tile with that icon id is already in the list, in which
     * case it returns without changing anything. Ids 2 to 7 and 23 each get a drawable, a title
     * string and an active flag from MenaMeUtill.returnPermission, and any other id adds nothing.
     * Example: calling addFavouriteServices(3) twice leaves a single tile with id 3.
     */
    public void addFavouriteServices(int serviceId) {
        ServicesIconsBean servicesIconsBean;
        for (int i = 0; i < mainServicesArrayList.size(); i++) {
            if (mainServicesArrayList.get(i).getIconId() == serviceId) {
                return;
            }
        }
        Log.d("", "serviceId :::  " + serviceId);
        switch (serviceId) {

            case 2:
                servicesIconsBean = new ServicesIconsBean();
                servicesIconsBean.setIconDrawble(R.drawable.profile);
                if(MenaMeUtill.returnPermission(2,getActivity())){
                    servicesIconsBean.setActive(true);
                }
                else
                    servicesIconsBean.setActive(false);
                servicesIconsBean.setIconId(serviceId);
                servicesIconsBean.setIconTitle(getResources().getString(R.string.my_profile));
                mainServicesArrayList.add(servicesIconsBean);
                break;
            case 3:
                servicesIconsBean = new ServicesIconsBean();
                servicesIconsBean.setIconDrawble(R.drawable.myreq);
                if(MenaMeUtill.returnPermission(3,getActivity())){
                    servicesIconsBean.setActive(true);
                }
                else
                    servicesIconsBean.setActive(false);
                servicesIconsBean.setIconId(serviceId);
                servicesIconsBean.setIconTitle(getResources().getString(R.string.my_request));
                mainServicesArrayList.add(servicesIconsBean);
                break;
            case 4:
                servicesIconsBean = new ServicesIconsBean();
                servicesIconsBean.setIconDrawble(R.drawable.timemanag);
                if(MenaMeUtill.returnPermission(4,getActivity())){
                    servicesIconsBean.setActive(true);
                }
                else
                    servicesIconsBean.setActive(false);

                servicesIconsBean.setIconId(serviceId);
                servicesIconsBean.setIconTitle(getResources().getString(R.string.time_management));
                mainServicesArrayList.add(servicesIconsBean);
                break;
            case 5:
                servicesIconsBean = new ServicesIconsBean();
                servicesIconsBean.setIconDrawble(R.drawable.perform);
                if(MenaMeUtill.returnPermission(5,getActivity())){
                    servicesIconsBean.setActive(true);
                }
                else
                    servicesIconsBean.setActive(false);

                servicesIconsBean.setIconId(serviceId);
                servicesIconsBean.setIconTitle(getResources().getString(R.string.my_performance));
                mainServicesArrayList.add(servicesIconsBean);
                break;
            case 6:
                servicesIconsBean = new ServicesIconsBean();
                servicesIconsBean.setIconDrawble(R.drawable.trans);
                if(MenaMeUtill.returnPermission(6,getActivity())){
                    servicesIconsBean.setActive(true);
                }
                else
                    servicesIconsBean.setActive(false);

                servicesIconsBean.setIconId(serviceId);
                servicesIconsBean.setIconTitle(getResources().getString(R.string.transactions));
                mainServicesArrayList.add(servicesIconsBean);
                break;
            case 7:
                servicesIconsBean = new ServicesIconsBean();
                servicesIconsBean.setIconDrawble(R.drawable.finshet);
                if(MenaMeUtill.returnPermission(7,getActivity())){
                    servicesIconsBean.setActive(true);
                }
                else
                    servicesIconsBean.setActive(false);

                servicesIconsBean.setIconId(serviceId);
                servicesIconsBean.setIconTitle(getResources().getString(R.string.financial_sheets));
                mainServicesArrayList.add(servicesIconsBean);

                break;
            case 23:
                servicesIconsBean = new ServicesIconsBean();
                servicesIconsBean.setIconDrawble(R.drawable.attendance);
                if(MenaMeUtill.returnPermission(23,getActivity())){
                    servicesIconsBean.setActive(true);
                }
                else
                    servicesIconsBean.setActive(false);

                servicesIconsBean.setIconId(serviceId);
                servicesIconsBean.setIconTitle(getResources().getString(R.string.settingsTitle_time_attendance));
                mainServicesArrayList.add(servicesIconsBean);
                break;
        }

    }

    /**
     * The list goes into the bundle as a Serializable, so ServicesIconsBean instances must be
     * serializable for the state save to succeed.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mainServicesArrayList", mainServicesArrayList);
    }

    /**
     * This runs after onCreateView, so a non-empty saved bundle replaces the freshly built list
     * before onResume binds it. A null or empty bundle keeps the new list.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.size() > 0)
            mainServicesArrayList = (ArrayList<ServicesIconsBean>) savedInstanceState.get("mainServicesArrayList");
    }

    /**
     * Maps the screen's densityDpi to a label. The standard low through extra-extra-high constants
     * each give their own label, while DENSITY_XXXHIGH and the value 213 also give "XXHDPI". Any
     * other density returns "Unknown"; for example, DENSITY_XHIGH gives "XHDPI".
     */
    private String getDeviceResolution() {
        String resolution = "Unknown";
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();

        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                resolution = "LDPI";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                resolution = "MDPI";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                resolution = "HDPI";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                resolution = "XHDPI";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                resolution = "XXHDPI";
                break;
            case 213:
                resolution = "XXHDPI";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                resolution = "XXHDPI";
                break;
        }
        return resolution;
    }
}
