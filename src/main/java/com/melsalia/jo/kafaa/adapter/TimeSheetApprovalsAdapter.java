/*
 * Binds time-sheet approval records to an expandable list: each group row is one employee's day,
 * and each child row is one of that day's detail entries. Group and child rows carry approve and
 * reject buttons. A press builds a request URL from the server and login values read in the
 * constructor plus the row's own data, encrypts the query part, and runs one of three AsyncTask
 * subclasses that fetch the response off the main thread. Each task shows the shared loading image
 * before it runs and hides it afterwards, then re-enables the row's buttons through the holder on
 * the row's tag. A successful approve or reject asks approvalsFragment to reload the list, while
 * the update path opens one of three popups chosen by a code in the server's response.
 */
package com.melsalia.jo.kafaa.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.PopTimeSheetApprovalLeave;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.PopTimeSheetApprovalOverTime;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.PopTimeSheetApprovalUpdate;
import com.melsalia.jo.kafaa.Services.ManagerServices.TimeManagment.TimeSheetApprovalsFragment;
import com.melsalia.jo.kafaa.bean.TimeSheetApproval;
import com.melsalia.jo.kafaa.bean.UpdateTimeSheetApproval;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomCircularImageBasic;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomImageButtonView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.MyVolley;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeSheetApprovalsAdapter extends BaseExpandableListAdapter implements OnClickListener {
    private Activity context;
    /**
     * Task for whole-day approve or reject from a group row. Both group buttons share this one
     * field, so a press of either is ignored while the last task started from either is RUNNING.
     */
    private WorkflowApprovalAsyncTaskParent approvalAsyncTask;
    /**
     * Task for a single detail entry from a child row. The child approve and reject buttons share
     * it in the same way, independently of the group task.
     */
    private WorkflowApprovalAsyncTaskChild approvalAsyncTask2;
    /**
     * Task that fetches update data for a group with no day details. It is checked on its own, so
     * it can run at the same time as the other two tasks.
     */
    private UpdateWorkflowApprovalAsyncTaskParant approvalAsyncTask3;
    private LayoutInflater mInflater;
    String[] values;
    ArrayList<TimeSheetApproval> requestsItems;
    /**
     * Container searched for the loading image. All three task kinds show and hide the same image,
     * so whichever task finishes first hides it.
     */
    private ViewGroup root;
    /**
     * Connection and login values read once in the constructor and pasted into every request URL.
     * Later changes to the stored settings reach this adapter only if a new adapter is built.
     */
    private String compnayCode, branchCode, url, sharedKey,
            employeeCode, password;
    private FileWriting fileWriting;
    TimeSheetApprovalsFragment approvalsFragment;
    BaseExpandableListAdapter baseExpandableListAdapter ;

    /**
     * Keeps the data list, activity and hosting fragment, then fills the connection fields from
     * the two maps FileWriting returns. When a map is null, the fields it would have filled stay
     * null.
     */
    public TimeSheetApprovalsAdapter(ArrayList<TimeSheetApproval> itemsData,
                                     Activity context, ViewGroup root,TimeSheetApprovalsFragment tabFragment) {
        this.requestsItems = itemsData;
        this.context = context;
        this.approvalsFragment = tabFragment;
        this.mInflater = LayoutInflater.from(context);

        this.root = root;
        /* Setup for setting and login values */
        fileWriting = new FileWriting(context);
        HashMap<String, String> userLoginLevel = fileWriting
                .readSettingsValues();
        if (userLoginLevel != null) {
            /* Server settings */
            compnayCode = userLoginLevel.get("companyCode");
            branchCode = userLoginLevel.get("branchCode");
            url = userLoginLevel.get("urlSettings");
            sharedKey = userLoginLevel.get("sharedKey");
        }

        // The same local variable is reused for the login map. The settings values above have
        // already been copied into fields, so nothing is lost.
        userLoginLevel = fileWriting.readLoginValues();
        if (userLoginLevel != null) {
            /* User login level */
            employeeCode = userLoginLevel.get("employeeCode");
            password = userLoginLevel.get("employeePassword");
        }
        baseExpandableListAdapter = this;

    }

    public ArrayList<TimeSheetApproval> getRequestsItems() {
        return requestsItems;
    }

    /**
     * Replaces only the list reference. The counts and views read the new list the next time the
     * list view asks for them.
     */
    public void setRequestsItems(ArrayList<TimeSheetApproval> requestsItems) {
        this.requestsItems = requestsItems;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getChild(int arg0, int arg1) {
        return null;
    }

    /**
     * The child id is the child's position within its group, so the same ids repeat in every
     * group.
     */
    @Override
    public long getChildId(int arg0, int arg1) {
        return arg1;
    }


    /**
     * Builds or rebinds one group row. It wires three click paths that share the task fields
     * declared above: approve and reject for the whole day, and the update button used when the
     * day has no details.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View rowView, ViewGroup parent) {
        GroupViewHolder holder;
        // The theme color from shared preferences tints the approve button. The tint is applied
        // only when a row is first inflated.
        int selectedColorPref = MenaMeUtill.getColorFromSharedPref(context, true);
        // Child views are looked up and cached in a holder only for new rows. Recycled rows take
        // the holder from their tag, so every value set below this block must be set again on each
        // call, or a row would keep the previous group's state.
        if (rowView == null) { /* Initializing views*/
                rowView = mInflater.inflate(R.layout.time_sheet_approvals_group_list, null);
                holder = new GroupViewHolder();
                /* Getting views references*/
                holder.nameTxt = (CustomTextView) rowView
                        .findViewById(R.id.nameTxt);
                holder.containerbuttons = (LinearLayout) rowView
                        .findViewById(R.id.containerbuttons);
                holder.timeTxt = (CustomTextView) rowView
                        .findViewById(R.id.timeTxt);
                holder.personImageView = (CustomCircularImageBasic) rowView
                        .findViewById(R.id.personImageView);
                holder.personImageView.setBorderBasic(context);
                holder.approveButton = (CustomImageButtonView) rowView
                        .findViewById(R.id.approveButton);
                holder.approveButton.setColorFilter(selectedColorPref);
                holder.rejectButton = (CustomImageButtonView) rowView
                        .findViewById(R.id.rejectButton);
                holder.arrawImageView = (ImageView) rowView
                        .findViewById(R.id.arrawImageView);
                holder.update  = (CustomButtonView) rowView
                        .findViewById(R.id.update);
                holder.approvedText = (CustomTextView) rowView
                        .findViewById(R.id.approvedText);
                // onPostExecute later reads this tag back from the view passed to the task, so the
                // holder must stay on the row view itself.
                rowView.setTag(holder);
         } else {
            holder = (GroupViewHolder) rowView.getTag();
        }
        // Focusable buttons inside an expandable list row keep the row from taking the click that
        // expands or collapses it. Turning focus off leaves both the buttons and the row
        // clickable.
        holder.approveButton.setFocusable(false);
        holder.rejectButton.setFocusable(false);
        /* Applying buttons click listeners */
        holder.approveButton.setButtonId(groupPosition);
        holder.approveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The task reads the holder from this view's tag. This only works while the
                // button's grandparent in the layout is the inflated row that carries the
                // GroupViewHolder.
                View parentLayout = (View) v.getParent().getParent();
                CustomImageButtonView approveButton = (CustomImageButtonView) v;
                /* Check internet connectivity */
                if (MenaMeUtill.checkInternetConnectivity(context))
                    return;
                /* Checking if any Asyntask running */
                try {
                    // Stops a second group approve or reject while one is still RUNNING. A
                    // finished task leaves its status as FINISHED, and the field is then replaced
                    // with a new task.
                    if (approvalAsyncTask != null) {
                        if (approvalAsyncTask.getStatus() == Status.RUNNING) {
                            Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
                            return;
                        }
                    }
                    Log.d("approvalAsyncTaskUrl", "Sparta Calling once");
                    approvalAsyncTask = new WorkflowApprovalAsyncTaskParent(approveButton.getButtonId(), parentLayout);
                    // Both buttons are disabled so the same day cannot be sent twice.
                    // onPostExecute enables them again through the holder; if building the URL
                    // throws, only the pressed button is enabled again here.
                    v.setEnabled(false);
                    holder.approveButton.setEnabled(false);
                    holder.rejectButton.setEnabled(false);
                    /* URL */
                    String urlxx = url
                            + "/DB/Include/API-V2/TimeSheetApproval.php?vars="
                            + Encryption.encrypt(context.getResources().getString(R.string.language)
                                    + "&companyCode=" + compnayCode + "&branchCode="
                                    + branchCode + "&sharedKey=" + sharedKey
                                    + "&employeeCode=" + employeeCode + "&password="
                                    + password + "&Type=1&WorkingHours="
                                    + ""
                                    + "&Subordinate="
                                    + requestsItems.get(groupPosition).getEmployeeCode().getValue()
                                    + "&TransactionDate="
                                    + requestsItems.get(groupPosition).getDate().getValue()
                                    + "&sourceChannel=android&return=2");
                    approvalAsyncTask.execute(urlxx);
                } catch (Exception e) {
                    e.printStackTrace();
                    v.setEnabled(true);
                }
            }
        });
        // Reject ids are offset by 100 from the group position. For example, group 3 gets id 103,
        // and the click handler subtracts 100 to pass position 3 to the task.
        holder.rejectButton.setButtonId(groupPosition + 100);
        /* Applying buttons click listeners */
        holder.rejectButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                View parentLayout = (View) v.getParent().getParent();
                final CustomImageButtonView rejectButton = (CustomImageButtonView) v;
                /* Check internet connectivity */
                if (MenaMeUtill.checkInternetConnectivity(context))
                    return;
                    /* Checking if any Asyntask running */
                try {
                    // This uses the same field as the approve button, so a running approve also
                    // blocks reject and the other way round.
                    if (approvalAsyncTask != null)
                        if (approvalAsyncTask.getStatus() == Status.RUNNING) {
                            return;
                        }
                    v.setEnabled(false);
                    // Reverses the offset set above: id 103 becomes position 3 again.
                    approvalAsyncTask = new WorkflowApprovalAsyncTaskParent(rejectButton.getButtonId() - 100, parentLayout);
                    holder.approveButton.setEnabled(false);
                    holder.rejectButton.setEnabled(false);
                    /* URL */
                    String urlxx = url
                            + "/DB/Include/API-V2/TimeSheetApproval.php?vars="
                            + Encryption.encrypt(context.getResources().getString(R.string.language)
                                    + "&companyCode=" + compnayCode + "&branchCode="
                                    + branchCode + "&sharedKey=" + sharedKey
                                    + "&employeeCode=" + employeeCode + "&password="
                                    + password + "&Type=2&WorkingHours="
                                    + ""
                                    + "&Subordinate="
                                    + requestsItems.get(groupPosition).getEmployeeCode().getValue()
                                    + "&TransactionDate="
                                    + requestsItems.get(groupPosition).getDate().getValue()
                                    + "&sourceChannel=android&return=2");
                    approvalAsyncTask.execute(urlxx);
                } catch (Exception e) {
                    e.printStackTrace();
                    v.setEnabled(true);
                }
            }
        });
        /* Showing the approve/reject buttons or the update button depending on the day details */
        if (requestsItems.get(groupPosition).getDayDetails() != null && requestsItems.get(groupPosition).getDayDetails().size() != 0) {
            // When the group is expanded, the group-level buttons are hidden and the up arrow is
            // shown. While it is open, decisions go through the child rows' buttons.
            if (isExpanded) {
                holder.containerbuttons.setVisibility(View.GONE);
                holder.arrawImageView.setImageResource(R.drawable.up_arrow_approvals);
            } else {
                holder.containerbuttons.setVisibility(View.VISIBLE);
                holder.arrawImageView.setVisibility(View.VISIBLE);
                holder.arrawImageView.setImageResource(R.drawable.down_arrow_approvals);
            }

            holder.update.setVisibility(View.GONE);
            holder.approvedText.setVisibility(View.GONE);
        } else {
            holder.containerbuttons.setVisibility(View.GONE);
            holder.arrawImageView.setVisibility(View.GONE);
            holder.update.setVisibility(View.VISIBLE);
            holder.approvedText.setVisibility(View.VISIBLE);
            holder.update.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with the group buttons, the grandparent of the update button must be the
                    // row view that holds the GroupViewHolder tag, because the update task casts
                    // it in onPostExecute.
                    View parentLayout = (View) v.getParent().getParent();
                    final CustomButtonView rejectButton = (CustomButtonView) v;
                    /* Check internet connectivity */
                    if (MenaMeUtill.checkInternetConnectivity(context))
                        return;
                    /* Checking if any Asyntask running */
                    try {
                        // The running check uses approvalAsyncTask3 alone. An approve or reject
                        // task in flight does not block an update request.
                        if (approvalAsyncTask3 != null) {
                            if (approvalAsyncTask3.getStatus() == Status.RUNNING) {
                                Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
                                return;
                            }
                        }
                        Log.d("approvalAsyncTaskUrl", "Sparta Calling once");
                        approvalAsyncTask3 = new UpdateWorkflowApprovalAsyncTaskParant(rejectButton.getButtonId(), parentLayout);
                        // The update request goes to a different endpoint. It sends no Type and no
                        // WorkingHours, only the subordinate and the group's date inside the
                        // encrypted vars.
                        String urlxx = url
                                + "/DB/Include/API-V2/GetUpdateTimeSheetAPI.php?vars="
                                + Encryption.encrypt(context.getResources().getString(R.string.language)
                                        + "&companyCode=" + compnayCode + "&branchCode="
                                        + branchCode + "&sharedKey=" + sharedKey
                                        + "&employeeCode=" + employeeCode + "&password="
                                        + password
                                        + "&Subordinate="
                                        + requestsItems.get(groupPosition).getEmployeeCode().getValue()
                                        + "&TransactionDate="
                                        + requestsItems.get(groupPosition).getDate().getValue()
                                        + "&sourceChannel=android&return=2");
                        approvalAsyncTask3.execute(urlxx);
                    } catch (Exception e) {
                        v.setEnabled(true);
                    }
                }
            });
        }
        // The date and employee code are shown as the row's time and name text.
        holder.timeTxt.setText(requestsItems.get(groupPosition).getDate().getValue());
        holder.nameTxt.setText(requestsItems.get(groupPosition).getEmployeeCode().getValue());
        // The image is cleared three ways before loading. On a recycled row this stops the
        // previous employee's picture from showing while the new one loads.
        holder.personImageView.setImageResource(0);
        holder.personImageView.setImageBitmap(null);
        holder.personImageView.setImageDrawable(null);

        String idImageUrl = requestsItems.get(groupPosition).getEmpPicture();
        String idImageUrlEn = "";
        // The picture path is stored encrypted when possible. If decryption gives an empty string
        // or throws, the raw value is used as the path instead.
        try {
            idImageUrlEn = Encryption.decrypt(idImageUrl);
            if (idImageUrlEn.equals("")) {
                idImageUrlEn = requestsItems.get(groupPosition).getEmpPicture();
            }
        } catch (Exception e1) {
            idImageUrlEn = requestsItems.get(groupPosition).getEmpPicture();
        }
        // A non-empty path is appended to the server URL and loaded through Volley's ImageLoader.
        // The default image is 0, and the error image depends on sex: "0" gives cardfe, any other
        // value gives male.
        if (!idImageUrlEn.equals("")) {
            ImageLoader imageLoaderIdImage = MyVolley.getImageLoader();
            imageLoaderIdImage
                    .get(url
                                    + idImageUrlEn,
                            ImageLoader.getImageListener(holder.personImageView,
                                    0, requestsItems.get(
                                            groupPosition).getSex()
                                            .equals("0") ? R.drawable.cardfe : R.drawable.male));
        } else {
            // With no picture path, the same sex-based drawable is set directly and no request is
            // made.
            if (requestsItems.get(groupPosition).getSex().equals("0"))
                holder.personImageView.setImageResource(R.drawable.cardfe);
            else {
                holder.personImageView.setImageResource(R.drawable.male);
            }
        }
        return rowView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's day-details list. A group whose list is empty
        // reports zero children.
        return requestsItems.get(groupPosition).getDayDetails().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // There is one group per TimeSheetApproval in requestsItems.
        return requestsItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds or rebinds one detail row and wires its approve and reject buttons to the child task,
     * which sends that entry's serial and hours.
     */
    @Override
    public View getChildView(final int groupPosition, final int
            childPosition, boolean isLastChild, View rowView,
                             final ViewGroup parent) {
        ChildViewHolder holder;
        int selectedColorPref = MenaMeUtill.getColorFromSharedPref(context, true);
        // Uses the same holder pattern as the group rows. Every value below is set again on each
        // call, because rows are recycled across groups and children.
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.approvals_sheet_child_list_item, null);
            holder = new ChildViewHolder();
            /* finding view references */
            holder.data = (CustomTextView) rowView
                    .findViewById(R.id.data);
            holder.status = (CustomTextView) rowView
                    .findViewById(R.id.status);
            holder.divider = rowView
                    .findViewById(R.id.divider);
            holder.approveButton = (CustomImageButtonView) rowView
                    .findViewById(R.id.approveButton);
            holder.approveButton.setColorFilter(selectedColorPref);
            holder.rejectButton = (CustomImageButtonView) rowView
                    .findViewById(R.id.rejectButton);
            holder.containerbuttons = (LinearLayout) rowView
                    .findViewById(R.id.containerbuttons);
            /* Saving the views holder inside rowView to handling recycle view  */
            rowView.setTag(holder);
        } else {
            holder = (ChildViewHolder) rowView.getTag();
        }

        /* Apply data to views*/
        TimeSheetApproval.Details details = (TimeSheetApproval.Details) requestsItems.get(groupPosition).getDayDetails().get(childPosition);
        // The text has the form project, activity and job card joined by " - ", then two spaces
        // and the hours. For example: "P1 - Design - J7  8".
        holder.data.setText(details.getProject().getValue() + " - " + details.getActivity().getValue() +" - " + details.getJobCard().getValue() +"  " + details.getWorkingHours().getValue());
        if (childPosition == requestsItems.get(groupPosition).getDayDetails().size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // Workflow status 0 shows the decision buttons. Status 1 or 2 hides them and shows the
        // detail's status description in their place.
        if(requestsItems.get(groupPosition).getWorkflowStatus()== 0){
            holder.containerbuttons.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
        }else if(requestsItems.get(groupPosition).getWorkflowStatus()== 1 || requestsItems.get(groupPosition).getWorkflowStatus()== 2){
            holder.containerbuttons.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(details.getWorkflowStatusDescription().getValue());
        }

        // A final copy of the holder lets the anonymous listeners below disable these exact
        // buttons.
        final ChildViewHolder holderFinal = holder;
        /* Setting button on click lister */
        holder.approveButton.setButtonId(groupPosition);
        holder.approveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                View parentLayout = (View) v.getParent().getParent();
                CustomImageButtonView approveButton = (CustomImageButtonView) v;
                /* Check internet connectivity */
                if (MenaMeUtill.checkInternetConnectivity(context))
                    return;
                // The check and the task field are separate from the group-level task, so a child
                // request can run while a group request is still in flight.
                try {
                    /* Checking if any Asyntask running */
                    if (approvalAsyncTask2 != null) {
                        if (approvalAsyncTask2.getStatus() == AsyncTask.Status.RUNNING) {
                            Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
                            return;
                        }
                    }
                    Log.d("approvalAsyncTaskUrl", "Sparta Calling once");
                    // The task gets both positions and the row view. Its onPostExecute casts that
                    // view's tag to ChildViewHolder.
                    approvalAsyncTask2 = new WorkflowApprovalAsyncTaskChild(approveButton.getButtonId(), childPosition, parentLayout);
                    v.setEnabled(false);
                    holderFinal.approveButton.setEnabled(false);
                    holderFinal.rejectButton.setEnabled(false);
                    /* URL */
                    String urlxx = url
                            + "/DB/Include/API-V2/TimeSheetApproval.php?vars="
                            + Encryption.encrypt(context.getResources().getString(R.string.language)
                                    + "&companyCode=" + compnayCode + "&branchCode="
                                    + branchCode + "&sharedKey=" + sharedKey
                                    + "&employeeCode=" + employeeCode + "&password="
                                    + password + "&Type=1&WorkingHours="
                                    + ((TimeSheetApproval.Details) requestsItems.get(groupPosition).getDayDetails().get(childPosition)).getWorkingHours().getValue()
                                    + "&Subordinate="
                                    + requestsItems.get(groupPosition).getEmployeeCode().getValue()
                                    + "&InternalSerial="
                                    + ((TimeSheetApproval.Details) requestsItems.get(groupPosition).getDayDetails().get(childPosition)).getInternalSerial()
                                    + "&TransactionDate="
                                    + ((TimeSheetApproval.Details) requestsItems.get(groupPosition).getDayDetails().get(childPosition)).getTransactionDate().getValue()
                                    + "&sourceChannel=android&return=2");
                    approvalAsyncTask2.execute(urlxx);
                } catch (Exception e) {
                    v.setEnabled(true);
                }
            }
        });
        // Same offset as the group reject button: group 2 gets id 102.
        holder.rejectButton.setButtonId(groupPosition + 100);
        /* Setting button on click lister */
        holder.rejectButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                View parentLayout = (View) v.getParent().getParent();
                final CustomImageButtonView rejectButton = (CustomImageButtonView) v;
                /* Check internet connectivity */
                if (MenaMeUtill.checkInternetConnectivity(context))
                    return;
                /* Checking if any Asyntask running */
                try {
                    if (approvalAsyncTask2 != null) {
                        if (approvalAsyncTask2.getStatus() == AsyncTask.Status.RUNNING) {
                            return;
                        }
                    }
                    v.setEnabled(false);
                    // Subtracting 100 recovers the group position, and childPosition comes from
                    // the closure.
                    approvalAsyncTask2 = new WorkflowApprovalAsyncTaskChild(rejectButton.getButtonId() - 100, childPosition, parentLayout);
                    holderFinal.approveButton.setEnabled(false);
                    holderFinal.rejectButton.setEnabled(false);
                    /* URL */
                    String urlxx = url
                            + "/DB/Include/API-V2/TimeSheetApproval.php?vars="
                            + Encryption.encrypt(context.getResources().getString(R.string.language)
                                    + "&companyCode=" + compnayCode + "&branchCode="
                                    + branchCode + "&sharedKey=" + sharedKey
                                    + "&employeeCode=" + employeeCode + "&password="
                                    + password + "&Type=2&WorkingHours="
                                    + ((TimeSheetApproval.Details) requestsItems.get(groupPosition).getDayDetails().get(childPosition)).getWorkingHours().getValue()
                                    + "&Subordinate="
                                    + requestsItems.get(groupPosition).getEmployeeCode().getValue()
                                    + "&InternalSerial="
                                    + ((TimeSheetApproval.Details) requestsItems.get(groupPosition).getDayDetails().get(childPosition)).getInternalSerial()
                                    + "&TransactionDate="
                                    + ((TimeSheetApproval.Details) requestsItems.get(groupPosition).getDayDetails().get(childPosition)).getTransactionDate().getValue()
                                    + "&sourceChannel=android&return=2");
                    approvalAsyncTask2.execute(urlxx);
                } catch (Exception e) {
                    v.setEnabled(true);
                }
            }
        });
        return rowView;
    }


    /**
     * Clicks on the row buttons go to their own anonymous listeners set in getGroupView and
     * getChildView, not to this method.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Cached views of a group row, stored as the row's tag. The group tasks read it back to
     * re-enable the buttons.
     */
    private static class GroupViewHolder {
        CustomTextView nameTxt;
        CustomTextView timeTxt;
        CustomCircularImageBasic personImageView;
        CustomImageButtonView approveButton;
        CustomImageButtonView rejectButton;
        LinearLayout containerbuttons;
        ImageView arrawImageView;
        CustomButtonView update;
        CustomTextView approvedText;

    }

    /**
     * Cached views of a child row, stored as the row's tag. The child task reads it back to
     * re-enable the buttons.
     */
    private static class ChildViewHolder {
        CustomTextView status;
        CustomTextView data;
        View divider;
        CustomImageButtonView approveButton;
        CustomImageButtonView rejectButton;
        LinearLayout containerbuttons;
    }

    /**
     * Sends a whole-day approve or reject and shows the server's message. It is always built and
     * executed on the main thread from a click listener, so onPreExecute and onPostExecute can
     * touch views.
     */
    private class WorkflowApprovalAsyncTaskParent extends
            AsyncTask<String, String, String> {
        int positon = 0;
        View rowView;

        public WorkflowApprovalAsyncTaskParent(int positon,
                                               View rowView) {
            this.positon = positon;
            this.rowView = rowView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingView = (ImageView) root
                    .findViewById(R.id.loadingImageView);
            loadingView.setVisibility(View.VISIBLE);
        }


        @Override
        protected String doInBackground(String... params) {
            // On any failure the result stays "". The JSON parse in onPostExecute then throws,
            // which leads to the unknown error dialog.
            String result = "";

            try {
                /* service handler class creation */
                JSONParser jParser = new JSONParser();
                result = jParser.getStringFromUrl(params[0], context);

            } catch (Exception v) {
                v.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("resultresult", "result =" + result);
            ImageView loadingView = (ImageView) root
                    .findViewById(R.id.loadingImageView);
            loadingView.setVisibility(View.GONE);
            /* get data holder objects references from rowView tag */
            GroupViewHolder holder = (GroupViewHolder) rowView
                    .getTag();
            holder.approveButton.setEnabled(true);
            holder.rejectButton.setEnabled(true);
                try {
                    // The response must be a JSON object with string fields "message" and
                    // "status". Only status "1" reloads the list through the fragment, and the
                    // message is shown in a dialog whatever the status.
                    JSONObject jsonObj = new JSONObject(result);
                    String res1 = jsonObj.getString("message");
                    String status = jsonObj.getString("status");
                    if (status.equals("1")) {
                        /* Reload the approvals list */
                        approvalsFragment.getTimeSheetApproval();
                    }
                    CustomDialogFragmentView dialogFragment = new CustomDialogFragmentView(
                            context,
                            res1,
                            2);
                    dialogFragment.show(
                            context.getFragmentManager(), "pop");
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomDialogFragmentView dialogFragment = new CustomDialogFragmentView(
                            context,
                            context.getString(R.string.unknownError),
                            2);
                    dialogFragment.show(
                            context.getFragmentManager(), "pop");
                }

        }
    }

    /**
     * Fetches the data to correct a day with no details. The response picks which edit popup
     * opens.
     */
    private class UpdateWorkflowApprovalAsyncTaskParant extends AsyncTask<String, String, String> {
        int positon = 0;
        View rowView;

        public UpdateWorkflowApprovalAsyncTaskParant(int positon, View rowView) {
            this.positon = positon;
            this.rowView = rowView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingView = (ImageView) root
                    .findViewById(R.id.loadingImageView);
            loadingView.setVisibility(View.VISIBLE);
        }


        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                JSONParser jParser = new JSONParser();
                result = jParser.getStringFromUrl(params[0], context);
            } catch (Exception v) {
                v.printStackTrace();
            }
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("resultresult", "result =" + result);
            ImageView loadingView = (ImageView) root
                    .findViewById(R.id.loadingImageView);
            loadingView.setVisibility(View.GONE);
            GroupViewHolder holder = (GroupViewHolder) rowView
                    .getTag();
            // enable the buttons again
            holder.approveButton.setEnabled(true);
            holder.rejectButton.setEnabled(true);

            try {
                // The response must be a JSON array, and only its first element is used. That
                // element is mapped with Gson into UpdateTimeSheetApproval and passed to the popup
                // as the "data" argument.
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {

                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    Gson gson = new Gson();
                    UpdateTimeSheetApproval timeSheetApproval = gson.fromJson(jsonObject.toString(), UpdateTimeSheetApproval.class);
                    // The context must be a FragmentActivity for the support FragmentManager. If
                    // this cast fails, the exception is caught below and the noVotes dialog is
                    // shown.
                    FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                    // SuggestedTransaction.Code chooses the popup: "1" opens the leave popup, "2"
                    // the overtime popup and "-1" the update popup. The code holds a single value,
                    // so at most one of these three checks matches; any other code opens nothing.
                    if (jsonObject.has("SuggestedTransaction") && jsonObject.getJSONObject("SuggestedTransaction").getString("Code").equals("1")) {
                        PopTimeSheetApprovalLeave popTimeSheetApprovalLeave = new PopTimeSheetApprovalLeave(approvalsFragment);
                        Bundle args = new Bundle();
                        args.putSerializable("data", timeSheetApproval);
                        popTimeSheetApprovalLeave.setArguments(args);
                        popTimeSheetApprovalLeave.show(fm, "pop");
                    }

                    if (jsonObject.has("SuggestedTransaction") && jsonObject.getJSONObject("SuggestedTransaction").getString("Code").equals("2")) {
                        PopTimeSheetApprovalOverTime popTimeSheetApprovalOverTime = new PopTimeSheetApprovalOverTime(approvalsFragment);
                        Bundle args = new Bundle();
                        args.putSerializable("data", timeSheetApproval);
                        popTimeSheetApprovalOverTime.setArguments(args);
                        popTimeSheetApprovalOverTime.show(fm, "pop");
                    }
                    if (jsonObject.has("SuggestedTransaction") && jsonObject.getJSONObject("SuggestedTransaction").getString("Code").equals("-1")) {
                        PopTimeSheetApprovalUpdate PopTimeSheetApproval = new PopTimeSheetApprovalUpdate(approvalsFragment);
                        Bundle args = new Bundle();
                        args.putSerializable("data", timeSheetApproval);
                        PopTimeSheetApproval.setArguments(args);
                        PopTimeSheetApproval.show(fm, "pop");
                    }

                } else {// the json array is empty, show an unknown error message
                    CustomDialogFragmentView dialogFragment = new CustomDialogFragmentView(
                            context,
                            context.getString(R.string.unknownError),
                            2);
                    dialogFragment.show(context.getFragmentManager(), "pop");
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomDialogFragmentView dialogFragment = new CustomDialogFragmentView(
                        context,
                        context.getString(R.string.noVotes),
                        2);
                dialogFragment.show(context.getFragmentManager(), "pop");
            }

        }
    }

    /**
     * Sends approve or reject for one detail entry. It follows the same flow as the group task,
     * but uses ChildViewHolder and keeps both positions.
     */
    private class WorkflowApprovalAsyncTaskChild extends
            AsyncTask<String, String, String> {
        int positionParent = 0;
        int positionChild = 0;
        View rowView;

        public WorkflowApprovalAsyncTaskChild(int positonParrent,int positionChild,
                                              View rowView) {
            this.positionParent = positonParrent;
            this.positionChild = positionChild;
            this.rowView = rowView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingView = (ImageView) root
                    .findViewById(R.id.loadingImageView);
            loadingView.setVisibility(View.VISIBLE);
        }


        @Override
        protected String doInBackground(String... params) {
            // As in the group task, a failed download returns "", and the JSON parse below turns
            // that into the unknown error dialog.
            String result = "";

            try {
				/* service handler class creation */
                JSONParser jParser = new JSONParser();
                result = jParser.getStringFromUrl(params[0], context);

            } catch (Exception v) {
                v.printStackTrace();
            }
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("resultresult", "result =" + result);
            ImageView loadingView = (ImageView) root
                    .findViewById(R.id.loadingImageView);
            loadingView.setVisibility(View.GONE);
            /* get data holder objects references from rowView tag */
            ChildViewHolder holder = (ChildViewHolder) rowView
                    .getTag();
            holder.approveButton.setEnabled(true);
            holder.rejectButton.setEnabled(true);

                try {
                    // Uses the same response contract as the group task: status "1" reloads the
                    // list. The success dialog here is built with 12, where the other dialogs use
                    // 2.
                    JSONObject jsonObj = new JSONObject(result);
                    String res1 = jsonObj.getString("message");
                    String status = jsonObj.getString("status");
                    if (status.equals("1")) {
                        /* Reload the approvals list */
                        approvalsFragment.getTimeSheetApproval();
                    }
                    CustomDialogFragmentView dialogFragment = new CustomDialogFragmentView(
                            context,
                            res1,
                            12);
                    dialogFragment.show(
                            context.getFragmentManager(), "pop");
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomDialogFragmentView dialogFragment = new CustomDialogFragmentView(
                            context,
                            context.getString(R.string.unknownError),
                            2);
                    dialogFragment.show(
                            context.getFragmentManager(), "pop");
                }

        }
    }
}
