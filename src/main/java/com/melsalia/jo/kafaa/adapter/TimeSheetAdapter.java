/*
 * Backs an expandable list of time-sheet requests in which each RequestsItem becomes one group row
 * with exactly one child row. getGroupView scans the item's ComplexJSONItem entries by key to fill
 * the status text, status icon, working hours, date and title. It then tints the header with the
 * preference color when expanded, or resets it to gray resource colors when collapsed.
 * getChildView filters the same entries and renders the remaining label and value pairs as one
 * HTML block. Both views reuse inflated rows through holder objects kept in the view tag, so every
 * field is rebound on each call.
 */
package com.melsalia.jo.kafaa.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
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
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

public class TimeSheetAdapter extends BaseExpandableListAdapter {
    /**
     * Attachment file names shown by the popup; kept as a field so the item-click listener can map
     * a clicked position back to a file name.
     */
    String[] values;
    Context context;
    /**
     * Group data; each group position indexes directly into this list.
     */
    private ArrayList<RequestsItem> requestItems;
    private LayoutInflater mInflater;

    public TimeSheetAdapter(ArrayList<RequestsItem> requestItems, Context c) {

        this.requestItems = requestItems;
        mInflater = LayoutInflater.from(c);
        this.context = c;
    }

    public ArrayList<RequestsItem> getRequestItems() {
        return requestItems;
    }

    /**
     * Only swaps the reference; nothing here notifies the list view, so the caller must trigger a
     * refresh.
     */
    public void setRequestItems(ArrayList<RequestsItem> requestItems) {
        this.requestItems = requestItems;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The child row is built entirely from the group's RequestsItem, so no real child object
        // exists and a constant placeholder is returned.
        return 1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder;
        // Inflate and look up the child views only when no recycled row is offered; a recycled row
        // carries its holder in the tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.mis_requests_child_list_item, null);

            holder = new TimeSheetAdapter.ChildViewHolder();
            holder.childText = (CustomTextView) convertView.findViewById(R.id.childTxt);
            holder.attachmentButton = (CustomImageButtonViewBasic) convertView.findViewById(R.id.attachmentButton);
            holder.attachmentHolder = (LinearLayout) convertView.findViewById(R.id.attachmentHolder);
            holder.attachmentsLabel = (TextView) convertView.findViewById(R.id.mis_attachments_list_label);

            convertView.setTag(holder);
        } else {
            holder = (TimeSheetAdapter.ChildViewHolder) convertView.getTag();
        }
        // Keep only items whose value is meaningful (not empty, single char or "1")
        ArrayList<ComplexJSONItem> list = requestItems.get(groupPosition).getRequestItems();
        ArrayList<Object> newList = new ArrayList<>();
        // Entries without a sub item are dropped as well. Because of the length check, a
        // single-character value such as "8" is hidden while "10" is kept.
        for (int i = 0; i < list.size(); i++) {
            if (((ComplexJSONItem) list.get(i)).getSubJSONItem() != null) {
                if (((ComplexJSONItem) list.get(i)).getSubJSONItem().getValue().length() == 0)
                    continue;
                if (((ComplexJSONItem) list.get(i)).getSubJSONItem().getValue().length() == 1)
                    continue;
                if (((ComplexJSONItem) list.get(i)).getSubJSONItem().getText().equals("1"))
                    continue;
                if (((ComplexJSONItem) list.get(i)).getSubJSONItem().getValue().equals("1"))
                    continue;
                newList.add(list.get(i));
            }
        }
        // Builds bold "label : value" lines separated by a blank line, with only a single break
        // after the last one. Two entries give "<b>A : </b>x<br/><br/><b>B : </b>y<br/>".
        String txt = "";
        for (int i = 0; i < newList.size(); i++) {

            txt += "<b>" + ((ComplexJSONItem) newList.get(i)).getSubJSONItem().getText() + " : </b>" + ((ComplexJSONItem) newList.get(i)).getSubJSONItem().getValue();
            if (i == newList.size() - 1)
                txt += "<br/>";
            else
                txt += "<br/><br/>";
        }

        // Labels and values are inserted as-is, so characters such as < inside them are read as
        // markup by Html.fromHtml.
        holder.childText.setText(Html.fromHtml(txt));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child row, even when the filter leaves nothing; that row
        // then shows empty text.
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // The theme color is read on every bind but used only for the expanded state.
        int myColor = MenaMeUtill.getColorFromSharedPref(context, true);

        ViewHolder holder;
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.time_sheet_group_list_item, null);
            holder = new ViewHolder();
            holder.dateTxt = (TextView) convertView.findViewById(R.id.dateTxt);
            MenaMeUtill.setTypeFace(context, holder.dateTxt);
            holder.statesText = (TextView) convertView.findViewById(R.id.statesTxt);
            MenaMeUtill.setTypeFace(context, holder.statesText);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.titleTxt);
            MenaMeUtill.setTypeFace(context, holder.titleTxt);
            holder.hourTxt = (TextView) convertView.findViewById(R.id.hourTxt);
            MenaMeUtill.setTypeFace(context, holder.hourTxt);

            holder.statesImg = (ImageView) convertView.findViewById(R.id.statesImg);
            holder.divider = (View) convertView.findViewById(R.id.divider);
            holder.arrowimg = (ImageView) convertView.findViewById(R.id.arrawImageView);

            convertView.setTag(holder);
        } else {
            holder = (TimeSheetAdapter.ViewHolder) convertView.getTag();
        }

        // Any exception while binding, such as a missing sub item or a non-numeric status, is
        // printed and swallowed. The row then keeps whatever was set before the failure, including
        // values left from a recycled group.
        try {
            ArrayList<ComplexJSONItem> list = requestItems.get(groupPosition).getRequestItems();
            ArrayList<Object> newList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (((ComplexJSONItem) list.get(i)).getSubJSONItem() != null) {
                    if (((ComplexJSONItem) list.get(i)).getSubJSONItem().getValue().length() == 0)
                        continue;
                    if (((ComplexJSONItem) list.get(i)).getSubJSONItem().getValue().length() == 1)
                        continue;
                    if (((ComplexJSONItem) list.get(i)).getSubJSONItem().getText().equals("1"))
                        continue;
                    if (((ComplexJSONItem) list.get(i)).getSubJSONItem().getValue().equals("1"))
                        continue;
                    newList.add(list.get(i));
                }
            }

            String requestedItem=java.util.Locale.getDefault().getDisplayLanguage().equals("English") ? "Requested Item" : "\u0627\u0644\u0637\u0644\u0628";
            for (int i = 0; i < newList.size(); i++) {
                if (((ComplexJSONItem) newList.get(i)).getSubJSONItem().getText() != null && ((ComplexJSONItem) newList.get(i)).getSubJSONItem().getText().equalsIgnoreCase(requestedItem)) {
                    ((ComplexJSONItem) newList.get(i)).getSubJSONItem().getValue();
                }
            }

            // Fields are found by key rather than by position, so entry order only matters when
            // several entries write the same view; the later entry in the list wins.
            for (int i = 0; i < requestItems.get(groupPosition).getRequestItems().size(); i++) {

                if (requestItems.get(groupPosition).getRequestItems().get(i) != null) {
                    ComplexJSONItem complexItem = (ComplexJSONItem) requestItems.get(groupPosition).getRequestItems().get(i);
                    if (complexItem.getKey().equals("workflowStatusDescription")) {
                        // An empty description shows a blank. Otherwise the description is
                        // upper-cased with the default locale, which is why the locale lint
                        // warning is suppressed on this method.
                        if (complexItem.getSubJSONItem().getValue().equals(null) || complexItem.getSubJSONItem().getValue().equals(""))
                            holder.statesText.setText(" ");
                        else {
                            holder.statesText.setText(complexItem.getSubJSONItem().getValue().toUpperCase());
                        }
                    }
                    if (complexItem.getKey().equals("workflowStatus")) {
                        // The status code is read from the entry itself, not from its sub item,
                        // and must parse as an integer. For example, "2" picks the approved icon,
                        // while a non-number jumps to the catch below.
                        holder.statesImg.setImageResource(getImageStates(Integer.parseInt(complexItem.getValue())));
                    }
                    if (complexItem.getKey().equals("WorkingHours")) {
                        // Shows the raw value, then a space, then the localized hours string; a
                        // value of "8" becomes "8 " followed by that string.
                        holder.hourTxt.setText(complexItem.getSubJSONItem().getValue() + " " + context.getString(R.string.hours));

                    }
                    if (complexItem.getKey().equals("TransactionDate")) {
                        holder.dateTxt.setText(complexItem.getSubJSONItem().getValue());
                    }

                    // The title comes from Project when its value is non-empty and also from any
                    // workFlowType entry. For non-English display languages, the value is encoded
                    // with the platform default charset and decoded as UTF-8.
                    if (complexItem.getKey().equals("Project")) {

                        if (!complexItem.getSubJSONItem().getValue().equals("") && !complexItem.getSubJSONItem().getValue().equals(null)) {
                            if (java.util.Locale.getDefault().getDisplayLanguage().equals("English"))
                                holder.titleTxt.setText(complexItem.getSubJSONItem().getValue());
                            else holder.titleTxt.setText(decodeUTF8(complexItem.getSubJSONItem().getValue().getBytes()));
                        }
                    } else if (complexItem.getKey().equals("workFlowType")) {
                        if (java.util.Locale.getDefault().getDisplayLanguage().equals("English"))
                            holder.titleTxt.setText(complexItem.getSubJSONItem().getValue());
                        else  holder.titleTxt.setText(decodeUTF8(complexItem.getSubJSONItem().getValue().getBytes()));
                    }
                }
            }

            // Expanded rows use the preference color for the arrow, title, divider and date.
            // Collapsed rows must reset all of these, because recycled views keep the colors of
            // their previous group.
            if (isExpanded) {
                holder.arrowimg.setImageResource(R.drawable.up_arrow_approvals);
                holder.arrowimg.setColorFilter(myColor);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.titleTxt.setTextColor(myColor);
                    holder.divider.setBackgroundColor(myColor);
                    holder.dateTxt.setTextColor(myColor);

                } else {
                    holder.titleTxt.setTextColor(myColor);
                    holder.divider.setBackgroundColor(myColor);
                    holder.dateTxt.setTextColor(myColor);
                }

            } else {
                holder.arrowimg.setImageResource(R.drawable.down_arrow_approvals);
                // A transparent filter leaves the arrow's own colors visible, undoing the tint
                // applied in the expanded state.
                holder.arrowimg.setColorFilter(Color.TRANSPARENT);

                // The theme-taking forms of getColor and getColorStateList exist from API 23 (M)
                // onward; older devices use the single-argument forms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.titleTxt.setTextColor(context.getResources().getColorStateList(R.color.grayFont, null));
                    holder.divider.setBackgroundColor(context.getResources().getColor(R.color.divider, null));
                    holder.dateTxt.setTextColor(context.getResources().getColorStateList(R.color.grayFont, null));

                } else {
                    holder.titleTxt.setTextColor(context.getResources().getColorStateList(R.color.grayFont));
                    holder.divider.setBackgroundColor(context.getResources().getColor(R.color.divider));
                    holder.dateTxt.setTextColor(context.getResources().getColorStateList(R.color.grayFont));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Decodes bytes as UTF-8. Callers pass String.getBytes() output in the platform default
     * charset, so the text comes back unchanged when that default is UTF-8.
     */
    private String decodeUTF8(byte[] bytes) {
        Charset charset = Charset.forName("UTF-8");
        return new String(bytes, charset);
    }

    /**
     * Shows a dialog listing attachment names and downloads the chosen one. Names come from the
     * first entry split on commas, so "a.pdf,b.doc" gives two rows. If that entry has no comma,
     * the whole list is used instead. At least one name must exist, because the first entry is
     * read unconditionally.
     */
    private void showAttachmentsPopup(final Attachments attachments) {
        if (attachments.getFilesName().get(0).contains(",")) {
            values = attachments.getFilesName().get(0).split(",");
        } else {
            values = attachments.getFilesName().toArray(new String[attachments.getFilesName().size()]);
        }
        ArrayAdapter<String> dateAdapter = new ArrayAdapter<>(context, R.layout.mis_request_attachments_row, R.id.label, values);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater =  LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.attachments_listview, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle(context.getResources().getString(R.string.attachments));
        final ListView listItems = (ListView) dialogView.findViewById(R.id.listView);
        listItems.setAdapter(dateAdapter);
        final AlertDialog alert = dialogBuilder.create();
        alert.show();

        // The listener is attached after show(). The dialog is dismissed before the download
        // starts.
        listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                alert.dismiss();
                FileWriting fileWriting = new FileWriting(context);
                HashMap<String, String> hashMap = fileWriting.readSettingsValues();
                String url = "";
                // The URL is the saved "urlSettings" base, then the attachment path, "/" and the
                // file name; base "srv/", path "docs" and name "a.pdf" give "srv/docs/a.pdf". If
                // the key is absent, string concatenation starts the URL with the text "null".
                url = hashMap.get("urlSettings") + attachments.getPath() + "/" + values[position];
                DownLoadFileManager downLoadFileManager = new DownLoadFileManager(context, url);
                downLoadFileManager.startDownload();
            }
        });
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids carry no meaning here: every group returns 0, and stable ids are declared false.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Maps workflow status codes to icons: 1 is pending, 2 and 6 are approved, 3 is rejected, and
     * 4 and 5 are withdrawn. Any other code falls back to pending.
     */
    private int getImageStates(int state) {

        switch (state) {
            case 1:
                return R.drawable.pending;
            case 2:
                return R.drawable.approved;
            case 3:
                return R.drawable.rejected;
            case 4:
                return R.drawable.withdrawn;
            case 5:
                return R.drawable.withdrawn;
            case 6:
                return R.drawable.approved;

            default:
                return R.drawable.pending;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a group row's views so findViewById runs only once per inflated row.
     */
    private static class ViewHolder {
        TextView dateTxt;
        TextView statesText;
        TextView titleTxt;
        TextView hourTxt;
        ImageView statesImg;
        ImageView arrowimg;
        View divider;
    }

    /**
     * Caches a child row's views, looked up once per inflated row.
     */
    private static class ChildViewHolder {
        CustomTextView childText;
        CustomImageButtonViewBasic attachmentButton;
        LinearLayout attachmentHolder;
        TextView attachmentsLabel;
    }
}
