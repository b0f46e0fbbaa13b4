/*
 * Shows one list row per pending business-trip resumption, lets the user pick a resumption date in
 * a date dialog, and sends that date to the server with the trip's start date, end date and
 * trip-type code from a background task. The constructor reads settings and login values once from
 * FileWriting, and every request URL reuses them. The date dialog writes its result into whichever
 * row holder onCreateDialog last stored in the shared holder field. When the reply's status is
 * "1", the row collapses by animation and its item is removed. The row's holder is then flagged so
 * getView inflates a fresh view instead of reusing the collapsed one. A new submission is refused
 * while the previously started task is still running.
 */
package com.melsalia.jo.kafaa.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.BusinessTripResumption;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessTripResumptionAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BusinessTripResumption> transactionTypes;
    private int resources;
    private LayoutInflater mInflater;
    /**
     * The only id onCreateDialog builds a dialog for; any other id makes it return null.
     */
    static final int DATE_DIALOG_ID = 100;
    /**
     * These three hold the last date picked in the dialog. The dialog's starting date comes from
     * the row's text or from today, not from these fields.
     */
    private int start_day = 1;
    private int start_month = 1;
    private int start_year = 2013;
    private ViewGroup root;
    /**
     * The row the date picker writes into. onCreateDialog sets it before each dialog is created,
     * so a picked date lands only in the row whose dialog was opened last.
     */
    private ViewHolder holder;
    private FileWriting fileWriting;
    private String compnayCode;
    private String branchCode;
    /**
     * These stay null when readSettingsValues returns null. String concatenation then puts the
     * text "null" into the request.
     */
    private String url;
    private String sharedKey;
    private String employeeCode;
    private String password;
    // the callback received when the user "sets" the start date in the dialog
    private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            start_year = selectedYear;
            start_month = selectedMonth;
            start_day = selectedDay;

            // getInstance starts from the current moment; only the year, month and day are
            // replaced before the date is formatted.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, start_year);
            cal.set(Calendar.MONTH, start_month);
            cal.set(Calendar.DATE, start_day);
            if (holder != null) {
                // The parent's save and restore pass no longer covers this text view, while the
                // view itself still allows its state to be saved.
                holder.resumeDateTxt.setSaveFromParentEnabled(false);
                holder.resumeDateTxt.setSaveEnabled(true);
                holder.resumeDateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill
                        .formatCalendar(cal)));
            }

        }
    };
    /**
     * The most recently started submission. The submit handler checks its status so that two
     * requests do not overlap.
     */
    private WorkflowApprovalAsyncTask approvalAsyncTask;

    /**
     * root must contain the loading image, the list parent and the empty-state view that the task
     * toggles. The date dialog needs context to be a FragmentActivity, and the popups need it to
     * be an Activity.
     */
    public BusinessTripResumptionAdapter(
            ArrayList<BusinessTripResumption> transactionTypes, int resources,
            Context context, ViewGroup root) {
        this.context = context;
        this.transactionTypes = transactionTypes;
        mInflater = LayoutInflater.from(context);
        this.resources = resources;
        this.root = root;
        fileWriting = new FileWriting(context);
        // Settings are read only here, so later changes to the stored values do not reach this
        // adapter.
        HashMap<String, String> settingValues = fileWriting
                .readSettingsValues();
        if (settingValues != null) {
            compnayCode = settingValues.get("companyCode");
            branchCode = settingValues.get("branchCode");
            url = settingValues.get("urlSettings");
            sharedKey = settingValues.get("sharedKey");
        }
        HashMap<String, String> loginValues = fileWriting.readLoginValues();
        if (loginValues != null) {
            employeeCode = loginValues.get("employeeCode");
            password = loginValues.get("employeePassword");
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (transactionTypes == null)
            return 0;
        else
            return transactionTypes.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position; rows are bound by
        // indexing transactionTypes directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // The colour from shared preferences is applied only to the date text of views inflated in
        // the first branch.
        int currentColor = MenaMeUtill.getColorFromSharedPref(context, true);
        final ViewHolder holder;

        // There are three cases. With no recycled view, a new one is inflated. A recycled view
        // flagged needInflate is replaced by a new inflation. Any other recycled view is reused
        // with its stored holder.
        if (v == null) {
            v = mInflater.inflate(resources, null);

            holder = new ViewHolder();
            holder.Title = (DisabledTextView) v.findViewById(R.id.Title);
            holder.destination = (DisabledTextView) v
                    .findViewById(R.id.destination);
            holder.date = (DisabledTextView) v.findViewById(R.id.date);
            holder.date.setTextColor(currentColor);
            holder.submit = (CustomButtonView) v
                    .findViewById(R.id.submit);
            holder.resumeDateTxt = (CustomTextView) v
                    .findViewById(R.id.resumeDateTxt);
            holder.resumeDateLinearLayout = (LinearLayout) v
                    .findViewById(R.id.resumeDateLinearLayout);
            holder.needInflate = false;
            v.setTag(holder);
        } else {
            ViewHolder holderTemp = (ViewHolder) v.getTag();
            // The collapse animation left this view GONE with a shrunken layout height, so reusing
            // it would produce an invisible row.
            if (holderTemp.needInflate) {
                v = mInflater.inflate(resources, null);
                holder = new ViewHolder();
                holder.Title = (DisabledTextView) v.findViewById(R.id.Title);
                holder.destination = (DisabledTextView) v
                        .findViewById(R.id.destination);
                holder.date = (DisabledTextView) v.findViewById(R.id.date);
                holder.submit = (CustomButtonView) v
                        .findViewById(R.id.submit);

                holder.resumeDateTxt = (CustomTextView) v
                        .findViewById(R.id.resumeDateTxt);
                holder.resumeDateLinearLayout = (LinearLayout) v
                        .findViewById(R.id.resumeDateLinearLayout);
                holder.needInflate = false;
                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();
            }
        }

        try {
            if (transactionTypes.size() == 0) {
                return v;
            } else {
                // The date is reset from the item on every bind, so a date picked but not
                // submitted is lost when the row is bound again, for example after scrolling.
                holder.resumeDateTxt.setText(transactionTypes.get(position).getReumptionDate());
                // Example: a name of "X " becomes "X, " followed by the resumption message; a
                // blank name leaves only the message.
                String employeeName = transactionTypes.get(position).getEmployeeName().trim();
                if (!employeeName.equals("")) {
                    employeeName = employeeName + ", ";
                }
                employeeName = employeeName + context.getString(R.string.business_resumption_message);
                holder.Title.setText(employeeName + "\n\n" + transactionTypes.get(position).getTripType());
                holder.destination.setVisibility(View.VISIBLE);
                holder.date.setVisibility(View.VISIBLE);
                holder.destination.setText(transactionTypes.get(position)
                        .getDestination());
                holder.date
                        .setText(transactionTypes.get(position).getStartDate()
                                + " - "
                                + transactionTypes.get(position).getEndDate());
                // The listener captures this row's holder, so the dialog it opens writes into this
                // row.
                final ViewHolder holder1 = holder;
                holder.resumeDateLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is shown only when context is a FragmentActivity; otherwise
                        // the click does nothing.
                        if (context instanceof FragmentActivity) {
                            FragmentManager fm = ((FragmentActivity) context)
                                    .getSupportFragmentManager();
                            DialogFragment StartFrag = onCreateDialog(DATE_DIALOG_ID, holder1);
                            StartFrag.show(fm, "startDate");
                        }

                    }
                });
                // The button keeps the position it was last bound to. The click handler reads it
                // back, so the task removes the item at that position.
                holder.submit.setButtonId(position);
                holder.submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout must nest the submit button exactly two levels below the
                        // row's root. The task collapses that view and reads its tag as a
                        // ViewHolder.
                        View rowView = (View) v.getParent().getParent();
                        CustomButtonView submit = (CustomButtonView) v;
                        // When checkInternetConnectivity returns true, the click ends here and
                        // nothing is sent.
                        if (MenaMeUtill.checkInternetConnectivity((FragmentActivity) context)) {
                            return;

                        }
                        try {
                            // A click while the previous task is RUNNING is logged and dropped.
                            // Finished or pending tasks are simply replaced.
                            if (approvalAsyncTask != null
                                    && approvalAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                                Log.w("approvalAsyncTaskUrl",
                                        "Failed to run approve task");
                                return;
                            }
                            Log.d("approvalAsyncTaskUrl", "Sparta Calling once");
                            int positon = submit.getButtonId();
                            approvalAsyncTask = new WorkflowApprovalAsyncTask(
                                    positon, rowView);
                            // The button stays disabled until a reply comes back. The failure
                            // paths enable it again; on success the row is removed instead.
                            v.setEnabled(false);
                            // Everything from the language value onward is joined as one plain
                            // query string, passed whole to Encryption.encrypt, and appended as
                            // the vars parameter. Notes is always sent empty, and the resumption
                            // date is taken from the row's text as it is displayed.
                            String url1 = url
                                    + "/DB/Include/API-V2/TripResumptionAPI.php?vars="
                                    + Encryption.encrypt(context
                                    .getResources().getString(
                                            R.string.language)
                                    + "&companyCode="
                                    + compnayCode
                                    + "&branchCode="
                                    + branchCode
                                    + "&sharedKey="
                                    + sharedKey
                                    + "&employeeCode="
                                    + employeeCode
                                    + "&password="
                                    + password
                                    + "&ResumptionDate="
                                    + holder1.resumeDateTxt.getText()
                                    .toString()
                                    + "&StartDate="
                                    + transactionTypes.get(position)
                                    .getStartDate()
                                    + "&EndDate="
                                    + transactionTypes.get(position)
                                    .getEndDate()
                                    + "&TripType="
                                    + transactionTypes.get(position)
                                    .getTripTypeCode() + "&Notes="
                                    + "&sourceChannel=android"
                                    + "&return=2");
                            approvalAsyncTask.execute(url1);

                        } catch (Exception e) {
                            // Building the URL or starting the task threw, so the button is
                            // enabled again for another try.
                            v.setEnabled(true);
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Stores the holder in the shared field before the dialog exists, so datePickerListener
     * updates this row. The dialog opens at the date parsed from the row's text, or at today when
     * the text is empty. The click handler calls show on the result directly, so only
     * DATE_DIALOG_ID should be passed.
     */
    protected DialogFragment onCreateDialog(int id, ViewHolder holder) {
        Calendar cal = Calendar.getInstance();
        this.holder = holder;
        switch (id) {
            case DATE_DIALOG_ID:
                if (!holder.resumeDateTxt.getText().toString().equals("")) {
                    cal.setTime(MenaMeUtill.getDateFromText(holder.resumeDateTxt
                            .getText().toString()));
                }
                return new DatePickerFragment(context, datePickerListener,
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }

    /**
     * needInflate marks a view collapsed by a successful submission; getView must not reuse a view
     * that carries this flag.
     */
    private class ViewHolder {
        DisabledTextView Title;
        DisabledTextView destination;
        DisabledTextView date;
        CustomButtonView submit;
        public boolean needInflate;
        LinearLayout resumeDateLinearLayout;
        CustomTextView resumeDateTxt;

    }

    /**
     * The position and row view are captured at click time and used only when the reply arrives.
     */
    private class WorkflowApprovalAsyncTask extends
            AsyncTask<String, String, String> {

        int positon = 0;
        View rowView;

        public WorkflowApprovalAsyncTask(int positon, View rowView) {
            this.positon = positon;
            this.rowView = rowView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading image stays visible from here until onPostExecute hides it, whatever the
            // outcome.
            ImageView iv = (ImageView) root
                    .findViewById(R.id.loadingImageView);
            iv.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            // On any failure the result stays empty. new JSONObject("") then throws a
            // JSONException, and onPostExecute takes the unknown-error path.
            String data = "";
            try {
                JSONParser jParser = new JSONParser();
                JSONObject json = jParser.getJSONFromUrl(args[0], context);
                data = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("resultresult", "result =" + result);
            ImageView iv = (ImageView) root
                    .findViewById(R.id.loadingImageView);
            iv.setVisibility(View.GONE);
            try {
                JSONObject json = new JSONObject(result);
                // A missing status or message key throws a JSONException, which is handled like an
                // unparseable reply.
                String status = json.getString("status");
                if (status.equals("1")) {
                    // Success
                    final int initialHeight = rowView.getMeasuredHeight();

                    // collapse the row, then remove its item
                    Animation a = new Animation() {
                        @Override
                        protected void applyTransformation(
                                float interpolatedTime, Transformation t) {
                            // On the final frame, if this was the only remaining row, the list
                            // parent is hidden and the empty-state view is shown.
                            if (interpolatedTime == 1) {
                                if (getCount() == 1) { // last item
                                    View parent = (View) root
                                            .findViewById(R.id.businessTripResumptionParant);
                                    parent.setVisibility(View.GONE);
                                    root.findViewById(
                                            R.id.loadBusinessTripResumption)
                                            .setVisibility(View.VISIBLE);

                                }
                                rowView.setVisibility(View.GONE);// Make the
                                // view gone
                            } else {
                                // Example: with a starting height of 200, the frame at
                                // interpolatedTime 0.5 sets the height to 200 - 100 = 100.
                                rowView.getLayoutParams().height = initialHeight
                                        - (int) (initialHeight * interpolatedTime);
                                rowView.requestLayout();
                            }
                        }
                    };
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The item is removed only after the animation ends. Later items then
                            // shift down one index, and the next bind gives their buttons updated
                            // positions.
                            ViewHolder holder = (ViewHolder) rowView.getTag();
                            holder.needInflate = true;

                            transactionTypes.remove(positon);
                            notifyDataSetChanged();

                        }
                    });
                    a.setDuration(300);
                    rowView.startAnimation(a);

                    CustomDialogFragmentView popup = new CustomDialogFragmentView(
                            context, json.getString("message"), 12);
                    // The framework getFragmentManager is used here, not the support one, so
                    // context must be an Activity.
                    popup.show(((Activity) context).getFragmentManager(), "pop");
                } else {
                    // Failed
                    rowView.findViewById(R.id.submit).setEnabled(true);
                    CustomDialogFragmentView popup = new CustomDialogFragmentView(
                            context, json.getString("message"), 2);
                    popup.show(((Activity) context).getFragmentManager(), "pop");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                rowView.findViewById(R.id.submit).setEnabled(true);
                CustomDialogFragmentView popup = new CustomDialogFragmentView(
                        context,
                        context.getString(R.string.unknownError), 2);
                popup.show(((Activity) context).getFragmentManager(), "pop");
            }

        }
    }

}
