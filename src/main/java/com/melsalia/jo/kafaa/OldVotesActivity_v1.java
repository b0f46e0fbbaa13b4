/*
 * Shows past votes in one unpaged list. onCreate reads stored settings and login values and starts
 * a single getVotesAsyncTask, whose doInBackground parses each top-level JSON record straight into
 * the shared voteItems list. onPostExecute then either builds the adapter with an item-click
 * handler that opens VotesDetailsActivity for the tapped vote, or shows the no-votes dialog. The
 * task's string result is not consulted, so what is shown depends only on what parsed before any
 * failure.
 */
package com.melsalia.jo.kafaa;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.melsalia.jo.kafaa.adapter.OldVotesAdapter;
import com.melsalia.jo.kafaa.bean.JSONItem;
import com.melsalia.jo.kafaa.bean.QuestionItem;
import com.melsalia.jo.kafaa.bean.VoteItem;
import com.melsalia.jo.kafaa.custom.CustomDialogView;
import com.melsalia.jo.kafaa.custom.CustomListView;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class OldVotesActivity_v1 extends Activity {
	
	int pageNum=1;
	int totalNumberPages=1;
	private ArrayList<VoteItem> voteItems;
	OldVotesAdapter adapter;
	private getVotesAsyncTask asyncTask;
	/**
	 * Filled from the settings and login files in onCreate; a null map leaves its fields null.
	 */
	private String compnayCode,branchCode,url,sharedKey,employeeCode,password;
	private FileWriting fileWriting;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("", "Menaitech_2013 onConfigurationChanged");
		// restart the activity without animation
		Intent intent=getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Restarting with the same intent reruns onCreate and fetches the whole list again.
		finish();
		startActivity(intent);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only reapplies the locale; no list state is saved, so a recreated activity loads from
		// scratch.
		MenaMeUtill.loadLocale(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MenaMeUtill.loadLocale(this);
		setContentView(R.layout.activity_old_votes_layout);
		int color=MenaMeUtill.getColorFromSharedPref(this, false);
        // setStatusBarColor needs API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
		fileWriting=new FileWriting(this);
        HashMap<String, String> hashMap=fileWriting.readSettingsValues();
        if(hashMap!=null){
        	compnayCode=hashMap.get("companyCode");
        	branchCode=hashMap.get("branchCode");
        	url=hashMap.get("urlSettings");
        	sharedKey=hashMap.get("sharedKey");
        }
        
        HashMap<String, String> hashMap2=fileWriting.readLoginValues();
    	if(hashMap2!=null){
    		employeeCode=hashMap2.get("employeeCode");
    		password=hashMap2.get("employeePassword");
    	}
        voteItems=new ArrayList<VoteItem>();
        asyncTask=new getVotesAsyncTask();
        // Unlike the paged screen, this request sets no page size or page number; the query is
        // encrypted whole into vars.
        asyncTask.execute(url+"/DB/Include/API-V2/getVotesAPI.php?vars="+Encryption.encrypt(""+getResources().getString(R.string.language)+
 			   "&companyCode="+compnayCode+
 			   "&branchCode="+branchCode+
 			   "&sharedKey="+sharedKey+
 			   "&employeeCode="+employeeCode +
 			   "&password="+password +
 			   "&sourceChannel=android"+
 			   "&oldRec=1"+
 			   "&return=2"));
	}
	
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
    	// cancel(true) makes onCancelled run instead of onPostExecute, so the list is not built
    	// after the activity is gone.
    	if(asyncTask!=null)
    		asyncTask.cancel(true);
    }
	
	
	private class getVotesAsyncTask extends AsyncTask<String, String, String> {
    	
        /**
         * The loading image shows on every run, since there is only ever one page.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            ((ImageView)findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... interestTypeId) {
        	// Only the URL path before the question mark is logged.
        	Log.d("", "Menaitech_2013 "+interestTypeId[0].split("\\?", 2)[0]);
                try {
    	        		JSONParser jsonParser=new JSONParser();
    	        		JSONObject jsonObject=jsonParser.getJSONFromUrl(interestTypeId[0],OldVotesActivity_v1.this);
    	        		ArrayList<JSONItem> jsonItems=new ArrayList<JSONItem>();
       	        	    JSONItem jsonItem;
    	        		// Each top-level key names one vote record; keys are gathered first, then
    	        		// each record is read by key.
    	        		Iterator keys = jsonObject.keys();
    	        		while(keys.hasNext() ){
    	        			jsonItem=new JSONItem();
    	        			jsonItem.setKey((String) String.valueOf(keys.next()));
    	        			jsonItems.add(jsonItem);
    	        		}
    	        		  
    	        		  for(int i=0;i<jsonItems.size();i++){
    	        			  VoteItem voteItem=new VoteItem();
		    	        	  
		    	        	  voteItem.setKey(jsonItems.get(i).getKey());
		    	        	  
		    	        	  JSONObject jsonObject1=jsonObject.getJSONObject(jsonItems.get(i).getKey());
		    	    			  
		    	    			  voteItem.setStartDate((String) jsonObject1.get("startDate").toString());
		    	        		  voteItem.setEndDate((String) jsonObject1.get("endDate").toString());
		    	        		  // The question text is kept as sent, HTML entities included.
		    	        		  voteItem.setQuestion((String) jsonObject1.get("question").toString());
		    	        		  voteItem.setVoteScale((String) jsonObject1.get("voteScale").toString());
		    	        		  voteItem.setSelectedAnswer((String) jsonObject1.get("selectedAnswer").toString());
		    	        		  voteItem.setVoteAnswered((String) jsonObject1.get("voteAnswered").toString());
		    	        		  if(jsonObject1.has("votes"))
		    	        		  voteItem.setVotes((String) jsonObject1.get("votes").toString());
		    	        		  else
		    	        			  voteItem.setVotes("0");
		    	        		  voteItem.setNumberOfRecords(jsonObject1.getString("numberOfRecords"));
		    	        		 
		    	        		  // questions is required here: a record without it throws and
		    	        		  // ends parsing in the catch.
		    	        		  JSONObject questionsJSONObject = jsonObject1.getJSONObject("questions");
		    	        		  ArrayList<QuestionItem> questionItems = new ArrayList<>();
		    	        		  // voteScale sets how many options are read, from option1 up; a
		    	        		  // scale of 4 reads option1 to option4.
		    	        		  for(int j=1;j<=Integer.parseInt(voteItem.getVoteScale());j++){
	        	        			  JSONObject questionJSONObject=questionsJSONObject.getJSONObject("option"+j);
	        	        			  QuestionItem questionItem=new QuestionItem();
	        	        			  questionItem.setOption(questionJSONObject.get("option").toString());
	        	        			  questionItem.setValue(questionJSONObject.get("value").toString());
	        	        			  if(questionJSONObject.has("voteResult"))
	        	        			  questionItem.setVoteResult(questionJSONObject.get("voteResult").toString());
	        	        			  else
	        	        				  questionItem.setVoteResult("0");
	        	        			  
		        	        		  questionItems.add(questionItem);
		        	        	  }
	        	        		  voteItem.setQuestionItems(questionItems);
	    	        		  
	    	        	      // Each vote is added to voteItems from the background thread as soon
	    	        	      // as it parses, so records before a failing one stay in the list.
	    	        	      voteItems.add(voteItem);
    	        		  }
				        } catch (Exception e) {
				        	
				        	e.printStackTrace();
				        	
				        	// The error text is returned but onPostExecute does not read it.
				        	return getResources().getString(R.string.unknownError);
				        	
				        }
                return "full";
        }
        
        /**
         * Ends any pending load-more state on the list when the task is cancelled.
         */
        protected void onCancelled() {
            super.onCancelled();
            ((CustomListView)findViewById(R.id.votesListView)).onLoadMoreComplete();
        };

        @Override
        protected void onPostExecute(String result){
        	super.onPostExecute(result);
        	((ImageView)findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
        	// A non-empty list is shown even after a failure; an empty one shows the no-votes
        	// dialog.
        	if(voteItems.size()!=0){
				CustomListView customListView=(CustomListView)findViewById(R.id.votesListView);
	        	
	        	
	        	adapter=new OldVotesAdapter(OldVotesActivity_v1.this);
	        	adapter.setVoteItems(voteItems);

				customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {
						// The click does nothing when checkInternetConnectivity returns true;
						// otherwise it opens the details screen.
						if(MenaMeUtill.checkInternetConnectivity(OldVotesActivity_v1.this)){
							return;
						}
						VotesDetailsActivity votesDetailsActivity;
						// The instance is built only to get its Class for the Intent.
						votesDetailsActivity = new VotesDetailsActivity();
						Intent votesDetailsIntent = new Intent(OldVotesActivity_v1.this,
								votesDetailsActivity.getClass());
						// The tapped VoteItem is passed whole, cast to Serializable, under the
						// voteItem key; position indexes voteItems directly.
						votesDetailsIntent.putExtra("voteItem", (Serializable)voteItems.get(position));
						startActivity(votesDetailsIntent);
					}
				});
				customListView.setAdapter(adapter);
        	} else {
        		new CustomDialogView(OldVotesActivity_v1.this, R.string.noVotes, 9).show();
        	
        	}
        }
        
    }

}
