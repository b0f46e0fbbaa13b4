/*
 * Shows each Selection as a group of an expandable list with exactly one child. The group row
 * shows the transaction date and applicant name, with an arrow and a divider whose style follows
 * the expanded state. The child row shows a bold-labelled HTML block made only of the fields whose
 * values are not blank. Both views read requestItems by group position, and the list can be
 * replaced through setRequestItems, after which getGroupCount reads the new list.
 */
package com.melsalia.jo.kafaa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.Selection;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

public class SelectionAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    private ArrayList<Selection> requestItems;
    Context context;
    String[] values;


    public SelectionAdapter(ArrayList<Selection> requestItems,Context context) {
        this.requestItems = requestItems;
        this.mInflater = LayoutInflater.from(context);
        this.context= context;
    }

    public ArrayList<Selection> getRequestItems() {
        return requestItems;
    }

    public void setRequestItems(ArrayList<Selection> requestItems) {
        this.requestItems = requestItems;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // This returns a constant, not data. getChildView reads the item directly from
        // requestItems by group position.
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder= null;
        if(convertView ==null){
            convertView= mInflater.inflate( R.layout.custom_selection_child, null);
            holder= new ChildViewHolder();
            holder.childText= (CustomTextView) convertView.findViewById(R.id.childTxt);
            convertView.setTag(holder);
        }else{
            holder =(ChildViewHolder)convertView.getTag();
        }
        String htmlString ="";
        Selection selection = requestItems.get(groupPosition);

        // Each field is added as "<b>label : </b>value" only when its trimmed value is not blank,
        // separated from the next by two line breaks. If an exception occurs, such as a null field
        // object, building stops and the HTML built so far is still shown.
        try {    if(!selection.getTransactionDate().getValue().trim().equals(""))
                        htmlString+="<b>" +selection.getTransactionDate().getText()+" : </b>"+selection.getTransactionDate().getValue()+"<br/><br/>";
                    if(!selection.getApplicantName().getValue().trim().equals(""))
                        htmlString+="<b>" +selection.getApplicantName().getText()+" : </b>"+selection.getApplicantName().getValue()+"<br/><br/>";
                    if(!selection.getPosition().getValue().trim().equals(""))
                        htmlString+="<b>" +selection.getPosition().getText()+" : </b>"+selection.getPosition().getValue()+"<br/><br/>";
                    if(!selection.getInterViewTemplate().getValue().trim().equals(""))
                        htmlString+="<b>" +selection.getInterViewTemplate().getText()+" : </b>"+selection.getInterViewTemplate().getValue()+"<br/><br/>";
                    if(!selection.getWorkflowStatusDescription().getValue().trim().equals(""))
                        htmlString+="<b>" +selection.getWorkflowStatusDescription().getText()+" : </b>"+selection.getWorkflowStatusDescription().getValue()+"<br/>";}
        catch (Exception e){
            e.printStackTrace();
        }

        // From API 24 onward fromHtml takes a mode flag, and FROM_HTML_MODE_LEGACY keeps the older
        // parsing. Older versions use the one-argument form.
        if(Build.VERSION.SDK_INT>=24)
            holder.childText.setText(Html.fromHtml(htmlString,Html.FROM_HTML_MODE_LEGACY));
        else
            holder.childText.setText(Html.fromHtml(htmlString));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the details block.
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

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder holder= null;
        // The tint color is read from preferences on every bind.
        int Basiccolor = MenaMeUtill.getColorFromSharedPref(context,true);
        if(convertView ==null){
            convertView= mInflater.inflate( R.layout.custom_selection_parent, null);
            holder= new ViewHolder();
            holder.headerTxt= (TextView)convertView.findViewById(R.id.headerTxt);
            holder.arrowimg= (ImageView)convertView.findViewById(R.id.arrawImageView);
            holder.divider=  convertView.findViewById(R.id.divider);
            // The typeface is applied only when the view is inflated, and recycled views keep it.
            MenaMeUtill.setTypeFace(context,holder.headerTxt);
            convertView.setTag(holder);
        }else{
            holder =(ViewHolder)convertView.getTag();
        }
        try{
            if (requestItems.get(groupPosition) != null) {
                // This compares the default locale's language name as shown in that locale. In the
                // other branch, getBytes uses the platform default charset and decodeUTF8 reads
                // the bytes back as UTF-8.
                if(Locale.getDefault().getDisplayLanguage().equals("English")) {
                    holder.headerTxt.setText(requestItems.get(groupPosition).getTransactionDate().getValue()
                            +" - "+ requestItems.get(groupPosition).getApplicantName().getValue());
                }else{
                    holder.headerTxt.setText(decodeUTF8((requestItems.get(groupPosition).getTransactionDate().getValue()
                            +" - "+ requestItems.get(groupPosition).getApplicantName().getValue()).getBytes()));
                }

            }
            // Both branches set the arrow image, the tint and the divider color, so a recycled row
            // does not keep the other state. In the collapsed branch, a color filter of 0 is a
            // fully transparent tint.
            if(isExpanded) {

                holder.arrowimg.setImageResource(R.drawable.up_arrow_approvals);
                holder.arrowimg.setColorFilter(Basiccolor);
                holder.divider.setBackgroundColor(Basiccolor);
            }else{
                holder.arrowimg.setImageResource(R.drawable.down_arrow_approvals);
                holder.arrowimg.setColorFilter(0);
                // getColor(int, Theme) exists from API 23. Older versions fall back to the
                // one-argument form.
                if(Build.VERSION.SDK_INT>22)
                    holder.divider.setBackgroundColor(context.getResources().getColor(R.color.divider,null));
                else
                    holder.divider.setBackgroundColor(context.getResources().getColor(R.color.divider));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
    private String decodeUTF8(byte[] bytes) {
        Charset charset = Charset.forName("UTF-8");
        return new String(bytes, charset);
    }

    @Override
    public boolean hasStableIds() {
        // The IDs are only positions or 0, so they are reported as not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    private static class ViewHolder{

        TextView headerTxt;
        View divider;
        ImageView arrowimg;

    }
    private static class ChildViewHolder{
        CustomTextView childText;
    }
}
