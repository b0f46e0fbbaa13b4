/*
 * Shows a message dialog that only its buttons can close. A constructor stores the message and
 * type both in fields and in the arguments Bundle. onCreate reads them back, onCreateView picks a
 * layout by type and wires its buttons to this fragment, and onStart clears the window background
 * and sizes the window. onClick always ends by dismissing; for the no button it first runs a
 * follow-up chosen by the activity's class, the message text and the type.
 */
package com.melsalia.jo.kafaa.custom;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.melsalia.jo.kafaa.OldVotesActivity;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet.SalarySlipDetailsActivity;
import com.melsalia.jo.kafaa.Services.EmployeeServices.MyRequests.businessTrip.BusinessTripActivity2;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.ui.LoginActivity;
import com.melsalia.jo.kafaa.ui.SplashScreen;

/**
 * Message dialog shown through the activity's (framework) FragmentManager. It uses the layouts and
 * the type numbers of CustomDialogView (see MenaMeConstants.dialog_*): the type chooses the layout
 * and what the activity does when the no/OK button closes the dialog. The message is a string
 * resource id, or, when that is 0, a text.
 */
public class CustomDialogFragmentView extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle keys shared by saveArguments and onCreate, which must use the same names.
     */
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_MESSAGE2 = "message2";
    private static final String ARG_DIALOG_TYPE = "dialogType";

    /**
     * Public, but onCreate overwrites it from the arguments, so a value assigned directly after
     * construction is replaced by the one saved in the constructor.
     */
    public int dialogType;
    /**
     * 0 means no resource id, so setMessage falls back to message2.
     */
    public int message = 0;
    public String message2 = "";
    private String TAG = CustomDialogFragmentView.class.getSimpleName();

    /**
     * Empty constructor for the framework's re-creation of the fragment; the fields then come only
     * from the saved arguments.
     */
    public CustomDialogFragmentView() {
    }

    /**
     * The Context is not used; message2 keeps its empty default.
     */
    public CustomDialogFragmentView(Context context, int message, int dialogType) {
        this.message = message;
        this.dialogType = dialogType;
        saveArguments();
    }

    /**
     * message keeps 0, so setMessage shows this text.
     */
    public CustomDialogFragmentView(Context context, String message2, int dialogType) {
        this.message2 = message2;
        this.dialogType = dialogType;
        saveArguments();
    }

    /**
     * The values also go into the arguments, so a dialog re-created by the system shows the same.
     */
    private void saveArguments() {
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, message);
        args.putString(ARG_MESSAGE2, message2);
        args.putInt(ARG_DIALOG_TYPE, dialogType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys fall back to 0 and the empty string; type 0 has no case of its own and
            // so gets the success layout.
            message = args.getInt(ARG_MESSAGE, 0);
            message2 = args.getString(ARG_MESSAGE2, "");
            dialogType = args.getInt(ARG_DIALOG_TYPE, 0);
        }
        // Like CustomDialogView: closed only through its buttons.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar has to be removed before the dialog's content is set, so it is requested
        // here, ahead of the content; afterwards only the inflated layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // There is nothing to style when the fragment has no dialog or window.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        // Transparent, so only the inflated layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (dialogType == 5) {
            // no connection dialog: full width, wrapped height
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            // Every other type fills the screen in both directions.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        // dialogType is read once for each view creation, so changing it later does not swap the
        // layout.
        switch (dialogType) {
            case 2:
            case 9:
            case 10:
            case 15:
                root = inflater.inflate(R.layout.dialog_one_button_layout, container, false);
                oneButton(root);
                break;

            // Types 1 and 6 have yes and no buttons; the yes button only closes the dialog.
            case 1:
                root = inflater.inflate(R.layout.dialog_two_buttons_layout, container, false);
                twoButton(root);
                break;

            case 5:
                root = inflater.inflate(R.layout.dialog_no_connection_layout, container, false);
                oneButton(root);
                break;

            case 6:
                root = inflater.inflate(R.layout.dialog_logout_layout, container, false);
                twoButton(root);
                break;

            // These layouts skip setMessage, so the message fields are ignored for types 7 and 8;
            // for example, type 7 hides day and year and leaves only the month.
            case 7:
            case 8:
                root = inflater.inflate(R.layout.dialog_datepicker_layout, container, false);
                root.findViewById(R.id.setMonthButton).setOnClickListener(this);
                root.findViewById(R.id.noButton).setOnClickListener(this);
                DatePicker datePicker = (DatePicker) root.findViewById(R.id.monthDatePicker);
                // month picker (7) keeps only the month, year picker (8) only the year
                hidePickerPart(datePicker, "day");
                hidePickerPart(datePicker, dialogType == 7 ? "year" : "month");
                break;

            case 13:
                root = inflater.inflate(R.layout.dialog_one_button_blue, container, false);
                oneButton(root);
                break;

            // 3, 4, 11, 12, 14, and a type with no number of its own (e.g. -1 for a plain success
            // message)
            default:
                root = inflater.inflate(R.layout.dialog_success_layout, container, false);
                oneButton(root);
                break;
        }
        return root;
    }

    /**
     * Hides a spinner of a spinner-mode DatePicker by its platform id; a calendar-mode picker has no
     * such part and stays whole.
     */
    private void hidePickerPart(DatePicker datePicker, String name) {
        // Both lookups are checked: an unknown name gives 0 and a view the picker lacks gives
        // null, and either way the picker is left as it is.
        int id = Resources.getSystem().getIdentifier(name, "id", "android");
        if (id != 0) {
            View part = datePicker.findViewById(id);
            if (part != null) {
                part.setVisibility(View.GONE);
            }
        }
    }

    private void setMessage(View root) {
        // Every layout passed in must contain messageTxt.
        TextView messageTxt = (TextView) root.findViewById(R.id.messageTxt);
        // A resource id wins over the text; message 0 with message2 "Saved" shows "Saved".
        if (message != 0) {
            messageTxt.setText(message);
        } else {
            messageTxt.setText(message2);
        }
    }

    private void oneButton(View root) {
        setMessage(root);
        // Only noButton is wired, so in one-button layouts it acts as OK and carries the follow-up
        // in onClick.
        root.findViewById(R.id.noButton).setOnClickListener(this);
    }

    private void twoButton(View root) {
        setMessage(root);
        // yesButton only dismisses; every follow-up action hangs off noButton.
        root.findViewById(R.id.yesButton).setOnClickListener(this);
        root.findViewById(R.id.noButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Null once the fragment is detached; the no button then only dismisses.
        Context parentActivity = getActivity();
        switch (view.getId()) {
            case R.id.yesButton:
                dismiss();
                break;

            case R.id.noButton:
                if (parentActivity == null) {
                    dismiss();
                    return;
                }
                // Type 15 finishes the activity before any other check, even when the text is the
                // wrong-password message.
                if (dialogType == 15) {
                    dismiss();
                    ((Activity) parentActivity).finish();
                    return;
                }
                // A failed automatic sign-in on the splash screen, or a wrong password anywhere,
                // goes to a fresh login screen that clears the stored login.
                if (message2 != null && ((parentActivity instanceof SplashScreen)
                        || message2.equals(parentActivity.getString(R.string.wrong_username_or_password)))) {
                    // On SplashScreen this branch runs for every type except 15, even with a
                    // resource message, because message2 is then the empty string rather than
                    // null. The intent is only built from the application context; it is started
                    // from the activity itself.
                    Intent loginIntent = new Intent(parentActivity.getApplicationContext(), LoginActivity.class);
                    loginIntent.putExtra("logout", "logout");
                    parentActivity.startActivity(loginIntent);
                    dismiss();
                    ((Activity) parentActivity).finish();
                    return;
                }
                // Types with no case here, such as 1, 5, 6, 12 and 13, only dismiss.
                switch (dialogType) {
                    case 3:
                        // dialog_success_with_finish
                        if (parentActivity instanceof BusinessTripActivity2) {
                            ((Activity) parentActivity).finish();
                        } else if (parentActivity instanceof BaseActivityHome) {
                            ((BaseActivityHome) parentActivity).getSupportFragmentManager().popBackStack();
                        } else {
                            // Any other activity shows its no-data text, if its layout has one.
                            View noDataText = ((Activity) parentActivity).findViewById(R.id.noDataText);
                            if (noDataText != null) {
                                noDataText.setVisibility(View.VISIBLE);
                            }
                        }
                        break;

                    case 9:
                        // dialog_error_with_finish
                        if (parentActivity instanceof BaseActivityHome) {
                            ((BaseActivityHome) parentActivity).getSupportFragmentManager().popBackStack();
                        } else if (parentActivity instanceof OldVotesActivity) {
                            ((Activity) parentActivity).finish();
                        }
                        break;

                    case 11:
                        // dialog_success_with_show_loginpage
                        Intent intent = new Intent(parentActivity, LoginActivity.class);
                        // REORDER_TO_FRONT brings a LoginActivity already in the task forward
                        // instead of starting another; the current activity then finishes.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        parentActivity.startActivity(intent);
                        ((Activity) parentActivity).finish();
                        break;

                    case 4:
                        // dialog_success_with_show_fragment
                        if (parentActivity instanceof BaseActivityHome) {
                            ((BaseActivityHome) parentActivity).showFragment(0);
                        }
                        break;

                    case 14:
                        // dialog_success_with_end_fragment
                        if (parentActivity instanceof BaseActivityHome) {
                            ((BaseActivityHome) parentActivity).getSupportFragmentManager().popBackStack();
                        }
                        break;

                    // Same action as type 4: show fragment 0 on the home activity.
                    case 10:
                        // dialog_error_with_show_fragment
                        if (parentActivity instanceof BaseActivityHome) {
                            ((BaseActivityHome) parentActivity).showFragment(0);
                        }
                        break;

                    // Type 2 finishes only SalarySlipDetailsActivity; anywhere else it just
                    // closes.
                    case 2:
                        if (parentActivity instanceof SalarySlipDetailsActivity) {
                            ((Activity) parentActivity).finish();
                        }
                        break;

                    default:
                        break;
                }
                // Every type reaches this after its follow-up; the early-return branches above
                // dismiss on their own.
                dismiss();
                break;

            case R.id.setMonthButton:
                // Only types 7 and 8 have this button; type 7 logs the zero-based month and type 8
                // the year.
                DatePicker datepicker = (DatePicker) getView().findViewById(R.id.monthDatePicker);
                if (dialogType == 7) {
                    Log.d(TAG, "month " + datepicker.getMonth());
                } else {
                    Log.d(TAG, "year " + datepicker.getYear());
                }
                dismiss();
                break;

            // Any other clicked view just closes the dialog.
            default:
                dismiss();
                break;
        }
    }
}
