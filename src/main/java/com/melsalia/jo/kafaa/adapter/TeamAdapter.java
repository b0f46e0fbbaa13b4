/*
 * Lists team members, one row each with position, name, photo and buttons to call or email.
 * getView fills a new or recycled row, hides blank text fields and attaches click listeners tied
 * to that row's position. It loads the photo with Picasso from a base value read from FileWriting
 * settings joined with the member's image name. The placeholder and error drawable are chosen by
 * the member's sex field. A null list gives zero rows.
 */
package com.melsalia.jo.kafaa.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.custom.CustomCircularImageBasic;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;

public class TeamAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<EmployeeTeam> transactionTypes;
    /**
     * This is the layout resource inflated for every row. It must contain all the view IDs looked
     * up in getView.
     */
    private int resources;
    private Context context;
    private FileWriting fileWriting;

    private static class ViewHolder{

        DisabledTextView empPosition;
        DisabledTextView empName;
        View divider;
        ImageView email;
        ImageView call;
        CustomCircularImageBasic userImage;
    }

    public TeamAdapter(ArrayList<EmployeeTeam> transactionTypes, int resources ,Context context) {
        this.context = context;
        this.transactionTypes = transactionTypes;
        this.mInflater = LayoutInflater.from(context);
        this.resources= resources;
        fileWriting= new FileWriting(context);

    }

    public int getCount() {
        // A null list is treated as empty.
        return transactionTypes == null ? 0 : transactionTypes.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;


        if (convertView == null) {
            convertView = this.mInflater.inflate(this.resources, null);
            holder = new ViewHolder();
            holder.empPosition = (DisabledTextView) convertView.findViewById(R.id.empPosition);
            holder.empName = (DisabledTextView) convertView.findViewById(R.id.empName);
            holder.userImage = (CustomCircularImageBasic) convertView.findViewById(R.id.userImage);
            holder.call=(ImageView)convertView.findViewById(R.id.call);
            holder.email=(ImageView)convertView.findViewById(R.id.email);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // Blank fields are hidden, and filled fields are shown again, so a recycled row
            // displays the current employee's data.
            if(transactionTypes.get(position).getPosition().trim().equals("")){
                holder.empPosition.setVisibility(View.GONE);
            }else{
                holder.empPosition.setVisibility(View.VISIBLE);
                holder.empPosition.setText(transactionTypes.get(position).getPosition());
            }

            if(transactionTypes.get(position).getEmployeeName().trim().equals("")){
                holder.empName.setVisibility(View.GONE);
            }else{
                holder.empName.setVisibility(View.VISIBLE);
                holder.empName.setText(transactionTypes.get(position).getEmployeeName());
            }
            // New listeners are attached on every bind and capture this position, so a recycled
            // row's buttons act on the member now shown. The list is read again at click time.
            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mobile=transactionTypes.get(position).getMobile().trim();
                    if (!mobile.equals("")) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call. A blank mobile number shows a toast instead.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                        context.startActivity(callIntent);
                    }else
                        Toast.makeText(context, R.string.unavaible_mobile_number,Toast.LENGTH_SHORT).show();
                }
            });

            holder.email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   String email = transactionTypes.get(position).getEmail().trim();

                    // A blank address shows the unavailable toast. An address accepted by
                    // isValidEmail opens an ACTION_SEND plain-text intent with the address as the
                    // recipient. Any other address shows the invalid-email toast.
                    if(email.equals(""))
                        Toast.makeText(context, R.string.unavaible_email,Toast.LENGTH_SHORT).show();
                    else if (MenaMeUtill.isValidEmail(email)) {
                        Intent mailIntent = new Intent(Intent.ACTION_SEND);
                        mailIntent.setType("text/plain");
                        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        mailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        context.startActivity(mailIntent);
                    }else
                        Toast.makeText(context, R.string.invalid_email,Toast.LENGTH_SHORT).show();

                }
            });

            // The settings value and the image name are joined with no separator added between
            // them.
            String imagePath = (String) fileWriting.readSettingsValues().get("urlSettings") + transactionTypes.get(position).getImage();

            final ViewHolder finalHolder = holder;

                MenaMeUtill.getColorFromSharedPref(context,true);
                // fit resizes the image to the target's measured size, and centerCrop fills that
                // size by cropping. A sex of "1" picks the male drawable, and any other value
                // picks cardfe, both as placeholder and on error.
                RequestCreator creator = Picasso.with(context).load(imagePath).centerCrop()
                        .fit().placeholder(transactionTypes.get(position).getSex().equals("1")?R.drawable.male:R.drawable.cardfe);

                creator.error(transactionTypes.get(position).getSex().equals("1")?R.drawable.male:R.drawable.cardfe).into(holder.userImage, new Callback() {

                    @Override
                    public void onSuccess() {
                        // Both outcomes clear the color filter, whether the photo or the error
                        // drawable ends up shown.
                        finalHolder.userImage.setColorFilter(0);
                    }

                    @Override
                    public void onError() {
                        finalHolder.userImage.setColorFilter(0);
                    }
                });
        } catch (Exception ex) {
            // An exception while binding, such as a null field, is printed, and the row is
            // returned only partly filled.
            ex.printStackTrace();
        }
        return convertView;
    }
}
