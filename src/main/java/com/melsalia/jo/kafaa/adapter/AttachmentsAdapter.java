/*
 * Lists AttachmentObject records. Each row shows a date or date range, attachment type, document
 * number, pending icons and a divider between rows. Tapping a row's attachment area opens a dialog
 * listing that record's attachment name. Picking the name closes the dialog and starts a download
 * from the configured settings URL joined with that name.
 */
package com.melsalia.jo.kafaa.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.AttachmentObject;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.util.DownLoadFileManager;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;

public class AttachmentsAdapter extends BaseAdapter {

    private ArrayList<AttachmentObject> transactionTypes;
    private LayoutInflater mInflater;
    private Context context;
    private int resources;

    /**
     * The layout passed as resources must contain every view ID read in getView, and the casts
     * assume those view types.
     */
    public AttachmentsAdapter(ArrayList<AttachmentObject> transactionTypes, int resources, Context context) {
        this.context = context;
        this.transactionTypes = transactionTypes;
        this.mInflater = LayoutInflater.from(context);
        this.resources = resources;
    }

    @Override
    public int getCount() {
        return transactionTypes == null ? 0 : transactionTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class ViewHolder {
        DisabledTextView Date;
        DisabledTextView AttachmentType;
        DisabledTextView AttachmentNum;
        ImageView profile_pendingImage;
        ImageView attach;
        ImageView attach_pendingImage;
        LinearLayout attachmentContainer;
        RelativeLayout dateImageContainer;
        View divider;
        DisabledTextView dash;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Applied only when a row is inflated, so a recycled row keeps the colour read at that
        // time.
        int colorFromPref= MenaMeUtill.getColorFromSharedPref(context,true);

        if (convertView == null) {

            convertView = mInflater.inflate(resources, null);

            holder = new ViewHolder();
            holder.Date = (DisabledTextView) convertView.findViewById(R.id.Date);
            holder.AttachmentType = (DisabledTextView) convertView.findViewById(R.id.AttachmentType);
            holder.AttachmentType.setTextColor(colorFromPref);
            holder.AttachmentNum = (DisabledTextView) convertView.findViewById(R.id.AttachmentNum);
            holder.AttachmentNum.setTextColor(colorFromPref);
            holder.profile_pendingImage = (ImageView) convertView.findViewById(R.id.profile_pendingImage);
            holder.attach_pendingImage = (ImageView) convertView.findViewById(R.id.attach_pendingImage);
            holder.attach = (ImageView) convertView.findViewById(R.id.attach);
            holder.attachmentContainer = (LinearLayout) convertView.findViewById(R.id.attachmentContainer);
            holder.dateImageContainer = (RelativeLayout) convertView.findViewById(R.id.DateImagecontainer);
            holder.divider=convertView.findViewById(R.id.divider);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {

            // Joins the from and expiry values. From "" and expiry "B" gives "B"; "A" and "B"
            // gives "A - B"; "A" and "-" gives "A". A null from value throws inside the try, and
            // the rest of the row is left unbound.
            String Date  = transactionTypes.get(position).getFromDate().getValue();
            String ToDate = transactionTypes.get(position).getExpiryDate().getValue();
            if(ToDate!=null){
                if(Date.equals("")){
                    Date+=ToDate;
                }else if(!ToDate.equals("") && !ToDate.equals("-")){
                    Date+=" - "+ToDate;
                }
            }
            if(!Date.equals("")){
                holder.Date.setText(Date);
                holder.dateImageContainer.setVisibility(View.VISIBLE);
            }else{
                // The date container is hidden when there is no date and shown again on a later
                // bind that has one.
                holder.dateImageContainer.setVisibility(View.GONE);
            }

            String AttachmentType = transactionTypes.get(position).getAttachmentType().getValue();
            // A null type leaves the view's visibility as the previous binding left it.
            if(AttachmentType!=null) {
                if (!AttachmentType.equals("") && !AttachmentType.equals("-")) {
                    holder.AttachmentType.setText(AttachmentType);
                    holder.AttachmentType.setVisibility(View.VISIBLE);
                } else{
                    holder.AttachmentType.setVisibility(View.GONE);
                }
            }


            String AttachmentNum = transactionTypes.get(position).getDocumentNumber().getValue();
            // A single space is also treated as empty. The " - " prefix makes the number read
            // after the type.
            if(AttachmentNum!=null) {
                if (!AttachmentNum.equals("") && !AttachmentNum.equals("-") && !AttachmentNum.equals(" ")) {
                    holder.AttachmentNum.setText(" - "+AttachmentNum);
                    holder.AttachmentNum.setVisibility(View.VISIBLE);
                } else{
                    holder.AttachmentNum.setVisibility(View.GONE);
                }
            }

            // Status 1 marks a pending record. The attachment pending icon also needs an empty
            // date string, and it is hidden again if a later record with a date reuses the row.
            if(transactionTypes.get(position).getWorkflowStatus()==1){
                holder.profile_pendingImage.setVisibility(View.VISIBLE);
                if(Date.equals("")){
                    holder.attach_pendingImage.setVisibility(View.VISIBLE);
                }else{
                    holder.attach_pendingImage.setVisibility(View.GONE);
                }
            }else{
                holder.profile_pendingImage.setVisibility(View.GONE);
                holder.attach_pendingImage.setVisibility(View.GONE);
            }


            // The click handler reads the attachment from the list by position again, not from the
            // captured data. A hidden container keeps its old listener but cannot be clicked while
            // GONE.
            final String data = transactionTypes.get(position).getAttachment().getValue();
            if(!data.equals("") && !data.equals("-")){
                holder.attachmentContainer.setVisibility(View.VISIBLE);
                holder.attachmentContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        showAttachmentsPopup(transactionTypes.get(position).getAttachment().getValue());
                    }
                });
            }else{
                holder.attachmentContainer.setVisibility(View.GONE);
            }

            // Hides the divider only on the last row. The count-of-one case is also the last row.
            if(getCount()==1 || (getCount() > 1 && position == getCount()-1) ){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return convertView;
    }

    /**
     * Wraps the single attachment string into a one-item list shown in an AlertDialog with a
     * custom ListView layout.
     */
    private void showAttachmentsPopup(String attachments){


        final String values[] = {attachments};

        // Uses a raw ArrayAdapter that writes each value into the label view of the row layout.
        final ArrayAdapter adapter = new ArrayAdapter(context, R.layout.mis_request_attachments_row, R.id.label, values);


        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View rowView = LayoutInflater.from(context).inflate(R.layout.attachments_listview, null);
        builder.setView(rowView);
        builder.setTitle(context.getResources().getString(R.string.attachments));

        ListView listView = (ListView) rowView.findViewById(R.id.listView);

        listView.setAdapter(adapter);

        // The dialog is shown before the item listener is attached; both run on the calling
        // thread, so no tap can arrive in between.
        final AlertDialog alert = builder.create();
        alert.show();



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                alert.dismiss();


                FileWriting fileWriting = new FileWriting(context);

                // The download URL is the urlSettings value, then "/", then the chosen attachment
                // name.
                String url = (String) fileWriting.readSettingsValues().get("urlSettings") + "/" + values[position];

                // A new FileWriting and DownLoadFileManager are created for each tap, and the
                // download starts immediately after the dialog is dismissed.
                DownLoadFileManager downLoadFileManager = new DownLoadFileManager(context, url);
                downLoadFileManager.startDownload();


            }
        });

    }

}
