/*
 * Fills a list of pending vacation resumptions, where each row shows an HTML sentence with the
 * employee name and vacation end date, a tappable area that opens a date picker, and a submit
 * button. Submitting builds a query string, passes it through Encryption.encrypt, and runs it on a
 * WorkflowApprovalAsyncTask, which shows a loading image on root while it fetches JSON. When the
 * status is "1" the row collapses over 300 ms, its holder is flagged needInflate, and the item is
 * removed; otherwise the button is re-enabled and the server message shown. The date dialog and
 * its listener share the holder field, so a picked date lands in the row that last opened the
 * dialog.
 */
package com.melsalia.jo.kafaa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.VacationResumption;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VacationResumptionAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Shared by every row, so only one approval request runs at a time; a submit while this task
	 * is RUNNING is logged and ignored.
	 */
	private WorkflowApprovalAsyncTask approvalAsyncTask;
	private ArrayList<VacationResumption> transactionTypes;

	private LayoutInflater mInflater;
	private int resources;
	static final int DATE_DIALOG_ID = 100;
	private int start_day = 1, start_month = 1, start_year = 2013;
	private ViewGroup root;
	// row whose resumption date is being picked in the date dialog
	private ViewHolder holder;
	
	/**
	 * Read once in the constructor; each stays null when its settings or login read returns null.
	 */
	private String compnayCode,branchCode,url,sharedKey, employeeCode,password;
	private FileWriting fileWriting;
	
	public VacationResumptionAdapter(ArrayList<VacationResumption> transactionTypes, int resources, Context context,
			ViewGroup root) {
		this.context = context;
		this.transactionTypes = transactionTypes;
		mInflater = LayoutInflater.from(context);
		this.resources = resources;
		this.root = root;

	    fileWriting = new FileWriting(context);
		HashMap<String, String> values = fileWriting.readSettingsValues();
		
		if (values != null) {
			
			compnayCode = values.get("companyCode");
			branchCode = values.get("branchCode");
			url = values.get("urlSettings");
			sharedKey = values.get("sharedKey");
			
		}

		values = fileWriting.readLoginValues();
		if (values != null) {

			employeeCode = values.get("employeeCode");
		    password = values.get("employeePassword");
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return transactionTypes == null ? 0 : transactionTypes.size();


	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This local shadows the holder field, which only the date dialog uses.
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(resources, null);
			holder = new ViewHolder();
			holder.Title = (DisabledTextView) convertView
					.findViewById(R.id.Title);
			holder.submit = (CustomButtonView) convertView
					.findViewById(R.id.submit);
			holder.resumeDateTxt = (CustomTextView) convertView
					.findViewById(R.id.resumeDateTxt);
            holder.resumeDateLinearLayout = (LinearLayout) convertView
                    .findViewById(R.id.resumeDateLinearLayout);  

			holder.needInflate = false;
			convertView.setTag(holder);
		} else {
			// A view whose holder has needInflate set was collapsed to a shrunken height and GONE
			// by a successful submit, so it is thrown away and a fresh row is inflated instead of
			// being reused.
			if (((ViewHolder) convertView.getTag()).needInflate) {
				convertView = mInflater.inflate(resources, null);
				holder = new ViewHolder();
				holder.Title = (DisabledTextView) convertView
						.findViewById(R.id.Title);
				holder.submit = (CustomButtonView) convertView
						.findViewById(R.id.submit);
                holder.resumeDateTxt = (CustomTextView) convertView
                        .findViewById(R.id.resumeDateTxt);
                holder.resumeDateLinearLayout = (LinearLayout) convertView
                        .findViewById(R.id.resumeDateLinearLayout);  
				holder.needInflate = false;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		}
		try {
			
			// With no data the inflated view is returned without binding, which avoids reading
			// position 0 of an empty list.
			if(transactionTypes.size() == 0 )
				return convertView;
					
			String endDate = "";

			String employeeName = "";

			String end_vac = "";

			Date date = MenaMeUtill.getDateFromText(transactionTypes.get(position)
					.getVacEndDate());
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM");

			SimpleDateFormat sdf1 = new SimpleDateFormat("dd");
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy");
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "Colors", Context.MODE_PRIVATE);
			// The end date is rendered bold as month name, day, the "of" string and year, coloured
			// with BasicColor from the "Colors" preferences, falling back to "#47aaa9".
			endDate = "<font color="+sharedPreferences.getString("BasicColor","#47aaa9") +" face='Arial' size='3'> <b>  "
					+ sdf.format(date) + " " + sdf1.format(date)
					+ context.getString(R.string.of) + sdf3.format(date) + "</b> "
					+ "</font>";

			end_vac = context
					.getString(R.string.end_vacation);

			employeeName = transactionTypes.get(position).getEmployeeName().trim();
			
			// An empty name drops the leading "name, " part so the sentence starts with the
			// end-of-vacation text.
			employeeName = employeeName.equals("")?"":employeeName+", ";
			
			String premessage = employeeName + end_vac + " " + endDate + ".<br/>";
			String message = premessage+" "+context.getString(R.string.please_enter_rusmption_date) +". ";
			
			holder.Title.setText(Html.fromHtml(message));

            // Final copy of this row's holder so the anonymous listeners below can use it.
            final ViewHolder holder2 = holder;

			holder.resumeDateLinearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The picker is only shown when the context is a FragmentActivity, because it
					// needs the support fragment manager.
					if (context instanceof FragmentActivity){
						FragmentManager fm = ((FragmentActivity) context)
								.getSupportFragmentManager();
						
						onCreateDialog(DATE_DIALOG_ID,holder2).show(fm, "startDate");
						
					}
						
				}
			});

			// The button carries its list position, which is read back when the task is created so
			// that the right item is removed on success.
			holder.submit.setButtonId(position);

			holder.submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					
					// With no date picked, a type 2 dialog is shown and no request is sent.
					if (holder2.resumeDateTxt.getText().toString().trim().equals("")) {
						
						CustomDialogFragmentView alphaDialogFragment = new CustomDialogFragmentView(
								context, context.getString(R.string.please_enter_rusumption_date),
								2);
						Activity activity = (Activity) context;
						alphaDialogFragment.show(
								activity.getFragmentManager(), "pop");
						return;
					}

					// The button's grandparent is taken to be the inflated row whose tag is the
					// ViewHolder; the task reads that tag to re-enable the button or set
					// needInflate.
					final View rowView = (View) v.getParent().getParent();

				    final CustomButtonView submit = (CustomButtonView) v;

					// When this check returns true, the click ends without a request.
					if (MenaMeUtill
							.checkInternetConnectivity((FragmentActivity) context))
						return;

					try {

						if (approvalAsyncTask != null
								&& approvalAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
							Log.w("approvalAsyncTaskUrl", "Failed to run approve task");
							return;
						} else {
							Log.d("approvalAsyncTaskUrl", "Sparta Calling once");

							approvalAsyncTask = new WorkflowApprovalAsyncTask(submit.getButtonId(), rowView);
							
							// Disabled to block repeat submits; it is enabled again by the catch
							// below, or in onPostExecute on a non-"1" status or a JSON error.
							v.setEnabled(false);

							// The language value comes first with no key, the resumption date is
							// sent as shown in the text view, and the vacation start date and type
							// identify the vacation; the whole query is encrypted into the single
							// vars parameter.
							String Url = url + "/DB/Include/API-V2/VacationResumptionAPI.php?vars="
									+ Encryption.encrypt(
											context.getResources().getString(R.string.language) + "&companyCode="
													+ compnayCode + "&branchCode="
													+ branchCode + "&sharedKey="
													+ sharedKey + "&employeeCode="
													+ employeeCode + "&password="
													+ password + "&ResumptionDate="
													+ holder2.resumeDateTxt.getText().toString()
													+ "&VacationDate="
													+ transactionTypes.get(position).getVacStartDate()
													+ "&VacationType="
													+ transactionTypes.get(position).getVacationType()
													+ "&notes="
													+ "&sourceChannel=android&return=2");

							approvalAsyncTask.execute(Url);
						}

					} catch (Exception x) {

						v.setEnabled(true);
					}

				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		DisabledTextView Title;
		CustomButtonView submit;
		CustomTextView resumeDateTxt;
		LinearLayout resumeDateLinearLayout;
		/**
		 * True once a row has been collapsed after a successful submit; getView then inflates a
		 * new view instead of reusing this one.
		 */
		boolean needInflate;
	}

	/**
	 * 
	 * Workflow Approving <br>
	 * ----------------
	 * 
	 **/
	private class WorkflowApprovalAsyncTask extends AsyncTask<String, String, String> {

		/**
		 * positon is the list index to remove on success, and rowView is the row to animate and
		 * whose tag holds the submit button.
		 */
		public WorkflowApprovalAsyncTask(int positon, View rowView) {
			this.positon = positon;
			this.rowView = rowView;
		}

		int positon = 0;

		View rowView;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... f_url) {

			try {
				// A network or parse failure returns "", which new JSONObject rejects with a
				// JSONException, so the unknownError dialog is shown.
				return new JSONParser().getJSONFromUrl(f_url[0],context).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("resultresult", "result =" + result);

			((ImageView) root.findViewById(R.id.loadingImageView)).setVisibility(View.GONE);

			try {

				JSONObject jsonObject = new JSONObject(result);				
					

					if (jsonObject.getString("status").equals("1")) {

						// Height at start, used as the base for the shrinking frames.
						final int initialHeight = rowView.getMeasuredHeight();

						// collapses the row, then hides the list when it was the last one
						Animation a = new Animation() {

							@Override
							protected void applyTransformation(float interpolatedTime, Transformation t) {
								// Frames before the end shrink the height linearly, so 200 px at
								// time 0.25 becomes 200 - 50 = 150; at time 1 the row is hidden
								// instead.
								if (interpolatedTime == 1) {
									
									// getCount still includes this item here, so 1 means it was
									// the last one; the list container is hidden and
									// loadVacationResumption is shown.
									if(getCount() == 1 ){
										root.findViewById(R.id.vacationResumptionParant).setVisibility(View.GONE);
	 								
										root.findViewById(R.id.loadVacationResumption).setVisibility(View.VISIBLE);

									}
									rowView.setVisibility(View.GONE);
								} else {
									rowView.getLayoutParams().height = initialHeight
											- (int) (initialHeight * interpolatedTime);
									rowView.requestLayout();
								}
							}
						};
						a.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

								((ViewHolder) rowView.getTag()).needInflate = true;

								// Removal waits for the animation to end, then
								// notifyDataSetChanged rebinds the rows so later items shift up
								// and get their new positions.
								transactionTypes.remove(positon);
								notifyDataSetChanged();

							}
						});
						a.setDuration(300);

						rowView.startAnimation(a);

						CustomDialogFragmentView alphaDialogFragment = new CustomDialogFragmentView(
								context, jsonObject.getString("message"),
								12);
						alphaDialogFragment.show(
								((Activity) context).getFragmentManager(), "pop");

					} else {
						((ViewHolder) rowView.getTag()).submit.setEnabled(true);
						CustomDialogFragmentView alphaDialogFragment = new CustomDialogFragmentView(
								context, jsonObject.getString("message"),
								2);
						alphaDialogFragment.show(
								((Activity) context).getFragmentManager(),
								"pop");
					}					
			} catch (JSONException e1) {
				e1.printStackTrace();
				((ViewHolder) rowView.getTag()).submit.setEnabled(true);
				CustomDialogFragmentView alphaDialogFragment = new CustomDialogFragmentView(
						context, context.getResources().getString(R.string.unknownError),
						2);
				alphaDialogFragment.show(
						((Activity) context).getFragmentManager(),
						"pop");

			}

		}

	}

	/**
	 * Records the target row in the holder field, then opens the picker on the row's current date
	 * if one was set, otherwise on today; any id other than DATE_DIALOG_ID returns null.
	 */
	protected DialogFragment onCreateDialog(int id,ViewHolder holder2) {
		Calendar mcurrentTime;

		mcurrentTime = Calendar.getInstance();
		this.holder= holder2;
		
		switch (id) {
		case DATE_DIALOG_ID:

			if (!holder2.resumeDateTxt.getText().toString().equals(""))
				mcurrentTime.setTime(MenaMeUtill.getDateFromText(holder2.resumeDateTxt
						.getText().toString()));

			
			return new DatePickerFragment(context, datePickerListener, mcurrentTime.get(Calendar.YEAR), mcurrentTime.get(Calendar.MONTH), mcurrentTime.get(Calendar.DAY_OF_MONTH));
			

		}
		return null;
	}

	private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			start_year = selectedYear;
			start_month = selectedMonth;
			start_day = selectedDay;
			// Show selected date

			Calendar calendar_selected = Calendar.getInstance();

			// Only year, month and day are replaced, so the time of day stays at the moment of
			// selection.
			calendar_selected.set(Calendar.YEAR, start_year);
			calendar_selected.set(Calendar.MONTH, start_month);
			calendar_selected.set(Calendar.DAY_OF_MONTH, start_day);

            if (holder != null) {
                // Keeps the text from being restored through the parent's saved state, while the
                // view can still save its own state.
                holder.resumeDateTxt.setSaveFromParentEnabled(false);
                holder.resumeDateTxt.setSaveEnabled(true);

                // The calendar is formatted by formatCalendar and passed through
                // convertArabicToEngNum; this text is later sent as ResumptionDate and parsed back
                // by getDateFromText when the dialog is reopened.
                holder.resumeDateTxt.setText(ArabicUtil
                        .convertArabicToEngNum(MenaMeUtill
                                .formatCalendar(calendar_selected)));

            }

		}
	};
}
