/*
 * Drives an expandable list in which each group row is one pending request, showing the employee's
 * picture, name, type and description with approve and reject buttons, and whose single child row
 * shows the request's non-empty fields, an attachments link and a comment box. Typed comments live
 * in a list kept index-aligned with requestsItems, written by MyTextWatcher, which is re-pointed
 * to the current group each time a recycled child view is bound. Approve and reject build one
 * encrypted query from the settings and login values read at construction and run it on
 * WorkflowApprovalAsyncTask, one task at a time. A "1" status collapses the row, then removes the
 * item and refreshes the list; any other result opens a dialog.
 */
package com.melsalia.jo.kafaa.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.melsalia.jo.kafaa.NotificationPanel.RecomendationEmployeeFragment;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendationsEmployeeAdapter extends BaseExpandableListAdapter implements OnClickListener {

    /**
     * Used to inflate views, read resources and settings files, show dialogs, and (in the success
     * animation) cast to BaseActivityHome to pop the back stack.
     */
    private Activity context;
    private LayoutInflater mInflater;
    /**
     * Latest approve or reject task; a new click returns early while this task's status is
     * RUNNING, so this adapter starts at most one request at a time.
     */
    private WorkflowApprovalAsyncTask approvalAsyncTask;
    ArrayList<RequestsItem> requestsItems;
    /**
     * Overwritten with the latest inflated group view; the click handlers use the row they
     * captured at bind time instead.
     */
    View parentView;
    /**
     * Filled once in the constructor from the settings and login files and concatenated into every
     * approve and reject query.
     */
    private String url, sharedKey, employeeCode, password;
    private String compnayCode;
    private String branchCode;
    private FileWriting fileWriting;
    /**
     * File names shown by the latest attachments dialog; its item click handler indexes this array
     * by the tapped position.
     */
    String[] values;
    /**
     * Container that holds the loadingImageView indicator, shown while a task runs.
     */
    private ViewGroup root;
    /**
     * Points at this adapter; the success animation reads the group count through it.
     */
    BaseExpandableListAdapter baseExpandableListAdapter;
    RecomendationEmployeeFragment approvalsFragment;
    /**
     * One watcher per EditText instance, so a recycled comment box never gets a second listener;
     * only the watcher's position changes between binds.
     */
    Map<EditText, MyTextWatcher> watchers = new HashMap<EditText, MyTextWatcher>();
    /**
     * Comment text per group, same index as requestsItems; null means nothing typed and is sent as
     * an empty notes value.
     */
    private List<String> comments = new ArrayList<String>();

    /**
     * Only grows the comment list; on a successful action the task itself removes the matching
     * comment, so the two lists stay aligned.
     */
    @Override
    public void notifyDataSetChanged() {
        // Rows that a later page adds get their empty comments before the list redraws.
        while (comments.size() < requestsItems.size())
            comments.add(null);
        super.notifyDataSetChanged();
    }

    public ArrayList<RequestsItem> getRequestsItems() {
        return requestsItems;
    }

    /**
     * Replaces the list without touching comments; call notifyDataSetChanged afterwards so
     * comments gets one entry for each new item.
     */
    public void setRequestsItems(ArrayList<RequestsItem> requestsItems) {
        this.requestsItems = requestsItems;
    }

    /**
     * Settings and login values are read only here, so later changes to those files are not seen
     * by queries from this adapter; keys left unread stay null.
     */
    public RecommendationsEmployeeAdapter(ArrayList<RequestsItem> requestsItems, Activity context, ViewGroup root, RecomendationEmployeeFragment approvalsFragment) {
        this.requestsItems = requestsItems;
        this.context = context;
        this.approvalsFragment = approvalsFragment;
        mInflater = LayoutInflater.from(context);
        this.root = root;
        fileWriting = new FileWriting(context);
        HashMap<String, String> hashMap = fileWriting.readSettingsValues();
        if (hashMap != null) {
            compnayCode = hashMap.get("companyCode");
            branchCode = hashMap.get("branchCode");
            url = hashMap.get("urlSettings");
            sharedKey = hashMap.get("sharedKey");
        }
        HashMap<String, String> hashMap2 = fileWriting.readLoginValues();
        if (hashMap2 != null) {
            employeeCode = hashMap2.get("employeeCode");
            password = hashMap2.get("employeePassword");
        }
        // One null per initial item keeps comments.get(groupPosition) in range for every group
        // from the first bind.
        for (int i = 0; i < requestsItems.size(); i++) {
            comments.add(null);
        }
        baseExpandableListAdapter = this;
    }

    /**
     * Both getChild and getGroup return null; views are built directly from requestsItems.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Every group has exactly one child, the details panel with the comment box.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        try {

            ChildViewHolder holder;

            // A recycled view already carries its holder in the tag; only a freshly inflated view
            // looks up its widgets.
            if (convertView != null) {
                holder = (ChildViewHolder) convertView.getTag();
            } else {
                View localView = mInflater.inflate(R.layout.approvals_child_list_item, null);
                convertView = localView;
                holder = new ChildViewHolder();
                holder.childText = (CustomTextView) localView.findViewById(R.id.childTxt);
                holder.attachmentButton = (CustomImageButtonViewBasic) localView.findViewById(R.id.attachmentButton);
                holder.attachmentHolder = (LinearLayout) localView.findViewById(R.id.attachmentHolder);
                holder.attachmentsLabel = (TextView) localView.findViewById(R.id.mis_attachments_list_label);
                holder.textComment = (EditText) localView.findViewById(R.id.editTextComment);
                localView.setTag(holder);
            }
            // Keyed by the EditText itself, so the watcher created for a box follows that box
            // through recycling.
            MyTextWatcher myTextWatcher = watchers.get(holder.textComment);
            if (myTextWatcher == null) {
                myTextWatcher = new MyTextWatcher(groupPosition, holder.textComment);
                watchers.put(holder.textComment, myTextWatcher);
            }
            // This must happen before setText: setText fires afterTextChanged, which writes into
            // comments at the watcher's position, so the stored comment is written back to this
            // group rather than to the view's previous group.
            myTextWatcher.setPosition(groupPosition);
            String comment = "";
            // If the group has no comment entry, the exception is swallowed and the box is shown
            // empty.
            try {
                comment = comments.get(groupPosition);
            } catch (Exception e) {

            }
            holder.textComment.setText(comment);
            String s = "";
            ArrayList<ComplexJSONItem> requestItems = requestsItems.get(groupPosition).getRequestItems();
            // Keeps only fields whose sub-item exists and whose value is not blank after trimming.
            ArrayList<ComplexJSONItem> itemsWithoutEmptyValues = new ArrayList<ComplexJSONItem>();
            for (int i = 0; i < requestItems.size(); i++) {
                if (requestItems.get(i).getSubJSONItem() != null) {
                    if ((requestItems.get(i).getSubJSONItem() != null && !requestItems.get(i).getSubJSONItem().getValue().trim().equals("")))
                        itemsWithoutEmptyValues.add(requestItems.get(i));
                }
            }
            // Joins fields as bold "text : " plus value, with two line breaks between fields; the
            // last field gets one trailing break only when the attachment value is 0 or 1
            // characters long. Example: fields A=1 and B=2 with no attachment give "<b>A :
            // </b>1<br/><br/><b>B : </b>2<br/>".
            for (int i = 0; i < itemsWithoutEmptyValues.size(); i++) {
                if (i == itemsWithoutEmptyValues.size() - 1) {
                    if (MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "attachment").length() != 0 && MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "attachment").length() != 1) {
                        s += "<b>" + itemsWithoutEmptyValues.get(i).getSubJSONItem().getText() + " : </b>" + itemsWithoutEmptyValues.get(i).getSubJSONItem().getValue();
                    } else {
                        s += "<b>" + itemsWithoutEmptyValues.get(i).getSubJSONItem().getText() + " : </b>" + itemsWithoutEmptyValues.get(i).getSubJSONItem().getValue() + "<br/>";
                    }
                } else {
                    s += "<b>" + itemsWithoutEmptyValues.get(i).getSubJSONItem().getText() + " : </b>" + itemsWithoutEmptyValues.get(i).getSubJSONItem().getValue() + "<br/><br/>";
                }
            }
            holder.childText.setText(Html.fromHtml(s));

            // Hidden first so a recycled view from a row with attachments does not keep showing
            // the link.
            holder.attachmentHolder.setVisibility(View.GONE);

            // The attachment value is split on commas and any surrounding whitespace; only the
            // first entry carries the folder path.
            String attachmentsString = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "attachment");
            if (attachmentsString.length() > 0) {

                final Attachments mAttachments = new Attachments();

                try {
                    List<String> attachmentsList = new ArrayList<String>();
                    List<String> validAttachments = new ArrayList<String>();
                    // Example: "docs/a.pdf" yields one entry; "docs/a.pdf , b.pdf" yields
                    // "docs/a.pdf" and "b.pdf".
                    attachmentsList.addAll(Arrays.asList(attachmentsString.split("\\s*,\\s*")));
                    for (int i = 0; i < attachmentsList.size(); i++) {
                        if (i == 0) {
                            // The raw names are stored first so the dialog still has something to
                            // list if a later step throws.
                            mAttachments.setFilesName(attachmentsList);
                            // The whole attachment string is decrypted; a non-empty result
                            // replaces it, while a failure or empty result keeps the raw string.
                            String attachmentPathString = attachmentsString;
                            try {
                                String decryptedAttachment = Encryption.decrypt(attachmentsString);
                                if (!decryptedAttachment.equals("")) {
                                    attachmentPathString = decryptedAttachment;
                                }
                            } catch (Exception e) {

                            }
                            // The path is everything before the last slash and the first file name
                            // everything after it: "docs/sub/a.pdf" gives path "docs/sub" and name
                            // "a.pdf". With no slash, substring(0, -1) throws, setPath is not
                            // reached and the raw names stay in place.
                            int x = attachmentPathString.lastIndexOf("/");
                            String correctImageName = attachmentPathString.substring(x + 1);
                            String correctPathToTheFile = attachmentPathString.substring(0, x);
                            mAttachments.setPath(correctPathToTheFile);
                            validAttachments.add(correctImageName);
                        } else {
                            validAttachments.add(attachmentsList.get(i));
                        }
                    }
                    // Replaces the raw names with the cleaned names once the loop completes.
                    mAttachments.setFilesName(validAttachments);
                    holder.attachmentsLabel.setText(context.getResources().getString(R.string.attachments));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.attachmentButton.setVisibility(View.VISIBLE);
                holder.attachmentHolder.setVisibility(View.VISIBLE);
                // The id records the group, but both click listeners use the captured mAttachments
                // directly.
                holder.attachmentButton.setButtonId(groupPosition);

                holder.attachmentButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // show list of attachments
                        showAttachmentsPopup(mAttachments);
                    }
                });

                holder.attachmentHolder.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // show list of attachments
                        showAttachmentsPopup(mAttachments);
                    }
                });

            } else {
                holder.attachmentHolder.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            // Any failure while binding is only printed, and the partly bound view is still
            // returned.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the child row's widgets in the view tag so recycled rows skip findViewById.
     */
    private static class ChildViewHolder {
        CustomTextView childText;
        LinearLayout attachmentHolder;
        CustomImageButtonViewBasic attachmentButton;
        TextView attachmentsLabel;
        EditText textComment;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return requestsItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View v = convertView;
        // Theme color from shared preferences, used to tint the approve button and the
        // expanded-state arrow.
        int color = MenaMeUtill.getColorFromSharedPref(context, true);

        final GroupViewHolder holder;
        // committeeType decides both whether reject is shown and which approvalAction approve
        // sends; "4" hides reject.
        final String workFlowType = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "committeeType");

        if (v == null) {
            v = mInflater.inflate(R.layout.approvals_group_list_item, null);
            parentView = v;
            holder = new GroupViewHolder();
            holder.nameTxt = (CustomTextView) v.findViewById(R.id.nameTxt);
            holder.approvalTypeTxt = (CustomTextView) v.findViewById(R.id.approvalTypeTxt);
            holder.timeTxt = (CustomTextView) v.findViewById(R.id.timeTxt);
            holder.personImageView = (ImageView) v.findViewById(R.id.personImageView);
            holder.approveButton = (CustomImageButtonViewBasic) v.findViewById(R.id.approveButton);
            holder.approveButton.setColorFilter(color);
            holder.rejectButton = (CustomImageButtonView) v.findViewById(R.id.rejectButton);
            holder.arrawImageView = (ImageView) v.findViewById(R.id.arrawImageView);
            holder.needInflate = false;
            holder.approveButton.setEnabled(true);
            holder.rejectButton.setEnabled(true);
            v.setTag(holder);
        } else {
            // A row whose removal animation has finished has its height shrunk and visibility
            // GONE, so instead of reusing it a fresh layout is inflated.
            if (((GroupViewHolder) v.getTag()).needInflate) {
                v = mInflater.inflate(R.layout.approvals_group_list_item, null);
                parentView = v;
                holder = new GroupViewHolder();
                holder.nameTxt = (CustomTextView) v.findViewById(R.id.nameTxt);
                holder.approvalTypeTxt = (CustomTextView) v.findViewById(R.id.approvalTypeTxt);
                holder.timeTxt = (CustomTextView) v.findViewById(R.id.timeTxt);
                holder.personImageView = (ImageView) v.findViewById(R.id.personImageView);
                holder.approveButton = (CustomImageButtonViewBasic) v.findViewById(R.id.approveButton);
                holder.rejectButton = (CustomImageButtonView) v.findViewById(R.id.rejectButton);
                holder.arrawImageView = (ImageView) v.findViewById(R.id.arrawImageView);
                holder.needInflate = false;
                holder.approveButton.setEnabled(true);
                holder.rejectButton.setEnabled(true);
                v.setTag(holder);
            } else {
                holder = (GroupViewHolder) v.getTag();
                holder.approveButton.setEnabled(true);
                holder.rejectButton.setEnabled(true);
            }
        }
        // Non-focusable buttons let taps on the rest of the row still reach the list, so the group
        // can expand.
        holder.approveButton.setFocusable(false);
        holder.rejectButton.setFocusable(false);
        if (workFlowType.equals("4")) {
            holder.rejectButton.setVisibility(View.INVISIBLE);
        } else {
            holder.rejectButton.setVisibility(View.VISIBLE);
        }
        // Approve stores the group position and reject stores it plus 100; the reject handler
        // subtracts 100. Example: group 3 gives reject id 103, which maps back to item 3.
        holder.approveButton.setButtonId(groupPosition);
        final GroupViewHolder holder1 = holder;
        final View rowView = v;
        // Returns early when checkInternetConnectivity returns true or a previous task is still
        // running; otherwise it disables the button, builds the query and starts a task bound to
        // this row's buttons. A throw before execute re-enables the button.
        holder.approveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View parentView = rowView;
                CustomImageButtonViewBasic approveButtonCustom = (CustomImageButtonViewBasic) v;
                if (MenaMeUtill.checkInternetConnectivity(context))
                    return;
                try {

                    if (approvalAsyncTask != null)
                        if (approvalAsyncTask.getStatus() == Status.RUNNING) {
                            Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
                            return;
                        }

                    Log.d("approvalAsyncTaskUrl", "Sparta Calling once");

                    approvalAsyncTask = new WorkflowApprovalAsyncTask(approveButtonCustom.getButtonId(), parentView, holder1.approveButton, holder1.rejectButton);

                    v.setEnabled(false);
                    String appSerial = requestsItems.get(approveButtonCustom.getButtonId()).getKey();
                    String workflowBranchCode = MenaMeUtill.getComplexValue(requestsItems.get(approveButtonCustom.getButtonId()), "workflowBranchCode");
                    String app_serial = MenaMeUtill.getComplexValue(requestsItems.get(approveButtonCustom.getButtonId()), "app_serial");
                    // The comment uses the captured groupPosition while the item uses the button
                    // id; both come from the same bind.
                    String comment = comments.get(groupPosition);
                    if (comment == null)
                        comment = "";
                    // Default action is "2"; committeeType "4" switches it to "-3". Both are sent
                    // with recommended=1 and the item's app_serial.
                    String workflowAction = "2";
                    if (workFlowType.equals("4")) {
                        workflowAction = "-3";
                    }
                    // The whole query, starting with the language string resource and ending with
                    // the URL-encoded comment, is encrypted and sent as one vars parameter.
                    String request_url = url + "/DB/Include/API-V2/workflowApprovalAPI.php?vars=" + Encryption.encrypt(context.getResources().getString(R.string.language) + "&companyCode=" + compnayCode +
                            "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" +
                            employeeCode + "&password=" + password + "&workflowSerial=" + appSerial + "&workflowBranchCode=" +
                            workflowBranchCode + "&approvalAction=" + workflowAction + "&sourceChannel=android&app_serial=" + app_serial + "&recommended=1&notes=" + java.net.URLEncoder.encode(comment, "UTF-8") + "&return=2");
                    approvalAsyncTask.execute(request_url);
                } catch (Exception e) {
                    v.setEnabled(true);
                }
            }
        });

        holder.rejectButton.setButtonId(groupPosition + 100);
        // Same flow as approve, but it sends approvalAction 3, recommended=0 and no app_serial;
        // the item is looked up before the connectivity check.
        holder.rejectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v1) {

                CustomImageButtonView rejectButtonCustom = (CustomImageButtonView) v1;
                String appSerial = requestsItems.get(rejectButtonCustom.getButtonId() - 100).getKey();
                String workflowBranchCode = MenaMeUtill.getComplexValue(requestsItems.get(rejectButtonCustom.getButtonId() - 100), "workflowBranchCode");
                if (MenaMeUtill.checkInternetConnectivity(context))
                    return;
                try {

                    if (approvalAsyncTask != null)
                        if (approvalAsyncTask.getStatus() == Status.RUNNING) {
                            return;
                        }
                    v1.setEnabled(false);
                    approvalAsyncTask = new WorkflowApprovalAsyncTask(rejectButtonCustom.getButtonId() - 100, rowView, holder1.approveButton, holder1.rejectButton);
                    String comment = comments.get(groupPosition);
                    if (comment == null)
                        comment = "";
                    String request_url = url + "/DB/Include/API-V2/workflowApprovalAPI.php?vars=" + Encryption.encrypt(context.getResources().getString(R.string.language) + "&companyCode="
                            + compnayCode + "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" +
                            employeeCode + "&password=" + password + "&workflowSerial=" + appSerial + "&workflowBranchCode=" +
                            workflowBranchCode + "&approvalAction=3&sourceChannel=android&notes=" + java.net.URLEncoder.encode(comment, "UTF-8") + "&recommended=0&return=2");
                    approvalAsyncTask.execute(request_url);
                } catch (Exception e) {
                    v1.setEnabled(true);
                }
            }
        });

        // Expanded rows show an up arrow in the theme color; collapsed rows show a down arrow with
        // the color filter cleared.
        if (isExpanded) {
            holder.arrawImageView.setImageResource(R.drawable.up_arrow_approvals);
            holder.arrawImageView.setColorFilter(color);
        } else {

            holder.arrawImageView.setImageResource(R.drawable.down_arrow_approvals);
            holder.arrawImageView.setColorFilter(0);

        }

        // Clears the image in three ways so a recycled row does not show the previous employee's
        // picture while the new one loads.
        holder.personImageView.setImageResource(0);
        holder.personImageView.setImageBitmap(null);
        holder.personImageView.setImageDrawable(null);

        // empPicture may be encrypted: a non-empty decryption is used, otherwise (or on an
        // exception) the raw value. A non-empty value is appended to the server URL and loaded
        // through Volley, using the male drawable on error.
        String encryptedValue = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");
        String decryptedEmpPicture = "";
        try {
            decryptedEmpPicture = Encryption.decrypt(encryptedValue);
            if (decryptedEmpPicture.equals("")) {
                decryptedEmpPicture = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");
            }
        } catch (Exception e) {
            decryptedEmpPicture = MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "empPicture");
        }
        if (!decryptedEmpPicture.equals("")) {
            MyVolley.getImageLoader().get(url + decryptedEmpPicture, ImageLoader.getImageListener(holder.personImageView, 0, R.drawable.male));
        } else {
            // With no picture, Sex "0" selects the cardfe drawable and every other value,
            // including empty, selects male.
            if (MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "Sex").equals("0"))
                holder.personImageView.setImageResource(R.drawable.cardfe);
            else
                holder.personImageView.setImageResource(R.drawable.male);
        }

        // An empty name is shown as a single space.
        if (MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition), "workflowEmployeeName").equals("")) {
            holder.nameTxt.setText(" ");
        } else
            holder.nameTxt.setText(MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition), "workflowEmployeeName"));

        holder.approvalTypeTxt.setText(MenaMeUtill.getSubJSONValue(requestsItems.get(groupPosition), "workFlowType"));

        // A description of "-" or blank hides the time text; otherwise the raw value is shown.
        if (MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "recordDesc").trim().equals("-") || MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "recordDesc").trim().equals("")) {
            holder.timeTxt.setVisibility(View.GONE);
        } else
            holder.timeTxt.setText(MenaMeUtill.getComplexValue(requestsItems.get(groupPosition), "recordDesc"));

        return v;
    }

    /**
     * needInflate is set only after a row's removal animation ends, telling getGroupView to
     * inflate a new layout instead of reusing it.
     */
    private static class GroupViewHolder {
        CustomTextView nameTxt, approvalTypeTxt, timeTxt;
        ImageView personImageView, arrawImageView;
        CustomImageButtonViewBasic approveButton;
        CustomImageButtonView rejectButton;
        public boolean needInflate;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // this method view attachments dialog
    private void showAttachmentsPopup(final Attachments attachments) {

        // If the first stored name still holds commas, only it is split on "," and the other names
        // are ignored; otherwise all stored names are listed. Example: names ["a.pdf", "b.pdf"]
        // list both.
        if (attachments.getFilesName().get(0).contains(",")) {
            values = attachments.getFilesName().get(0).split(",");
        } else {

            values = attachments.getFilesName().toArray(new String[attachments.getFilesName().size()]);
        }

        // Each row is inflated from mis_request_attachments_row with the name placed in its label
        // view.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.mis_request_attachments_row, R.id.label, values);

        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);

        // update layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.attachments_listview, null);
        builder1.setView(dialogView);
        builder1.setTitle(context.getResources().getString(R.string.attachments));

        ListView legsCountListView = (ListView) dialogView.findViewById(R.id.listView);
        legsCountListView.setAdapter(adapter);

        // The dialog is shown before the item listener is attached; a tap dismisses it and then
        // starts the download.
        final AlertDialog alert = builder1.create();
        alert.show();

        legsCountListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alert.dismiss();

                // The server URL is read again from settings on each tap, and the file URL is url
                // + path + "/" + name. Example: url "U", path "/files", name "a.pdf" give
                // "U/files/a.pdf".
                FileWriting fileWriting1 = new FileWriting(context);
                HashMap<String, String> hashMap = fileWriting1.readSettingsValues();
                String url = hashMap.get("urlSettings");

                // constructing file URL
                final String file = url + attachments.getPath() + "/" + values[position];

                // config file downloading
                DownLoadFileManager fileManager = new DownLoadFileManager
                        (context, file);
                // Let's Download
                fileManager.startDownload();
            }
        });
    }

    /**
     * The constructor registers the watcher on its EditText, so only one watcher must exist per
     * box; the watchers map ensures this.
     */
    class MyTextWatcher implements TextWatcher {

        private int position;

        public MyTextWatcher(int position, EditText editText) {
            this.position = position;
            editText.addTextChangedListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text is stored as null, so a cleared box and an untouched box both send an
            // empty notes value; position must be within comments or set throws.
            if (s.length() > 0) {
                comments.set(position, s.toString());
                Log.v("ff", "setValue at index " + position);
            } else {
                comments.set(position, null);
            }
        }
    }

    /**
     * positon is the group index captured at click time; rowView, appove and reject are that row's
     * views, which this task disables and re-enables.
     */
    private class WorkflowApprovalAsyncTask extends AsyncTask<String, String, String> {
        int positon = 0;
        View rowView, appove, reject;

        public WorkflowApprovalAsyncTask(int positon, View rowView, View
                relativeLayout, View reject) {
            super();
            this.positon = positon;
            this.rowView = rowView;
            this.appove = relativeLayout;
            this.reject = reject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared loading indicator and disables both buttons before the request goes
            // out.
            root.findViewById(R.id.loadingImageView).setVisibility(View.VISIBLE);
            reject.setEnabled(false);
            appove.setEnabled(false);

        }

        @Override
        protected String doInBackground(String... params) {

            // Returns the response's "status" string; if the fetch or parse throws, including a
            // null response, both catches leave it as "".
            String result = "";
            JSONParser json_parser = new JSONParser();
            JSONObject json;

            try {
                json = json_parser.getJSONFromUrl(params[0], context);
                result = json.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The buttons are re-enabled on every result, success or failure.
            reject.setEnabled(true);
            appove.setEnabled(true);
            Log.d("resultresult", "result =" + result);
            root.findViewById(R.id.loadingImageView).setVisibility(View.GONE);
            GroupViewHolder holder = (GroupViewHolder) rowView.getTag();
            holder.approveButton.setEnabled(true);
            holder.rejectButton.setEnabled(true);
            // On status "1" the comment at positon is removed immediately, the row collapses over
            // 300 ms, and the item itself is removed only when the animation ends.
            if (result.equals("1")) {

                comments.remove(positon);
                // Each frame sets the height to initial minus initial times progress. Example: 200
                // px at progress 0.25 gives 150 px.
                final int initialHeight = rowView.getMeasuredHeight();

                Animation anim = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // On the last frame the row is hidden; because the item is not removed
                        // until the animation ends, a count of 1 means this was the last request,
                        // and the fragment is popped off the back stack.
                        if (interpolatedTime == 1) {
                            {
                                rowView.setVisibility(View.GONE);
                                int count = baseExpandableListAdapter.getGroupCount();
                                Log.d("", "CountbaseExpandableListAdapter ::: " + count);
                                if (count == 1) {
                                    ((BaseActivityHome) context).getSupportFragmentManager().popBackStack();
                                }
                            }

                        } else {
                            rowView.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                            rowView.requestLayout();
                        }
                    }
                };
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                                        /*
                                         * request succeeded remove item from
                                         * arrayList and apdate listview
                                         */

                        GroupViewHolder holder = (GroupViewHolder) rowView
                                .getTag();
                        // Flags the shrunken row so getGroupView inflates a fresh layout instead
                        // of reusing it.
                        holder.needInflate = true;
                        try {
                            // An exception from an index already out of range is swallowed, and
                            // the list still refreshes.
                            requestsItems.remove(positon);
                        } catch (Exception e) {
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                anim.setDuration(300);
                rowView.startAnimation(anim);
            } else {
                // An empty status shows the generic unknownError dialog; any other status string
                // is shown as the dialog message.
                if (result.equals("") || result.equals(null)) {
                    CustomDialogFragmentView newFragment = new CustomDialogFragmentView(context, R.string.unknownError, 2);
                    newFragment.show(context.getFragmentManager(), "pop");
                } else {
                    CustomDialogFragmentView newFragment = new CustomDialogFragmentView(context, result, 2);
                    newFragment.show(context.getFragmentManager(), "pop");
                }
            }
        }
    }

}
