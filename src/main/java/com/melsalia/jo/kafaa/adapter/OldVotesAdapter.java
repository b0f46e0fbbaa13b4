/*
 * Binds a list of VoteItem objects to list rows, each showing a question and up to five result
 * rows made of a layout, option text, a progress bar and a percentage label. getView inflates
 * votes_list_item only when no recycled row is given. It caches the child views in a ViewHolder
 * stored as the row's tag, and tints the bars with a color read through MenaMeUtill. On every bind
 * it hides all five result rows and then reveals the first N, where N is the item's vote scale.
 * The backing list is shared by reference with whoever supplies it, and it must be set before the
 * list asks for a count.
 */
package com.melsalia.jo.kafaa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.QuestionItem;
import com.melsalia.jo.kafaa.bean.VoteItem;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;

public class OldVotesAdapter extends BaseAdapter {
    /**
     * Backing list read directly by getCount and getView, with no copy taken here. It stays null
     * when the one-argument constructor is used, until setVoteItems is called.
     */
    private ArrayList<VoteItem> voteItems;
    private LayoutInflater mInflater;
    /**
     * Used to read the progress color from shared preferences and to convert dp values to pixels
     * for padding.
     */
    private Context context;

    public ArrayList<VoteItem> getVoteItems() {
        return voteItems;
    }


    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must trigger
     * the refresh for the list to redraw.
     */
    public void setVoteItems(ArrayList<VoteItem> voteItems) {
        this.voteItems = voteItems;
    }

    public OldVotesAdapter(Context appContext, ArrayList<VoteItem> voteItems) {
        this.voteItems = voteItems;
        this.mInflater = LayoutInflater.from(appContext);
        this.context = appContext;

    }
    /**
     * Leaves voteItems null, so setVoteItems must run before the adapter is attached, because
     * getCount dereferences the list.
     */
    public OldVotesAdapter(Context appContext) {
        mInflater = LayoutInflater.from(appContext);
        this.context = appContext;
    }

    /**
     * Every row reports itself as enabled, so every position can take clicks and selection.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getCount() {
        // Row count follows the shared list's current size, so changes made through getVoteItems
        // show up after the next data-changed notification.
        return this.voteItems.size();
    }

    /**
     * getItem gives null and getItemId gives 0 for every position, so a click handler that needs
     * the VoteItem has to index getVoteItems() with the clicked position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read on every bind, but it is only applied to the bars when a new row is inflated below.
        int appColorFromSharedPreferences = MenaMeUtill.getColorFromSharedPref(context, true);
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse. attachToRoot is false
        // because the ListView adds the returned view itself.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.votes_list_item, parent,
                    false);

            holder = new ViewHolder();
            holder.questionTxt = (CustomTextView) convertView.findViewById(R.id.questionTxt);
            holder.percentageOptionOneTxt = (CustomTextView) convertView.findViewById(R.id.percentageOptionOneTxt);
            holder.optionOneLinearLayout = (LinearLayout) convertView.findViewById(R.id.optionOneLinearLayout);
            holder.optionOnetxt = (CustomTextView) convertView.findViewById(R.id.optionOneTxt);
            holder.optionOneProgressBar = (RoundCornerProgressBar) convertView.findViewById(R.id.optionOneProgressBar);
            // Bar colors are set only at inflation, so a recycled row keeps the colors it was
            // created with, even if the stored preference has changed since then.
            holder.optionOneProgressBar.setProgressColor(appColorFromSharedPreferences);
            holder.optionOneProgressBar.setProgressBackgroundColor(Color.parseColor("#E8EAEE"));
            holder.optionTwoLinearLayout = (LinearLayout) convertView.findViewById(R.id.optionTwoLinearLayout);
            holder.optionTwotxt = (CustomTextView) convertView.findViewById(R.id.optionTwoTxt);
            holder.optionTwoProgressBar = (RoundCornerProgressBar) convertView.findViewById(R.id.optionTwoProgressBar);
            holder.optionTwoProgressBar.setProgressColor(appColorFromSharedPreferences);
            holder.optionTwoProgressBar.setProgressBackgroundColor(Color.parseColor("#E8EAEE"));
            holder.percentageOptionTwoTxt = (CustomTextView) convertView.findViewById(R.id.percentageOptionTwoTxt);
            holder.optionThreeLinearLayout = (LinearLayout) convertView.findViewById(R.id.optionThreeLinearLayout);
            holder.optionThreetxt = (CustomTextView) convertView.findViewById(R.id.optionThreeTxt);
            holder.optionThreeProgressBar = (RoundCornerProgressBar) convertView.findViewById(R.id.optionThreeProgressBar);
            holder.optionThreeProgressBar.setProgressColor(appColorFromSharedPreferences);
            holder.optionThreeProgressBar.setProgressBackgroundColor(Color.parseColor("#E8EAEE"));
            holder.percentageOptionThreeTxt = (CustomTextView) convertView.findViewById(R.id.percentageOptionThreeTxt);
            holder.optionFourLinearLayout = (LinearLayout) convertView.findViewById(R.id.optionFourLinearLayout);
            holder.optionFourtxt = (CustomTextView) convertView.findViewById(R.id.optionFourTxt);
            holder.optionFourProgressBar = (RoundCornerProgressBar) convertView.findViewById(R.id.optionFourProgressBar);
            holder.optionFourProgressBar.setProgressColor(appColorFromSharedPreferences);
            holder.optionFourProgressBar.setProgressBackgroundColor(Color.parseColor("#E8EAEE"));
            holder.percentageOptionFourTxt = (CustomTextView) convertView.findViewById(R.id.percentageOptionFourTxt);
            holder.optionFiveLinearLayout = (LinearLayout) convertView.findViewById(R.id.optionFiveLinearLayout);
            holder.optionFivetxt = (CustomTextView) convertView.findViewById(R.id.optionFiveTxt);
            holder.optionFiveProgressBar = (RoundCornerProgressBar) convertView.findViewById(R.id.optionFiveProgressBar);
            holder.optionFiveProgressBar.setProgressColor(appColorFromSharedPreferences);
            holder.optionFiveProgressBar.setProgressBackgroundColor(Color.parseColor("#E8EAEE"));
            holder.percentageOptionFiveTxt = (CustomTextView) convertView.findViewById(R.id.percentageOptionFiveTxt);

            // Storing the holder as the tag lets recycled rows skip every findViewById lookup on
            // later binds.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // All five result rows are hidden first because a recycled row may still show options from
        // its previous item. For example, a row that last showed five options and is reused for a
        // scale-3 item ends up with only rows one to three visible.
        holder.optionOneLinearLayout.setVisibility(View.GONE);
        holder.optionTwoLinearLayout.setVisibility(View.GONE);
        holder.optionThreeLinearLayout.setVisibility(View.GONE);
        holder.optionFourLinearLayout.setVisibility(View.GONE);
        holder.optionFiveLinearLayout.setVisibility(View.GONE);

        VoteItem voteItem = this.voteItems.get(position);
        // A null or empty question is shown as a single space rather than skipped, so a recycled
        // row never keeps the previous item's question text.
        if (voteItem.getQuestion() == null || voteItem.getQuestion().equals("")){
            holder.questionTxt.setText(" ");
        }
        else{
            holder.questionTxt.setText(voteItem.getQuestion());
        }

        ArrayList<QuestionItem> questionItems = voteItem.getQuestionItems();
        try {
            // The scale arrives as a string and picks how many result rows to fill, from 2 to 5.
            // Any other number matches no case and leaves every result row hidden. Only
            // NullPointerException is caught below, so a non-numeric scale leaves getView through
            // parseInt.
            switch (Integer.parseInt(voteItem.getVoteScale())) {
                case 2:
                    holder.optionOneLinearLayout.setVisibility(View.VISIBLE);
                    // Results are strings. The bar gets the float truncated toward zero, so "66.7"
                    // gives progress 66, while the percentage label is built from the full string
                    // by formatFloat. questionItems needs at least as many entries as the scale; a
                    // shorter list throws IndexOutOfBoundsException out of getView.
                    holder.optionOneProgressBar.setProgress((int) Float.parseFloat(questionItems.get(0).getVoteResult()));
                    holder.optionOnetxt.setText(questionItems.get(0).getOption());
                    holder.percentageOptionOneTxt.setText(MenaMeUtill.formatFloat(questionItems.get(0).getVoteResult()));
                    holder.optionTwoLinearLayout.setVisibility(View.VISIBLE);
                    holder.optionTwoProgressBar.setProgress((int) Float.parseFloat(questionItems.get(1).getVoteResult()));
                    holder.optionTwotxt.setText(questionItems.get(1).getOption());
                    holder.percentageOptionTwoTxt.setText(MenaMeUtill.formatFloat(questionItems.get(1).getVoteResult()));
                    // Adds 15dp of bottom padding, converted to pixels, to whichever result row is
                    // last for this scale, spacing it from the row's bottom edge.
                    holder.optionTwoLinearLayout.setPadding(0,0,0, MenaMeUtill.getDPPoint(this.context, 15));
                    break;
                // Same binding as the two-option case plus a third result row, which becomes the
                // padded last row.
                case 3:
                    holder.optionOneLinearLayout.setVisibility(View.VISIBLE);
                    holder.optionOneProgressBar.setProgress((int) Float.parseFloat(questionItems.get(0).getVoteResult()));
                    holder.optionOnetxt.setText(questionItems.get(0).getOption());
                    holder.percentageOptionOneTxt.setText(MenaMeUtill.formatFloat(questionItems.get(0).getVoteResult()));
                    holder.optionTwoLinearLayout.setVisibility(View.VISIBLE);
                    holder.optionTwoProgressBar.setProgress((int) Float.parseFloat(questionItems.get(1).getVoteResult()));
                    holder.optionTwotxt.setText(questionItems.get(1).getOption());
                    holder.percentageOptionTwoTxt.setText(MenaMeUtill.formatFloat(questionItems.get(1).getVoteResult()));
                    holder.optionThreeLinearLayout.setVisibility(View.VISIBLE);
                    holder.optionThreeProgressBar.setProgress((int) Float.parseFloat(questionItems.get(2).getVoteResult()));
                    holder.optionThreetxt.setText(questionItems.get(2).getOption());
                    holder.percentageOptionThreeTxt.setText(MenaMeUtill.formatFloat(questionItems.get(2).getVoteResult()));
                    holder.optionThreeLinearLayout.setPadding(0,0,0, MenaMeUtill.getDPPoint(this.context, 15));
                    break;
                // Four result rows are filled from questionItems indices 0 to 3, and the fourth
                // row takes the bottom padding.
                case 4:
                    holder.optionOneLinearLayout.setVisibility(View.VISIBLE);
                    holder.optionOneProgressBar.setProgress((int) Float.parseFloat(questionItems.get(0).getVoteResult()));
                    holder.optionOnetxt.setText(questionItems.get(0).getOption());
                    holder.percentageOptionOneTxt.setText(MenaMeUtill.formatFloat(questionItems.get(0).getVoteResult()));
                    holder.optionTwoLinearLayout.setVisibility(View.VISIBLE);
                    holder.optionTwoProgressBar.setProgress((int) Float.parseFloat(questionItems.get(1).getVoteResult()));
                    holder.optionTwotxt.setText(questionItems.get(1).getOption());
                    holder.percentageOptionTwoTxt.setText(MenaMeUtill.formatFloat(questionItems.get(1).getVoteResult()));
                    holder.optionThreeLinearLayout.setVisibility(View.VISIBLE);
                    holder.optionThreeProgressBar.setProgress((int) Float.parseFloat(questionItems.get(2).getVoteResult()));
                    // Here the percentage is set before the option text. Both read the same third
                    // entry, so the order has no effect on the result.
                    holder.percentageOptionThreeTxt.setText(MenaMeUtill.formatFloat(questionItems.get(2).getVoteResult()));
                    holder.optionThreetxt.setText(questionItems.get(2).getOption());
                    holder.optionFourLinearLayout.setVisibility(View.VISIBLE);
                    holder.optionFourProgressBar.setProgress((int) Float.parseFloat(questionItems.get(3).getVoteResult()));
                    holder.optionFourtxt.setText(questionItems.get(3).getOption());
                    holder.percentageOptionFourTxt.setText(MenaMeUtill.formatFloat(questionItems.get(3).getVoteResult()));
                    holder.optionFourLinearLayout.setPadding(0,0,0, MenaMeUtill.getDPPoint(this.context, 15));
                    break;
                // All five slots are used, so every result row becomes visible and the fifth row
                // takes the bottom padding.
                case 5:
                    holder.optionOneLinearLayout.setVisibility(View.VISIBLE);
                    holder.optionOneProgressBar.setProgress((int) Float.parseFloat(questionItems.get(0).getVoteResult()));
                    holder.optionOnetxt.setText(questionItems.get(0).getOption());
                    holder.percentageOptionOneTxt.setText(MenaMeUtill.formatFloat(questionItems.get(0).getVoteResult()));
                    holder.optionTwoLinearLayout.setVisibility(View.VISIBLE);
                    holder.optionTwoProgressBar.setProgress((int) Float.parseFloat(questionItems.get(1).getVoteResult()));
                    holder.optionTwotxt.setText(questionItems.get(1).getOption());
                    holder.percentageOptionTwoTxt.setText(MenaMeUtill.formatFloat(questionItems.get(1).getVoteResult()));
                    holder.optionThreeLinearLayout.setVisibility(View.VISIBLE);
                    holder.optionThreeProgressBar.setProgress((int) Float.parseFloat(questionItems.get(2).getVoteResult()));
                    holder.percentageOptionThreeTxt.setText(MenaMeUtill.formatFloat(questionItems.get(2).getVoteResult()));
                    holder.optionThreetxt.setText(questionItems.get(2).getOption());
                    holder.optionFourLinearLayout.setVisibility(View.VISIBLE);
                    holder.optionFourProgressBar.setProgress((int) Float.parseFloat(questionItems.get(3).getVoteResult()));
                    holder.optionFourtxt.setText(questionItems.get(3).getOption());
                    holder.percentageOptionFourTxt.setText(MenaMeUtill.formatFloat(questionItems.get(3).getVoteResult()));
                    holder.optionFiveLinearLayout.setVisibility(View.VISIBLE);
                    holder.optionFiveProgressBar.setProgress((int) Float.parseFloat(questionItems.get(4).getVoteResult()));
                    holder.optionFivetxt.setText(questionItems.get(4).getOption());
                    holder.percentageOptionFiveTxt.setText(MenaMeUtill.formatFloat(questionItems.get(4).getVoteResult()));
                    holder.optionFiveLinearLayout.setPadding(0,0,0, MenaMeUtill.getDPPoint(this.context, 15));
                    break;
            }
        }
        catch (NullPointerException ne){
            // missing vote data: leave the remaining options hidden
        }
        // The row is returned even when binding stopped at a NullPointerException, so rows bound
        // before the failing step keep the values written to them during this call.
        return convertView;
    }

    /**
     * Holds one group of four views per result slot: layout, option text, bar and percentage. It
     * is static, so a cached holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        CustomTextView questionTxt;
        LinearLayout optionOneLinearLayout;
        CustomTextView optionOnetxt;
        RoundCornerProgressBar optionOneProgressBar;
        CustomTextView percentageOptionOneTxt;
        LinearLayout optionTwoLinearLayout;
        CustomTextView optionTwotxt;
        RoundCornerProgressBar optionTwoProgressBar;
        CustomTextView percentageOptionTwoTxt;
        LinearLayout optionThreeLinearLayout;
        CustomTextView optionThreetxt;
        RoundCornerProgressBar optionThreeProgressBar;
        CustomTextView percentageOptionThreeTxt;
        LinearLayout optionFourLinearLayout;
        CustomTextView optionFourtxt;
        RoundCornerProgressBar optionFourProgressBar;
        CustomTextView percentageOptionFourTxt;
        LinearLayout optionFiveLinearLayout;
        CustomTextView optionFivetxt;
        RoundCornerProgressBar optionFiveProgressBar;
        CustomTextView percentageOptionFiveTxt;
    }
}
