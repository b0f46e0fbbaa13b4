/*
 * Shows past votes in a list that loads five per page. onCreate reads the server URL, company and
 * login values from stored files and starts a getVotesAsyncTask for page 1. That task parses the
 * JSON response in the background into VoteItems and works out the page count. onPostExecute then
 * appends the page to voteItems and, on the first page, builds the adapter and the load-more
 * listener. Each load-more cancels any running task, moves pageNum and starts a new task, so these
 * fields are shared by the activity, the listener and the tasks.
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
import android.widget.ImageView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class OldVotesActivity extends Activity {
	
	/**
	 * The page being requested, starting at 1; onLoadMore raises it and a failed later page lowers
	 * it again.
	 */
	int pageNum=1;
	/**
	 * Page count derived from the server's record total; it stays 1 until a non-empty page is
	 * parsed.
	 */
	int totalNumberPages=1;
	/**
	 * Every vote loaded so far across pages, in arrival order; the adapter is handed this same
	 * list.
	 */
	private ArrayList<VoteItem> voteItems;
	OldVotesAdapter adapter;
	private getVotesAsyncTask asyncTask;
	private String compnayCode,branchCode,url,sharedKey,employeeCode,password;
	private FileWriting fileWriting;
	private String TAG="OldVotesActivity";
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "Menaitech_2017 onConfigurationChanged");
		// restart the activity without animation
		Intent intent=getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Finishing and restarting with the same intent reruns onCreate for the new configuration,
		// so the list loads again from page 1.
		finish();
		startActivity(intent);
	}
	
	public void onSaveInstanceState(android.os.Bundle outState) {
		super.onSaveInstanceState(outState);
		// Calls loadLocale again, then saves the loaded votes and the current page under
		// requestItems and pageNum.
		MenaMeUtill.loadLocale(this);
		if(this.voteItems!=null)
			outState.putSerializable("requestItems", this.voteItems);
		outState.putInt("pageNum", pageNum);
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MenaMeUtill.loadLocale(this);
		setContentView(R.layout.activity_old_votes_layout);
		fileWriting=new FileWriting(this);
        HashMap<String, String> hashMap=fileWriting.readSettingsValues();
        int color=MenaMeUtill.getColorFromSharedPref(this, false);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        // If either stored map is null, the matching fields stay null and are concatenated into
        // the query as the text null.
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
        // The first request sends no pageNum and asks for five old records per page; the whole
        // query string goes through Encryption.encrypt and is sent as the single vars parameter.
        asyncTask.execute(url+"/DB/Include/API-V2/getVotesAPI.php?vars="+Encryption.encrypt(""+getResources().getString(R.string.language)+
 			   "&companyCode="+compnayCode+
 			   "&branchCode="+branchCode+
 			   "&sharedKey="+sharedKey+
 			   "&employeeCode="+employeeCode +
 			   "&password="+password +
 			   "&sourceChannel=android"+
 			   "&oldRec=1"+
 			   "&resultPerPage=5"+
 			   "&return=2"));
	}
	
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
    	// cancel(true) makes AsyncTask run onCancelled instead of onPostExecute, so the list is
    	// not touched after destruction.
    	if(asyncTask!=null)
    		asyncTask.cancel(true);
    }
	
	
	
	private class getVotesAsyncTask extends AsyncTask<String, String, String> {
    	
    	/**
    	 * Votes parsed by this task only; each new task starts empty, and onPostExecute appends
    	 * this list to voteItems.
    	 */
    	private final ArrayList<VoteItem> pageItems=new ArrayList<VoteItem>();
    	
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading image shows only for the first page; later pages rely on the list's own
            // load-more state.
            if(pageNum==1)
            ((ImageView)findViewById(R.id.loadingImageView)).setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... interestTypeId) {
        	// Only the URL part before the question mark is logged, keeping the encrypted query
        	// out of the log.
        	Log.d(TAG, "Menaitech_2014 "+interestTypeId[0].split("\\?", 2)[0]);
                try {
    	        		JSONParser jsonParser=new JSONParser();
    	        		JSONObject jsonObject=jsonParser.getJSONFromUrl(interestTypeId[0],OldVotesActivity.this);
    	        		ArrayList<JSONItem> jsonItems=new ArrayList<JSONItem>();
       	        	    JSONItem jsonItem;
    	        		// Each top-level key of the response is one vote record; the keys are
    	        		// collected first, then each record is read by key.
    	        		Iterator keys = jsonObject.keys();
    	        		while(keys.hasNext() ){
    	        			jsonItem=new JSONItem();
    	        			jsonItem.setKey((String) String.valueOf(keys.next()));
    	        			jsonItems.add(jsonItem);
    	        		}
    	        		  
    	        		  for(int i=0;i<jsonItems.size();i++){
    	        			  VoteItem voteItem=new VoteItem();
		    	        	  
		    	        	  voteItem.setKey(jsonItems.get(i).getKey());
		    	        	  
		    	        	  // get and getJSONObject throw on a missing field, which abandons the
		    	        	  // whole page in the catch below.
		    	        	  JSONObject jsonObject1=jsonObject.getJSONObject(jsonItems.get(i).getKey());
		    	    			  
		    	    			  voteItem.setStartDate((String) jsonObject1.get("startDate").toString());
		    	        		  voteItem.setEndDate((String) jsonObject1.get("endDate").toString());
		    	        		  // HTML non-breaking-space entities in the question become plain
		    	        		  // spaces.
		    	        		  voteItem.setQuestion((String) jsonObject1.get("question").toString().replace("&nbsp;", " "));
		    	        		  voteItem.setVoteScale((String) jsonObject1.get("voteScale").toString());
		    	        		  voteItem.setSelectedAnswer((String) jsonObject1.get("selectedAnswer").toString());
		    	        		  voteItem.setVoteAnswered((String) jsonObject1.get("voteAnswered").toString());
		    	        		  // A missing votes field becomes 0 instead of failing the record.
		    	        		  if(jsonObject1.has("votes"))
		    	        		  voteItem.setVotes((String) jsonObject1.get("votes").toString());
		    	        		  else
		    	        			  voteItem.setVotes("0");
		    	        		  voteItem.setNumberOfRecords(jsonObject1.getString("numberOfRecords"));
		    	        		 
		    	        		  Log.d(TAG, "getting questions" + jsonObject1.toString());
		    	        		 
		    	        		  if (jsonObject1.has("questions")) {
		    	        			  JSONObject questionsJSONObject = jsonObject1.optJSONObject("questions");
		    	        			  Log.i(TAG, "questionsJSONObject " + questionsJSONObject.toString());
		    	        			  ArrayList<QuestionItem> questionItems = new ArrayList<>();
		    	        			  
		    	        			  // voteScale gives the option count and options are read from
		    	        			  // keys option1 upward, e.g. scale 3 reads option1, option2
		    	        			  // and option3; a non-numeric scale throws.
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
		        	        		  pageItems.add(voteItem);
		    	        		  } else {
		    	        			  // Without questions the vote is still kept, padded with
		    	        			  // voteScale blank options whose result is 0.
		    	        			  Log.w(TAG, "getting questions has no options at index" + i);
		    	        			  ArrayList<QuestionItem> questionItems = new ArrayList<>();
		    	        			  
		    	        			  // fill the scale with empty options
		    	        			  for(int j=1;j<=Integer.parseInt(voteItem.getVoteScale());j++){
		        	        			  QuestionItem questionItem=new QuestionItem();
		        	        			  questionItem.setOption("");
		        	        			  questionItem.setValue("");
		        	        			  questionItem.setVoteResult("0");
		        	        			  
			        	        		  questionItems.add(questionItem);
			        	        	  }
		    	        			  
		    	        			  voteItem.setQuestionItems(questionItems);
		        	        		  pageItems.add(voteItem);
		    	        		  }
    	        		  }
    	        		  // Every record repeats the total, so the first is read; an empty
    	        		  // response leaves the total as it was.
    	        		  if(!pageItems.isEmpty()){
    	        		  Log.d(TAG, "NumberOfRecords = " + pageItems.get(0).getNumberOfRecords());
    	        		  // Pages hold five records, matching resultPerPage: 12 records give
    	        		  // ceil(12/5.0) = ceil(2.4) = 3 pages. This field is written here on the
    	        		  // background thread and read later by onLoadMore.
    	        		  totalNumberPages=(int) Math.ceil(Double.parseDouble(pageItems.get(0).getNumberOfRecords())/5.0) ;
    	        		  }
				        } catch (Exception e) {
				        	Log.e(TAG, "eror parsing "+e.getMessage());
				        	Log.e(TAG, "eror parsing "+e.getStackTrace().toString());
				        	
				        	// Any failure returns the error text, which onPostExecute shows.
				        	return getResources().getString(R.string.unknownError);
				        	
				        }
                // The literal full marks success for onPostExecute; any other result is error text
                // to show.
                return "full";
        }
        
        /**
         * Lets the list end a pending load-more when this task is cancelled.
         */
        protected void onCancelled() {
            super.onCancelled();
            ((CustomListView)findViewById(R.id.votesListView)).onLoadMoreComplete();
        };

        @Override
        protected void onPostExecute(String result){
        	super.onPostExecute(result);
        	((ImageView)findViewById(R.id.loadingImageView)).setVisibility(View.GONE);
        	// On failure the error is toasted and, for later pages, pageNum is stepped back so the
        	// next load-more asks for the same page; the partial page is never appended.
        	if(!"full".equals(result)){
        		Toast.makeText(OldVotesActivity.this, result, Toast.LENGTH_LONG).show();
        		if(pageNum>1){
        			pageNum--;
        			((CustomListView)findViewById(R.id.votesListView)).onLoadMoreComplete();
        		}
        		return;
        	}
        	voteItems.addAll(pageItems);
        	// An empty list means no votes and shows the no-votes dialog.
        	if(voteItems.size()!=0){
        		// The first page builds the adapter and the load-more listener once; later pages
        		// only refresh the adapter with the grown list.
        		if(pageNum==1){
    				CustomListView customListView=(CustomListView)findViewById(R.id.votesListView);
    	        	adapter=new OldVotesAdapter(OldVotesActivity.this);
    	        	adapter.setVoteItems(voteItems);
    	        	
		        	adapter.notifyDataSetChanged();

    				customListView.setOnLoadMoreListener(new CustomListView.OnLoadMoreListener() {
    					
    					@Override
    					public void onLoadMore() {
    						// Any fetch still running is cancelled and dropped before the next
    						// page is requested.
    						if (asyncTask != null){
    						      asyncTask.cancel(true);
    						      asyncTask=null;
    						}
    						
    						Log.d(TAG, "totalNumberPages = "+totalNumberPages);
    						Log.d(TAG, "pageNum = "+pageNum);

    						// On the last page nothing is fetched; the list is just told its
    						// load-more step is done.
    						if(totalNumberPages==pageNum){
    							((CustomListView)findViewById(R.id.votesListView)).onLoadMoreComplete();

    							return;
    						}
    						// pageNum moves up one, e.g. page 2 of 3 becomes 3; if it has passed
    						// totalNumberPages it is set to the last page, which is then fetched
    						// again.
    						if(totalNumberPages>pageNum)
    							pageNum++;
    						else
    							pageNum=totalNumberPages;
    						Log.d(TAG, "pageNum AsyncTask with page num :" +pageNum);
    						asyncTask=new getVotesAsyncTask();
    			        	// Later requests add pageNum and omit sourceChannel; the other
    			        	// parameters match the first request.
    			        	asyncTask.execute(url+"/DB/Include/API-V2/getVotesAPI.php?vars="+Encryption.encrypt(""+getResources().getString(R.string.language)+
    				 			   "&companyCode="+compnayCode+
    				 			   "&branchCode="+branchCode+
    				 			   "&sharedKey="+sharedKey+
    				 			   "&employeeCode="+employeeCode +
    				 			   "&password="+password +
    				 			   "&oldRec=1"+
    				 			   "&pageNum="+pageNum+
    				 			   "&resultPerPage=5"+
    				 			   "&return=2"));
    					}
    				});
    				customListView.setAdapter(adapter);
    			}else {
    	        	CustomListView customListView=(CustomListView)findViewById(R.id.votesListView);
    	        	adapter.setVoteItems(voteItems);
					adapter.notifyDataSetChanged();
    	        	customListView.onLoadMoreComplete();
    	        }
        	} else {
        		// Reached only when the first successful response holds no votes, since later
        		// pages add to an already non-empty list.
        		new CustomDialogView(OldVotesActivity.this, R.string.noVotes, 9).show();
        	
        	}
        }
        
    }

}
