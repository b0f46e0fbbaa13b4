/*
 * Fetches and shows vacation balances, either for the logged-in user or, when an EmployeeTeam
 * arrives in the arguments, for that team member. onCreateView reads connection settings and login
 * values through FileWriting and fills the header from the argument employee or from the UserLogin
 * JSON in the UserInfoPrefs preferences. On a fresh start it calls loadData, which builds an
 * encrypted query URL and runs getBalanceVacationAsyncTask. That task parses the reply with Gson
 * into requestItems, and generateViews turns each Vacation into a card inside a horizontal
 * scroller. requestItems and Employee are saved across recreation so the cards can be rebuilt
 * without a new request, and onDateSelect reloads with a new year and end date.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.FinanicalSheet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.bean.UserLogin;
import com.melsalia.jo.kafaa.bean.Vacation;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomDisableTextViewBasic;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BalanceVacations extends MenaMeFragment implements PopDateSelectVacation.OnDateListener{

	
	private FileWriting fileWriting;
	private String compnayCode, branchCode, sharedKey, url;
	private String employeeCode, password;

	/**
	 * Holds the one current request: loadData cancels and replaces it, onPause cancels it if
	 * unfinished, and onResume reads its cancelled state to decide whether to reload.
	 */
	private getBalanceVacationAsyncTask asyncTask;

	ImageView progress1;
	HorizontalScrollView horizontalScrollView;
	/**
	 * Vacation rows drawn as cards; cleared by loadData, replaced by the task's parsed list, and
	 * written to the saved-state bundle.
	 */
	private ArrayList<Vacation> requestItems;

	CustomDisableTextViewBasic idtext;
	DisabledTextView nametext,positiontext;
	LinearLayout leftview;
	/**
	 * Vertical travel in pixels between touch down and touch up that separates a swipe from a tap
	 * in the scroller's touch listener.
	 */
	static final int MIN_DISTANCE = 150;  
	private float y1,y2;
	/**
	 * Sent as the year and ToDate query values; they stay empty unless set by the arguments or by
	 * onDateSelect.
	 */
	String year="",endDate="";
	/**
	 * When set, the header shows this team member and loadData uses the subordinate endpoint; when
	 * null, the logged-in user is shown.
	 */
	EmployeeTeam Employee;
	ImageView userImage;
    CustomDialogFragmentView cdd;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("requestItems", requestItems);
        if(Employee!=null) {
            outState.putSerializable("Employee", Employee);
        }
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			if(savedInstanceState.containsKey("requestItems")){
				requestItems =(ArrayList<Vacation>) savedInstanceState.getSerializable("requestItems");
				// Posting defers generateViews until leftview has been laid out, because every
				// card's size is copied from leftview's width and height, which are zero before
				// layout.
				leftview.post(new Runnable() {

					@Override
					public void run() {
						generateViews();

					}
				});
			}
            if(savedInstanceState!=null&&savedInstanceState.containsKey("Employee")) {
                Employee =(EmployeeTeam) savedInstanceState.getSerializable("Employee");
            }
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.balance_vacation_layout, container, false);
		// Created before loadData runs, since loadData clears this list first.
		requestItems = new ArrayList<>();

		fileWriting = new FileWriting(getActivity());
		HashMap<String, String> settingsHashMap;
		settingsHashMap = fileWriting.readSettingsValues();
		if (settingsHashMap != null) {
			compnayCode = settingsHashMap.get("companyCode");
			branchCode = settingsHashMap.get("branchCode");
			url = settingsHashMap.get("urlSettings");
			sharedKey = settingsHashMap.get("sharedKey");
		}
		HashMap<String, String> loginValues;
		loginValues = fileWriting.readLoginValues();
		if (loginValues != null) {
			employeeCode = loginValues.get("employeeCode");
			password = loginValues.get("employeePassword");
		}

        // year and endDate are read together, and only when the year key exists.
        if(getArguments()!=null&&getArguments().containsKey("year"))
		{
			year = getArguments().getString("year");
			endDate = getArguments().getString("endDate");
		}

        if(getArguments()!=null&&getArguments().containsKey("Employee")) {
            Employee =(EmployeeTeam) getArguments().getSerializable("Employee");
        }

		nametext= (DisabledTextView) root.findViewById(R.id.nametext);
		positiontext= (DisabledTextView) root.findViewById(R.id.positiontext);
		idtext= (CustomDisableTextViewBasic) root.findViewById(R.id.idtext);

		SharedPreferences prefs = getActivity().getSharedPreferences("UserInfoPrefs",  Context.MODE_PRIVATE);
		Log.i("info" , prefs.getString("info", "{}") );

		Gson gson= new Gson();
		// If no info entry exists, the JSON text {} is parsed instead, so loginusers is an object
		// with unset fields rather than null.
		UserLogin loginusers=gson.fromJson(prefs.getString("info", "{}"), UserLogin.class);

		if(Employee==null) {
			nametext.setText(LanguageManager.isEnglishLanguageDisplay()?loginusers.getEnglishName():loginusers.getArabicName());
			positiontext.setText(loginusers.getPosition());
			idtext.setText("ID# " + loginusers.getID());
			nametext.setTypeface(null, Typeface.BOLD);
		}else {
		    nametext.setText(Employee.getEmployeeName());

		    positiontext.setText(Employee.getPosition());
		    idtext.setText("ID# "+Employee.getEmployeeID());
			nametext.setTypeface(null, Typeface.BOLD);
        }

		progress1 = (ImageView)root.findViewById(R.id.loadingImageView);
		leftview = (LinearLayout)root.findViewById(R.id.leftview);
		horizontalScrollView = (HorizontalScrollView)root.findViewById(R.id.horizontalScrollView);
		// Records the Y position at touch down and touch up. If the vertical travel is at most
		// MIN_DISTANCE, for example down at 400 and up at 480 giving 80, the parent is asked not
		// to intercept further touches. Returning false lets the scroller keep handling its own
		// scrolling.
		horizontalScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) { 
		        case MotionEvent.ACTION_DOWN: 
		            y1 = arg1.getY();
		        	break; 
		        case MotionEvent.ACTION_UP: 
		            y2 = arg1.getY();
		            float deltaX = y2 - y1; 
		            if (Math.abs(deltaX) > MIN_DISTANCE)  { 
		                // Downward swipe
		                if (y2 > y1) { 
		                	
		                } 
		                // Upward swipe
		                else { 
		                	
		                } 
		            }else { 
		                // consider as something else - a screen tap for example 
		            	arg0.getParent().requestDisallowInterceptTouchEvent(true);
		            } 
		            break; 
		        } 
				return false;
			}
		});
		userImage = (ImageView)root.findViewById(R.id.userImage);
		// The photo URL is the settings URL followed by either the decrypted picture path of the
		// logged-in user or the image path of the given employee.
		String prefix = (String) fileWriting.readSettingsValues().get("urlSettings");
		String urlImage =prefix +(Employee==null? Encryption.decrypt(loginusers.getEmpPicture()):Employee.getImage());

		if(Employee==null) {
			// Placeholder and error images are picked by sex, compared as the int 1 here and as
			// the string "1" for an EmployeeTeam below; a successful load sets a transparent
			// colour filter on the image.
			Picasso.with(getActivity()).load(urlImage).centerCrop().fit().placeholder(loginusers.getSex()==1?R.drawable.male:R.drawable.cardfe).error(loginusers.getSex()==1?R.drawable.male:R.drawable.cardfe).into(userImage, new Callback() {
				@Override
				public void onSuccess() {
					userImage.setColorFilter(Color.TRANSPARENT);
				}

				@Override
				public void onError() {

				}
			});
		}else {

			Picasso.with(getActivity()).load(urlImage).
					centerCrop().fit()
					.placeholder(Employee.getSex().equals("1")?R.drawable.male:R.drawable.cardfe).
					error(Employee.getSex().equals("1")?R.drawable.male:R.drawable.cardfe)
					.into(userImage, new Callback() {
						@Override
						public void onSuccess() {
							userImage.setColorFilter(Color.TRANSPARENT);
						}

						@Override
						public void onError() {
						}
					});
		}
        
		// After recreation the request is skipped here, because onActivityCreated rebuilds the
		// cards from the saved list.
		if (savedInstanceState == null) {
			loadData();
		}
		getNotificationLayOut();

		return root;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
	public void onResume() {
		super.onResume();
		// Reloads only when an earlier request was cancelled, as onPause does with an unfinished
		// one; a finished task is left alone.
		if (asyncTask != null && asyncTask.isCancelled()) {
			loadData();
		}
	}

    private void loadData() {
        // Cancelling the old task keeps its onPostExecute from running, so only the newest request
        // redraws the cards.
        if (asyncTask != null) {
            asyncTask.cancel(true);
            asyncTask = null;
        }
        requestItems.clear();
		String Link = "/DB/Include/API-V2/VacationBalanceInquiryAPI.php?";
		String Subordinate = "" ;

		// For a team member, the MSS endpoint is used and the employee ID is appended as the
		// Subordinate parameter.
		if (Employee !=null){
			Link = "/DB/Include/API-V2/VacationBalanceInquiryMSSAPI.php?";
			Subordinate = "&Subordinate="+Employee.getEmployeeID();
		}

        asyncTask = new getBalanceVacationAsyncTask();
        // Every parameter, starting with the app's language string, is joined into one query
        // string that is encrypted and sent as the single vars value. Only the plain base URL and
        // path are logged.
        String url4 = url + Link +"vars="+ Encryption.encrypt(getActivity().getResources().getString(R.string.language)+ "&companyCode=" + compnayCode +
                "&branchCode=" + branchCode + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password +"&year=" + year
                + "&ToDate="+endDate + Subordinate +"&sourceChannel=android&resultPerPage=" + 15 + "&return=2");
        Log.i("VacationBalanceRequest", url + Link);
        asyncTask.execute(url4);
    }

	@SuppressLint("NewApi")
	private void generateViews(){
		LinearLayout rowParent = (LinearLayout)root.findViewById(R.id.daysContainer);
		// Old cards are removed first so that repeated loads replace the cards rather than adding
		// to them.
		rowParent.removeAllViews();
		// isAdded guards the inflation below, since getActivity returns null once the fragment is
		// detached.
		if (isAdded()) {

			if(requestItems!=null && requestItems.size()>0){
				leftview.setVisibility(View.VISIBLE);
				int position = 0;
				for (Vacation vacationItems : requestItems){
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view1 = inflater.inflate(R.layout.custom_vacation, null);

					DisabledTextView VacationType = ((DisabledTextView)view1.findViewById(R.id.VacationType));
					DisabledTextView Year = ((DisabledTextView)view1.findViewById(R.id.Year));
					DisabledTextView PrevousYearBalance = ((DisabledTextView)view1.findViewById(R.id.PrevousYearBalance));
					DisabledTextView NewYearBalance = ((DisabledTextView)view1.findViewById(R.id.NewYearBalance));
					DisabledTextView NetBalanceCurrent = ((DisabledTextView)view1.findViewById(R.id.NetBalanceCurrent));
					DisabledTextView NetBalance = ((DisabledTextView)view1.findViewById(R.id.NetBalance));
					DisabledTextView PreviousRemainingBalance = ((DisabledTextView)view1.findViewById(R.id.PreviousRemainingBalance));
					VacationType.setText(vacationItems.getVacationType());
					Year.setText(vacationItems.getYear());
					PrevousYearBalance.setText(vacationItems.getPrevousYearBalance());
					NewYearBalance.setText(vacationItems.getNewYearBalance());
					NetBalanceCurrent.setText(vacationItems.getNetBalanceCurrent());
					NetBalance.setText(vacationItems.getNetBalance());
					PreviousRemainingBalance.setText(vacationItems.getPreviousRemainingBalance());

                    Log.i("values",leftview.getWidth()+" : "+leftview.getHeight());
                    boolean isTablet = getResources().getBoolean(R.bool.isTablet);
                    boolean is_landscape = getResources().getBoolean(R.bool.is_landscape);
					// On a landscape tablet, leftview is set 100 pixels wider than its current
					// width, and every card but the last gets that width. In landscape with a
					// single card, the card fills the row. Otherwise each card copies leftview's
					// current size.
					if(isTablet==true&&is_landscape==true){
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(leftview.getWidth()+100,leftview.getHeight());
						leftview.setLayoutParams(params);
						leftview.requestLayout();

						// The last card, or the only card, takes MATCH_PARENT width so it fills
						// the remaining space.
						if(requestItems.size()==1||(requestItems.size()-1)==position)
						{
							view1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT ,leftview.getHeight()));
							view1.requestLayout();
						}else {
							view1.setLayoutParams(new LayoutParams(leftview.getWidth()+100 ,leftview.getHeight()));
							view1.requestLayout();
						}
                    }else if(is_landscape==true&&requestItems.size()==1) {
						view1.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, leftview.getHeight()));
						view1.requestLayout();
					} else {
                        view1.setLayoutParams(new LayoutParams(leftview.getWidth() ,leftview.getHeight()));
                        view1.requestLayout();
                    }
					rowParent.addView(view1);

					position++;
				}
                // Posted so the scroll runs after the new cards are measured. An English display
                // language starts at the left edge; any other language starts at the right edge.
                horizontalScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Locale.getDefault().getDisplayLanguage().equals("English")) {
                            horizontalScrollView.fullScroll(View.FOCUS_LEFT);
                        } else
                            horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                });
			}else{
				((CustomTextView)root.findViewById(R.id.noDataText)).setVisibility(View.VISIBLE);
				// With an empty or null list, the no-data text is shown above and the card area is
				// hidden.
				leftview.setVisibility(View.GONE);

			}
		}
	}

	////// PopDateSelect Interface ///////////
	@Override
	public void onDateSelect(String date ,String year ) {
		// Stores the year and end date chosen in the date popup, then reloads with them.
		this.year = year;
		this.endDate = date;
		loadData();
	}

	@Override
	public void onClose() {
		// Closing the popup pops the back stack, leaving this screen.
		getFragmentManager().popBackStack();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Only a request that is still pending or running is cancelled. The spinner is hidden here
		// because a cancelled task never reaches onPostExecute.
		if(asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED){
			asyncTask.cancel(true);
			progress1.setVisibility(View.GONE);
		}
	}

	/**
	 * The overload that carries an EmployeeTeam has an empty body in this screen.
	 */
	@Override
	public void onDateSelect(String date, String year, EmployeeTeam employeeTeam) {

	}

  /**
   * Shows the spinner, then fetches and parses the JSON array off the main thread. Back on the
   * main thread it hides the spinner and draws the cards.
   */
  private class getBalanceVacationAsyncTask extends AsyncTask<String, String, ArrayList<Vacation>> {
	  @Override
	  protected void onPreExecute() {
		  super.onPreExecute();
		  progress1.setVisibility(View.VISIBLE);
	  }

	  @Override
	  protected ArrayList<Vacation> doInBackground(String... strings) {
		  try {
			  JSONParser jsonParser = new JSONParser();

			  JsonArray res = jsonParser.getJSONArray(strings[0],getActivity());
			  Type listType = new TypeToken<ArrayList<Vacation>>() {
			  }.getType();
			  // Any failure in the fetch or parse, including a null array, leaves an empty list,
			  // so generateViews shows the no-data text.
			  requestItems = new Gson().fromJson(res.toString(), listType);
		  } catch (Exception e) {
			  e.printStackTrace();
			  requestItems = new ArrayList<>();
		  }
		  return requestItems;

	  }

	  @Override
	  protected void onPostExecute(ArrayList<Vacation> vacationItems) {
		  super.onPostExecute(vacationItems);
		  progress1.setVisibility(View.GONE);
		  // Draws from the requestItems field, which doInBackground has just replaced with the
		  // same list it returns.
		  generateViews();


	  }
  }


}
