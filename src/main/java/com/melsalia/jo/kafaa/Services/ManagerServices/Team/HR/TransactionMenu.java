/*
 * Shows a menu of three HR transaction options (change location, project or direct manager) for
 * one employee, whose ID comes from the fragment arguments and is kept across recreation through
 * the saved state. onCreateView inflates the layout, wires the three rows to onClick and sets each
 * row's container visibility from two permission sources in turn. A click hands an option code and
 * the employee ID to the hosting activity.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.Team.HR;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.PermissionAdmin;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

public class TransactionMenu extends MenaMeFragment implements View.OnClickListener, View.OnTouchListener {
    LinearLayout changeLocationMainContainer, changeDirectMnagerMainContainer, changeProjectMainContainer;
    /**
     * Filled from the arguments in onCreateView and, after recreation, from the saved state; it
     * stays empty only if neither supplies a value.
     */
    String EmployeeID = "";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("EmployeeID", this.EmployeeID);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // onActivityCreated runs after onCreateView, so a saved value here replaces the one
            // just read from the arguments.
            EmployeeID = savedInstanceState.getString("EmployeeID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(
                R.layout.activity_transaction_menu, container, false);
        LinearLayout changeLocationView = (LinearLayout) root.findViewById(R.id.changeLocation);
        LinearLayout changeProjectView = (LinearLayout) root.findViewById(R.id.changeProject);
        LinearLayout changeDirectManagerView = (LinearLayout) root.findViewById(R.id.changeDirectManager);
        changeLocationView.setOnClickListener(this);
        changeProjectView.setOnClickListener(this);
        changeDirectManagerView.setOnClickListener(this);

        Bundle mBundle = getArguments();
        this.EmployeeID = mBundle.getString("EmployeeID");

        this.changeLocationMainContainer = (LinearLayout) root.findViewById(R.id.changeLocationMainContainer);
        this.changeDirectMnagerMainContainer = (LinearLayout) root.findViewById(R.id.changeDirectMnagerMainContainer);
        this.changeProjectMainContainer = (LinearLayout) root.findViewById(R.id.changeProjectMainContainer);
        // The first source is the per-entry flags, where exactly 1 shows a container and any other
        // value hides it; when the bean is null the layout's own visibility stands.
        PermissionAdmin permissionBean = MenaMeUtill.getPermission(getActivity());
        if (permissionBean != null) {
            if (permissionBean.getEntry().getChangeLocation() == 1) {
                this.changeLocationMainContainer.setVisibility(View.VISIBLE);
            } else {
                this.changeLocationMainContainer.setVisibility(View.GONE);
            }
            if (permissionBean.getEntry().getChangeDirectManager() == 1) {
                this.changeDirectMnagerMainContainer.setVisibility(View.VISIBLE);
            } else {
                this.changeDirectMnagerMainContainer.setVisibility(View.GONE);
            }
            if (permissionBean.getEntry().getChangeProject() == 1) {
                this.changeProjectMainContainer.setVisibility(View.VISIBLE);
            } else {
                this.changeProjectMainContainer.setVisibility(View.GONE);
            }
        }

        // Permission "1135" gates both location and direct manager changes
        Permission locationPermission = PermissionManager.getPermission(getActivity(), "1135");
        Permission projectPermission = PermissionManager.getPermission(getActivity(), "1136");

        // These checks run after the entry flags and can only hide, never re-show:
        // getChangeLocation() == 1 with "1135" disabled still leaves location hidden, so a row is
        // visible only when both sources allow it.
        if (!(locationPermission.isEnabled())) {
            changeDirectMnagerMainContainer.setVisibility(View.GONE);
            changeLocationMainContainer.setVisibility(View.GONE);
        }

        if (!(projectPermission.isEnabled())) {
            changeProjectMainContainer.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onClick(View view) {
        // Each row maps to a fixed option code passed with EmployeeID: location 1, project 2,
        // direct manager 3; the host activity must be a BaseActivityHome or the cast throws.
        switch (view.getId()) {
            case R.id.changeProject:
                ((BaseActivityHome) getActivity()).showEmployeeMenuforHRandFinancialTransactionOption(2, EmployeeID);
                break;
            case R.id.changeLocation:
                ((BaseActivityHome) getActivity()).showEmployeeMenuforHRandFinancialTransactionOption(1, EmployeeID);
                break;
            case R.id.changeDirectManager:
                ((BaseActivityHome) getActivity()).showEmployeeMenuforHRandFinancialTransactionOption(3, EmployeeID);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stops ancestor views from intercepting the rest of this gesture; returning false leaves
        // the event to the view's normal handling.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
