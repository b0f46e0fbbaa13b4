/*
 * Shows a full-screen, non-cancelable dialog whose layout and click behaviour are chosen by an
 * integer dialogType, then acts on the Context that opened it. The constructors only store the
 * type, the message (a string resource id or plain text) and the parent. onCreate inflates the
 * layout that matches the type and wires its buttons through oneButton, twoButton or the
 * date-picker setup, and every button reports to onClick. onClick checks the parent's class, the
 * nointernetinsplash flag and message2 first. A second switch on dialogType then finishes the
 * parent, pops its back stack or shows a fragment, and the dialog is dismissed.
 */
package com.melsalia.jo.kafaa.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsalia.jo.kafaa.OldVotesActivity;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.SalarySlipDetailsActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip.BusinessTripActivity2;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.ui.LoginActivity;
import com.melsalia.jo.kafaa.ui.SplashScreen;
import com.melsalia.jo.kafaa.ui.SplashScreenALJ;
import com.melsalia.jo.kafaa.ui.SplashScreenMenaMe;

import java.lang.reflect.Field;

public class CustomDialogView extends Dialog implements View.OnClickListener {

    /**
     * Picks both the layout in onCreate and the action in onClick; a value with no case in
     * onCreate leaves the dialog with no content view set.
     */
    public int dialogType;
    /**
     * Held as a Context, but onClick casts it to Activity for finish and findViewById, and to
     * BaseActivityHome for some types, so those paths expect such a parent.
     */
    public Context parentActivity;

    /**
     * String resource id; 0 means unset, and in that case message2 is displayed instead.
     */
    public int message = 0;
    /**
     * Plain message text, used when message is 0; onClick also compares it with the wrong-username
     * string.
     */
    public String message2 = "";
    public ImageButton yesButton, noButton;
    /**
     * Set by the caller after construction; when true and the parent is one of the three splash
     * screens, the no button only dismisses.
     */
    public boolean nointernetinsplash = false;
    private String TAG = CustomDialogView.class.getSimpleName();


    /**
     * Leaves message at 0 and message2 empty, so oneButton or twoButton shows an empty message.
     */
    public CustomDialogView(Context context, int dialogType) {
        super(context);
        this.parentActivity = context;
        this.dialogType = dialogType;

    }

    public CustomDialogView(Context context, int message, int dialogType) {
        super(context);
        this.parentActivity = context;
        this.message = message;
        this.dialogType = dialogType;

    }

    /**
     * message stays 0, so this text is the one displayed; a null here makes onClick skip the login
     * redirect branch.
     */
    public CustomDialogView(Context context, String message2, int dialogType) {
        super(context);
        this.parentActivity = context;
        this.message2 = message2;
        this.dialogType = dialogType;


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background and the -1 by -1 (MATCH_PARENT) size let the inflated layout
        // draw the whole dialog across the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setLayout(-1, -1);
        // Back presses and outside taps cannot close it, so only the handlers in onClick end the
        // dialog.
        this.setCancelable(false);
        switch (dialogType) {
            // Types 2 and 15 share the one-button layout; they differ only in onClick, where type
            // 15 finishes the parent.
            case 2:
            case 15:

                setContentView(R.layout.dialog_one_button_layout);
                oneButton();
                break;


            case 1:
                setContentView(R.layout.dialog_two_buttons_layout);
                twoButton();
                break;

            // Types 3, 4, 11, 12 and 14 share the success layout and differ only in their onClick
            // action.
            case 3:
                setContentView(R.layout.dialog_success_layout);
                oneButton();
                break;


            case 4:
                setContentView(R.layout.dialog_success_layout);
                oneButton();
                break;

            case 5:
                // no connection dialog: full width, wrapped height
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window dWindow = this.getWindow();
                // Copies the current attributes first so that only width and height change; this
                // replaces the full-screen height set by setLayout above.
                layoutParams.copyFrom(dWindow.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dWindow.setAttributes(layoutParams);
                setContentView(R.layout.dialog_no_connection_layout);
                oneButton();
                break;


            case 6:
                setContentView(R.layout.dialog_logout_layout);
                twoButton();
                break;


            case 7:
                // month picker: hide the year, calendar and day parts of the DatePicker
                setContentView(R.layout.dialog_datepicker_layout);

                // This layout's confirm and cancel buttons are CustomButtonViews rather than
                // ImageButtons, so this type skips oneButton and wires them here; both report to
                // onClick.
                CustomButtonView setMonthButton = (CustomButtonView) findViewById(R.id.setMonthButton);
                CustomButtonView setButton = (CustomButtonView) findViewById(R.id.noButton);
                setMonthButton.setOnClickListener(this);
                setButton.setOnClickListener(this);
                DatePicker datepicker = (DatePicker) findViewById(R.id.monthDatePicker);
                try {
                    // Scans DatePicker's private fields and hides each one whose name matches. A
                    // name that a given platform version lacks never matches, so that part stays
                    // visible.
                    Field f[] = datepicker.getClass().getDeclaredFields();
                    for (Field field : f) {
                        if (field.getName().equals("mYearPicker") || field.getName().equals("mYearSpinner")
                                || field.getName().equals("mCalendarView") || field.getName().equals("mDaySpinner")) {
                            field.setAccessible(true);
                            Object dayPicker = new Object();
                            dayPicker = field.get(datepicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                } catch (SecurityException e) {
                    Log.d("ERROR", e.getMessage());
                } catch (IllegalArgumentException e) {
                    Log.d("ERROR", e.getMessage());
                } catch (IllegalAccessException e) {
                    Log.d("ERROR", e.getMessage());
                }
                break;

            case 8:
                // year picker: hide the month, calendar and day parts of the DatePicker

                setContentView(R.layout.dialog_datepicker_layout);


                CustomButtonView setYearButton = (CustomButtonView) findViewById(R.id.setMonthButton);
                CustomButtonView setNoButton = (CustomButtonView) findViewById(R.id.noButton);
                setYearButton.setOnClickListener(this);
                setNoButton.setOnClickListener(this);
                // Same picker and buttons as type 7, but mMonthSpinner takes the place of
                // mYearSpinner in the hidden set, so the year spinner stays visible.
                DatePicker yearDatepicker = (DatePicker) findViewById(R.id.monthDatePicker);
                try {
                    Field f[] = yearDatepicker.getClass().getDeclaredFields();
                    for (Field field : f) {
                        if (field.getName().equals("mYearPicker") || field.getName().equals("mMonthSpinner")
                                || field.getName().equals("mCalendarView") || field.getName().equals("mDaySpinner")) {
                            field.setAccessible(true);
                            Object dayPicker = new Object();
                            dayPicker = field.get(yearDatepicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                } catch (SecurityException e) {
                    Log.d("ERROR", e.getMessage());
                } catch (IllegalArgumentException e) {
                    Log.d("ERROR", e.getMessage());
                } catch (IllegalAccessException e) {
                    Log.d("ERROR", e.getMessage());
                }

                break;


            // Types 9, 10 and 13 also use a single button; type 13 uses the blue variant of the
            // layout.
            case 9:
                setContentView(R.layout.dialog_one_button_layout);
                oneButton();
                break;

            case 10:
                setContentView(R.layout.dialog_one_button_layout);
                oneButton();
                break;

            case 11:
                setContentView(R.layout.dialog_success_layout);
                oneButton();
                break;


            case 12:
                setContentView(R.layout.dialog_success_layout);
                oneButton();
                break;



            case 13:
                setContentView(R.layout.dialog_one_button_blue);
                oneButton();
                break;

            case 14:
                setContentView(R.layout.dialog_success_layout);
                oneButton();
                break;


        }

    }

    /**
     * Shared by every one-button layout, each of which must contain messageTxt and an ImageButton
     * noButton. A nonzero message is passed to setText as a resource id, so message = R.string.x
     * shows that string; otherwise message2 is shown.
     */
    private void oneButton() {
        TextView messageTxt = (TextView) findViewById(R.id.messageTxt);
        if (message != 0) {
            messageTxt.setText(message);
        } else {
            messageTxt.setText(message2);
        }
        noButton = (ImageButton) findViewById(R.id.noButton);
        noButton.setOnClickListener(this);

    }

    /**
     * Makes the same message choice as oneButton, but the layouts for types 1 and 6 also provide
     * yesButton, and both buttons go to onClick.
     */
    private void twoButton() {
        CustomTextView messageTxt = (CustomTextView) findViewById(R.id.messageTxt);
        if (message != 0) {
            messageTxt.setText(message);
        } else {
            messageTxt.setText(message2);
        }
        yesButton = (ImageButton) findViewById(R.id.yesButton);
        noButton = (ImageButton) findViewById(R.id.noButton);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the clicked view's id, so the yes, no and set-month buttons of every
        // layout arrive here.
        switch (view.getId()) {

            // The yes button has no type-specific action and only closes the dialog.
            case R.id.yesButton:
                //yes Button
               Log.d(TAG, " CustomDialogView R.id.yesButton  ");

                dismiss();
                break;
            case R.id.noButton:
                // no button
                if (dialogType == 15) {
                    dismiss();
                    ((Activity) parentActivity).finish();
                    return;
                }

                // These checks run in order and the first match wins. For the three named classes,
                // the parent's submitButton is re-enabled and execution still falls through to the
                // type switch. The splash and login branches return without reaching it.
                if (parentActivity.getClass().getName().equals("com.menaitech.android.mename.Services.EmployeeServices.MyRequests.miscellaneouse.MiscellaneousRequestsActivity")
                        || parentActivity.getClass().getName().equals("com.menaitech.android.mename.Services.EmployeeServices.MyRequests.Leave.LeaveActivity")
                        || parentActivity.getClass().getName().equals("com.menaitech.android.mename.Services.EmployeeServices.MyRequests.vacation.VacationActivity")) {
                    ((Activity) parentActivity).findViewById(R.id.submitButton).setEnabled(true);
                } else if (parentActivity.getClass().getName().equals(SplashScreen.class.getName()) && nointernetinsplash) {
                    dismiss();
                    return;
                } else if (parentActivity.getClass().getName().equals(SplashScreenMenaMe.class.getName()) && nointernetinsplash) {
                    dismiss();
                    return;
                } else if (parentActivity.getClass().getName().equals(SplashScreenALJ.class.getName()) && nointernetinsplash) {
                    dismiss();
                    return;
                } else if (message2 != null && ((parentActivity.getClass().getName().equals(SplashScreen.class.getName())) ||
                        message2.equals(parentActivity.getString(R.string.wrong_username_or_password)))) {
                    // Reached when message2 is non-null and either the parent is SplashScreen
                    // without the no-internet flag or the message equals the wrong-username text.
                    // The user is sent to LoginActivity with a logout extra, and the parent is
                    // finished.
                    Intent loginIntent = new Intent(parentActivity.getApplicationContext(), LoginActivity.class);
                    loginIntent.putExtra("logout", "logout");
                    parentActivity.startActivity(loginIntent);
                    dismiss();
                    ((Activity) parentActivity).finish();
                    return;
                }
                // Type-specific follow-up, reached only when none of the branches above returned.
                switch (dialogType) {
                    case 3:
                        Log.d(TAG, " dialogType   " + dialogType);
                        Log.d(TAG, " parentActivity.finish();   ");
                        Log.d(TAG, " parentActivity.finish() parentActivity class  " + parentActivity.getClass().getName());
                        // For type 3 the named class shows fragment 0. BusinessTripActivity2 is
                        // tested before the general BaseActivityHome pop, so it is finished even
                        // if it is also a BaseActivityHome. Any other parent gets its noDataText
                        // shown.
                        if (parentActivity.getClass().getName().equals("com.menaitech.android.mename.Services.EmployeeServices.MyRequests.miscellaneouse.MiscellaneousRequestsActivity")) {
                            ((BaseActivityHome) parentActivity).showFragment(0);
                        } else if (parentActivity instanceof BusinessTripActivity2) {
                            ((Activity) parentActivity).finish();
                        } else if (parentActivity instanceof BaseActivityHome) {
                            ((BaseActivityHome) parentActivity).getSupportFragmentManager().popBackStack();
                        } else {
                            // Any failure to find or cast noDataText is swallowed, so a parent
                            // without that view still reaches the dismiss below.
                            try {
                                ((CustomTextView) ((Activity) parentActivity).findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                // the screen has no empty-state text view
                            }
                        }
                        break;

                    case 9:
                        Log.d(TAG, " MenaMeConstants.dialog_error_with_finish  ");
                        // Type 9 pops the back stack of a home activity or finishes
                        // OldVotesActivity; any other parent is left as it is.
                        if (parentActivity instanceof BaseActivityHome) {
                            ((BaseActivityHome) parentActivity).getSupportFragmentManager().popBackStack();
                        } else if (parentActivity instanceof OldVotesActivity) {
                            ((Activity) parentActivity).finish();
                        }
                        break;

                    case 11:

                        Log.d(TAG, " MenaMeConstants.dialog_success_with_show_loginpage  ");
                        // REORDER_TO_FRONT brings an existing LoginActivity forward instead of
                        // stacking a new one; afterwards the parent is finished when it is an
                        // Activity.
                        Intent intent = new Intent(parentActivity, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        parentActivity.startActivity(intent);
                        if (parentActivity instanceof Activity) {
                            ((Activity) parentActivity).finish();
                        }
                        break;
                    case 4:
                        Log.d(TAG, " MenaMeConstants.dialog_success_with_show_fragment  ");
                        if (parentActivity instanceof BaseActivityHome) {
                            ((BaseActivityHome) parentActivity).showFragment(0);
                        }
                        break;

                    // Types 14 and 10 cast without an instanceof test, so they expect a
                    // BaseActivityHome parent.
                    case 14:
                        ((BaseActivityHome) parentActivity).getSupportFragmentManager().popBackStack();
                        break;
                    case 10:
                        Log.d(TAG, " MenaMeConstants.dialog_error_with_show_fragment  ");
                        ((BaseActivityHome) parentActivity).showFragment(0);
                        break;

                    case 2:
                        // Type 2 finishes only a SalarySlipDetailsActivity parent; with any other
                        // parent it just closes.
                        if (parentActivity instanceof SalarySlipDetailsActivity) {

                            ((SalarySlipDetailsActivity) parentActivity).finish();
                        }
                        break;

                    default:
                        dismiss();
                        break;
                }
                // Every path that reaches this point closes the dialog, including types whose
                // branch above did nothing.
                dismiss();


                break;

            // Only the date-picker layouts of types 7 and 8 contain this button.
            case R.id.setMonthButton:


                //set MonthButton
                DatePicker datepicker = (DatePicker) findViewById(R.id.monthDatePicker);
                // Type 7 reads the month, which DatePicker counts from 0 (March gives 2); any
                // other type reads the year. The value is only written to the log.
                if (dialogType == 7) {
                    Log.d(TAG, "Acme_2017 date " + datepicker.getMonth());

                } else {
                    Log.d(TAG, "Acme_2017 date " + datepicker.getYear());

                }

                dismiss();
                dismiss();
                break;

            // A click from any other view closes the dialog.
            default:

                dismiss();
                break;
        }
    }
}
