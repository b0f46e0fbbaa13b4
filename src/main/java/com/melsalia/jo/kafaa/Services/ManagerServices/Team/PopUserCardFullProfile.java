/*
 * Shows a dialog card for one EmployeeTeam, which the caller passes under the "Employee" argument.
 * The card shows name, position, ID, office, reporting line, department, a formatted service
 * period, the appraisal and the photo. Sections with no data are hidden. The call and email icons
 * launch dialer and email intents, and the full-profile button hands the employee to
 * BaseActivityHome.showEmployeeProfile and dismisses the dialog. All view filling runs inside one
 * try block, so an exception partway leaves the remaining views as the layout defines them and
 * only logs ismManager.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.Team;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.custom.CustomCircularImageColorFilterBasic;
import com.melsalia.jo.kafaa.custom.CustomDisableTextViewBasic;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.HashMap;

public class PopUserCardFullProfile extends DialogFragment {

	EmployeeTeam Employee;

	/**
	 * Only read by the log call in the outer catch block.
	 */
	int ismManager = 1;

	private String compnayCode, branchCode, employeeCode, password, url,
			sharedKey;

	private FileWriting fileWriting;

    CustomCircularImageColorFilterBasic userImage;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The employee is saved so the click handlers still have it after the dialog is recreated.
		outState.putSerializable("Employee", Employee);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// This runs after onCreateView has filled the views from the arguments; the restored
		// employee is used by the click handlers, which read the Employee field when tapped.
		if (savedInstanceState != null) {

			Employee = (EmployeeTeam) savedInstanceState
					.getSerializable("Employee");
		}
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(getDialog().getWindow().getAttributes());
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Dialog width is 80% of the screen width, or 95% in portrait; a 1080 px wide portrait
		// screen gives 1026 px.
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);

		getDialog().getWindow().setLayout(width, wmlp.height);
		getDialog().setCancelable(true);



	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.popup_card, container, false);

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		Employee = (EmployeeTeam) getArguments().getSerializable("Employee");

        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> settingsData = fileWriting.readSettingsValues();
        if (settingsData != null) {
            compnayCode = settingsData.get("companyCode");
            branchCode = settingsData.get("branchCode");
            url = settingsData.get("urlSettings");
            sharedKey = settingsData.get("sharedKey");
        }

        // read login from file

        HashMap<String, String> loginData = fileWriting.readLoginValues();
        if (loginData != null) {
            employeeCode = loginData.get("employeeCode");
            password = loginData.get("employeePassword");

        }

		getActivity().getSharedPreferences("Colors", Context.MODE_PRIVATE);

		// This colour is used only for the full-profile button text.
		int color = MenaMeUtill.getColorFromSharedPref(getActivity(), true);
        LinearLayout reportContainer = (LinearLayout) root
				.findViewById(R.id.reportContainer);
        LinearLayout appraisalContainer = (LinearLayout) root
				.findViewById(R.id.appraisalContainer);

        DisabledTextView employee_name = (DisabledTextView) root
                .findViewById(R.id.employee_name);
        DisabledTextView emp_Position = (DisabledTextView) root
                .findViewById(R.id.emp_Position);
        CustomDisableTextViewBasic emp_id = (CustomDisableTextViewBasic) root
                .findViewById(R.id.emp_id);

        DisabledTextView emp_office = (DisabledTextView) root
                .findViewById(R.id.emp_office);
        DisabledTextView reports_to = (DisabledTextView) root
                .findViewById(R.id.reports_to);
        DisabledTextView emp_departement = (DisabledTextView) root
                .findViewById(R.id.emp_departement);

        DisabledTextView service_period = (DisabledTextView) root
                .findViewById(R.id.service_period_value);
        DisabledTextView appraisal = (DisabledTextView) root
                .findViewById(R.id.appraisalvalue);

        Button full_profile = (Button) root.findViewById(R.id.fullProfile);
        full_profile.setTextColor(color);

        if (MenaMeUtill.isEnglishLanguageDisplay())
            full_profile.setTypeface(Typeface.createFromAsset(getActivity()
                    .getAssets(), "Proxima Nova Bold.ttf"));
        else {
            full_profile.setTypeface(Typeface.createFromAsset(getActivity()
                    .getAssets(), "BahijBadiya-Bold.ttf"));
        }


        // Opens the full employee profile in the host activity, then closes this card.
        full_profile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((BaseActivityHome) getActivity()).
                        showEmployeeProfile(Employee);

                PopUserCardFullProfile.this.dismiss();

            }
        });

        /** set layout **/

		LinearLayout cardContainer = (LinearLayout) root
				.findViewById(R.id.container);

		cardContainer.setVisibility(View.VISIBLE);
		full_profile.setVisibility(View.VISIBLE);

		try {
		    employee_name.setText(Employee.getEmployeeName());
		    emp_Position.setText(Employee.getPosition());
		    emp_id.setText("ID# " + Employee.getEmployeeID());
		    emp_office.setText(Employee.getOffice());

			reports_to.setText(Employee.getReportTo());

			if (MenaMeUtill.isEnglishLanguageDisplay(getActivity()))
				employee_name.setTypeface(Typeface.createFromAsset(getActivity()
						.getAssets(), "Proxima Nova Bold.ttf"));
			else {
				employee_name.setTypeface(Typeface.createFromAsset(getActivity()
						.getAssets(), "BahijBadiya-Bold.ttf"));
			}
			// A blank office value hides the office line.
			if (Employee.getOffice().trim().equals("")) {
				emp_office.setVisibility(View.GONE);
			}
			// The reports-to row is hidden when the value is blank or "0".
			if (Employee.getReportTo().trim().equals("")
					|| Employee.getReportTo().trim().equals("0")) {
				reportContainer.setVisibility(View.GONE);

			}

			emp_departement.setText(Employee.getDepartment());

			try {
				/* set service period */

				String[] servicePeriod = Employee.getServicePeriod().split(" ");
				// Each of the first two space-separated tokens is cut after the ':' position found
				// in the first token. For a value such as "Y:05 M:03" both cuts start at index 2,
				// which gives year "05" and month "03".
				String year = servicePeriod[0].substring(servicePeriod[0]
						.indexOf(':') + 1);
				String month = servicePeriod[1].substring(servicePeriod[0]
						.indexOf(':') + 1);

				// "00" becomes "0". A value that starts with '0' has every zero removed, so "03"
				// becomes "3". The output for the example is "5.3". If there are fewer than two
				// tokens, the catch leaves the field unchanged.
				if (month.equals("00"))
					month = "0";

				else if (month.charAt(0) == '0')
					month = month.replace("0", "");

				if (year.equals("00"))
					year = "0";

				else if (year.charAt(0) == '0')
					year = year.replace("0", "");

				String output =  year + "." + month;
				service_period.setText(output);

			} catch (Exception e) {
			}

			try {

				/* set Apprisial */
				String appraisalRequestValue = "0";

				// A null appraisal leaves the default "0". The decimal check keeps whole numbers
				// such as "100" safe from the trailing-zero strip. "85.50" becomes "85.5", and
				// "90.00" becomes "90." and then "90".
				String appraisalRequest = Employee.getAppraisal();
				if (appraisalRequest != null) {
					if (!appraisalRequest.contains(".")) {

						appraisalRequestValue = appraisalRequest;
					} else {
						appraisalRequestValue = appraisalRequest.replaceAll(
								"0*$", "").replaceAll("\\.$", "");
					}

				}

				// A blank or "-" appraisal hides the whole appraisal row instead of showing an
				// empty value.
				if (appraisalRequestValue.trim().equals("")
						|| appraisalRequestValue.trim().equals("-")) {
					appraisalContainer.setVisibility(View.GONE);

				}
				else
				appraisal.setText(appraisalRequestValue);

			} catch (Exception e) {
			}

			ImageView close = (ImageView) root.findViewById(R.id.close);
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					PopUserCardFullProfile.this.dismiss();
				}
			});

            ImageView call = (ImageView) root.findViewById(R.id.call);
			ImageView email = (ImageView) root.findViewById(R.id.email);

			call.setVisibility(View.VISIBLE);
			email.setVisibility(View.VISIBLE);

			call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call. An empty number shows a toast instead.
					String number = Employee.getMobile()
							.trim();
					if (!number.equals("")) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
								+ number));
						startActivity(intent);
					} else {
						Toast.makeText(getActivity(), R.string.unavaible_mobile_number, Toast.LENGTH_SHORT).show();
					}

				}
			});

			email.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String string = Employee.getEmail()
							.trim();
					// Blank or "-" counts as no email. A non-empty value that fails
					// MenaMeUtill.isValidEmail gets its own toast. Otherwise a plain-text
					// ACTION_SEND intent is started with the address as recipient and an empty
					// subject and body.
					if (!string.equals("") && !string.equals("-")) {
						if (MenaMeUtill.isValidEmail(string)) {
							Intent email = new Intent(Intent.ACTION_SEND);
							email.setType("text/plain");
							email.putExtra(Intent.EXTRA_EMAIL,
									new String[] { string });
							email.putExtra(Intent.EXTRA_SUBJECT, "");
							email.putExtra(Intent.EXTRA_TEXT, "");
							startActivity(email);
						} else {
							Toast.makeText(getActivity(), R.string.invalid_email, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), R.string.unavaible_email, Toast.LENGTH_SHORT).show();
					}

				}
			});

            userImage = (CustomCircularImageColorFilterBasic) root.findViewById(R.id.userImage);
		String urlSettings = fileWriting.readSettingsValues().get(
                "urlSettings");

		// The photo URL is the configured base URL plus the employee image path as stored. Here
		// sex is a string, so "1" selects the male drawable for both placeholder and error, and
		// any other value selects cardfe.
		String imageURl = urlSettings + Employee.getImage();
        Picasso.with(getActivity()).load(imageURl).centerCrop().fit()
                .placeholder(Employee.getSex().equals("1") ? R.drawable.male : R.drawable.cardfe)
                .error(Employee.getSex().equals("1") ? R.drawable.male : R.drawable.cardfe)
                .into(userImage, new Callback() {

                    @Override
                    public void onSuccess() {

                        // Removes the image view's colour filter once the actual photo has loaded.
                        userImage.setColorFilter(0);
                    }

                    @Override
                    public void onError() {

                    }
                });



		} catch (Exception e) {
			// Any exception while filling the card ends here, so the dialog still opens with
			// whatever was set before the failure.
			Log.i("manager", "" + ismManager);
		}

		return root;
	}
}
