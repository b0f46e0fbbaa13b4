/*
 * Adapts a list of appraisals to an expandable list with one child per appraisal. Each group row
 * shows "date - survey", using a Latin or Arabic asset typeface depending on the title text. The
 * child row renders the non-empty fields as HTML with localized labels and adds a details button.
 * Tapping that button passes the survey id and the formatted appraisal date, with digits converted
 * to English, to the hosting BaseActivityHome.
 */
package com.melsalia.jo.kafaa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.Appraisal;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.permissions.Permission;
import com.melsalia.jo.kafaa.permissions.PermissionManager;
import com.melsalia.jo.kafaa.ui.BaseActivityHome;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.Calendar;

public class PerformanceStatisticadapter extends BaseExpandableListAdapter {

	private ArrayList<Appraisal> requestItems;
	private LayoutInflater mInflater;
	Context context;
	/**
	 * Localized labels, reassigned on every child bind, so they always reflect the LanguageManager
	 * lookup at the last bind.
	 */
	String AppDate ;
	String AppSurvey;
	String Grading;
	String Result;

	String Notes;
	EmployeeTeam employeeTeam;

	private FileWriting fileWriting;

	private String url;
	private String branchCode;

	private String compnayCode;

	private String employeeCode;

	private String sharedKey;

	private String password;

	/**
	 * The employee team is kept only so it can be forwarded to the host activity when details are
	 * opened.
	 */
	public PerformanceStatisticadapter(ArrayList<Appraisal> requestItems,
									   Context context,EmployeeTeam employeeTeam) {

		this.requestItems = requestItems;
		this.mInflater = LayoutInflater.from(context);
		this.employeeTeam = employeeTeam;
		this.context = context;
	}

	public ArrayList<Appraisal> getRequestItems() {
		return requestItems;
	}

	public void setRequestItems(ArrayList<Appraisal> requestItems) {
		this.requestItems = requestItems;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 1;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,

							 boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder holder;

		String html = "";

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_appersial_child,
					null);

			holder = new ChildViewHolder();

			holder.childText = (TextView) convertView
					.findViewById(R.id.headerTxt);
			holder.DetailsButton = (CustomButtonView) convertView
					.findViewById(R.id.DetailsButton);
			convertView.setTag(holder);

		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		final Appraisal item = requestItems.get(groupPosition);

		// Each label is looked up by its dictionary key, with the resource string passed as the
		// fallback.
		AppDate = LanguageManager.getInstance().getLocalizedString(
				context.getResources().getString(R.string.dic_AppraisalDate),
				context.getResources().getString(R.string.AppraisalDate));


		AppSurvey = LanguageManager.getInstance().getLocalizedString(
				context.getResources().getString(R.string.dic_AppraisalSurvey),
				context.getResources().getString(R.string.AppraisalSurvey));

		Grading = LanguageManager.getInstance().getLocalizedString(
				context.getResources().getString(R.string.dic_Grading),
				context.getResources().getString(R.string.Grading));

		Notes = LanguageManager.getInstance().getLocalizedString(
				context.getResources().getString(R.string.dic_NoteReq),
				context.getResources().getString(R.string.AppNOTES));

		Result = LanguageManager.getInstance().getLocalizedString(
				context.getResources().getString(R.string.dic_Result),
				context.getResources().getString(R.string.Result));




		// Each field is added only when its trimmed value is neither empty nor "-". Each if guards
		// just the single statement after it, despite the nested indentation, so the five checks
		// are independent.
		if (!item.getAppraisalDate().trim().equals("") && !item.getAppraisalDate().trim().equals("-"))
			html += "<b>"
					+ AppDate
					+ " : </b>" + item.getAppraisalDate() + "<br/>";

			if (!item.getAppraisalSurvey().trim().equals("") && !item.getAppraisalSurvey().trim().equals("-"))
				html += "<b>"
						+ AppSurvey
						+ " : </b>" + item.getAppraisalSurvey() + "<br/>";

				if (!item.getNotes().trim().equals("") && !item.getNotes().trim().equals("-"))
					html += "<b>"
							+
							Notes
							+ " : </b>" + item.getNotes() + "<br/>";

					if (!item.getGrading().trim().equals("") && !item.getGrading().trim().equals("-"))
						html += "<b>"
								+
								Grading
								+ " : </b>" + item.getGrading() + "<br/>";

						if (!item.getResult().trim().equals("") && !item.getResult().trim().equals("-"))
							html += "<b>"
									+
									Result
									+ " : </b>" + item.getResult() + "<br/>";



					holder.childText.setText(Html.fromHtml(html));

					// Looks up the permission record for code "510"; when it hides appraisal
					// scores the button stays visible but is disabled.
					Permission myPermission = PermissionManager.getPermission(context,"510");

					holder.DetailsButton.setVisibility(View.VISIBLE);
					if(myPermission.isHideAppraisalScores())
					{
						holder.DetailsButton.setEnabled(false);
					}
					else
					{
						holder.DetailsButton.setEnabled(true);
					}

					holder.DetailsButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Calendar now2 = Calendar.getInstance();
							// The date text is parsed back into a Calendar, then reformatted and
							// passed through the Arabic-to-English digit conversion before it is
							// sent on.
							now2.setTime(MenaMeUtill.getDateFromText(item.getAppraisalDate().toString()));

							((BaseActivityHome) context).showEmployeeStatistic(item.getAppraisalSurveyID(),
									ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(now2)), employeeTeam);

						}
					});

					return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One detail row per appraisal, built from requestItems.get(groupPosition).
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
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {

		ViewHolder mViewholder;
		int color = MenaMeUtill.getColorFromSharedPref(context,true);
		if (convertView == null) {

			// The holder caches the header, arrow and divider so recycled rows skip findViewById
			// and the typeface setup.
			convertView = mInflater.inflate(R.layout.custom_appersial_parent,
					null);

			mViewholder = new ViewHolder();

			mViewholder.headerTxt = (TextView) convertView.findViewById(R.id.headerTxt);


			mViewholder.arrowimg = (ImageView) convertView
					.findViewById(R.id.arrawImageView);

			mViewholder.divider = (View) convertView.findViewById(R.id.divider);

			MenaMeUtill.setTypeFace(context, mViewholder.headerTxt);


			convertView.setTag(mViewholder);

		} else {

			mViewholder = (ViewHolder) convertView.getTag();

		}

		try {

		Appraisal item = requestItems.get(groupPosition);

			if (item != null) {

				String title =  item.getAppraisalDate() + " - " + item.getAppraisalSurvey();

				// The typeface is chosen per bind from the title text and loaded from assets each
				// time, so a recycled row switches fonts correctly.
				if (!MenaMeUtill.isProbablyArabic(title)) {
					mViewholder.headerTxt.setTypeface(Typeface.createFromAsset(context.getAssets(), "proximanovaregular.ttf"));
				} else {
					mViewholder.headerTxt.setTypeface(Typeface.createFromAsset(context.getAssets(),"Bahij-Badiya-Regular.ttf"));
				}

				mViewholder.headerTxt.setText(title);
			}

				// Expanded rows use the accent colour for the arrow and divider. Collapsed rows
				// clear the arrow tint and use the divider colour resource through the
				// API-level-appropriate getter.
				if (isExpanded)
			{

				mViewholder.arrowimg.setImageResource(R.drawable.up_arrow_approvals);
				mViewholder.arrowimg.setColorFilter(color);
				mViewholder.divider.setBackgroundColor(color);

			} else

			{
				mViewholder.arrowimg.setImageResource(R.drawable.down_arrow_approvals);
				mViewholder.arrowimg.setColorFilter(Color.TRANSPARENT);
				if (Build.VERSION.SDK_INT >= 23) {

					mViewholder.divider.setBackgroundColor(context
							.getResources().getColor(R.color.divider, null));
				}
				else
				{
					mViewholder.divider.setBackgroundColor(context
							.getResources().getColor(R.color.divider));
				}

			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	private static class ViewHolder {

		TextView headerTxt;
		View divider;
		ImageView arrowimg;

	}

	private static class ChildViewHolder {
		TextView childText;
		CustomButtonView DetailsButton;

	}



	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


}
