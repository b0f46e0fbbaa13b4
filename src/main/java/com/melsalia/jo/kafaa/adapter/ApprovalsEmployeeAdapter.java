/*
 * Drives an expandable list of pending workflow requests, with one group row per request and one
 * child row holding its details, a comment box and any attachments. Group rows show the requester,
 * the request type and approve and reject buttons. A tap builds an encrypted query from the stored
 * settings, the login values, the request's keys and the typed comment, then sends it through a
 * WorkflowApprovalAsyncTask. Comments live in a list kept index-aligned with requestsItems and are
 * written by one MyTextWatcher per comment box. On status 1 the row collapses in an animation,
 * after which the request is dropped and the list refreshed.
 */
package com.melsalia.jo.kafaa.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.melsalia.jo.kafaa.NotificationPanel.ApprovalsEmployeeFragment;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.Attachments;
import com.melsalia.jo.kafaa.bean.ComplexJSONItem;
import com.melsalia.jo.kafaa.bean.RequestsItem;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomImageButtonView;
import com.melsalia.jo.kafaa.custom.CustomImageButtonViewBasic;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.DownLoadFileManager;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;
import com.melsalia.jo.kafaa.util.MyVolley;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalsEmployeeAdapter extends BaseExpandableListAdapter implements OnClickListener {

    private Activity context;
    /**
     * Holds this adapter so that the anonymous Animation in onPostExecute, where this means the
     * animation, can read the current group count.
     */
    BaseExpandableListAdapter baseExpandableListAdapter;
    ArrayList<RequestsItem> requestsItems;
    private LayoutInflater mInflater;
    private ViewGroup root;
    ApprovalsEmployeeFragment approvalsFragment;
    /**
     * One watcher per comment EditText. A recycled child view keeps its watcher and only has its
     * position changed, so a box never gets a second listener.
     */
    Map<EditText, MyTextWatcher> watchers = new HashMap<EditText, MyTextWatcher>();
    private String compnayCode, branchCode, url, sharedKey, employeeCode, password;
    private FileWriting fileWriting;
    /**
     * Names shown in the latest attachments popup. The popup's item click listener indexes into
     * this field rather than into a local copy.
     */
    String[] values;
    View parentView;
    /**
     * Last approval task started by either button. A click is ignored while it is RUNNING, so at
     * most one approve or reject request is in flight. A new task is created per click because an
     * AsyncTask can be executed only once.
     */
    private WorkflowApprovalAsyncTask approvalAsyncTask;

    /**
     * Typed comment per group, index-aligned with requestsItems. Null means no comment and is sent
     * as an empty notes value.
     */
    private List<String> comments = new ArrayList<String>();

    public ArrayList<RequestsItem> getRequestsItems() {
        return requestsItems;
    }

    /**
     * Replaces the request list only; the comments list keeps the slots made in the constructor.
     */
    public void setRequestsItems(ArrayList<RequestsItem> requestsItems) {
        this.requestsItems = requestsItems;
    }

    public ApprovalsEmployeeAdapter(ArrayList<RequestsItem> requestsItems, Activity context,
                                    ViewGroup root, ApprovalsEmployeeFragment approvalsFragment) {
        this.requestsItems = requestsItems;
        this.context = context;
        this.approvalsFragment = approvalsFragment;
        mInflater = LayoutInflater.from(context);
        this.root = root;
        fileWriting = new FileWriting(context);
        // Settings and login values come from FileWriting. If either map is null, the matching
        // fields stay null.
        HashMap<String, String> URLs = fileWriting.readSettingsValues();
        if (URLs != null) {
            compnayCode = URLs.get("companyCode");
            branchCode = URLs.get("branchCode");
            url = URLs.get("urlSettings");
            sharedKey = URLs.get("sharedKey");
        }
        HashMap<String, String> login = fileWriting.readLoginValues();
        if (login != null) {
            employeeCode = login.get("employeeCode");
            password = login.get("employeePassword");
        }
        // One empty comment slot per request, so comments.get and comments.set by group position
        // stay in range for the initial list.
        for (int i = 0; i < requestsItems.size(); i++) {
            comments.add(null);
        }
        baseExpandableListAdapter = this;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds the single detail row of a group. It rebinds the comment box to this group's slot and
     * renders the non-empty fields as HTML. When the request has an attachment value, it wires the
     * attachment button and holder to a popup. Any exception is printed, and the possibly
     * half-bound view is still returned.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        try {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.approvals_child_list_item, null);
                holder = new ChildViewHolder();
                holder.childText = (CustomTextView) convertView.findViewById(R.id.childTxt);
                holder.attachmentButton = (CustomImageButtonViewBasic) convertView
                        .findViewById(R.id.attachmentButton);
                holder.attachmentHolder = (LinearLayout) convertView
                        .findViewById(R.id.attachmentHolder);
                holder.attachmentsLabel = (TextView) convertView
                        .findViewById(R.id.mis_attachments_list_label);
                holder.textComment = (EditText) convertView.findViewById(R.id.editTextComment);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // The watcher is keyed by the EditText instance, which moves between groups as views
            // are recycled.
            MyTextWatcher myTextWatcher = watchers.get(holder.textComment);
            if (myTextWatcher == null) {
                myTextWatcher = new MyTextWatcher(groupPosition, holder.textComment);
                watchers.put(holder.textComment, myTextWatcher);
            }
            // The position must be updated before setText below. setText fires afterTextChanged,
            // which then writes the restored text into this group's slot rather than the previous
            // group's.
            myTextWatcher.setPosition(groupPosition);

            String comment = "";
            // A missing slot throws IndexOutOfBoundsException, which is swallowed and leaves the
            // box empty. A null slot clears the box, since setText(null) shows empty text.
            try {
                comment = comments.get(groupPosition);
            } catch (Exception e) {

            }

            holder.textComment.setText(comment);

            ArrayList<ComplexJSONItem> testItem = requestsItems.get(groupPosition).getRequestItems();
            ArrayList<ComplexJSONItem> testItemClean = new ArrayList<ComplexJSONItem>();

            // keep only items that have a non-empty value
            for (int i = 0; i < testItem.size(); i++) {
                // An item is kept only if its sub item is non-null and its value is not blank
                // after trimming. Items without a sub item are dropped, so the loop below can call
                // getSubJSONItem on every kept item.
                if (testItem.get(i).getSubJSONItem() != null
                        && (testItem.get(i).getSubJSONItem() == null || !testItem.get(i)
                        .getSubJSONItem().getValue().trim().equals(""))) {
                    testItemClean.add(testItem.get(i));
                }

            }
            // Each field becomes a bold label, a colon and the value, with a blank line between
            // fields. The last field gets a single trailing <br/> only when the attachment value
            // has length 0 or 1. Example: fields A=1 and B=2 with no attachment give <b>A :
            // </b>1<br/><br/><b>B : </b>2<br/>.
            String textToPrint = "";
            for (int i = 0; i < testItemClean.size(); i++) {
                if (i == testItemClean.size() - 1) {
                    if (MenaMeUtill.getComplexValue(requestsItems.get(groupPosition),
                            "attachment").length() != 0
                            && MenaMeUtill.getComplexValue(requestsItems.get(groupPosition),
                            "attachment").length() != 1)
                        textToPrint += "<b>"
                                + testItemClean.get(i).getSubJSONItem().getText()
                                + " : </b>"
                                + testItemClean.get(i).getSubJSONItem()
                                .getValue();

                    else
                        textToPrint += "<b>"
                                + testItemClean.get(i).getSubJSONItem().getText()
                                + " : </b>"
                                + testItemClean.get(i).getSubJSONItem()
                                .getValue() + "<br/>";
                } else
                    textToPrint += "<b>"
                            + testItemClean.get(i).getSubJSONItem().getText()
                            + " : </b>"
                            + testItemClean.get(i).getSubJSONItem().getValue()
                            + "<br/><br/>";

            }
            holder.childText.setText(Html.fromHtml(textToPrint));

            // Hidden by default, so a recycled row that showed attachments for another group does
            // not keep them.
            holder.attachmentHolder.setVisibility(View.GONE);

            // The attachment value is a comma list whose leading part may carry a folder path.
            // Attachments ends up with the folder in path and the bare names in filesName.
            final String path = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition),
                    "attachment");
            if (path.length() > 0) {
                final Attachments mAttachments = new Attachments();

                try {

                    // Splits on commas and absorbs the surrounding spaces, so "a.pdf , b.pdf"
                    // gives a.pdf and b.pdf.
                    List<String> myList = Arrays.asList(path.split("\\s*,\\s*"));

                    List<String> newList = new ArrayList<String>();

                    for (int i = 0; i < myList.size(); i++) {
                        if (i == 0) {
                            // Only the first entry gets special handling. This early setFilesName
                            // leaves the raw split list in place if the path handling below
                            // throws.
                            mAttachments.setFilesName(myList);

                            String Spath = "";
                            try {
                                // The whole attachment string, not just the first entry, is run
                                // through Encryption.decrypt. An empty result or any exception
                                // falls back to the raw string.
                                Spath = Encryption.decrypt(path);
                                if (Spath.equals("")) {
                                    Spath = path;
                                }
                            } catch (Exception e) {
                                Spath = path;
                            }

                            // Everything after the last slash is the file name and everything
                            // before it is the folder. Example: files/x/report.pdf gives path
                            // files/x and name report.pdf. With no slash, lastIndexOf is -1 and
                            // substring(0, -1) throws, so the outer catch prints it and filesName
                            // stays the raw split list.
                            final String filename = Spath.substring(Spath
                                    .lastIndexOf("/") + 1);
                            mAttachments.setPath(Spath.substring(0, Spath.lastIndexOf("/")));

                            // When the string holds several names, the text after the last slash
                            // can still contain commas. showAttachmentsPopup splits such a first
                            // entry on commas.
                            newList.add(filename);
                        } else
                            newList.add(myList.get(i));
                    }

                    mAttachments.setFilesName(newList);
                    holder.attachmentsLabel.setText(context.getResources().getString(
                            R.string.attachments));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.attachmentButton.setVisibility(View.VISIBLE);

                holder.attachmentHolder.setVisibility(View.VISIBLE);

                holder.attachmentButton.setButtonId(groupPosition);
                // Both the button and the whole holder open the same popup, for the attachments
                // built above for this row.
                holder.attachmentButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAttachmentsPopup(mAttachments);
                    }
                });

                holder.attachmentHolder.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showAttachmentsPopup(mAttachments);
                    }
                });

            } else {
                holder.attachmentHolder.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every request has exactly one child, its detail row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // The group count follows requestsItems, so removing an item and notifying shrinks the
        // list.
        return requestsItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * Builds the header row of a request. It reuses the recycled view unless that view was
     * collapsed by a finished approval. It then tints the buttons and arrow, wires approve and
     * reject to a new WorkflowApprovalAsyncTask, and fills in the photo, name, type and record
     * description.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder holder = null;

        int color = MenaMeUtill.getColorFromSharedPref(context, true);

        final String committeeType = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "committeeType");

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.approvals_group_list_item, null);
            parentView = convertView;
            holder = new GroupViewHolder();

            holder.nameTxt = (CustomTextView) convertView.findViewById(R.id.nameTxt);
            holder.approvalTypeTxt = (CustomTextView) convertView
                    .findViewById(R.id.approvalTypeTxt);
            holder.timeTxt = (CustomTextView) convertView.findViewById(R.id.timeTxt);
            holder.personImageView = (ImageView) convertView.findViewById(R.id.personImageView);
            holder.approveButton = (CustomImageButtonViewBasic) convertView
                    .findViewById(R.id.approveButton);
            holder.approveButton.setColorFilter(color);

            holder.rejectButton = (CustomImageButtonView) convertView
                    .findViewById(R.id.rejectButton);
            holder.arrawImageView = (ImageView) convertView.findViewById(R.id.arrawImageView);


            // A fresh row has not been collapsed. needInflate turns true only when an approval
            // animation on this row ends.
            holder.needInflate = false;
            holder.approveButton.setEnabled(true);
            holder.rejectButton.setEnabled(true);

            convertView.setTag(holder);


        } else {
            GroupViewHolder g = (GroupViewHolder) convertView.getTag();

            // A row marked needInflate was animated to zero height and set GONE. It is therefore
            // not reused, and a new layout is inflated in its place.
            if (g.needInflate) {
                convertView = mInflater.inflate(R.layout.approvals_group_list_item, null);
                parentView = convertView;
                holder = new GroupViewHolder();

                holder.nameTxt = (CustomTextView) convertView.findViewById(R.id.nameTxt);
                holder.approvalTypeTxt = (CustomTextView) convertView
                        .findViewById(R.id.approvalTypeTxt);
                holder.timeTxt = (CustomTextView) convertView.findViewById(R.id.timeTxt);
                holder.personImageView = (ImageView) convertView.findViewById(R.id.personImageView);
                holder.approveButton = (CustomImageButtonViewBasic) convertView
                        .findViewById(R.id.approveButton);
                holder.rejectButton = (CustomImageButtonView) convertView
                        .findViewById(R.id.rejectButton);
                holder.arrawImageView = (ImageView) convertView.findViewById(R.id.arrawImageView);


                holder.needInflate = false;
                holder.approveButton.setEnabled(true);
                holder.rejectButton.setEnabled(true);

                convertView.setTag(holder);

            } else {
                holder = g;

                // Buttons are re-enabled on every bind. This drops any disabled state a recycled
                // row carries from another group's request.
                holder.approveButton.setEnabled(true);
                holder.rejectButton.setEnabled(true);

            }
        }

        // Non-focusable buttons let taps on the rest of the row reach the list, so the group still
        // expands and collapses.
        holder.approveButton.setFocusable(false);
        holder.rejectButton.setFocusable(false);

        // Committee type 4 hides reject while keeping its space. Approve then sends action -3
        // instead of 2.
        if (committeeType.equals("4")) {
            holder.rejectButton.setVisibility(View.INVISIBLE);
        } else {
            holder.rejectButton.setVisibility(View.VISIBLE);
        }
        // The id carries the group position at bind time, and the click handler reads it back to
        // pick the request.
        holder.approveButton.setButtonId(groupPosition);
        final GroupViewHolder finalHolder = holder;
        // Captured so the task can collapse this exact row and reach its holder through the row's
        // tag.
        final View groupRowView = convertView;
        holder.approveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                final View rowView = groupRowView;

                CustomImageButtonViewBasic button = (CustomImageButtonViewBasic) v;

                //check if connection

                if (MenaMeUtill.checkInternetConnectivity(context))
                    return;

                // The click does nothing when checkInternetConnectivity above returns true, or
                // while the previous approval task is still RUNNING. In both cases the button
                // stays enabled.
                try {
                    //check if async task is running

                    if (approvalAsyncTask != null && approvalAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                        Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
                        return;
                    } else {
                        Log.d("approvalAsyncTaskUrl", "Sparta Calling once");

                        // The task gets the row and both buttons, so it can disable them during
                        // the request and re-enable them when it finishes.
                        approvalAsyncTask = new WorkflowApprovalAsyncTask(button.getButtonId(), rowView, finalHolder.approveButton, finalHolder.rejectButton);

                        // Disabled before the query is built. The catch re-enables it if building
                        // or starting the request throws, for example on an unsupported encoding.
                        v.setEnabled(false);

                        String workflowSerial = requestsItems.get(button.getButtonId()).getKey();
                        String workflowBranchCode = MenaMeUtill
                                .getComplexValue(
                                        requestsItems.get(button.getButtonId()),
                                        "workflowBranchCode");
                        String app_serial = MenaMeUtill
                                .getComplexValue(
                                        requestsItems.get(button.getButtonId()),
                                        "app_serial");

                        // Notes come from the slot of the position captured at bind time, while
                        // the request fields use the button id. Both hold the same group position
                        // for a given bind.
                        String notes = comments.get(groupPosition);
                        if (notes == null)
                            notes = "";

                        String approvalAction = "2";
                        if (committeeType.equals("4"))
                            approvalAction = "-3";
                        // Everything after vars= is one encrypted string. It holds the language
                        // resource, then company, branch, shared key, employee credentials,
                        // request keys, action, channel, app serial and the notes, and it ends
                        // with return=2. The notes are URL-encoded in UTF-8 first, so an & or =
                        // typed in a comment cannot split into extra parameters.
                        String input = url
                                + "/DB/Include/API-V2/workflowApprovalAPI.php?vars="
                                + Encryption
                                .encrypt(context.getResources()
                                        .getString(R.string.language)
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
                                        + "&workflowSerial="
                                        + workflowSerial
                                        + "&workflowBranchCode="
                                        + workflowBranchCode
                                        + "&approvalAction="
                                        + approvalAction
                                        + "&sourceChannel=android&app_serial="
                                        + app_serial + "&notes="
                                        + URLEncoder.encode(notes, "UTF-8")
                                        + "&return=2");
                        approvalAsyncTask.execute(input);
                    }
                } catch (Exception e) {
                    v.setEnabled(true);
                }

            }
        });

        // Reject ids are offset by 100 and the handler subtracts the offset again. Group 3 gets id
        // 103 and resolves back to index 3.
        holder.rejectButton.setButtonId(groupPosition + 100);
        holder.rejectButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                CustomImageButtonView button = (CustomImageButtonView) v;
                // Request keys are read before the connectivity check, unlike in the approve
                // handler.
                String workflowSerial = requestsItems.get(
                        button.getButtonId() - 100).getKey();
                String workflowBranchCode = MenaMeUtill
                        .getComplexValue(
                                requestsItems.get(button.getButtonId() - 100),
                                "workflowBranchCode");

                if (MenaMeUtill.checkInternetConnectivity(context))
                    return;

                try {

                    // Same single-task rule as approve. Here the button is disabled only after the
                    // check passes.
                    if (approvalAsyncTask != null && approvalAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                        return;
                    } else {

                        v.setEnabled(false);

                        approvalAsyncTask = new WorkflowApprovalAsyncTask(button.getButtonId() - 100, groupRowView, finalHolder.approveButton, finalHolder.rejectButton);

                        String notes = comments.get(groupPosition);
                        if (notes == null)
                            notes = "";

                        // Same encrypted query as approve, but with a fixed action 3 and without
                        // app_serial.
                        String input = url
                                + "/DB/Include/API-V2/workflowApprovalAPI.php?vars="
                                + Encryption
                                .encrypt(context.getResources()
                                        .getString(R.string.language)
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
                                        + "&workflowSerial="
                                        + workflowSerial
                                        + "&workflowBranchCode="
                                        + workflowBranchCode
                                        + "&approvalAction=3&sourceChannel=android&notes="
                                        + URLEncoder.encode(notes, "UTF-8")
                                        + "&return=2");
                        approvalAsyncTask.execute(input);

                    }
                } catch (Exception e) {
                    v.setEnabled(true);
                }

            }
        });


        // Expanded rows show an up arrow in the tint color. Collapsed rows show a down arrow with
        // the color filter cleared to 0.
        if (isExpanded) {

            holder.arrawImageView.setImageResource(R.drawable.up_arrow_approvals);
            holder.arrawImageView.setColorFilter(color);

        } else {
            holder.arrawImageView.setImageResource(R.drawable.down_arrow_approvals);
            holder.arrawImageView.setColorFilter(0);
        }

        // IMAGE
        holder.personImageView.setImageResource(0);
        // Clearing the image first stops a recycled row from showing another requester's photo
        // while the new one loads.
        holder.personImageView.setImageBitmap(null);
        holder.personImageView.setImageDrawable(null);

        // empPicture may be encrypted. An empty decrypt result or an exception falls back to the
        // stored value as is.
        String empPicturePath = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");
        try {
            empPicturePath = Encryption.decrypt(empPicturePath);

            if (empPicturePath.equals("")) {
                empPicturePath = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");
            }
        } catch (Exception exception) {
            empPicturePath = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");
        }

        // load the remote picture, or fall back to a local one by sex
        if (!empPicturePath.equals("")) {
            // Volley loads the base url plus the path into the view, with no placeholder (0) and
            // the male drawable on error.
            MyVolley.getImageLoader()
                    .get(url + empPicturePath,
                            ImageLoader.getImageListener(holder.personImageView,
                                    0, R.drawable.male));
        } else {
            // Without a picture path, Sex 0 selects the cardfe drawable and any other value
            // selects the male one.
            if (MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "Sex").equals("0"))
                holder.personImageView.setImageResource(R.drawable.cardfe);
            else
                holder.personImageView.setImageResource(R.drawable.male);
        }
        // An empty name is replaced by a single space.
        if (MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition),
                "workflowEmployeeName").equals("")) {
            holder.nameTxt.setText(" ");

        } else
            holder.nameTxt.setText(MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition),
                    "workflowEmployeeName"));
        holder.approvalTypeTxt.setText(MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition),
                "workFlowType"));

        // A record description of "-" or a blank one hides the time text.
        if (MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "recordDesc").trim()
                .equals("-")
                || MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "recordDesc")
                .trim().equals("")) {
            holder.timeTxt.setVisibility(View.GONE);
        } else {
            holder.timeTxt.setText(MenaMeUtill.getComplexValue(requestsItems.get(groupPosition),
                    "recordDesc"));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Required by OnClickListener. The row buttons use their own anonymous listeners instead.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Views of a detail row, stored in the row's tag.
     */
    private static class ChildViewHolder {
        CustomTextView childText;
        CustomImageButtonViewBasic attachmentButton;
        LinearLayout attachmentHolder;
        TextView attachmentsLabel;
        EditText textComment;
    }

    /**
     * Views of a header row. needInflate marks a row collapsed by a successful approval, so
     * getGroupView inflates a new row instead of reusing it.
     */
    private static class GroupViewHolder {
        CustomTextView nameTxt;
        CustomTextView approvalTypeTxt;
        CustomTextView timeTxt;
        ImageView personImageView;
        CustomImageButtonViewBasic approveButton;
        CustomImageButtonView rejectButton;
        ImageView arrawImageView;

        public boolean needInflate;
    }

    /**
     * Shows the attachment names in a dialog list; tapping one closes the dialog and downloads
     * that file. If the first name contains commas, that entry alone is split into the list;
     * otherwise the whole filesName list is used. Throws if filesName is empty, since get(0) is
     * read first.
     */
    private void showAttachmentsPopup(final Attachments attachments) {

        if (attachments.getFilesName().get(0).contains(",")) {
            values = attachments.getFilesName().get(0).split(",");
        } else {
            values = new String[attachments.getFilesName().size()];
            values = attachments.getFilesName().toArray(values);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,
                R.layout.mis_request_attachments_row, R.id.label, values);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        final View out = inflater.inflate(R.layout.attachments_listview, null);

        builder.setView(out);

        builder.setTitle(context.getResources().getString(R.string.attachments));

        ListView listView = (ListView) out.findViewById(R.id.listView);
        listView.setAdapter(arrayAdapter);

        final AlertDialog alert = builder.create();
        alert.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                alert.dismiss();
                FileWriting fileWriting = new FileWriting(context);
                HashMap<String, String> generalValues = fileWriting.readSettingsValues();
                // The download URL is the stored base url plus the attachment folder, a slash and
                // the tapped name. Folder files/x and name report.pdf give the base url followed
                // by files/x/report.pdf.
                String path = generalValues.get("urlSettings");
                path += attachments.getPath() + "/" + values[position];

                DownLoadFileManager downLoadManager = new DownLoadFileManager(context,
                        path);
                downLoadManager.startDownload();

            }
        });
    }

    /**
     * Sends one approve or reject query off the UI thread and shows the loading image meanwhile.
     * On status 1 it collapses the row and removes the request at the given position.
     */
    private class WorkflowApprovalAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Group index removed from comments and requestsItems on success.
         */
        int positon = 0;
        View rowView;
        View appove;
        View reject;

        public WorkflowApprovalAsyncTask(int position, View rowView, View approve,
                                        View reject) {
            positon = position;
            this.rowView = rowView;
            this.appove = approve;
            this.reject = reject;

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The loading image lives in the root view passed to the adapter. Both buttons stay
            // disabled until onPostExecute.
            root.findViewById(R.id.loadingImageView).setVisibility(View.VISIBLE);
            reject.setEnabled(false);
            appove.setEnabled(false);
        }

        /**
         * Returns the status field of the JSON reply, or an empty string on any failure, including
         * a null reply or a missing field.
         */
        protected String doInBackground(String... urls) {
            try {

                JSONObject jsonObject;
                jsonObject = new JSONParser().getJSONFromUrl(urls[0], context);
                return jsonObject.getString("status");

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            reject.setEnabled(true);
            appove.setEnabled(true);

            Log.d("resultresult", "result =" + result);
            root.findViewById(R.id.loadingImageView).setVisibility(View.GONE);

            //Get Holder and re-enable its buttons

            GroupViewHolder holder = (GroupViewHolder) rowView.getTag();
            holder.approveButton.setEnabled(true);
            holder.rejectButton.setEnabled(true);


            // On status 1 the comment slot is removed right away, but the request is removed only
            // when the animation ends, after which the list is refreshed.
            if (result.equals("1")) {
                comments.remove(positon);
                // Row height shrinks linearly to 0 over 300 ms. With an initial 200 px, at
                // interpolatedTime 0.25 it is set to 200 - 50 = 150.
                final int initialHeight = rowView.getMeasuredHeight();
                Animation a = new Animation() {

                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {

                        // On the last frame the row is hidden. requestsItems still holds the
                        // finished request at this point, so a count of 1 means it was the last
                        // one, and the fragment is popped from the back stack.
                        if (interpolatedTime == 1) {

                            rowView.setVisibility(View.GONE);
                            int baseCount = baseExpandableListAdapter.getGroupCount();

                            Log.d("", "CountbaseExpandableListAdapter ::: " + baseCount);

                            if (baseCount == 1) {

                                ((BaseActivityHome) context).getSupportFragmentManager()
                                        .popBackStack();

                            }
                        } else {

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
                    public void onAnimationEnd(Animation animation) {
                        // needInflate stops this shrunken, GONE row from being reused. The request
                        // removal is wrapped so that an out-of-range position is ignored before
                        // the list is refreshed.
                        GroupViewHolder holder = (GroupViewHolder) rowView.getTag();
                        //Mark needInflate
                        holder.needInflate = true;
                        try {

                            requestsItems.remove(positon);
                        } catch (Exception e) {

                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                a.setDuration(300);
                rowView.startAnimation(a);
            } else if (result.equals("") || result.equals(null)) {
                CustomDialogFragmentView newFragment = new CustomDialogFragmentView(context,
                        R.string.unknownError, 2);
                newFragment.show(context.getFragmentManager(), "pop");

            } else {
                CustomDialogFragmentView newFragment = new CustomDialogFragmentView(context,
                        result, 2);
                newFragment.show(context.getFragmentManager(), "pop");
            }
        }
    }

    /**
     * Stores what the user types into the comments slot of the group the box is bound to. There is
     * one instance per EditText, registered once in the constructor.
     */
    class MyTextWatcher implements TextWatcher {

        private int position;

        public MyTextWatcher(int position, EditText editText) {
            this.position = position;
            editText.addTextChangedListener(this);
        }

        /**
         * Called on every rebind, because the same EditText serves different groups as rows are
         * recycled.
         */
        public void setPosition(int position) {
            this.position = position;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Non-empty text is stored and empty text stores null, so comments only ever holds null or
         * non-empty strings.
         */
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                comments.set(position, s.toString());

                Log.v("ff", "setValue at index " + position);
            } else {
                comments.set(position, null);
            }
        }
    }

}
