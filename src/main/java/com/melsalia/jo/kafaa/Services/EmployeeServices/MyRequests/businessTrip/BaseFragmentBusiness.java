/*
 * Base fragment for the business-trip screens. When its activity is created, it clears the view's
 * background and loads the stored connection settings and login values through FileWriting. Those
 * values go into public fields and are copied into a UserData object. A static helper sets a
 * ListView's height from one measured row, showing at most five rows.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melsalia.jo.kafaa.adapter.LeaveAndVacationTypesAdapter;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.util.FileWriting;

import java.io.Serializable;
import java.util.HashMap;

public class BaseFragmentBusiness extends Fragment implements Serializable {

    public String url, employeeCode, companyCode, branchCode, sharedKey, password;
    public FileWriting fileWriting;
    public UserData userData;
    public static final String TAG = "BSTrip";
    
    public static void setListViewLayoutParams(LeaveAndVacationTypesAdapter adapter,
                                               ListView yourAnndroidList) {
        {
            int totalItems = adapter.getCount();

            // Only the first row is measured, and its height is multiplied by the row count, so
            // the result assumes all rows are equally tall.
            View viewWrapLayoutParams = adapter.getView(0, null, yourAnndroidList);
            viewWrapLayoutParams.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams params = yourAnndroidList.getLayoutParams();

            // With one to four items the list fits them exactly, e.g. three rows of 40px give 120;
            // five or more are capped at five rows, e.g. eight rows of 40px give 200.
            switch (totalItems) {
                case 1:
                case 2:
                case 3:
                case 4:
                    int heightWrap = viewWrapLayoutParams.getMeasuredHeight() * totalItems;
                    params.height = heightWrap;
                    break;
                default:
                    int heightMaxItemsAuto = viewWrapLayoutParams.getMeasuredHeight() * 5;
                    params.height = heightMaxItemsAuto;
                    break;
            }
            yourAnndroidList.setLayoutParams(params);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // The next line calls getView(), so the fragment must have created a view by this point.
        super.onActivityCreated(bundle);
        //Set transparent background
        getView().setBackgroundColor(Color.TRANSPARENT);

        //Load Data
        userData = new UserData();
        fileWriting = new FileWriting(getActivity());
        //Setting values
        HashMap<String, String> settingsResult = fileWriting.readSettingsValues();
        // If no settings were stored, the settings fields stay null and are not copied into
        // userData.
        if (settingsResult != null) {

            companyCode = settingsResult.get("companyCode");
            branchCode = settingsResult.get("branchCode");
            url = settingsResult.get("urlSettings");
            sharedKey = settingsResult.get("sharedKey");
            userData.setUrl(url);
            userData.setBranchCode(branchCode);
            userData.setCompanyCode(companyCode);
            userData.setSharedKey(sharedKey);
        }
        //login values
        HashMap<String, String> loginResult = fileWriting.readLoginValues();
        // Login values are read separately from the settings, so either set can be missing while
        // the other is loaded.
        if (loginResult != null) {

            employeeCode = loginResult.get("employeeCode");
            password = loginResult.get("employeePassword");
            userData.setEmployeeCode(employeeCode);
            userData.setPassword(password);
        }
    }
}
