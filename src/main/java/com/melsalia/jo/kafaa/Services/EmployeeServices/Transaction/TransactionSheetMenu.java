/*
 * Builds the transaction menu screen from stored data and routes taps on its two menu rows to the
 * host activity. onCreateView reads settings and login values through FileWriting and decodes the
 * cached user record from the "UserInfoPrefs" preferences with Gson. It fills the name, position
 * and ID labels, loads the profile photo with Picasso, and hides each menu section whose
 * permission is not enabled. onClick then calls BaseActivityHome.showTransactionOption with index
 * 0 for financial or 1 for HR, so the host activity must be a BaseActivityHome.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.Transaction;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomDisableTextViewBasic;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.HashMap;

public class TransactionSheetMenu extends MenaMeFragment implements View.OnClickListener {

	/**
	 * The two clickable rows; this fragment is their click listener and tells them apart by view
	 * id in onClick.
	 */
	LinearLayout loadFinancialTransaction, loadHRTransaction;

	private String compnayCode, branchCode, employeeCode, password, url,
			sharedKey;

	private FileWriting fileWriting;

	CustomDisableTextViewBasic idtext;
	DisabledTextView positiontext;
	DisabledTextView nametext;

	ImageView progress1;

	ImageView userImage;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.trasnsaction_menu,
				container, false);

		fileWriting = new FileWriting(getActivity());

		// readSettingsValues may return null; the settings fields then stay null.
		HashMap<String, String> settingsData = fileWriting
				.readSettingsValues();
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

		nametext = (DisabledTextView) root.findViewById(R.id.nametext);
		positiontext = (DisabledTextView) root.findViewById(R.id.positiontext);
		idtext = (CustomDisableTextViewBasic) root.findViewById(R.id.idtext);
		SharedPreferences sp = getActivity().getSharedPreferences("UserInfoPrefs",
				Activity.MODE_PRIVATE);
		Log.i("info", sp.getString("info", "{}"));
		Gson gson = new Gson();
		// If no "info" entry was saved, the "{}" default still yields a UserLogin object with
		// unset fields, so the label calls below run on that object.
		UserLogin userLogin = gson.fromJson(sp.getString("info", "{}"),
				UserLogin.class);
		// The displayed name is chosen by LanguageManager's English check: the English name,
		// otherwise the Arabic name.
		nametext.setText(LanguageManager.isEnglishLanguageDisplay() ? userLogin
				.getEnglishName() : userLogin.getArabicName());
		positiontext.setText(userLogin.getPosition());
		idtext.setText("ID# " + userLogin.getID());
		// The bold font file for the name depends on the display language; both font files are
		// read from the app assets.
		if (MenaMeUtill.isEnglishLanguageDisplay(getActivity()))
			nametext.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), "Proxima Nova Bold.ttf"));
		else {
			nametext.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), "BahijBadiya-Bold.ttf"));
		}

		progress1 = (ImageView) root.findViewById(R.id.loadingImageView);

		userImage = (ImageView) root.findViewById(R.id.userImage);
		String urlSettings = fileWriting.readSettingsValues().get(
				"urlSettings");

		// The photo URL is the configured base URL followed by the decrypted picture path from the
		// user record.
		String imageURl = urlSettings + Encryption.decrypt(userLogin.getEmpPicture());

		// The same sex test picks both the placeholder and the error image: 1 gives the male
		// drawable, any other value the cardfe drawable.
		Picasso.with(getActivity()).load(imageURl).centerCrop().fit()
				.placeholder(userLogin.getSex() == 1 ? R.drawable.male : R.drawable.cardfe)
				.error(userLogin.getSex() == 1 ? R.drawable.male: R.drawable.cardfe)
				.into(userImage, new Callback() {

					@Override
					public void onSuccess() {

						// Clears any colour filter on the image view once the real photo has
						// loaded.
						userImage.setColorFilter(0);
					}

					@Override
					public void onError() {

					}
				});

		loadFinancialTransaction = (LinearLayout) root
				.findViewById(R.id.loadFinancialTransaction);
		loadHRTransaction = (LinearLayout) root
				.findViewById(R.id.loadHRTransaction);

		loadFinancialTransaction.setOnClickListener(this);
		loadHRTransaction.setOnClickListener(this);

		// hide and show tabs
		LinearLayout financial = (LinearLayout) root
				.findViewById(R.id.FinancialTransactionContainer);
		LinearLayout hr = (LinearLayout) root
				.findViewById(R.id.HRTransactionContainer);

		// Each section container is set to GONE when PermissionManager reports its permission
		// disabled, so it takes no space in the layout.
		Permission financial_transaction = PermissionManager.getPermission(
				getActivity(), "485");
		Permission hr_transaction = PermissionManager.getPermission(
				getActivity(), "517");

		if (!financial_transaction.isEnabled())
			financial.setVisibility(View.GONE);

		if (!hr_transaction.isEnabled())
			hr.setVisibility(View.GONE);

		getNotificationLayOut();

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		// Only the two row ids are handled; the index passed selects financial (0) or HR (1) in
		// the host activity.
		switch (v.getId()) {
		case R.id.loadFinancialTransaction:
			((BaseActivityHome) getActivity()).showTransactionOption(0);
			break;
		case R.id.loadHRTransaction:
			((BaseActivityHome) getActivity()).showTransactionOption(1);
			break;
		}
	}

}
