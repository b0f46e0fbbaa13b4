/*
 * Renders a salary slip as a list of rows that cannot be clicked: one header row, one row per
 * salary item, an income-total row, and a final row that holds the deductions total and the net
 * salary. The constructor adds each item's value to the income total or the deductions total, and
 * only then removes items whose status is "0", so hidden items still count toward the totals.
 * getCount and getItemViewType work out row positions from the size of the list after that
 * removal. getView uses the view type to pick both the layout to inflate and the content to fill
 * in. The income and deductions rows show text only when the "TotalIncom" and "TotalDeduction"
 * strings, read once from the "MyPrefs" preferences, are not exactly "0".
 */
package com.melsalia.jo.kafaa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.SalaryItem;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;

public class SalarySlipDetailsAdapter extends BaseAdapter {

    /**
     * ListView uses these values as indexes into its recycler, so they must stay from 0 up to
     * VIEW_TYPES_COUNT minus one.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_CONTENT = 1;
    private static final int VIEW_TYPE_INCOME = 2;
    private static final int VIEW_TYPE_DEDUCTIONS = 3;
    private static final int VIEW_TYPES_COUNT = 4;

    private Context context;
    private String decimalDigits;
    private final LayoutInflater mInflater;
    private ArrayList<SalaryItem> salaryItems;
    private String status;
    /**
     * Both totals are computed once, in the constructor. deducationsIncome collects the values
     * that are zero or below, so it is never positive.
     */
    private Double totalIncome = 0.0;
    private Double deducationsIncome = 0.0;
    /**
     * These strings only decide whether the total rows are blanked. The amounts shown come from
     * totalIncome and deducationsIncome.
     */
    private String Total_Deductions;
    private String Total_Income;
    SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;

    public SalarySlipDetailsAdapter(ArrayList<SalaryItem> salaryItems, Context context, String decimalDigits) {
        super();
        this.mInflater = LayoutInflater.from(context);
        this.salaryItems = salaryItems;
        this.context = context;
        this.decimalDigits = decimalDigits;
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context
                .MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // The values are read only here, so a preference changed later does not affect an adapter
        // that already exists.
        Total_Income = sharedpreferences.getString("TotalIncom", "0");
        Total_Deductions = sharedpreferences.getString("TotalDeduction", "0");

        // Totals include every item; items with status "0" are then dropped from the list
        for (int i = 0; i < salaryItems.size(); i++) {
            // A value that does not parse makes Double.parseDouble throw, and the constructor
            // fails. A value of 0 goes to the deductions branch and adds nothing.
            double value = Double.parseDouble(salaryItems.get(i).getValue());
            if (value > 0) {
                totalIncome = totalIncome + value;
            } else {
                deducationsIncome = deducationsIncome + value;
            }
            if (salaryItems.get(i).getStatus().equals("0")) {
                salaryItems.remove(i);
                // Removing an item shifts the next one down into index i, so i is stepped back to
                // check that slot again. For example, with [A(status "0"), B], A is removed at
                // i=0, i becomes -1, and the loop then checks B at index 0.
                i--;
            }
        }
    }

    /**
     * The net salary fields are set only for deductions rows and stay null for the other row
     * types.
     */
    private static class ViewHolder {

        CustomTextView amounttext;
        CustomTextView itemtext;
        View divider;
        CustomTextView netSalaryTxt;
        CustomTextView netSalaryAmountTxt;
    }

    public int getCount() {
        // One header row, then the items, then two total rows. For example, 5 items give 8 rows.
        return salaryItems.size() + 3;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    /**
     * With 5 items, position 0 is the header, positions 1 to 5 are content, 6 is income and 7 is
     * deductions. A content row reads item position minus 1.
     */
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (position == salaryItems.size() + 1) {
            return VIEW_TYPE_INCOME;
        } else if (position == salaryItems.size() + 2) {
            return VIEW_TYPE_DEDUCTIONS;
        }
        return VIEW_TYPE_CONTENT;
    }

    @SuppressLint({"ResourceAsColor"})
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // The tint color is read from preferences again on every call.
        int BACKGROUND = MenaMeUtill.getColorFromSharedPref(context,true);
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case VIEW_TYPE_HEADER:
                    convertView = mInflater.inflate(R.layout.salary_header_list_item, parent, false);
                    break;
                case VIEW_TYPE_CONTENT:
                    convertView = this.mInflater.inflate(R.layout.salary_list_item, parent, false);
                    break;
                case VIEW_TYPE_INCOME:
                    convertView = mInflater.inflate(R.layout.salary_total_list_item, parent, false);
                    break;
                case VIEW_TYPE_DEDUCTIONS:
                    convertView = mInflater.inflate(R.layout.salary_deductions_list_item, parent, false);
                    holder.netSalaryAmountTxt = (CustomTextView) convertView.findViewById(R.id.netSalaryAmountTxt);
                    // The background color is applied only when the row is inflated, so a recycled
                    // deductions row keeps the color it was given then.
                    holder.netSalaryAmountTxt.setBackgroundColor(BACKGROUND);
                    holder.netSalaryTxt = (CustomTextView) convertView.findViewById(R.id.netSalaryTxt);
                    break;
                default:
                    break;
            }
            holder.itemtext = (CustomTextView) convertView.findViewById(R.id.itemTxt);
            holder.amounttext = (CustomTextView) convertView.findViewById(R.id.amountTxt);
            holder.divider = convertView.findViewById(R.id.divider);
            // getViewTypeCount reports four types, so ListView only hands back a recycled view of
            // the same type, and the holder taken from its tag matches the layout.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (type) {
            case VIEW_TYPE_HEADER:
                // Any exception here is swallowed, and the header texts stay as they were.
                try {
                    String itemHeader = context.getResources().getString(R.string.itemHeader);
                    String amountHeader = context.getResources().getString(R.string.amountHeader);
                    itemHeader = LanguageManager.getInstance().getLocalizedString("itemHeader", itemHeader);
                    amountHeader = LanguageManager.getInstance().getLocalizedString("amountHeader", amountHeader);
                    holder.itemtext.setText(Html.fromHtml("<b>" + itemHeader + "</b>"));
                    holder.amounttext.setText(Html.fromHtml("<b>" + amountHeader + "</b>"));


                } catch (Exception localException) {
                }

                break;
            case VIEW_TYPE_CONTENT:
                status = ((SalaryItem) this.salaryItems.get(position - 1)).getStatus();
                // The "Colors" preference, or "#47aaa9" when it is missing, is inserted straight
                // into the font tag that colors the plus sign.
                String BasicColor = context.getSharedPreferences("Colors", Context.MODE_PRIVATE).getString("BasicColor", "#47aaa9");
                holder.itemtext.setText(((SalaryItem) this.salaryItems.get(position - 1)).getDescription());
                if (Double.parseDouble(((SalaryItem) this.salaryItems.get(position - 1)).getValue()) > 0) {
                    // The pattern is built from decimalDigits. For example, "2" gives "%.2f", so
                    // 1500 is shown as "1500.00". A decimalDigits that is not a number makes the
                    // pattern invalid.
                    holder.amounttext.setText(Html.fromHtml(
                            "<font color=" + BasicColor + ">+</font><font color=\"#656668\">" + ArabicUtil.convertArabicToEngNum(String.format("%." + decimalDigits + "f", Double.parseDouble(((SalaryItem) this.salaryItems.get(position - 1)).getValue()))) + "</font>"));
                } else {
                    // Shows the value without its sign:
                    // "-12.5" becomes "12.5", shown after a red "-". A zero value also lands here
                    // and shows as zero.
                    double amount = Math.abs(Double.parseDouble(((SalaryItem) this.salaryItems.get(position - 1)).getValue()));
                    holder.amounttext.setText(Html.fromHtml("<font color=\"#ff0000\">-" + "</font><font color=\"#656668\">" + ArabicUtil.convertArabicToEngNum(String.format("%." + decimalDigits + "f", amount)) + "</font>"));
                }
                break;
            case VIEW_TYPE_INCOME:
                String incomeTotal = context.getResources().getString(R.string.incomeTotal);
                incomeTotal = LanguageManager.getInstance().getLocalizedString("incomeTotal", incomeTotal);

                // A missing preference defaults to "0", which blanks the income row and hides its
                // divider.
                if (Total_Income.equals("0")) {
                    holder.itemtext.setText(" ");
                    holder.amounttext.setText(" ");
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.itemtext.setText(Html.fromHtml("<b>" + incomeTotal + "</b>"));
                    holder.amounttext.setText(ArabicUtil.convertArabicToEngNum(String.format("%." + decimalDigits + "f", totalIncome)));
                    holder.amounttext.setTextColor(BACKGROUND);
                }

                break;
            case VIEW_TYPE_DEDUCTIONS:
                String DeducationsTotal = context.getResources().getString(R.string.deducationsTotal);
                DeducationsTotal = LanguageManager.getInstance().getLocalizedString("deducationsTotal", DeducationsTotal);
                // Blanking the deductions part hides its texts, but the net salary lines below are
                // still filled in.
                if (Total_Deductions.equals("0")) {
                    holder.itemtext.setText(" ");
                    holder.amounttext.setText(" ");
                    holder.divider.setVisibility(View.GONE);
                    holder.amounttext.setVisibility(View.GONE);
                    holder.itemtext.setVisibility(View.GONE);
                } else {
                    holder.itemtext.setText(Html.fromHtml("<b>" + DeducationsTotal + "</b>"));
                    // deducationsIncome is zero or negative, so a non-zero total is formatted with
                    // a leading minus, for example -250.00.
                    holder.amounttext.setText(ArabicUtil.convertArabicToEngNum(String.format("%." + decimalDigits + "f", deducationsIncome)));
                }
                String netSalary = context.getResources().getString(R.string.netSalary);
                netSalary = LanguageManager.getInstance().getLocalizedString("netSalary", netSalary);
                holder.netSalaryTxt.setText(Html.fromHtml("<b>" + netSalary + "</b>"));
                // Income plus the negative deductions gives the net amount, and a negative result
                // is clamped to 0. For example, 1000 + (-1200) = -200, which is shown as 0.
                float netSalaryCulc = (float) (totalIncome + deducationsIncome);
                if (netSalaryCulc < 0) {
                    netSalaryCulc = 0;
                }
                holder.netSalaryAmountTxt.setText(ArabicUtil.convertArabicToEngNum(String.format("%." + decimalDigits + "f", netSalaryCulc)));
                break;
            default:
                break;

        }

        return convertView;
    }

    public int getViewTypeCount() {
        return  VIEW_TYPES_COUNT;
    }

    /**
     * Every row is disabled, so no row can be clicked or selected.
     */
    public boolean isEnabled(int position) {
        return false;
    }
}
