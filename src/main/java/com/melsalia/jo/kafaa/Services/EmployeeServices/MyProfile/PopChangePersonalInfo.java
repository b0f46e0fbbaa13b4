/*
 * A dialog lets the employee edit an email address and a mobile number, prefilled from the
 * fragment arguments. onCreateView reads company settings and login values through FileWriting,
 * wires the fields to a shared text watcher that enables saving only on a real change, and
 * validates input on save. It then sends an encrypted update request through VolleyStringRequest,
 * with this fragment as the callback, so the reply arrives in onSuccess or onFail. onPause cancels
 * the requests held in VolleyStringRequest's static fields, and a static helper sizes a list view
 * to at most three rows.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyProfile;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;
import com.melsalia.jo.kafaa.parser.VolleyStringRequest;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.HashMap;

import org.json.JSONObject;

public class PopChangePersonalInfo extends DialogFragment implements View.OnTouchListener, VolleyStringRequest.VolleyCallback {

    /**
     * Assigned in onCreateView and read by the save handler, the text watcher and the saved-state
     * code.
     */
    CustomEditTextView2 emailtxt, mobiletxt;
    ImageView loadingImageView;
    private CustomButtonView saveButton;
    CustomDialogFragmentView cdd;

    /**
     * Original values from the arguments; the watcher compares the current field text against them
     * to decide whether saving is enabled.
     */
    String Mobile = "";
    String Email = "";
    /**
     * Filled from the settings and login files in onCreateView; they stay null when the matching
     * reader returns null.
     */
    private String compnayCode,  employeeCode, password, branchCode, url , sharedKey;
    View root;
    private FileWriting fileWriting;
    public UserData userData;

    public PopChangePersonalInfo() {

    }

    /**
     * Both the edited text and the original values are saved, so after recreation the watcher
     * still compares against the originals rather than the edited text.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("emailtxt", emailtxt.getText().toString());
        outState.putString("mobiletxt", mobiletxt.getText().toString());
        outState.putString("Email", Email);
        outState.putString("Mobile", Mobile);
    }

    /**
     * Runs after onCreateView, so the fields exist and the restored text replaces the argument
     * values set there.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            Mobile = savedInstanceState.getString("Mobile");
            Email = savedInstanceState.getString("Email");
            emailtxt.setText(savedInstanceState.getString("emailtxt"));
            mobiletxt.setText(savedInstanceState.getString("mobiletxt"));
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Dialog width is 70% of the screen in landscape and 90% in portrait; for example a 1080
        // px wide portrait screen gives 972 px, while height stays WRAP_CONTENT.
        int width = getResources().getDisplayMetrics().widthPixels;
        width = (int) (width * 0.7);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = getResources().getDisplayMetrics().widthPixels;
            width = (int) (width * .9);
        }

        getDialog().getWindow().setLayout(width, params.height);
        this.getDialog().setCancelable(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.change_personal_data, container, false);
        // Requested before the view is returned, which is before the dialog window receives its
        // content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getArguments() != null) {
            Email = getArguments().getString("Email");
            Mobile = getArguments().getString("Mobile");
        }

        fileWriting = new FileWriting((getActivity()));
        HashMap<String, String> Settings = fileWriting.readSettingsValues();
        if (Settings != null) {
            compnayCode = Settings.get("companyCode");
            branchCode = Settings.get("branchCode");
            url = Settings.get("urlSettings");
            sharedKey = Settings.get("sharedKey");
        }

        HashMap<String, String> loginValues = fileWriting.readLoginValues();
        if (loginValues != null){
            employeeCode = loginValues.get("employeeCode");
            password = loginValues.get("employeePassword");
        }


        // Collects the same settings and credentials into a public bean, while the request below
        // builds its URL from the individual fields.
        userData = new UserData();
        userData.setUrl(url);
        userData.setBranchCode(branchCode);
        userData.setCompanyCode(compnayCode);
        userData.setSharedKey(sharedKey);
        userData.setEmployeeCode(employeeCode);
        userData.setPassword(password);

        // Any failure while wiring the views is printed and swallowed, and the inflated root is
        // still returned.
        try {
            emailtxt = root.findViewById(R.id.emailtxt);
            mobiletxt = root.findViewById(R.id.mobiletxt);


            // Text is set before the watchers are attached, so the prefill does not trigger them
            // and save stays disabled.
            emailtxt.setText(Email);
            mobiletxt.setText(Mobile);

            emailtxt.addTextChangedListener(new MyTextWatcher(emailtxt));
            mobiletxt.addTextChangedListener(new MyTextWatcher(mobiletxt));

            ImageView closeimag = root.findViewById(R.id.close);
            closeimag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });


            // Tapping the background of the layout hides the soft keyboard.
            root.findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    InputMethodManager imm = (InputMethodManager)emailtxt.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
// Hide the soft keyboard if it is showing.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(emailtxt.getWindowToken(), 0);
                    }

                }
            });


            saveButton = root.findViewById(R.id.submitButton);

            // Save stays disabled until the watcher sees a value that differs from the originals.
            saveButton.setEnabled(false);

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String email = emailtxt.getText().toString().trim();
                    String mobile = mobiletxt.getText().toString().trim();

                    // With both fields blank, both are marked as required and an error dialog is
                    // shown, and no request is sent.
                    if (email.equals("") && mobile.equals("")){

                        mobiletxt.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                        emailtxt.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));

                        emailtxt.requestFocus();

                        cdd=new CustomDialogFragmentView(getActivity(),getString(R.string.please_fill_at_least_one_field),2);
                        cdd.show(getActivity().getFragmentManager(), "pop");
                        return;
                    }

                    // Email is optional and only checked when non-empty; the mobile number gets no
                    // format check here.
                    if (!email.equals("")) {
                        if (!MenaMeUtill.isValidEmail(email)) {

                            emailtxt.requestFocus();
                            emailtxt.setBackground(MenaMeUtill.SetLayoutAsRequired(getActivity()));
                            cdd=new CustomDialogFragmentView(getActivity(),getString(R.string.invalidEmail),2);
                            cdd.show(getActivity().getFragmentManager(), "pop");
                            return;
                        }
                    }



                    saveButton.setEnabled(false);


                    // The connectivity result decides whether the request is sent: when
                    // checkInternetConnectivity returns true the handler returns here with save
                    // left disabled.
                    boolean netStatus = MenaMeUtill.checkInternetConnectivity(getActivity());
                    if (netStatus) {
                        return;
                    }
                    saveButton.setEnabled(true);
                    // The query carries language, company, employee, branch and shared key values
                    // plus the URL-encoded email and mobile and fixed flags; the whole string is
                    // encrypted and passed as the vars parameter.
                    VolleyStringRequest.getStringContent
                            (url + "/DB/Include/API-V2/UpdatePersonalDataAPI.php?vars="
                                            + Encryption.encrypt(getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&employeeCode=" + employeeCode +
                                                    "&password=" + password + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&Email=" + Uri.encode(email) + "&mobile=" + Uri.encode(mobile)+"&sourceChannel=android"+"&getMandatory=1&return=2")
                                    , getActivity(), PopChangePersonalInfo.this);
                    // Loading indicator is shown after the request is dispatched and hidden again
                    // in onSuccess or onFail.
                    loadingImageView = root.findViewById(R.id.loadingImageView);
                    loadingImageView.setVisibility(View.VISIBLE);


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        return root;
    }

    /**
     * Stops the parent from intercepting the touch gesture, and returns false so the touched view
     * still handles the event itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * The reply must be JSON with an int "status" and a string "message". Status 1 shows the
     * message with dialog type 12 and dismisses this dialog, and any other status shows it with
     * type 2. A parse error or a missing key falls to the generic unknown-error dialog.
     */
    @Override
    public void onSuccess(String result) {
        try {
            loadingImageView.setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            String message = jsonObject.getString("message");
            if (status == 1) {


                cdd=new CustomDialogFragmentView(getActivity(),message,12);
                cdd.show(getActivity().getFragmentManager(), "pop");
                dismiss();

            } else {

                cdd=new CustomDialogFragmentView(getActivity(),message,2);
                cdd.show(getActivity().getFragmentManager(), "pop");

            }
        } catch (Exception e) {

                cdd=new CustomDialogFragmentView(getActivity(),getString(R.string.unknownError),2);
                cdd.show(getActivity().getFragmentManager(), "pop");

        }
    }

    @Override
    public void onFail(VolleyError error) {
        // getActivity and getString need an attached fragment, so a failure after detaching is
        // ignored.
        if (!isAdded()) return;

        loadingImageView.setVisibility(View.GONE);

            cdd=new CustomDialogFragmentView(getActivity(),getString(R.string.unknownError),2);
            cdd.show(getActivity().getFragmentManager(), "pop");




    }

    /**
     * Cancels any pending request held in VolleyStringRequest's static fields when the dialog
     * pauses, so a cancelled request delivers no reply to this fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (VolleyStringRequest.postRequest1 != null) {
            VolleyStringRequest.postRequest1.cancel();
        }
        if (VolleyStringRequest.postRequest2 != null) {
            VolleyStringRequest.postRequest2.cancel();
        }


    }


    /**
     * One watcher class serves both fields; its decisions read both fields directly, not only the
     * one it was created for.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomEditTextView2 editText;

        private MyTextWatcher(CustomEditTextView2 editText) {
            this.editText = editText;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * When the edited field is non-blank, save is enabled if either field differs exactly,
         * untrimmed, from its original. For example, original mobile "079" edited to "0791"
         * enables it, and typing back to "079" with the email unchanged disables it. When the
         * edited field is blank, save is disabled only if both fields are empty; otherwise its
         * state is left as it was.
         */
        public void afterTextChanged(Editable editable) {

            String text = editable.toString();
            if (text.trim().length() > 0) {

                if (emailtxt.getText().toString().equals(Email) && mobiletxt.getText().toString().equals(Mobile)) {
                    saveButton.setEnabled(false);
                } else {

                    saveButton.setEnabled(true);

                }
            } else {
                if (emailtxt.getText().toString().equals("") && mobiletxt.getText().toString().equals(""))
                    saveButton.setEnabled(false);
            }

        }
    }

    /**
     * Sizes a list view to its item count capped at three rows, using the first item measured with
     * unspecified size (0, 0). For example, five items of 48 px give 144 px, and two items give 96
     * px. Any exception is swallowed, leaving the layout params unchanged.
     */
    public static void setListViewLayoutParams_3items(BaseAdapter adapter, ListView listView) {

        try {
            int numberOfItems = adapter.getCount();
            View listItem = adapter.getView(0, null, listView);
            listItem.measure(0, 0);

            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            switch (numberOfItems) {
                case 0:
                    layoutParams.height = 0;
                    break;
                case 1:
                case 2:
                    layoutParams.height = numberOfItems * listItem.getMeasuredHeight();
                    break;
                default:
                    layoutParams.height = 3 * listItem.getMeasuredHeight();
            }
            listView.setLayoutParams(layoutParams);
        } catch (Exception e) {

        }
    }


}
