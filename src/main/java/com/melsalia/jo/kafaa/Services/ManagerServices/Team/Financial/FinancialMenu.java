/*
 * Presents a menu of three entries (overtime, vacation and leave) for a single employee. Each
 * entry's container is shown or hidden according to the stored admin permission. Tapping an
 * entry's inner layout asks the hosting activity to open the employee menu with option code 5, 6
 * or 7 and the employee ID. The ID comes from the fragment arguments and is carried through saved
 * instance state.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.Team.Financial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.PermissionAdmin;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

public class FinancialMenu extends MenaMeFragment implements OnClickListener,
		OnTouchListener {

	LinearLayout overtimeMainContainer;
	LinearLayout vacationMainContainer;
	LinearLayout leaveMainContainer;
	

	/**
	 * Filled from the arguments in onCreateView. After recreation it is replaced by the saved
	 * value in onActivityCreated, which the fragment lifecycle calls after onCreateView.
	 */
	String EmployeeID = "";
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The key must match the one read back in onActivityCreated and the arguments key read in
		// onCreateView.
		savedInstanceState.putString("EmployeeID", EmployeeID);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			EmployeeID = savedInstanceState.getString("EmployeeID");

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = (ViewGroup) inflater.inflate(R.layout.activity_financial_menu,
				container, false);
		LinearLayout overtimeTypeLayout = (LinearLayout) root
				.findViewById(R.id.overtimeTypeLinearLayout);
		LinearLayout vacationTypeLayout = (LinearLayout) root
				.findViewById(R.id.vacationTypeLinearLayout);
		LinearLayout leaveTypeLayout = (LinearLayout) root
				.findViewById(R.id.leaveTypeLinearLayout);
		overtimeTypeLayout.setOnClickListener(this);
		vacationTypeLayout.setOnClickListener(this);
		leaveTypeLayout.setOnClickListener(this);
		
		
		overtimeMainContainer = (LinearLayout) root.findViewById(R.id.overtimeMainContainer);
		vacationMainContainer = (LinearLayout) root.findViewById(R.id.vacationMainContainer);
		leaveMainContainer = (LinearLayout) root.findViewById(R.id.leaveMainContainer);
		
		
		// When no permission is stored, all three containers keep the visibility set in the layout
		// file.
		PermissionAdmin p = MenaMeUtill.getPermission(getActivity());
		if (p != null) {
			int leaveAppLeave = p.getEntry().getLeave();
			int overtimeppLevae = p.getEntry().getOverTime();
			int vacationLeave =  p.getEntry().getVacation();
			// Only a flag equal to 1 shows its section. A flag of 0 or any other value sets GONE,
			// so the section takes no space.
			if (overtimeppLevae == 1)
				overtimeMainContainer.setVisibility(View.VISIBLE);
			else
				overtimeMainContainer.setVisibility(View.GONE);
			
			if (vacationLeave== 1)
				vacationMainContainer.setVisibility(View.VISIBLE);
			else
				vacationMainContainer.setVisibility(View.GONE);
			
			if (leaveAppLeave == 1)
				leaveMainContainer.setVisibility(View.VISIBLE);
			else
				leaveMainContainer.setVisibility(View.GONE);
		}
		
		// getArguments must be non-null, so the fragment has to be created with a bundle that
		// holds EmployeeID.
		EmployeeID = getArguments().getString("EmployeeID");
		return root;
	}

	@Override
	public void onClick(View v) {
		// Each cast requires the host activity to be a BaseActivityHome. Overtime, vacation and
		// leave pass option codes 5, 6 and 7.
		switch (v.getId()) {
		case R.id.overtimeTypeLinearLayout:
			((BaseActivityHome) getActivity())
					.showEmployeeMenuforHRandFinancialTransactionOption(5,
							EmployeeID);
			break;
		case R.id.vacationTypeLinearLayout:
			((BaseActivityHome) getActivity())
					.showEmployeeMenuforHRandFinancialTransactionOption(6,
							EmployeeID);
			break;
		case R.id.leaveTypeLinearLayout:
			((BaseActivityHome) getActivity())
					.showEmployeeMenuforHRandFinancialTransactionOption(7,
							EmployeeID);
			break;

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Keeps parent views, such as a scrolling container, from intercepting the rest of this
		// gesture. Returning false leaves the event to the view's own handling.
		v.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}

}
