/*
 * Shows each Appraisal as a collapsible group with exactly one child row. The group row shows
 * "date - survey" in a font chosen by whether that text looks Arabic, and its arrow and divider
 * take the preference colour when expanded. The child row shows an HTML summary of the item's
 * filled-in fields and a details button driven by a permission lookup. Tapping the button hands
 * the survey ID and a reformatted appraisal date to the hosting BaseActivityHome.
 */
package com.melsalia.jo.kafaa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class AppraisalRequestsAdapter extends BaseExpandableListAdapter {
	private ArrayList<Appraisal> requestItems;
	private LayoutInflater mInflater;
	Context context;

	private String url;
	private String compnayCode;
	private String branchCode;
	private String employeeCode;
	private String password;
	private String sharedKey;
	private FileWriting fileWriting;


	/**
	 * Label texts, reassigned on every child bind from LanguageManager using a dic_ key and a
	 * resource string.
	 */
	String AppDate,AppSurvey,Grading,Result,Notes;

	public ArrayList<Appraisal> getRequestItems() {
		return requestItems;
	}


	/**
	 * Only swaps the list reference and does not notify observers, so the caller must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void setRequestItems(ArrayList<Appraisal> requestItems) {
		this.requestItems = requestItems;
	}

	public AppraisalRequestsAdapter(ArrayList<Appraisal> requestItems, Context context) {
		this.requestItems = requestItems;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;

	}

	/**
	 * Returns a constant rather than data; getChildView reads the item straight from requestItems
	 * by group position.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 1;
	}


	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}


	/**
	 * Caches the child row's views in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ChildViewHolder {
		TextView  childText;
		CustomButtonView DetailsButton;
	}

	private static class ViewHolder {
		TextView headerTxt;
		ImageView arrowimg;
		View divider;
	}
	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			final ViewGroup parent) {
		final ChildViewHolder childHolder;
		View rowView;
		if (convertView == null) {
			rowView = mInflater.inflate(R.layout.custom_appersial_child, null);

			childHolder = new ChildViewHolder();

			childHolder.childText = (TextView) rowView.findViewById(R.id.headerTxt);
			childHolder.DetailsButton = (CustomButtonView) rowView.findViewById(R.id.DetailsButton);

			rowView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
			rowView = convertView;
		}

		String text="";

		// Each group has a single child, so the child's data is the group's item and childPosition
		// is not used.
		final Appraisal item = (Appraisal)requestItems.get(groupPosition);
		AppDate=LanguageManager.getInstance().getLocalizedString(context.getResources().getString(R.string.dic_AppraisalDate),context.getResources().getString(R.string.AppraisalDate));
		AppSurvey=LanguageManager.getInstance().getLocalizedString(context.getResources().getString(R.string.dic_AppraisalSurvey),context.getResources().getString(R.string.AppraisalSurvey));
		Grading=LanguageManager.getInstance().getLocalizedString(context.getResources().getString(R.string.dic_Grading),context.getResources().getString(R.string.Grading));
		Notes=LanguageManager.getInstance().getLocalizedString(context.getResources().getString(R.string.dic_NoteReq),context.getResources().getString(R.string.AppNOTES));
		Result=LanguageManager.getInstance().getLocalizedString(context.getResources().getString(R.string.dic_Result),context.getResources().getString(R.string.Result));

		// A field is added only when its trimmed text is neither empty nor "-", and each added
		// line ends with <br/>. For example, if the survey is "-" and the notes are "", only the
		// date, grading and result lines appear. This method has no try block, so a null field
		// value throws out of getChildView.
		if(!item.getAppraisalDate().trim().equals("") && !item.getAppraisalDate().trim().equals("-") ){
			text = "<b>"+AppDate + " : </b>" + item.getAppraisalDate()+"<br/>";
		}
		if(!item.getAppraisalSurvey().trim().equals("") && !item.getAppraisalSurvey().trim().equals("-") ) {
			text += "<b>"+AppSurvey + " : </b>" + item.getAppraisalSurvey()+"<br/>";
		}
		if(!item.getNotes().trim().equals("") && !item.getNotes().trim().equals("-") ) {
			text += "<b>"+Notes + " : </b>" + item.getNotes()+"<br/>";
		}
		if(!item.getGrading().trim().equals("") && !item.getGrading().trim().equals("-") ) {
			text += "<b>"+Grading + " : </b>" + item.getGrading()+"<br/>";
		}
		if(!item.getResult().trim().equals("") && !item.getResult().trim().equals("-") ) {
			text += "<b>"+Result + " : </b>" + item.getResult()+"<br/>";
		}

		childHolder.childText.setText(Html.fromHtml(text));

		// Looked up on every bind. If appflag is false the button is removed, and if it is true
		// the button shows but is disabled when hideAppraisalScores is set.
		com.melsalia.jo.kafaa.permissions.Permission permission = PermissionManager.getPermission(context, "510");
		if(permission.isAppflag()){

			childHolder.DetailsButton.setVisibility(View.VISIBLE);
			if(!permission.isHideAppraisalScores()){
				childHolder.DetailsButton.setEnabled(true);
			}else{
				childHolder.DetailsButton.setEnabled(false);
			}
		}else{
			childHolder.DetailsButton.setVisibility(View.GONE);
		}

		// The listener is replaced on each bind so it captures the current item; a recycled row
		// never opens the previous item's details.
		childHolder.DetailsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Calendar calendar = Calendar.getInstance();
				// The appraisal date text is parsed to a Date and formatted back, and its digits
				// are converted to Western ones before being passed. The context must be a
				// BaseActivityHome, or the cast throws.
				calendar.setTime(MenaMeUtill.getDateFromText(item.getAppraisalDate().toString()));

				((BaseActivityHome)context).showMyStatistic(item.getAppraisalSurveyID(), ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(calendar)));
			}
		});

		return rowView;
	}

	/**
	 * Always one, so expanding any group shows a single detail row.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {

		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// No group object is exposed, and every group has ID 0; hasStableIds returns false to
		// match.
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
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			final View convertView, final ViewGroup parent) {
		View rowView = convertView;
		// Read from shared preferences on every bind and used only for the expanded state.
		int color = MenaMeUtill.getColorFromSharedPref(context,true);
		ViewHolder holder;
		if (convertView == null) {
			rowView = mInflater.inflate(
					R.layout.custom_appersial_parent, null);
			holder = new ViewHolder();
			holder.headerTxt = (TextView) rowView.findViewById(R.id.headerTxt);
			holder.arrowimg=(ImageView) rowView.findViewById(R.id.arrawImageView);
			holder.divider = rowView.findViewById(R.id.divider);

			// Sets a default typeface once at inflation; each bind then replaces it with an asset
			// font.
			MenaMeUtill.setTypeFace(context,holder.headerTxt);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is printed, and the row is returned with whatever its views
		// already held.
		try {
			Appraisal item =(Appraisal) requestItems.get(groupPosition);
			if (item != null) {

				String text= item.getAppraisalDate()+" - "+item.getAppraisalSurvey();

				// Picks the asset font from the combined text: the Bahij font for text that is
				// probably Arabic, Proxima Nova otherwise. The font is loaded from assets on every
				// bind.
				if (!MenaMeUtill.isProbablyArabic(text)) {
					holder.headerTxt.setTypeface(Typeface.createFromAsset(context.getAssets(), "proximanovaregular.ttf"));
				}else{
					holder.headerTxt.setTypeface(Typeface.createFromAsset(context.getAssets(), "Bahij-Badiya-Regular.ttf"));
				}

				holder.headerTxt.setText(text);

			}
			// Expanded rows get the up arrow and divider in the preference colour. Collapsed rows
			// get the down arrow with a colour filter of 0 (fully transparent), which leaves the
			// arrow untinted, and the divider in the divider colour.
			if (isExpanded) {
				holder.arrowimg.setImageResource(R.drawable.up_arrow_approvals);
				holder.arrowimg.setColorFilter(color);
				holder.divider.setBackgroundColor(color);
			} else {
				holder.arrowimg
						.setImageResource(R.drawable.down_arrow_approvals);
				holder.arrowimg.setColorFilter(0);
				// Resources.getColor(int, Theme) exists only from API 23 (M), so older versions
				// use the single-argument form.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					holder.divider.setBackgroundColor(context.getResources().getColor(R.color.divider,null));
				}else{
					holder.divider.setBackgroundColor(context.getResources().getColor(R.color.divider));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {

		return true;
	}
}
