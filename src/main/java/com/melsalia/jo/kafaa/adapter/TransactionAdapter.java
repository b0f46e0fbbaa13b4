/*
 * Backs an expandable list in which each group is one RequestsItem and each group has exactly one
 * child. getGroupView scans the group's ComplexJSONItem entries for the transaction type and date,
 * and draws an arrow and divider in a colour from shared preferences while expanded. getChildView
 * turns the same entries into one HTML block of bold labels and values, then decrypts the group's
 * "attachment" value to decide whether to show an attachments control. Tapping that control opens
 * a dialog of file names, and picking one starts a download. The list is held by reference, and
 * setRequestItems only swaps it, so callers must refresh the list themselves.
 */
package com.melsalia.jo.kafaa.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.Attachments;
import com.melsalia.jo.kafaa.bean.ComplexJSONItem;
import com.melsalia.jo.kafaa.bean.RequestsItem;
import com.melsalia.jo.kafaa.custom.CustomImageButtonViewBasic;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.util.DownLoadFileManager;
import com.melsalia.jo.kafaa.util.Encryption2;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionAdapter extends BaseExpandableListAdapter {
    /**
     * Shared with the caller, not copied, so changes the caller makes to this list show up on the
     * next redraw.
     */
    private ArrayList<RequestsItem> requestItems;
    private LayoutInflater mInflater;
    Context context;


    public TransactionAdapter(ArrayList<RequestsItem> requestItems, Context ctx) {
        this.requestItems = requestItems;
        mInflater = LayoutInflater.from(ctx);
        context = ctx;
    }


    public ArrayList<RequestsItem> getRequestItems() {
        return requestItems;
    }

    public void setRequestItems(ArrayList<RequestsItem> requestItems) {
        this.requestItems = requestItems;
    }

    /**
     * Returns a fixed placeholder, because getChildView reads the group's RequestsItem directly
     * instead of asking for a child object.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Recycled rows keep their ChildViewHolder in the view tag, so findViewById only runs when
        // a row is first inflated.
        View rowView = convertView;
        ChildViewHolder viewHolder;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.mis_requests_child_list_item, null);
            viewHolder = new ChildViewHolder();
            viewHolder.childText = (CustomTextView) rowView.findViewById(R.id.childTxt);
            viewHolder.attachmentButton = (CustomImageButtonViewBasic) rowView.findViewById(R.id.attachmentButton);
            viewHolder.attachmentHolder = (LinearLayout) rowView.findViewById(R.id.attachmentHolder);
            viewHolder.attachmentsLabel = (TextView) rowView.findViewById(R.id.mis_attachments_list_label);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) rowView.getTag();
        }

        try {
            ArrayList<ComplexJSONItem> mainItem = requestItems.get(groupPosition).getRequestItems();

            // Shallow copy of the entry list; the loop below only reads it.
            ArrayList<ComplexJSONItem> tempItem = new ArrayList<>();
            for (int i = 0; i < mainItem.size(); i++) {
                tempItem.add(mainItem.get(i));
            }
            // Collects every field as HTML; Html.fromHtml turns it into styled text at the end.
            String childTxt = "";
            for (int i = 0; i < tempItem.size(); i++) {
                // Entries without a sub item add nothing to the text.
                if (tempItem.get(i).getSubJSONItem() != null) {

                    // The "Details" value is itself a JSON object string, and each of its members
                    // is an object with "text" and "value" fields.
                    if (tempItem.get(i).getKey().equals("Details")) {

                        JSONObject jsonObj = new JSONObject(tempItem.get(i).getSubJSONItem().getValue());
                        Iterator keys = jsonObj.keys();
                        String bank = "";
                        String bankBranchj = "";
                        String paymentMethod = "";

                        // Bank, BankBranch and PaymentMethod are held back and appended after all
                        // other fields in that fixed order, whatever order the keys come in. For
                        // example, keys PaymentMethod, Amount, Bank render as Amount, then Bank,
                        // then PaymentMethod.
                        while (keys.hasNext()) {
                            String key = (String) keys.next();

                            // A member that is not an object, or lacks "text" or "value", throws
                            // JSONException here and is skipped quietly; the rest of the members
                            // are still read.
                            try {
                                String tempKeyy = jsonObj.get(key).toString(); // converted from Java Object type to string

                                JSONObject tempKey = new JSONObject(tempKeyy);

                                if (key.equals("Bank")) {
                                    bank = "<b> " + tempKey.getString("text") + ": </b>" + tempKey.getString("value") + "<br/><br/>";
                                } else if (key.equals("PaymentMethod")) {
                                    paymentMethod = "<b> " + tempKey.getString("text") + ": </b>" + tempKey.getString("value") + "<br/><br/>";
                                } else if (key.equals("BankBranch")) {
                                    bankBranchj = "<b> " + tempKey.getString("text") + ": </b>" + tempKey.getString("value") + "<br/><br/>";
                                } else if (!key.equals("Bank") && !key.equals("PaymentMethod") && !key.equals("BankBranch")) {


                                    // Other details fields whose value is blank after trimming are
                                    // left out.
                                    if(!tempKey.getString("value").trim().equals("") && !tempKey.getString("value").trim().equals(null)){

                                        childTxt += "<b> " + tempKey.getString("text") + ": </b>" + tempKey.getString("value") + "<br/><br/>";

                                    }
                                }
                            } catch (JSONException e) {

                            }
                        }

                        childTxt += bank + bankBranchj + paymentMethod;


                    } else {


                        // The last entry gets no trailing line breaks, and every other entry gets
                        // two, so the block does not end with empty lines. Blank values are
                        // skipped in both branches.
                        if (i == tempItem.size() - 1) {

                            if(!tempItem.get(i).getSubJSONItem().getValue().trim().equals("")){
                                childTxt += "<b>" + tempItem.get(i).getSubJSONItem().getText() + " : </b>" + tempItem.get(i).getSubJSONItem().getValue();
                            }

                        } else {
                            if(!tempItem.get(i).getSubJSONItem().getValue().trim().equals("")){

                                childTxt += "<b>" + tempItem.get(i).getSubJSONItem().getText() + " : </b>" + tempItem.get(i).getSubJSONItem().getValue() + "<br/><br/>";
                            }

                        }


                    }
                }
            }


            // API 24 and above need the flag overload of Html.fromHtml; older versions only have
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= 24)
                viewHolder.childText.setText(Html.fromHtml(childTxt, Html.FROM_HTML_MODE_LEGACY));
            else
                viewHolder.childText.setText(Html.fromHtml(childTxt));


            // Hidden first because a recycled row may still show attachments from another group;
            // it is only made visible again when this group has any.
            viewHolder.attachmentHolder.setVisibility(View.GONE);
            String attachment = MenaMeUtill.getComplexValue(requestItems.get(groupPosition), "attachment");
            // An empty decrypted string means there are no attachments, and the whole attachments
            // block is skipped.
            attachment = Encryption2.decrypt(attachment);
            Log.i("Attachment", attachment);
            Attachments mAttachments = null;

            if (attachment.length() > 0) {
                mAttachments = new Attachments();
                try {

                    // Splits on commas, dropping whitespace around each comma. The directory path
                    // is taken from the first entry, cut at the last slash found in the whole
                    // decrypted string. Later entries are added as bare file names.
                    List<String> attachmentsList = Arrays.asList(attachment.split("\\s*,\\s*"));
                    List<String> fileName = new ArrayList<>();
                    for (int i = 0; i < attachmentsList.size(); i++) {
                        if (i == 0) {
                            mAttachments.setFilesName(attachmentsList);
                            int fileSeperatorIndex = attachment.lastIndexOf("/");
                            String file = attachmentsList.get(i).substring(fileSeperatorIndex + 1);
                            String path = attachmentsList.get(i).substring(0, fileSeperatorIndex);
                            mAttachments.setPath(path);
                            fileName.add(file);
                        } else {
                            fileName.add(attachmentsList.get(i));
                        }

                    }
                    // This list of names replaces the one set inside the loop.
                    mAttachments.setFilesName(fileName);

                    viewHolder.attachmentsLabel.setText(context.getResources().getString(R.string.attachments));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                viewHolder.attachmentHolder.setVisibility(View.VISIBLE);
                viewHolder.attachmentButton.setVisibility(View.VISIBLE);
                viewHolder.attachmentButton.setButtonId(groupPosition);
                // The listeners capture these effectively final copies, so each row's click opens
                // the attachments bound at its last redraw.
                Attachments finalMAttachments = mAttachments;
                viewHolder.attachmentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        showAttachmentsPopup(finalMAttachments);

                    }
                });

                Attachments finalMAttachments1 = mAttachments;
                viewHolder.attachmentHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAttachmentsPopup(finalMAttachments1);

                    }
                });

            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group always expands to exactly one child row, the detail view.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return requestItems.size();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View rowView = convertView;
        // Read on every call, so a colour change in preferences shows on the next redraw.
        int color = MenaMeUtill.getColorFromSharedPref(context, true);
        ViewHolder viewHolder;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.transaction_group_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.transactionDes = (TextView) rowView.findViewById(R.id.transactionDes);

            // The typeface is applied only on inflate, since recycled rows keep it.
            MenaMeUtill.setTypeFace(context, viewHolder.transactionDes);

            viewHolder.transactionDate = (TextView) rowView.findViewById(R.id.transactionDate);
            viewHolder.arrowimg = (ImageView) rowView.findViewById(R.id.arrawImageView);
            viewHolder.divider = rowView.findViewById(R.id.divider);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }


        try {
            // Checks every entry of the group; a later entry with the same key overwrites the text
            // set by an earlier one.
            for (int i = 0; i < requestItems.get(groupPosition).getRequestItems().size(); i++) {

                if (requestItems.get(groupPosition).getRequestItems().get(i) != null) {
                    ComplexJSONItem item = (ComplexJSONItem) requestItems.get(groupPosition).getRequestItems().get(i);

                    if (item.getKey().equals("TransactionType")) {
                        // A blank transaction type is shown as a single space, so a recycled row
                        // does not keep an old description.
                        if (item.getSubJSONItem().getValue().equals(null) || item.getSubJSONItem().getValue().equals(""))
                            viewHolder.transactionDes.setText(" ");
                        else
                            viewHolder.transactionDes.setText(item.getSubJSONItem().getValue());
                    }
                    if (item.getKey().equals("TransactionDate") && !item.getSubJSONItem().getValue().equals("") && !item.getSubJSONItem().getValue().equals(null)) {

                        // getDisplayLanguage names the language in the default locale's own
                        // language, so this matches only when the device runs in English. In any
                        // other language the date's bytes, in the platform default charset, are
                        // decoded again as UTF-8.
                        if (Locale.getDefault().getDisplayLanguage().equals("English"))
                            viewHolder.transactionDate.setText(item.getSubJSONItem().getValue());
                        else
                            viewHolder.transactionDate.setText(decodeUTF8(item.getSubJSONItem().getValue().getBytes()));

                    }

                }

                // The arrow and divider state is set inside the item loop, so it is applied again
                // for each entry, with the same result each time.
                if (isExpanded) {
                    viewHolder.arrowimg.setImageResource(R.drawable.up_arrow_approvals);
                    viewHolder.arrowimg.setColorFilter(color);
                    viewHolder.divider.setBackgroundColor(color);
                } else {
                    viewHolder.arrowimg.setImageResource(R.drawable.down_arrow_approvals);
                    viewHolder.arrowimg.setColorFilter(0);
                    // The getColor overload with a Theme argument exists only from API 23; older
                    // versions use the single-argument form.
                    if (Build.VERSION.SDK_INT >= 23)
                        viewHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.divider, null));
                    else
                        viewHolder.divider.setBackgroundColor(context.getResources().getColor(R.color.divider));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group has id 0, and hasStableIds returns false, so the list does not rely on these
        // ids.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    private static class ChildViewHolder {
        CustomTextView childText;
        CustomImageButtonViewBasic attachmentButton;
        LinearLayout attachmentHolder;
        TextView attachmentsLabel;


    }

    private static class ViewHolder {
        TextView transactionDes;
        TextView transactionDate;
        ImageView arrowimg;
        View divider;
    }


    /**
     * Builds the string from the given bytes as UTF-8.
     */
    private String decodeUTF8(byte[] bytes) {
        Charset UTF8_CHARSET = Charset.forName("UTF-8");
        return new String(bytes, UTF8_CHARSET);
    }


    /**
     * Shows the dialog first and then attaches the click handler, which dismisses the dialog and
     * downloads the chosen file. The URL is the "urlSettings" value from FileWriting, then the
     * attachment path, a slash and the file name. For example, path "docs" and name "a.pdf" give
     * the setting followed by "docs/a.pdf".
     */
    private void showAttachmentsPopup(Attachments attachment) {

        final String[] values = attachment.getFilesName().toArray(new String[attachment.getFilesName().size()]);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.mis_request_attachments_row, R.id.label, values);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.attachments_listview, null);
        builder.setView(view);
        builder.setTitle(context.getResources().getString(R.string.attachments));
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        final AlertDialog alert = builder.create();
        alert.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alert.dismiss();
                String url = (String) new FileWriting(context).readSettingsValues().get("urlSettings") + attachment.getPath() + "/" + values[position];

                DownLoadFileManager downLoadFile = new DownLoadFileManager(context, url);
                downLoadFile.startDownload();
            }
        });

    }


}
