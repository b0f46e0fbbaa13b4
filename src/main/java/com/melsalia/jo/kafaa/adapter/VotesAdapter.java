/*
 * Binds a list of vote cards, where each row shows a question with two to five radio-style
 * options, a submit button and a current-result button. getView restores each item's choice from
 * the ViewTag kept on its VoteItem, and the option click listeners rewrite those flags. On submit,
 * getSelectedAnswer turns the flags into an option index. An encrypted request is then built from
 * the settings and login values that the constructor read through FileWriting.
 * VoteDetailsAsyncTask sends that request, shows a loading image in root while it runs, and
 * reports the returned status in a dialog; the current-result button instead opens
 * VotesDetailsActivity with the item.
 */
package com.melsalia.jo.kafaa.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.VotesDetailsActivity;
import com.melsalia.jo.kafaa.bean.QuestionItem;
import com.melsalia.jo.kafaa.bean.ViewTag;
import com.melsalia.jo.kafaa.bean.VoteItem;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDialogView;
import com.melsalia.jo.kafaa.custom.CustomImageBasic;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VotesAdapter extends BaseAdapter {

	/**
	 * This is the caller's own list, not a copy made here. getView writes each item's ViewTag and
	 * may replace an empty question with a space, so whoever else holds the list sees those
	 * changes.
	 */
	private ArrayList<VoteItem> voteItems;
	private LayoutInflater mInflater;
	/**
	 * Kept as an Activity because the current-result click starts VotesDetailsActivity from it,
	 * and every dialog and resource lookup here goes through it.
	 */
	private Activity context;
	/**
	 * Only searched for loadingImageView, which is shown before a vote request and hidden after
	 * it. The container passed in must hold a view with that id.
	 */
	private ViewGroup root;
	
	/**
	 * Reads the server settings and the stored login once; those strings are reused in every vote
	 * request this adapter sends. If either map is null, the matching fields stay null, and string
	 * concatenation later writes them into the request as the text "null".
	 */
	public VotesAdapter(Activity context, ArrayList<VoteItem> voteItems,
			ViewGroup root) {
		fileWriting = new FileWriting(context);

		HashMap<String, String> settingsValuesAL = fileWriting
				.readSettingsValues();
		if (settingsValuesAL != null) {
			compnayCode = settingsValuesAL.get("companyCode");
			branchCode = settingsValuesAL.get("branchCode");
			url = settingsValuesAL.get("urlSettings");
			sharedKey = settingsValuesAL.get("sharedKey");
		}

		HashMap<String, String> loginValues = fileWriting.readLoginValues();
		if (loginValues != null) {
			employeeCode = loginValues.get("employeeCode");
			password = loginValues.get("employeePassword");
		}
		
		this.voteItems = voteItems;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.root = root;
	}

	
	
	@Override
	public int getCount() {
		// The row count follows the list directly, so the owner must notify the adapter after
		// adding or removing items.
		return voteItems.size();
	}

	/**
	 * Returns null for every position, and getItemId returns 0 for every position, so callers must
	 * read rows through the list by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reads the item's own selected flag. That flag is separate from the per-option flags in its
	 * ViewTag, which are what getSelectedAnswer consults.
	 */
	public boolean isItemChecked(int position){
		return voteItems.get(position).isSelected();
	}
	
	/**
	 * Binds one card in stages: reuse or inflate the row, restore the radio backgrounds from the
	 * item's ViewTag, hide all five option rows, then show and wire as many as the vote scale asks
	 * for and anchor both buttons under the last one. Listeners are re-attached on each bind, so a
	 * recycled row acts on the position it currently shows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The theme color is read on each bind and painted on both buttons, for recycled rows as
		// well as new ones, so a changed preference shows on the next bind.
		int currentColor = MenaMeUtill.getColorFromSharedPref(context, true);
		MenaMeUtill.getColorFromSharedPref(context, false);
		
		ViewHolder holder;

		// Lookups run only when a row is inflated; after that, the holder stored in the view's tag
		// supplies the same views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.votes_details_layout, null);

			holder.answerQuestionTxt = (CustomTextView) convertView
					.findViewById(R.id.answerQuestionTxt);
			holder.submitButton = (CustomButtonView) convertView
					.findViewById(R.id.submitButton);
			holder.currentResultButton = (CustomButtonView) convertView
					.findViewById(R.id.currentResultButton);

			holder.answerOptionOneTxt = (CustomTextView) convertView
					.findViewById(R.id.answerOptionOneTxt);
			holder.answerOptionOneButton = (CustomImageBasic) convertView
					.findViewById(R.id.answerOptionOneButton);
			holder.answerOptionOneLinearLayout = (RelativeLayout) convertView
					.findViewById(R.id.answerOptionOneLinearLayout);

			holder.answerOptionTwoTxt = (CustomTextView) convertView
					.findViewById(R.id.answerOptionTwoTxt);
			holder.answerOptionTwoButton = (CustomImageBasic) convertView
					.findViewById(R.id.answerOptionTwoButton);
			holder.answerOptionTwoLinearLayout = (RelativeLayout) convertView
					.findViewById(R.id.answerOptionTwoLinearLayout);

			holder.answerOptionThreeTxt = (CustomTextView) convertView
					.findViewById(R.id.answerOptionThreeTxt);
			holder.answerOptionThreeButton = (CustomImageBasic) convertView
					.findViewById(R.id.answerOptionThreeButton);
			holder.answerOptionThreeLinearLayout = (RelativeLayout) convertView
					.findViewById(R.id.answerOptionThreeLinearLayout);

			holder.answerOptionFourTxt = (CustomTextView) convertView
					.findViewById(R.id.answerOptionFourTxt);
			holder.answerOptionFourButton = (CustomImageBasic) convertView
					.findViewById(R.id.answerOptionFourButton);
			holder.answerOptionFourLinearLayout = (RelativeLayout) convertView
					.findViewById(R.id.answerOptionFourLinearLayout);

			holder.answerOptionFiveTxt = (CustomTextView) convertView
					.findViewById(R.id.answerOptionFiveTxt);
			holder.answerOptionFiveButton = (CustomImageBasic) convertView
					.findViewById(R.id.answerOptionFiveButton);
			holder.answerOptionFiveLinearLayout = (RelativeLayout) convertView
					.findViewById(R.id.answerOptionFiveLinearLayout);


			holder.submitButton.setBackgroundColor(currentColor);
			holder.currentResultButton.setBackgroundColor(currentColor);

			// Storing the holder as the tag is what lets the else branch recover it from a
			// recycled view without calling findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.submitButton.setBackgroundColor(currentColor);
			holder.currentResultButton.setBackgroundColor(currentColor);

		}

		try {

			
			VoteItem voteItem = voteItems.get(position);

			// A missing ViewTag marks an item that has not been bound yet. Creating it with all
			// five flags false is what makes getSelectedAnswer return -1 until the user taps an
			// option.
			if (voteItem.getViewTag() == null) {
				// first time this item is shown: start with no option selected
				voteItems.get(position).setViewTag(
						new ViewTag(position, false, false, false, false, false));
				holder.answerOptionOneButton.setBackgroundResource(R.drawable.radio_bttn);
				holder.answerOptionTwoButton.setBackgroundResource(R.drawable.radio_bttn);
				holder.answerOptionThreeButton.setBackgroundResource(R.drawable.radio_bttn);
				holder.answerOptionFourButton.setBackgroundResource(R.drawable.radio_bttn);
				holder.answerOptionFiveButton.setBackgroundResource(R.drawable.radio_bttn);
				Log.e(tag, "tag - null");
			} else { // restore the radio button states from the stored tag
				Log.d(tag, "tag - set");
				Log.d(tag, "tag at index " + position + " - op1: "
						+ voteItems.get(position).getViewTag().isOp1Selected());
				Log.d(tag, "tag at index " + position + " - op2: "
						+ voteItems.get(position).getViewTag().isOp2Selected());

				// Every background is rebuilt from the flags because this view may have shown
				// another item before. Only option one also gets the white color filter, plus a
				// fixed tint through DrawableCompat on API levels below 21.
				if (!voteItems.get(position).getViewTag().isOp1Selected())
					holder.answerOptionOneButton
							.setBackgroundResource(R.drawable.radio_bttn);
				else {
					holder.answerOptionOneButton
							.setBackgroundResource(R.drawable.selected_radio_bttn);
					holder.answerOptionOneButton.setColorFilter(Color.argb(255,
							255, 255, 255)); // white tint
					if(Build.VERSION.SDK_INT < 21) {
						DrawableCompat.setTint(
                        DrawableCompat.wrap(holder.answerOptionOneButton.getBackground()),
                        Color.parseColor("#ffff00"));
					}
				}

				if (!voteItems.get(position).getViewTag().isOp2Selected())
					holder.answerOptionTwoButton
							.setBackgroundResource(R.drawable.radio_bttn);
				else
					holder.answerOptionTwoButton
							.setBackgroundResource(R.drawable.selected_radio_bttn);

				if (!voteItems.get(position).getViewTag().isOp3Selected())
					holder.answerOptionThreeButton
							.setBackgroundResource(R.drawable.radio_bttn);
				else
					holder.answerOptionThreeButton
							.setBackgroundResource(R.drawable.selected_radio_bttn);

				if (!voteItems.get(position).getViewTag().isOp4Selected())
					holder.answerOptionFourButton
							.setBackgroundResource(R.drawable.radio_bttn);
				else
					holder.answerOptionFourButton
							.setBackgroundResource(R.drawable.selected_radio_bttn);

				if (!voteItems.get(position).getViewTag().isOp5selected())
					holder.answerOptionFiveButton
							.setBackgroundResource(R.drawable.radio_bttn);
				else
					holder.answerOptionFiveButton
							.setBackgroundResource(R.drawable.selected_radio_bttn);

			}

			// All rows are hidden first so that a row recycled from a larger scale does not keep
			// extra options; the switch reopens only the ones needed. Example: a view reused from
			// a scale-5 vote for a scale-3 vote ends with only rows one to three visible.
			holder.answerOptionOneLinearLayout.setVisibility(View.GONE);
			holder.answerOptionTwoLinearLayout.setVisibility(View.GONE);
			holder.answerOptionThreeLinearLayout.setVisibility(View.GONE);
			holder.answerOptionFourLinearLayout.setVisibility(View.GONE);
			holder.answerOptionFiveLinearLayout.setVisibility(View.GONE);

			// The replacement is written back into the item, so every later bind of this item sees
			// the single space as well.
			if (voteItem.getQuestion().equals("")
					|| voteItem.getQuestion().equals(null)) {
				voteItem.setQuestion(" ");
			}
			holder.answerQuestionTxt.setText(voteItem.getQuestion());

			ArrayList<QuestionItem> questionItems = voteItem.getQuestionItems();

			// These params are edited in place by the switch and then set back on the buttons.
			// addRule with BELOW replaces the earlier anchor, so a recycled row moves its buttons
			// under its new last option.
			RelativeLayout.LayoutParams submitButtonLayoutParams = (RelativeLayout.LayoutParams) holder.submitButton
					.getLayoutParams();
			RelativeLayout.LayoutParams currentResultButtonLayoutParams = (RelativeLayout.LayoutParams) holder.currentResultButton
					.getLayoutParams();

			// Both buttons carry the row position as their id, and their click listeners read it
			// from the clicked view to find the item.
			holder.currentResultButton.setButtonId(position);

			convertView.setPadding(0, 0, 0,
					MenaMeUtill.getDPPoint(context, 15));

			// INVISIBLE rather than GONE keeps the space the button takes in the layout while its
			// results are hidden.
			if (voteItem.getHideVoteResult() == 1) {
				holder.currentResultButton.setVisibility(View.INVISIBLE);
			} else {
				holder.currentResultButton.setVisibility(View.VISIBLE);
				holder.currentResultButton.setBackgroundColor(currentColor);
			}
			holder.currentResultButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The click is dropped whenever checkInternetConnectivity returns true; the
					// submit listener opens with the same guard.
					if (MenaMeUtill.checkInternetConnectivity(context))
						return;

					CustomButtonView temp = (CustomButtonView) v;

					Log.i(tag, voteItems.get(temp.getButtonId()).toString());

					// An empty voteAnswered string shows the votedBefore dialog. Any other value,
					// such as "0" or "1", opens VotesDetailsActivity with the whole item and the
					// mode "currentResult".
					if (voteItems.get(temp.getButtonId()).getVoteAnswered()
							.isEmpty()) {

						new CustomDialogView(context, R.string.votedBefore,
								2).show();

					} else {
						Class<VotesDetailsActivity> c = VotesDetailsActivity.class;
						Intent intent = new Intent(context, c);
						intent.putExtra("voteItem", (Serializable) voteItems.get(temp
								.getButtonId()));
						intent.putExtra("mode", "currentResult");

						context.startActivity(intent);

					}

				}
			});

			holder.submitButton.setButtonId(position);

			Log.d(tag, "Question at index " + position + " is:"
					+ voteItem.getQuestion());
			Log.i(tag,
					"getVoteAnswered " + voteItems.get(position).getVoteAnswered());

			// A voteAnswered of "1" disables submit. Any other value re-enables it and sets white
			// text, which matters when a recycled row was disabled for an earlier item.
			if (voteItems.get(position).getVoteAnswered().equals("1")) {

				holder.submitButton.setEnabled(false);

			} else {

				holder.submitButton.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.submitButton.setEnabled(true);
			}

			String getVoteResult = voteItems.get(position).getVotes();
			Log.i(tag, "getVoteResult " + getVoteResult);

			// A votes value of "disable" gives the result button the gray rounded background and
			// disables it. Otherwise it is enabled, and when visible it has already been repainted
			// in the theme color above.
			if (getVoteResult.equals("disable")) {

				Log.w(tag, "diable at index " + position);

				holder.currentResultButton.setBackground(context.getResources()
						.getDrawable(R.drawable.salary_corners_gray));
				holder.currentResultButton.setEnabled(false);

			} else
				holder.currentResultButton.setEnabled(true);

			Log.d(tag,
					"==========================");

			holder.submitButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					CustomButtonView temp = (CustomButtonView) v;

					if (MenaMeUtill.checkInternetConnectivity(context))
						return;

					// The answer comes from the item's ViewTag, not from which view looks
					// highlighted. -1 means no option flag is set, so the prompt built through
					// LanguageManager from the two string resources is shown and nothing is sent.
					int selectedAnswer = getSelectedAnswer(temp.getButtonId());
					if (selectedAnswer == -1) {

						new CustomDialogView(
								context,
								LanguageManager
										.getInstance()
										.getLocalizedString(
												context.getResources()
														.getString(
																R.string.dic_Votechooseanswer),
												context.getResources()
														.getString(
																R.string.Votechooseanswer)),
								2).show();

					} else if (voteItems.get(position).getVoteAnswered()
							.equals("1")) {

						new CustomDialogView(context, R.string.votedBefore,
								2).show();

					} else {

						// Company, branch, shared key, employee code, password, vote key and the
						// chosen option's value are joined into one query string, passed through
						// Encryption.encrypt and sent as the single vars parameter. Example: with
						// option three selected, the index is 2, so
						// questionItems.get(2).getValue() becomes the vote. Each tap that passes
						// the checks starts a new task.
						new VoteDetailsAsyncTask().execute(
								url + "/DB/Include/API-V2/voteAPI.php?vars="
										+ Encryption.encrypt("&companyCode="
												+ compnayCode + "&branchCode="
												+ branchCode + "&sharedKey="
												+ sharedKey + "&employeeCode="
												+ employeeCode + "&password="
												+ password
												+ "&sourceChannel=android"
												+ "&voteID="
												+ voteItems.get(
														temp.getButtonId())
														.getKey()
												+ "&vote="
												+ voteItems.get(
														temp.getButtonId())
														.getQuestionItems()
														.get(selectedAnswer)
														.getValue() + "&return=2"));

					}

				}
			});

			// The scale decides how many option rows appear and which row anchors the buttons;
			// example: "3" shows rows one to three with the buttons under row three. Values
			// outside 2 to 5 match no case, so every option row stays hidden. A non-numeric scale
			// makes parseInt throw NumberFormatException, which the NullPointerException catch
			// below does not take. questionItems must hold at least as many entries as the scale,
			// or get throws IndexOutOfBoundsException.
			switch (Integer.parseInt(voteItem.getVoteScale())) {
			case 5:
				holder.answerOptionOneLinearLayout.setVisibility(View.VISIBLE);
				// A blank option label becomes a single space on screen only; unlike the question,
				// it is not written back to the item.
				if (!questionItems.get(0).getOption().equals(null)
						&& !questionItems.get(0).getOption().equals("")) {
					holder.answerOptionOneTxt.setText(questionItems.get(0)
							.getOption());
				} else {
					holder.answerOptionOneTxt.setText(" ");
				}

				// The holder is copied into a final local so the listeners can reach the buttons
				// of the view they were attached to.
				final ViewHolder viewHolder = holder;
				holder.answerOptionOneButton
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Each option listener redraws every button of this scale with
								// both a background and a bitmap. It then sets exactly one ViewTag
								// flag true and the others false, so getSelectedAnswer finds at
								// most one choice per item.
								viewHolder.answerOptionOneButton
										.setBackgroundResource(R.drawable.selected_radio_bttn);
								viewHolder.answerOptionOneButton
										.setImageBitmap(getselectedImage());
								viewHolder.answerOptionTwoButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionTwoButton
										.setImageBitmap(getunselectedImage());
								viewHolder.answerOptionThreeButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionThreeButton
										.setImageBitmap(getunselectedImage());
								viewHolder.answerOptionFourButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionFourButton
										.setImageBitmap(getunselectedImage());
								viewHolder.answerOptionFiveButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionFiveButton
										.setImageBitmap(getunselectedImage());

								selectedAnswer = 0;

								voteItems.get(position).getViewTag()
										.setOp1Selected(true);
								voteItems.get(position).getViewTag()
										.setOp2Selected(false);
								voteItems.get(position).getViewTag()
										.setOp3Selected(false);
								voteItems.get(position).getViewTag()
										.setOp4Selected(false);
								voteItems.get(position).getViewTag()
										.setOp5selected(false);

							}
						});

				holder.answerOptionTwoLinearLayout.setVisibility(View.VISIBLE);
				if (!questionItems.get(1).getOption().equals(null)
						&& !questionItems.get(1).getOption().equals("")) {
					holder.answerOptionTwoTxt.setText(questionItems.get(1)
							.getOption());
				} else {
					holder.answerOptionTwoTxt.setText(" ");
				}
				holder.answerOptionTwoButton
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								viewHolder.answerOptionOneButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionOneButton
										.setImageBitmap(getunselectedImage());
								viewHolder.answerOptionTwoButton
										.setBackgroundResource(R.drawable.selected_radio_bttn);
								viewHolder.answerOptionTwoButton
										.setImageBitmap(getselectedImage());
								viewHolder.answerOptionThreeButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionThreeButton
										.setImageBitmap(getunselectedImage());
								viewHolder.answerOptionFourButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionFourButton
										.setImageBitmap(getunselectedImage());
								viewHolder.answerOptionFiveButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionFiveButton
										.setImageBitmap(getunselectedImage());

								selectedAnswer = 1;

								voteItems.get(position).getViewTag()
										.setOp1Selected(false);
								voteItems.get(position).getViewTag()
										.setOp2Selected(true);
								voteItems.get(position).getViewTag()
										.setOp3Selected(false);
								voteItems.get(position).getViewTag()
										.setOp4Selected(false);
								voteItems.get(position).getViewTag()
										.setOp5selected(false);

							}
						});

				holder.answerOptionThreeLinearLayout
						.setVisibility(View.VISIBLE);
				if (!questionItems.get(2).getOption().equals(null)
						&& !questionItems.get(2).getOption().equals("")) {
					holder.answerOptionThreeTxt.setText(questionItems.get(2)
							.getOption());
				} else {
					holder.answerOptionThreeTxt.setText(" ");
				}
				holder.answerOptionThreeButton
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								viewHolder.answerOptionOneButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionOneButton
										.setImageBitmap(getunselectedImage());
								viewHolder.answerOptionTwoButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionTwoButton
										.setImageBitmap(getunselectedImage());
								viewHolder.answerOptionThreeButton
										.setBackgroundResource(R.drawable.selected_radio_bttn);
								viewHolder.answerOptionThreeButton
										.setImageBitmap(getselectedImage());
								viewHolder.answerOptionFourButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionFourButton
										.setImageBitmap(getunselectedImage());
								viewHolder.answerOptionFiveButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionFiveButton
										.setImageBitmap(getunselectedImage());
								
								
								selectedAnswer = 2;

								voteItems.get(position).getViewTag()
										.setOp1Selected(false);
								voteItems.get(position).getViewTag()
										.setOp2Selected(false);
								voteItems.get(position).getViewTag()
										.setOp3Selected(true);
								voteItems.get(position).getViewTag()
										.setOp4Selected(false);
								voteItems.get(position).getViewTag()
										.setOp5selected(false);
							}
						});

				holder.answerOptionFourLinearLayout.setVisibility(View.VISIBLE);
				if (!questionItems.get(3).getOption().equals(null)
						&& !questionItems.get(3).getOption().equals("")) {
					holder.answerOptionFourTxt.setText(questionItems.get(3)
							.getOption());
				} else {
					holder.answerOptionFourTxt.setText(" ");
				}
				holder.answerOptionFourButton
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								viewHolder.answerOptionOneButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionOneButton
										.setImageBitmap(getunselectedImage());
								viewHolder.answerOptionTwoButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionTwoButton
										.setImageBitmap(getunselectedImage());
								viewHolder.answerOptionThreeButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionThreeButton
										.setImageBitmap(getunselectedImage());
								viewHolder.answerOptionFourButton
										.setBackgroundResource(R.drawable.selected_radio_bttn);
								viewHolder.answerOptionFourButton
										.setImageBitmap(getselectedImage());
								viewHolder.answerOptionFiveButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionFiveButton
										.setImageBitmap(getunselectedImage());
								selectedAnswer = 3;

								voteItems.get(position).getViewTag()
										.setOp1Selected(false);
								voteItems.get(position).getViewTag()
										.setOp2Selected(false);
								voteItems.get(position).getViewTag()
										.setOp3Selected(false);
								voteItems.get(position).getViewTag()
										.setOp4Selected(true);
								voteItems.get(position).getViewTag()
										.setOp5selected(false);
							}
						});

				holder.answerOptionFiveLinearLayout.setVisibility(View.VISIBLE);
				if (!questionItems.get(4).getOption().equals("")
						&& !questionItems.get(4).getOption().equals(null)) {
					holder.answerOptionFiveTxt.setText(questionItems.get(4)
							.getOption());
				} else {
					holder.answerOptionFiveTxt.setText(" ");
				}
				holder.answerOptionFiveButton
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								viewHolder.answerOptionOneButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionOneButton
										.setImageBitmap(getunselectedImage());
								viewHolder.answerOptionTwoButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionTwoButton
										.setImageBitmap(getunselectedImage());
								viewHolder.answerOptionThreeButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionThreeButton
										.setImageBitmap(getunselectedImage());
								viewHolder.answerOptionFourButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder.answerOptionFourButton
										.setImageBitmap(getunselectedImage());
								viewHolder.answerOptionFiveButton
										.setBackgroundResource(R.drawable.selected_radio_bttn);
								viewHolder.answerOptionFiveButton
										.setImageBitmap(getselectedImage());
								selectedAnswer = 4;

								voteItems.get(position).getViewTag()
										.setOp1Selected(false);
								voteItems.get(position).getViewTag()
										.setOp2Selected(false);
								voteItems.get(position).getViewTag()
										.setOp3Selected(false);
								voteItems.get(position).getViewTag()
										.setOp4Selected(false);
								voteItems.get(position).getViewTag()
										.setOp5selected(true);
							}
						});


				// Both buttons are anchored under the fifth option row, the last one shown at this
				// scale.
				submitButtonLayoutParams.addRule(RelativeLayout.BELOW,
						holder.answerOptionFiveLinearLayout.getId());
				holder.submitButton.setLayoutParams(submitButtonLayoutParams);

				currentResultButtonLayoutParams.addRule(RelativeLayout.BELOW,
						holder.answerOptionFiveLinearLayout.getId());
				holder.currentResultButton
						.setLayoutParams(currentResultButtonLayoutParams);

				break;
			// The same steps as scale five, limited to four rows. No listener at this scale writes
			// option five's flag, so it keeps the false it was created with.
			case 4:
				holder.answerOptionOneLinearLayout.setVisibility(View.VISIBLE);
				if (!questionItems.get(0).getOption().equals(null)
						&& !questionItems.get(0).getOption().equals("")) {
					holder.answerOptionOneTxt.setText(questionItems.get(0)
							.getOption());
				} else {
					holder.answerOptionOneTxt.setText(" ");
				}

				final ViewHolder viewHolder2 = holder;
				holder.answerOptionOneButton
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								viewHolder2.answerOptionOneButton
										.setBackgroundResource(R.drawable.selected_radio_bttn);
								viewHolder2.answerOptionOneButton
										.setImageBitmap(getselectedImage());
								viewHolder2.answerOptionTwoButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder2.answerOptionTwoButton
										.setImageBitmap(getunselectedImage());
								viewHolder2.answerOptionThreeButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder2.answerOptionThreeButton
										.setImageBitmap(getunselectedImage());
								viewHolder2.answerOptionFourButton
								.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder2.answerOptionFourButton
								.setImageBitmap(getunselectedImage());

								selectedAnswer = 0;

								voteItems.get(position).getViewTag()
										.setOp1Selected(true);
								voteItems.get(position).getViewTag()
										.setOp2Selected(false);
								voteItems.get(position).getViewTag()
										.setOp3Selected(false);
								voteItems.get(position).getViewTag()
										.setOp4Selected(false);

							}
						});

				holder.answerOptionTwoLinearLayout.setVisibility(View.VISIBLE);
				if (!questionItems.get(1).getOption().equals("")
						&& !questionItems.get(1).getOption().equals(null)) {

					holder.answerOptionTwoTxt.setText(questionItems.get(1)
							.getOption());

				} else {
					holder.answerOptionTwoTxt.setText(" ");
				}
				holder.answerOptionTwoButton
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								viewHolder2.answerOptionOneButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder2.answerOptionOneButton
										.setImageBitmap(getunselectedImage());
								viewHolder2.answerOptionTwoButton
										.setBackgroundResource(R.drawable.selected_radio_bttn);
								viewHolder2.answerOptionTwoButton
										.setImageBitmap(getselectedImage());
								viewHolder2.answerOptionThreeButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder2.answerOptionThreeButton
										.setImageBitmap(getunselectedImage());
								viewHolder2.answerOptionFourButton
								.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder2.answerOptionFourButton
								.setImageBitmap(getunselectedImage());

								selectedAnswer = 1;

								voteItems.get(position).getViewTag()
										.setOp1Selected(false);
								voteItems.get(position).getViewTag()
										.setOp2Selected(true);
								voteItems.get(position).getViewTag()
										.setOp3Selected(false);
								voteItems.get(position).getViewTag()
										.setOp4Selected(false);

							}
						});

				holder.answerOptionThreeLinearLayout
						.setVisibility(View.VISIBLE);
				if (!questionItems.get(2).getOption().equals(null)
						&& !questionItems.get(2).getOption().equals("")) {

					holder.answerOptionThreeTxt.setText(questionItems.get(2)
							.getOption());
				} else {
					holder.answerOptionThreeTxt.setText(" ");
				}
				holder.answerOptionThreeButton
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								viewHolder2.answerOptionOneButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder2.answerOptionOneButton
										.setImageBitmap(getunselectedImage());
								viewHolder2.answerOptionTwoButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder2.answerOptionTwoButton
										.setImageBitmap(getunselectedImage());
								viewHolder2.answerOptionThreeButton
										.setBackgroundResource(R.drawable.selected_radio_bttn);
								viewHolder2.answerOptionThreeButton
										.setImageBitmap(getselectedImage());
								viewHolder2.answerOptionFourButton
								.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder2.answerOptionFourButton
								.setImageBitmap(getunselectedImage());

								selectedAnswer = 2;

								voteItems.get(position).getViewTag()
										.setOp1Selected(false);
								voteItems.get(position).getViewTag()
										.setOp2Selected(false);
								voteItems.get(position).getViewTag()
										.setOp3Selected(true);
								voteItems.get(position).getViewTag()
										.setOp4Selected(false);

							}
						});
				
				holder.answerOptionFourLinearLayout.setVisibility(View.VISIBLE);
				if (!questionItems.get(3).getOption().equals("")
						&& !questionItems.get(3).getOption().equals(null)) {

					holder.answerOptionFourTxt.setText(questionItems.get(3).getOption());
				} else {
					holder.answerOptionFourTxt.setText(" ");
				}
				holder.answerOptionFourButton
				.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						viewHolder2.answerOptionOneButton
						.setBackgroundResource(R.drawable.radio_bttn);
				viewHolder2.answerOptionOneButton
						.setImageBitmap(getunselectedImage());
				viewHolder2.answerOptionTwoButton
						.setBackgroundResource(R.drawable.radio_bttn);
				viewHolder2.answerOptionTwoButton
						.setImageBitmap(getunselectedImage());
				viewHolder2.answerOptionThreeButton
						.setBackgroundResource(R.drawable.radio_bttn);
				viewHolder2.answerOptionThreeButton
						.setImageBitmap(getunselectedImage());
				viewHolder2.answerOptionFourButton
				.setBackgroundResource(R.drawable.selected_radio_bttn);
		viewHolder2.answerOptionFourButton
		.setImageBitmap(getselectedImage());
				
						selectedAnswer = 3;
						
						voteItems.get(position).getViewTag()
								.setOp1Selected(false);
						voteItems.get(position).getViewTag()
						.setOp2Selected(false);
						voteItems.get(position).getViewTag()
								.setOp3Selected(false);
						voteItems.get(position).getViewTag()
						.setOp4Selected(true);
						
						
						
					}
				});

				// Both buttons are anchored under the fourth option row.
				submitButtonLayoutParams.addRule(RelativeLayout.BELOW,
						holder.answerOptionFourLinearLayout.getId());
				holder.submitButton.setLayoutParams(submitButtonLayoutParams);

				currentResultButtonLayoutParams.addRule(RelativeLayout.BELOW,
						holder.answerOptionFourLinearLayout.getId());
				holder.currentResultButton
						.setLayoutParams(currentResultButtonLayoutParams);
				
				break;
			case 3:

				holder.answerOptionOneLinearLayout.setVisibility(View.VISIBLE);
				if (!questionItems.get(0).getOption().equals(null)
						&& !questionItems.get(0).getOption().equals("")) {
					holder.answerOptionOneTxt.setText(questionItems.get(0)
							.getOption());
				} else {
					holder.answerOptionOneTxt.setText(" ");
				}
				final ViewHolder viewHolder1 = holder;
				holder.answerOptionOneButton
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								// At scale three, option one calls init on its button before
								// redrawing; no other option or scale does this.
								viewHolder1.answerOptionOneButton.init();
								
								viewHolder1.answerOptionOneButton
										.setBackgroundResource(R.drawable.selected_radio_bttn);
								viewHolder1.answerOptionOneButton
										.setImageBitmap(getselectedImage());
								viewHolder1.answerOptionTwoButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder1.answerOptionTwoButton
										.setImageBitmap(getunselectedImage());
								viewHolder1.answerOptionThreeButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder1.answerOptionThreeButton
										.setImageBitmap(getunselectedImage());

								selectedAnswer = 0;

								voteItems.get(position).getViewTag()
										.setOp1Selected(true);
								voteItems.get(position).getViewTag()
										.setOp2Selected(false);
								voteItems.get(position).getViewTag()
										.setOp3Selected(false);

							}
						});

				holder.answerOptionTwoLinearLayout.setVisibility(View.VISIBLE);
				if (!questionItems.get(1).getOption().equals(null)
						&& !questionItems.get(1).getOption().equals("")) {

					holder.answerOptionTwoTxt.setText(questionItems.get(1)
							.getOption());

				} else {
					holder.answerOptionTwoTxt.setText(" ");
				}
				holder.answerOptionTwoButton
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								viewHolder1.answerOptionOneButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder1.answerOptionOneButton
										.setImageBitmap(getunselectedImage());
								viewHolder1.answerOptionTwoButton
										.setBackgroundResource(R.drawable.selected_radio_bttn);
								viewHolder1.answerOptionTwoButton
										.setImageBitmap(getselectedImage());
								viewHolder1.answerOptionThreeButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder1.answerOptionThreeButton
										.setImageBitmap(getunselectedImage());

								selectedAnswer = 1;

								voteItems.get(position).getViewTag()
										.setOp1Selected(false);
								voteItems.get(position).getViewTag()
										.setOp2Selected(true);
								voteItems.get(position).getViewTag()
										.setOp3Selected(false);
							}
						});

				holder.answerOptionThreeLinearLayout.setVisibility(View.VISIBLE);
				if (!questionItems.get(2).getOption().equals("")
						&& !questionItems.get(2).getOption().equals(null)) {

					holder.answerOptionThreeTxt.setText(questionItems.get(2)
							.getOption());
					
				} else {

					holder.answerOptionThreeTxt.setText(" ");
				}

				holder.answerOptionThreeButton
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								viewHolder1.answerOptionOneButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder1.answerOptionOneButton
										.setImageBitmap(getunselectedImage());
								viewHolder1.answerOptionTwoButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder1.answerOptionTwoButton
										.setImageBitmap(getunselectedImage());
								viewHolder1.answerOptionThreeButton
										.setBackgroundResource(R.drawable.selected_radio_bttn);
								viewHolder1.answerOptionThreeButton
										.setImageBitmap(getselectedImage());

								selectedAnswer = 2;

								voteItems.get(position).getViewTag()
										.setOp1Selected(false);
								voteItems.get(position).getViewTag()
										.setOp2Selected(false);
								voteItems.get(position).getViewTag()
										.setOp3Selected(true);
							}
						});

				// Both buttons are anchored under the third option row.
				submitButtonLayoutParams.addRule(RelativeLayout.BELOW,
						holder.answerOptionThreeLinearLayout.getId());
				holder.submitButton.setLayoutParams(submitButtonLayoutParams);

				currentResultButtonLayoutParams.addRule(RelativeLayout.BELOW,
						holder.answerOptionThreeLinearLayout.getId());
				holder.currentResultButton
						.setLayoutParams(currentResultButtonLayoutParams);

				break;
			// Two options. Each listener clears only the other option's flag, which is enough
			// because flags three to five start false and nothing at this scale sets them.
			case 2:

				holder.answerOptionOneLinearLayout.setVisibility(View.VISIBLE);
				if (!questionItems.get(0).getOption().equals(null)
						&& !questionItems.get(0).getOption().equals("")) {
					holder.answerOptionOneTxt.setText(questionItems.get(0)
							.getOption());
				} else {
					holder.answerOptionOneTxt.setText(" ");
				}
				final ViewHolder viewHolder3 = holder;
				holder.answerOptionOneButton
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								viewHolder3.answerOptionOneButton
										.setBackgroundResource(R.drawable.selected_radio_bttn);
								viewHolder3.answerOptionOneButton
										.setImageBitmap(getselectedImage());
								viewHolder3.answerOptionTwoButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder3.answerOptionTwoButton
										.setImageBitmap(getunselectedImage());

								selectedAnswer = 0;

								voteItems.get(position).getViewTag()
										.setOp1Selected(true);
								voteItems.get(position).getViewTag()
										.setOp2Selected(false);
							}
						});

				holder.answerOptionTwoLinearLayout.setVisibility(View.VISIBLE);
				if (!questionItems.get(1).getOption().equals(null)
						&& !questionItems.get(1).getOption().equals("")) {

					holder.answerOptionTwoTxt.setText(questionItems.get(1)
							.getOption());
				} else {
					holder.answerOptionTwoTxt.setText(" ");
				}
				holder.answerOptionTwoButton
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								viewHolder3.answerOptionOneButton
										.setBackgroundResource(R.drawable.radio_bttn);
								viewHolder3.answerOptionOneButton
										.setImageBitmap(getunselectedImage());
								viewHolder3.answerOptionTwoButton
										.setBackgroundResource(R.drawable.selected_radio_bttn);
								viewHolder3.answerOptionTwoButton
										.setImageBitmap(getselectedImage());

								selectedAnswer = 1;

								voteItems.get(position).getViewTag()
										.setOp1Selected(false);
								voteItems.get(position).getViewTag()
										.setOp2Selected(true);

								// Logs the item's question after option two is chosen at scale
								// two.
								Log.d(tag, "print_r");
								Log.d(tag, ""
										+ voteItems.get(position).getQuestion());
							}
						});

				// Both buttons are anchored under the second option row.
				submitButtonLayoutParams.addRule(RelativeLayout.BELOW,
						holder.answerOptionTwoLinearLayout.getId());
				holder.submitButton.setLayoutParams(submitButtonLayoutParams);

				currentResultButtonLayoutParams.addRule(RelativeLayout.BELOW,
						holder.answerOptionTwoLinearLayout.getId());
				holder.currentResultButton
						.setLayoutParams(currentResultButtonLayoutParams);

				break;
			}

		} catch (NullPointerException e) {

			// A NullPointerException anywhere in binding, such as from a null question or option
			// label, is logged. The row is then returned as far as it was bound, and any listeners
			// it did not reach keep their earlier targets.
			Log.e(tag, "NullPointerException");
		}

		return convertView;
	}

	/**
	 * Caches the views of one inflated row. The five option slots run in parallel: for scale index
	 * k, the k-th row, button and text belong together.
	 */
	private static class ViewHolder {
		CustomTextView answerQuestionTxt;

		CustomButtonView submitButton, currentResultButton;

		RelativeLayout answerOptionOneLinearLayout;
		RelativeLayout answerOptionTwoLinearLayout;
		RelativeLayout answerOptionThreeLinearLayout;
		RelativeLayout answerOptionFourLinearLayout;
		RelativeLayout answerOptionFiveLinearLayout;

		CustomImageBasic answerOptionOneButton;
		CustomImageBasic answerOptionTwoButton;
		CustomImageBasic answerOptionThreeButton;
		CustomImageBasic answerOptionFourButton;
		CustomImageBasic answerOptionFiveButton;

		CustomTextView answerOptionOneTxt;
		CustomTextView answerOptionTwoTxt;
		CustomTextView answerOptionThreeTxt;
		CustomTextView answerOptionFourTxt;
		CustomTextView answerOptionFiveTxt;

	}

	/**
	 * Every row reports enabled, whatever its answered state, so the list treats every position as
	 * clickable.
	 */
	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	
	private int selectedAnswer = -1;
	/**
	 * Log tag for the getView and click-listener messages; the async task logs under an empty tag
	 * instead.
	 */
	private String tag = "VotesAdapter";

	private FileWriting fileWriting;

	/**
	 * Set once by the constructor from the stored settings; it stays null when those settings are
	 * missing.
	 */
	private String compnayCode;

	private String branchCode;

	private String url;

	private String sharedKey;

	/**
	 * The employee code and password come from the stored login values and are sent with every
	 * vote request.
	 */
	private String employeeCode;

	private String password;
	
	
	/**
	 * Decodes the selected radio drawable on every call and returns a new bitmap cropped to its
	 * top-left width-1 by height-1 pixels; example: a 48x48 source gives 47x47. A click listener
	 * calls it once for the chosen button each time it runs. A resource that BitmapFactory cannot
	 * decode gives null, and getWidth then throws.
	 */
	Bitmap getselectedImage() {
		Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.selected_radio_bttn);

		Bitmap a = Bitmap.createBitmap(mBitmap, 0, 0,
				mBitmap.getWidth() - 1, mBitmap.getHeight() - 1);

		Paint paint = new Paint();

		

		ColorFilter filter = new LightingColorFilter(
				MenaMeUtill.getColorFromSharedPref(context, true), 1);
		paint.setColorFilter(filter);

		return a;

	}

	/**
	 * Same as getselectedImage, but for the unselected radio drawable. A click listener calls it
	 * once for each button that is not chosen, so a scale-5 tap decodes it four times.
	 */
	Bitmap getunselectedImage() {
		Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.radio_bttn);


		Bitmap a = Bitmap.createBitmap(mBitmap, 0, 0,
				mBitmap.getWidth() - 1, mBitmap.getHeight() - 1);

		Paint paint = new Paint();

		ColorFilter filter = new LightingColorFilter(
				MenaMeUtill.getColorFromSharedPref(context, true), 1);
		paint.setColorFilter(filter);

		return a;
	}
	
	
	
	/**
	 * Checks the flags in order one to five and returns the index of the first true one, which
	 * matches the index into questionItems. Example: only op4 set returns 3. A missing ViewTag, or
	 * no flag set, returns -1.
	 */
	private int getSelectedAnswer(int position) {
		ViewTag viewTag = voteItems.get(position).getViewTag();
		if (viewTag == null)
			return -1;
		if (viewTag.isOp1Selected())
			return 0;
		if (viewTag.isOp2Selected())
			return 1;
		if (viewTag.isOp3Selected())
			return 2;
		if (viewTag.isOp4Selected())
			return 3;
		if (viewTag.isOp5selected())
			return 4;
		return -1;
	}

	/**
	 * Sends one vote request, whose full URL is params[0]. onPreExecute and onPostExecute run on
	 * the UI thread around the background fetch, so the loading image is visible for exactly the
	 * time of the request.
	 */
	private class VoteDetailsAsyncTask extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			((ImageView) root.findViewById(R.id.loadingImageView))
					.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {

			// The status string returned on success; when parsing fails, the raw response is
			// returned instead, which is "" if the fetch itself threw.
			String result = "";
			String response = "";

			try {

				response = new JSONParser().getStringFromUrl(params[0],
						context);

				Log.d("",
						"Menaitech_2013 "
								+ response);

				// The reply must be JSON with a "status" key. Example: {"status":"1"} yields "1",
				// which onPostExecute treats as success.
				result = new JSONParser().getJSONFromContent(response).getString("status");

			} catch (JSONException e) {
				e.printStackTrace();

				return response;

			} catch (Exception e) {
				e.printStackTrace();

				return response;

			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			((ImageView) root.findViewById(R.id.loadingImageView))
					.setVisibility(View.GONE);

			// Anything other than "1" is shown word for word in a dialog, whether it is a server
			// status or raw text that failed to parse.
			if (!result.equals("1")) {
				new CustomDialogView(context, result,
						2).show();
			} else {
				// On "1", the success dialog is shown. The item's voteAnswered flag is not changed
				// here, so the row keeps its current state until the list is reloaded.
				new CustomDialogView(context, R.string.voteSuccessfully,
						4).show();
			}

			Log.d("", "Menaitech_2013 " + "LoginAsyncTask" + result);

		}
	}

}
