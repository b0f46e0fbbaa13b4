/*
 * Holds one poll (a vote) and turns a JSON text into a list of them. objectFormJSON reads each
 * top-level key of the JSON as a poll id and fills a VoteItem with its dates, question, flags and
 * options. It builds one QuestionItem per option, numbered from 1 to voteScale. The remaining
 * members are plain accessors used by the screens that show the polls.
 */
package com.melsalia.jo.kafaa.bean;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class VoteItem implements Serializable {

	/**
	 * Log tag for the messages written while parsing.
	 */
	private static String tag ="VoteItem";
	private String key ;
	private String startDate;
	private String endDate;
	private String question;
	private String voteScale;
	
	/**
	 * Answer chosen for this poll, copied as text from the JSON "selectedAnswer" field.
	 */
	private String selectedAnswer;
	public String getSelectedAnswer() {
		return selectedAnswer;
	}

	public void setSelectedAnswer(String selectedAnswer) {
		this.selectedAnswer = selectedAnswer;
	}

	private String voteAnswered;
	/**
	 * Raw "votes" value from the JSON, or the literal "disable" when the JSON has no such field.
	 */
	private String votes;
	private String numberOfRecords ;
	/**
	 * Parsed with Integer.parseInt from the JSON "hideVoteResult" field.
	 */
	private int hideVoteResult;
	public int getHideVoteResult() {
		return hideVoteResult;
	}

	public void setHideVoteResult(int hideVoteResult) {
		this.hideVoteResult = hideVoteResult;
	}

	/**
	 * Options of the poll, one per number from 1 to voteScale, in that order.
	 */
	private ArrayList<QuestionItem> questionItems ;
	
	/**
	 * Selection flag kept only in memory; the parser always sets it to false.
	 */
	private boolean isSelected ;
	private ViewTag viewTag;

	
	/**
	 * Returns null when k is not a valid JSON object. Otherwise it returns one VoteItem for each
	 * top-level key, in the order the iterator gives them. A JSONException while one poll is being
	 * read is printed and ends only that poll's fields. The half-filled item is still added, with
	 * the fields read so far.
	 */
	public static ArrayList<VoteItem> objectFormJSON (String k){

		ArrayList<VoteItem> listItems = new ArrayList<VoteItem>();
			JSONObject surveyObject = null;
			String line ;
			try {
				line = k;
				surveyObject = new JSONObject(line);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Copies the keys out first so the loop below can index them while reading the same
			// object.
			ArrayList<JSONItem> listKeys = new ArrayList<JSONItem>();

			if (surveyObject == null)
				return null;

			Iterator<String> keys = surveyObject.keys();

			while (keys.hasNext()) {

				JSONItem item = new JSONItem();
				item.setKey((String) keys.next());
				listKeys.add(item);

			}

			for (int i = 0; i < listKeys.size(); i++) {
				VoteItem voteItem = new VoteItem();
				JSONObject jObj = null;
				voteItem.setKey(listKeys.get(i).getKey());
				try {
					jObj = surveyObject.getJSONObject(listKeys.get(i).getKey());

					voteItem.setStartDate(jObj.get("startDate").toString());
					voteItem.setEndDate(jObj.get("endDate").toString());
					// Each "&nbsp;" entity becomes a plain space, so "Yes&nbsp;or&nbsp;no" is
					// stored as "Yes or no".
					voteItem.setQuestion(jObj.get("question").toString().replace("&nbsp;"," "));
					voteItem.setVoteScale(jObj.get("voteScale").toString());

					voteItem.setSelectedAnswer(jObj.get("selectedAnswer").toString());


					voteItem.setVoteAnswered(jObj.get("voteAnswered").toString());
					// A value that is not a number throws NumberFormatException. That is not a
					// JSONException, so it is not caught here and leaves the whole method.
					voteItem.setHideVoteResult(Integer.parseInt (jObj.get("hideVoteResult").toString()));
					if (jObj.has("votes") ){
						voteItem.setVotes(jObj.get("votes").toString());
						Log.d(tag, "votes exists");
					}
					else {
						voteItem.setVotes("disable");
						Log.d(tag, "votesObject  not exists");
					}
					JSONObject questionObject = jObj.getJSONObject("questions");
					ArrayList<QuestionItem> questionItemsTemp = new ArrayList<QuestionItem>();
					// Option objects are looked up by name, so voteScale "3" reads "option1",
					// "option2" and "option3" from "questions". A missing name throws a
					// JSONException and leaves the options list unset for this poll.
					for (int q =1 ; q<=Integer.parseInt(voteItem.getVoteScale());q++)
					{
						JSONObject obj = questionObject.getJSONObject("option"+q);
						QuestionItem item = new QuestionItem();
						item.setOption(obj.get("option").toString());
						item.setValue(obj.get("value").toString());

						// A missing vote count is stored as "0", so the list of options always has
						// a result value.
						if (obj.has("voteResult") )
							item.setVoteResult(obj.get("voteResult").toString());
						else
							item.setVoteResult("0");

						questionItemsTemp.add(item);
					}

					voteItem.setQuestionItems(questionItemsTemp);
					Log.d(tag, "voteItem.getVoteAnswered()" + voteItem.getVoteAnswered() + " " + voteItem.getQuestion());
					if (voteItem.getVoteAnswered().equals("0")) {
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				voteItem.setSelected(false);
				listItems.add(voteItem);

			}

			return listItems ;


	}
	public String getVoteScale() {
		return voteScale;
	}
	public void setVoteScale(String voteScale) {
		this.voteScale = voteScale;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		// An empty question is stored as a single space.
		if(!(question.equals("")) && !(question.equals(null))) {
			this.question = question;
		}else{
			this.question = " ";
		}
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getVoteAnswered() {
		return voteAnswered;
	}
	public void setVoteAnswered(String voteAnswered) {
		this.voteAnswered = voteAnswered;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getVotes() {
		return votes;
	}
	public void setVotes(String votes) {
		this.votes = votes;
	}
	public ArrayList<QuestionItem> getQuestionItems() {
		return questionItems;
	}
	public void setQuestionItems(ArrayList<QuestionItem> questionItems) {
		this.questionItems = questionItems;
	}
	public String getNumberOfRecords() {
		return numberOfRecords;
	}
	public void setNumberOfRecords(String numberOfRecords) {
		this.numberOfRecords = numberOfRecords;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public ViewTag getViewTag() {
		return viewTag;
	}
	public void setViewTag(ViewTag viewTag) {
		this.viewTag = viewTag;
	}
	@Override
	public String toString() {
		return "VoteItem [key=" + key + ", startDate=" + startDate + ", endDate=" + endDate + ", question=" + question
				+ ", voteScale=" + voteScale + ", selectedAnswer=" + selectedAnswer + ", voteAnswered=" + voteAnswered
				+ ", votes=" + votes + ", numberOfRecords=" + numberOfRecords + ", questionItems=" + questionItems
				+ "]";
	}
	
	
}
