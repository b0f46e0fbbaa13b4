/*
 * Shows the signed-in employee's appraisal results for a date range as an expandable list, under a
 * header card with name, position, ID and photo. onCreateView reads company settings and login
 * values through FileWriting and the profile JSON from SharedPreferences. It then either rebinds
 * an existing requestItems list or starts an EvaluationAsyncTask. That task fetches the evaluation
 * API response, parses it with Gson into requestItems and binds the list. requestItems is kept
 * across recreation through the saved state, and while it is still null onPause cancels an
 * unfinished task and onResume starts a new one.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.MyPerformance;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.Services.EmployeeServices.TimeManagment.TimeAttendance.TimeAttendanceActivity;
import com.melsalia.jo.kafaa.adapter.AppraisalRequestsAdapter;
import com.melsalia.jo.kafaa.bean.Appraisal;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomDisableTextViewBasic;
import com.melsalia.jo.kafaa.custom.CustomExpandableListView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AppraisalPerformance extends MenaMeFragment{
	CustomTextView noData;
	private String compnayCode,branchCode,url,sharedKey,employeeCode,password;
	private FileWriting fileWriting;
	CustomExpandableListView EvaluationListView;
	DisabledTextView nametext,positiontext;
	CustomDisableTextViewBasic idtext;
	ImageView progress1,userImage;
	String startDate = "", endDate="";
	/**
	 * Null means no result has arrived yet, which is the condition that lets onCreateView and
	 * onResume start a fetch; an empty list means a response was handled but showed no rows.
	 */
	private ArrayList<Appraisal> requestItems;
	 @Override
	  public void onSaveInstanceState(Bundle outState) {
	      super.onSaveInstanceState(outState);
	      outState.putSerializable("requestItems", requestItems);
	  }

	  @Override
	  public void onActivityCreated(Bundle savedInstanceState) {
	      super.onActivityCreated(savedInstanceState);
	      // Both checks are needed because onSaveInstanceState stores requestItems even while it
	      // is null, and getSerializable then returns null.
	      if ( savedInstanceState != null && savedInstanceState.getSerializable("requestItems") != null) {
	          requestItems = (ArrayList<Appraisal>) savedInstanceState.getSerializable("requestItems");
	          if (requestItems.size()==0) {
				      noData.setVisibility(View.VISIBLE);
				} else {
				final AppraisalRequestsAdapter adapter = new AppraisalRequestsAdapter(requestItems,getActivity());
				EvaluationListView.setAdapter(adapter);
				noData.setVisibility(View.GONE);
				// Keeps at most one group open: with 3 groups, expanding group 1 collapses groups
				// 0 and 2.
				EvaluationListView
						.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
							@Override
							public void onGroupExpand(int groupPosition) {
								int count = adapter.getGroupCount();
								for (int i = 0; i < count; i++) {
									if (i != groupPosition) {
										EvaluationListView.collapseGroup(i);
									}
								}
							}
						});
				}
	      }

	  }
	  @Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState)
		{
		  // root belongs to the superclass and is also read by the task callbacks to find the
		  // loading image.
		  root= (ViewGroup) inflater.inflate(R.layout.performance, container,false);
		  noData=(CustomTextView) root.findViewById(R.id.noDataText);
		  fileWriting = new FileWriting(getActivity());
			HashMap<String, String> companyInfoValuesHashMap = fileWriting
					.readSettingsValues();

			// When a map is null the fields stay null, and string concatenation in getEvaluation
			// then writes them as the text "null".
			if (companyInfoValuesHashMap != null) {
				compnayCode = companyInfoValuesHashMap.get("companyCode");
				branchCode = companyInfoValuesHashMap.get("branchCode");
				url =  companyInfoValuesHashMap.get("urlSettings");
				sharedKey = companyInfoValuesHashMap.get("sharedKey");
			}

			HashMap<String, String> loginInfoValuesHashMap = fileWriting
					.readLoginValues();

			if (loginInfoValuesHashMap != null) {
				employeeCode = loginInfoValuesHashMap.get("employeeCode");
				password = loginInfoValuesHashMap.get("employeePassword");

			}
				 nametext=(DisabledTextView) root.findViewById(R.id.nametext);
				  positiontext=(DisabledTextView) root.findViewById(R.id.positiontext);
				  idtext=(CustomDisableTextViewBasic) root.findViewById(R.id.idtext);
			
			 	EvaluationListView=(CustomExpandableListView)root.findViewById(R.id.EvaluationListView);	
				 SharedPreferences prefs = getActivity().getSharedPreferences("UserInfoPrefs", Context.MODE_PRIVATE);
				    // The "{}" default makes Gson return a UserLogin with default field values
				    // rather than null when no profile is stored.
				    String empLoginStr = prefs.getString("info", "{}");
				    Log.i("info", empLoginStr);
				    Gson gson = new Gson();
				    UserLogin item = gson.fromJson(empLoginStr,
				    		UserLogin.class);
				 nametext.setText(LanguageManager.isEnglishLanguageDisplay() ? item.getEnglishName()
						    : item.getArabicName());
				
				 positiontext.setText(item.getPosition());
				 idtext.setText("ID# " + item.getID());
				
				if (MenaMeUtill.isEnglishLanguageDisplay(getActivity()) == true) {
					 nametext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Proxima Nova Bold.ttf"));
		            
				} else {
					 nametext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "BahijBadiya-Bold.ttf"));
				}
				  progress1=(ImageView) root.findViewById(R.id.loadingImageView);
			      userImage=(ImageView) root.findViewById(R.id.userImage);
				HashMap<String, String> settingsInfoValuesHashMap = fileWriting
						.readSettingsValues();

				// The photo URL is the settings base URL followed by the decrypted picture path
				// from the profile.
				String imagePath = settingsInfoValuesHashMap.get("urlSettings")+ Encryption.decrypt(item.getEmpPicture());

				// getSex() == 1 picks the male drawable and any other value the other drawable,
				// for both the placeholder and the error image.
				Picasso.with(getActivity()).load(imagePath).centerCrop().fit()
						.placeholder(item.getSex() == 1 ? R.drawable.male:R.drawable.cardfe)
						.error(item.getSex() == 1 ? R.drawable.male:R.drawable.cardfe)
						.into(userImage, new Callback() {
							@Override
							public void onSuccess() {
								userImage.setColorFilter(Color.TRANSPARENT);

							}

							@Override
							public void onError() {

							}
						});

				 // Without arguments, both dates stay empty strings and are sent empty as FromDate
				 // and ToDate.
				 if(getArguments()!=null){
					 
					  startDate =  getArguments().getString("startDate");
					  endDate =  getArguments().getString("endDate");
				 }
				 
				 // A list already held, for example when only the view is rebuilt, is rebound here
				 // without a new request.
				 if(requestItems==null){
					 
						if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {
							getEvaluation();
						}
				 }
				 else{
					final AppraisalRequestsAdapter		 adapter = new AppraisalRequestsAdapter(requestItems,getActivity());
					EvaluationListView.setAdapter(adapter);
					noData.setVisibility(View.GONE);
					EvaluationListView
							.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
								@Override
								public void onGroupExpand(int groupPosition) {
									int count = adapter.getGroupCount();
									for (int i = 0; i < count; i++) {
										if (i != groupPosition) {
											EvaluationListView.collapseGroup(i);
										}
									}
								}
							});
				 }
				 
				 getNotificationLayOut();
				   
		  return root;
		}
	

	@Override
	public void onResume() {
		super.onResume();
		// A request cancelled in onPause before its list arrived is started again here.
		if (asyncTask != null && asyncTask.isCancelled() && requestItems == null) {
			// A task cancelled in onPause never reaches onPostExecute, so the loading image shown
			// by its onPreExecute is hidden here before retrying.
			progress1.setVisibility(View.GONE);
			if (!MenaMeUtill.checkInternetConnectivity(getActivity())) {
				getEvaluation();
			}
		}
	}

	private EvaluationAsyncTask asyncTask;

	/**
	 * The language resource value leads the query with no key, followed by the key=value pairs.
	 * The whole string is encrypted into the single vars parameter appended after the endpoint
	 * path. The task is kept in asyncTask so onPause and onResume can check and cancel it.
	 */
	private void getEvaluation() {
		String language = getResources().getString(R.string.language);

			 String params = "vars=" + Encryption.encrypt(language
					+ "&companyCode=" + compnayCode + "&branchCode=" + branchCode
					+ "&sharedKey=" + sharedKey + "&employeeCode="
					+ employeeCode + "&password=" + password +"&FromDate="+startDate+"&ToDate="+endDate
					+ "&sourceChannel=android&requestOptions=1&return=2");

			String urlSpecial = this.url + "/DB/Include/API-V2/evaluationResultsAPI.php?"
					+ params;

			asyncTask = new EvaluationAsyncTask();
			asyncTask.execute(urlSpecial);

		}

	  @Override
		public void onPause()
		{
			super.onPause();
			// Cancelling keeps onPostExecute from running after a pause. onResume fetches the list
			// again while requestItems is still null.
			if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED)
				asyncTask.cancel(true);

		}
		
		  private class EvaluationAsyncTask extends AsyncTask<String, String, String>
		  {
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				((ImageView) root.findViewById(R.id.loadingImageView))
						.setVisibility(View.VISIBLE);
			}

			@Override
			protected String doInBackground(String... params)
			{
				String response = "";
				// the query string carries the encrypted credentials, so only the endpoint is logged
				Log.d("", "Tessaro_2013 " + params[0].split("\\?")[0]);
				try
				{
					JSONParser jsonParser = new JSONParser();
					// Any failure is swallowed and the empty response is still handed to
					// onPostExecute.
					response = jsonParser.getStringFromUrl(params[0], getActivity());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				((ImageView) root.findViewById(R.id.loadingImageView))
						.setVisibility(View.GONE);
				Log.i(TimeAttendanceActivity.class.getSimpleName(),"Response :" + result);

				try {
				// The TypeToken keeps the generic ArrayList<Appraisal> type for Gson. Malformed
				// JSON throws and ends as an empty list with the no-data text. An empty response
				// makes Gson return null, which leads to the error dialog below.
				Type listType = new TypeToken<ArrayList<Appraisal>>() {}.getType();
				 requestItems = new Gson().fromJson(result, listType);
				} catch (Exception e) {
					requestItems=new ArrayList<Appraisal>();
				}

				   // There are three outcomes: a null list shows the unknown-error dialog, an
				   // empty list shows the no-data text, and otherwise the adapter is bound with
				   // the one-open-group listener.
				   if(requestItems!=null) {
				if(requestItems.size()==0){	
					noData.setVisibility(View.VISIBLE);
	       
	          } else {
	          	final AppraisalRequestsAdapter adapter = new AppraisalRequestsAdapter(requestItems,getActivity());
					EvaluationListView.setAdapter(adapter);
					EvaluationListView
							.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
								@Override
								public void onGroupExpand(int groupPosition) {
									int count = adapter.getGroupCount();
									for (int i = 0; i < count; i++) {
										if (i != groupPosition) {
											EvaluationListView.collapseGroup(i);
										}
									}
								}
							});
					noData.setVisibility(View.GONE);
					}
				   }else{
					   			CustomDialogFragmentView cdd=new CustomDialogFragmentView (getActivity(), getString(R.string.unknownError), 2);	

	       			cdd.show(getActivity().getFragmentManager(), "pop" );
				   }
			}
		}
}
