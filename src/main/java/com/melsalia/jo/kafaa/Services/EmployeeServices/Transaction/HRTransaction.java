/*
 * Shows an employee's HR transactions for a chosen date range inside a scrolling screen. Two text
 * fields hold the start and end dates, and tapping their rows opens date-picker dialogs whose
 * listeners write the picked date back. The submit button and the "this month" button both build a
 * parameter string, encrypt it into a GetHRTransactionsAPI URL and start a background task. That
 * task parses the JSON array into RequestsItem objects in the shared requestItems field, and
 * showResult then binds them to an expandable list. The last URL is kept so a task cancelled in
 * onPause is rerun in onResume, and the dates and results survive recreation through the
 * saved-state Bundle.
 */
package com.melsalia.jo.kafaa.Services.EmployeeServices.Transaction;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.TransactionAdapter;
import com.melsalia.jo.kafaa.bean.RequestsItem;
import com.melsalia.jo.kafaa.bean.UserData;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDatePicker;
import com.melsalia.jo.kafaa.custom.CustomDatePickerDialog;
import com.melsalia.jo.kafaa.custom.CustomDialogFragmentView;
import com.melsalia.jo.kafaa.custom.CustomEditTextView;
import com.melsalia.jo.kafaa.custom.CustomExpandableListView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.custom.DatePickerFragment;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.ArabicUtil;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Also registered as a touch listener itself, with the same behaviour as the anonymous listener on
 * the list: a touched child stops its parent from intercepting the gesture.
 */
public class HRTransaction extends MenaMeFragment implements View.OnTouchListener{

 private CustomDatePicker date_picker;
 private CustomTextView start_dateTxt;
 private CustomTextView end_dateTxt;

 private int start_day = 1;
 private int start_month = 1;
 private int start_year = 2017;
 private int end_day = 1;
 private int end_month = 1;
 private int end_year;
 /**
  * These ids select the dialog in onCreateDialog and pick which listener is attached, start or end
  * date.
  */
 static final int DATE_DIALOG_ID = 100;
 static final int EXPIRE_DATE_DIALOG_ID = 150;
 private ArrayList<RequestsItem> requestItems;
 CustomExpandableListView onlineRequestsListView;
 private CustomButtonView saveButton;
 private String url;
 public UserData userData;
 /**
  * Read once in onCreateView from the stored settings and login values, then copied into every
  * request string.
  */
 private String employeeCode, password, sharedKey, compnayCode, branchCode;
 private getHRTransactionAsyncTask getHRTransactionAsyncTask;
 /**
  * Holds the most recent request URL so onResume can rerun it without rebuilding the parameters.
  */
 private String transactionsUrl;
 protected boolean enabled = true;

 private CustomDialogFragmentView cdd;
 private FileWriting fileWriting;

 @Override
 public void onResume() {
  super.onResume();
  // Only a task that onPause cancelled is restarted; a task that finished, or that never ran, is
  // left alone.
  if (getHRTransactionAsyncTask != null && getHRTransactionAsyncTask.isCancelled()) {
   getHRTransactionAsyncTask = new getHRTransactionAsyncTask();
   getHRTransactionAsyncTask.execute(transactionsUrl);
  }

 }

 /**
  * Sizes the list to five times the measured height of group 0's header; for example, an 80px
  * header gives a 400px list. Any failure, such as an empty adapter with no group 0, is swallowed
  * and leaves the height unchanged.
  */
 public static void setListViewLayoutParams_2items(BaseExpandableListAdapter m_adapter, ListView m_listView) {

  try {
   m_adapter.getGroupTypeCount();
   View temp = m_adapter.getGroupView(0, false, null, m_listView);
   // Measuring with 0, 0 (UNSPECIFIED in both directions) lets the header report its natural
   // height before the layout pass.
   temp.measure(0, 0);
   ViewGroup.LayoutParams layoutParams = m_listView.getLayoutParams();
   layoutParams.height = temp.getMeasuredHeight() * 5;
   m_listView.setLayoutParams(layoutParams);
  } catch (Exception e) {
  }

 }

 @Override
 public void onSaveInstanceState(Bundle outState) {
  super.onSaveInstanceState(outState);
  // The displayed date strings are stored instead of the date ints, because showResult and
  // CheckDate read dates from the text views.
  outState.putString("start_dateTxt", start_dateTxt.getText().toString());
  outState.putString("end_dateTxt", end_dateTxt.getText().toString());

  if (requestItems != null) {
   // ArrayList is Serializable, so the loaded list can be restored without another network call.
   outState.putSerializable("requestItems", requestItems);
  }
 }

 @Override
 public void onActivityCreated(Bundle savedInstanceState) {
  super.onActivityCreated(savedInstanceState);

  // This runs after onCreateView, so the restored texts replace the today's-date values set there.
  // Each setText also fires MyTextWatcher, which re-enables the save button.
  if (savedInstanceState != null) {
   start_dateTxt.setText(savedInstanceState.getString("start_dateTxt"));
   end_dateTxt.setText(savedInstanceState.getString("end_dateTxt"));

   if (savedInstanceState.containsKey("requestItems")) {
    requestItems = (ArrayList<RequestsItem>) savedInstanceState.getSerializable("requestItems");
    // showResult runs only when a list was actually saved; otherwise the list area keeps its
    // inflated state until a new fetch.
    showResult();
   }


  }
 }

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  root = (ViewGroup) inflater.inflate(R.layout.hr_transaction_layout, container, false);

  fileWriting = new FileWriting(getActivity());
  HashMap<String, String> settingsValues = fileWriting.readSettingsValues();
  // A null settings or login map leaves the matching fields null, and they go into the request
  // string unchanged.
  if (settingsValues != null) {
   compnayCode = settingsValues.get("companyCode");
   branchCode = settingsValues.get("branchCode");
   url = settingsValues.get("urlSettings");
   sharedKey = settingsValues.get("sharedKey");
  }
  HashMap<String, String> loginValues = fileWriting.readLoginValues();
  if (loginValues != null) {
   employeeCode = loginValues.get("employeeCode");
   password = loginValues.get("employeePassword");
  }
  userData = new UserData();
  userData.setUrl(url);
  userData.setBranchCode(branchCode);
  userData.setCompanyCode(compnayCode);
  userData.setSharedKey(sharedKey);
  userData.setEmployeeCode(employeeCode);
  userData.setPassword(password);

  onlineRequestsListView = (CustomExpandableListView) root.findViewById(R.id.onlineRequestsListView);
  onlineRequestsListView.onLoadMoreComplete();

  onlineRequestsListView.setOnTouchListener(new View.OnTouchListener() {
   // Setting on Touch Listener for handling the touch inside ScrollView
   @Override
   public boolean onTouch(View v, MotionEvent event) {
    // Disallow the touch request for parent scroll on touch of child view
    v.getParent().requestDisallowInterceptTouchEvent(true);
    return false;
   }
  });


   date_picker = new CustomDatePicker(getActivity());
   LinearLayout beginDateLinearLayout = (LinearLayout) root.findViewById(R.id.startDateLinearLayout);
   start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
   start_dateTxt.setSaveFromParentEnabled(false);
   start_dateTxt.setSaveEnabled(true);

   LinearLayout endDateLinearLayout = (LinearLayout) root.findViewById(R.id.endDateLinearLayout);
   end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
   end_dateTxt.setSaveFromParentEnabled(false);
   end_dateTxt.setSaveEnabled(true);

   // Both dates start as today, so CheckDate accepts the pair (equal dates are not "before")
   // without any user input.
   final Calendar cal = Calendar.getInstance();
   cal.setTime(new Date());
   start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal)));
   end_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal)));


    beginDateLinearLayout.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      onCreateDialog(DATE_DIALOG_ID).show(getFragmentManager(), "startdate");
     }
    });

    endDateLinearLayout.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      onCreateDialog(EXPIRE_DATE_DIALOG_ID).show(getFragmentManager(), "expiredate");
     }
    });


   // After recreation, the FragmentManager restores an open picker under its tag, but its callback
   // still points at the old fragment's listener. Re-attaching this instance's listener keeps
   // picked dates flowing into the new views.
   if (savedInstanceState != null) {
    DatePickerFragment dpd = (DatePickerFragment) getFragmentManager().findFragmentByTag("startdate");
    if (dpd != null) {
     dpd.setCallBack(datePickerListener);
    }
   }

   if (savedInstanceState != null) {
    DatePickerFragment dpd1 = (DatePickerFragment) getFragmentManager().findFragmentByTag("expiredate");
    if (dpd1 != null) {
     dpd1.setCallBack(expiredatePickerListener);
    }
   }


   // The watchers are attached after the initial setText calls above, so those first assignments
   // do not trigger them.
   start_dateTxt.addTextChangedListener(new MyTextWatcher(start_dateTxt, beginDateLinearLayout));
   end_dateTxt.addTextChangedListener(new MyTextWatcher(end_dateTxt, endDateLinearLayout));

   saveButton = (CustomButtonView) root.findViewById(R.id.submitButton);

   CustomButtonView thismonthButton = (CustomButtonView) root.findViewById(R.id.thisMonthButton);

   thismonthButton.setOnClickListener(new View.OnClickListener() {

    @Override
    public void onClick(View v) {

     // The request is built only in the branch where checkInternetConnectivity returns false; the
     // true branch does nothing.
     if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
     } else {

      String startDateString, endDateString;
      Calendar mydate = Calendar.getInstance();
      // Moving to day 1 gives the start date. getActualMaximum then gives the month's last day,
      // for example 29 for February 2024 or 30 for April, and that becomes the end date.
      mydate.set(Calendar.DAY_OF_MONTH, 1);
      int y = mydate.get(Calendar.YEAR);
      int m = mydate.get(Calendar.MONTH);
      Date firstDay = mydate.getTime();
      startDateString = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(mydate));
      start_dateTxt.setText(startDateString);
      int days = mydate.getActualMaximum(Calendar.DAY_OF_MONTH);

      mydate.set(Calendar.DAY_OF_MONTH, days);
      Date lastDay = mydate.getTime();
      endDateString = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(mydate));
      end_dateTxt.setText(endDateString);
      // The plain parameter string is encrypted as a whole and sent as the single vars query
      // value, so no individual parameter appears unencrypted in the URL.
      String data = (getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode
              + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password
              + "&FromDate=" + startDateString + "&ToDate=" + endDateString + "" + "&encryptAttachments=1&sourceChannel=android&return=2");
      String link = url + "/DB/Include/API-V2/GetHRTransactionsAPI.php?vars=" + Encryption.encrypt(data);
      getHRTransactionAsyncTask = new getHRTransactionAsyncTask();
      transactionsUrl = link;
      getHRTransactionAsyncTask.execute(link);
     }
    }
   });

   saveButton.setOnClickListener(new View.OnClickListener() {
    String dateCompare = "";

    @Override
    public void onClick(View v) {

     Boolean isDialogVisable = false;
     // While the error dialog from showResult is showing, taps on submit are ignored.
     if (cdd != null && cdd.isVisible())
      isDialogVisable = true;
     if (!isDialogVisable) {
      enabled = false;
      // CheckDate returns an empty string when both dates are present, parse, and are in order;
      // any other result is a message to show instead of sending a request.
      dateCompare = CheckDate().trim();
      if (dateCompare.length() != 0) {
       Toast.makeText(getActivity(), dateCompare, Toast.LENGTH_SHORT).show();
       return;
      }
      Calendar check = Calendar.getInstance();
      check.setTime(new Date());
      Date startDate = new Date();
      Date endDate = new Date();
      SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
      Calendar endCalendar = Calendar.getInstance();
      Calendar startCalendar = Calendar.getInstance();
      try {
       // CheckDate has just parsed these same texts successfully, so the catch below is not
       // reached on this path; if it were, the dates would stay as today.
       startDate = sdf.parse(start_dateTxt.getText().toString());
       endDate = sdf.parse(end_dateTxt.getText().toString());

      } catch (ParseException e) {
       e.printStackTrace();
      }
      endCalendar.setTime(endDate);
      startCalendar.setTime(startDate);

      if (MenaMeUtill.checkInternetConnectivity(getActivity())) {
       enabled = true;
       saveButton.setEnabled(false);
      } else {
       // The dates are parsed into calendars and then formatted again, so the request uses the
       // formatCalendar output instead of the raw field text.
       String data = (getResources().getString(R.string.language) + "&companyCode=" + compnayCode + "&branchCode=" + branchCode
               + "&sharedKey=" + sharedKey + "&employeeCode=" + employeeCode + "&password=" + password
               + "&FromDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(startCalendar)) + "&ToDate=" + ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(endCalendar))
               + "" + "&encryptAttachments=1&sourceChannel=android&return=2");
       String link = url + "/DB/Include/API-V2/GetHRTransactionsAPI.php?vars=" + Encryption.encrypt(data);
       getHRTransactionAsyncTask = new getHRTransactionAsyncTask();
       transactionsUrl = link;
       getHRTransactionAsyncTask.execute(link);
      }
     }
    }
   });

   final ScrollView scrollView = (ScrollView) root.findViewById(R.id.scrollView);
   final LinearLayout buttonsLinearLayoutmand = (LinearLayout) root.findViewById(R.id.buttonsLinearLayoutmand);
   onlineRequestsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
    public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
     // When the list reaches its top, the outer ScrollView is scrolled to half the height of the
     // buttons layout. post defers the scroll until after the current layout and scroll handling.
     if (firstVisibleItem == 0 && listIsAtTop()) {
      scrollView.post(new Runnable() {
       public void run() {
        scrollView.scrollTo(0, buttonsLinearLayoutmand.getHeight() / 2);
       }
      });
     }

    }

    public void onScrollStateChanged(AbsListView arg0, int arg1) {

    }
   });
  getNotificationLayOut();
  return root;
 }

 /**
  * An empty list counts as being at the top. Otherwise the first visible child must sit exactly at
  * offset 0, so a partly scrolled first row returns false.
  */
 private boolean listIsAtTop() {
  int count = onlineRequestsListView.getChildCount();
  if (count == 0) return true;
  return onlineRequestsListView.getChildAt(0).getTop() == 0;
 }

 /**
  * Marks a date field as filled: once its text is non-blank, the container is given the bordered
  * drawable and the save button is re-enabled.
  */
 private class MyTextWatcher
         implements TextWatcher {
  private CustomTextView editext1;
  private CustomEditTextView editext2;
  LinearLayout layout;

  private MyTextWatcher(CustomTextView editext1, LinearLayout layout) {
   this.editext1 = editext1;
   this.layout = layout;
  }

  private MyTextWatcher(CustomEditTextView editext1, LinearLayout layout) {
   this.editext2 = editext1;
   this.layout = layout;
  }

  private MyTextWatcher(CustomEditTextView editext1) {
   this.editext2 = editext1;
  }

  public void afterTextChanged(Editable arg0) {

   if (arg0.toString().trim().length() > 0) {
    // Instances built with a layout style that layout's parent; only the single-argument
    // constructor leaves layout null and styles the edit text itself.
    if (layout == null)
     editext2.setBackground(getResources().getDrawable(R.drawable.salary_year_border));
    else
     ((ViewGroup) layout.getParent()).setBackground(getResources().getDrawable(R.drawable.salary_year_border));
    // Blank text changes nothing, so clearing a field does not disable the button or remove the
    // border.
    saveButton.setEnabled(true);
   }
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }


 }


 private CustomDatePickerDialog.OnDateSetListener datePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
  /**
   * @param view The view associated with this listener.
   * @param year The year that was set.
   * @param monthOfYear The month that was set (0-11) for compatibility
   * with {@link Calendar}.
   * @param dayOfMonth The day of the month that was set.
   */
  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
   // monthOfYear is 0-based, matching Calendar.MONTH, so it is set directly without adjustment.
   start_year = year;
   start_month = monthOfYear;
   start_day = dayOfMonth;

   // The calendar keeps the current time of day; only the date parts are replaced before
   // formatting.
   Calendar cal = Calendar.getInstance();
   cal.set(Calendar.YEAR, start_year);
   cal.set(Calendar.MONTH, start_month);
   cal.set(Calendar.DAY_OF_MONTH, start_day);
   // The view is looked up again from root, so after recreation the text goes into the current
   // view and not one from a destroyed instance.
   start_dateTxt = (CustomTextView) root.findViewById(R.id.start_dateTxt);
   start_dateTxt.setSaveFromParentEnabled(false);
   start_dateTxt.setSaveEnabled(true);

   start_dateTxt.setText(ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal)));
   // Keeps the fragment's date_picker at the date that was just chosen.
   date_picker.init(year, monthOfYear, dayOfMonth, null);
  }
 };

 private CustomDatePickerDialog.OnDateSetListener expiredatePickerListener = new CustomDatePickerDialog.OnDateSetListener() {
  /**
   * @param view The view associated with this listener.
   * @param year The year that was set.
   * @param monthOfYear The month that was set (0-11) for compatibility
   * with {@link Calendar}.
   * @param dayOfMonth The day of the month that was set.
   */
  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
   // Same flow as the start-date listener, but it writes the end fields and end_dateTxt.
   end_year = year;
   end_month = monthOfYear;
   end_day = dayOfMonth;
   Calendar cal = Calendar.getInstance();
   cal.set(Calendar.YEAR, end_year);
   cal.set(Calendar.MONTH, end_month);
   cal.set(Calendar.DAY_OF_MONTH, end_day);

   String s = ArabicUtil.convertArabicToEngNum(MenaMeUtill.formatCalendar(cal));
   end_dateTxt = (CustomTextView) root.findViewById(R.id.end_dateTxt);
   end_dateTxt.setSaveFromParentEnabled(false);
   end_dateTxt.setSaveEnabled(true);
   end_dateTxt.setText(s);

   date_picker.init(year, monthOfYear, dayOfMonth, null);
  }
 };

 @Override
 public boolean onTouch(View v, MotionEvent event) {
  v.getParent().requestDisallowInterceptTouchEvent(true);
  return false;
 }


 /**
  * Opens the picker at the date currently shown in the matching field, or at today when that field
  * is empty. Any id other than the two constants returns null.
  */
 protected DialogFragment onCreateDialog(int id) {
  Calendar cal = Calendar.getInstance();
  switch (id) {
   case DATE_DIALOG_ID:
    if (!start_dateTxt.getText().toString().equals(""))
     cal.setTime(MenaMeUtill.getDateFromText(start_dateTxt.getText().toString()));
    return new DatePickerFragment(getActivity(), datePickerListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH));
   case EXPIRE_DATE_DIALOG_ID:
    if (!end_dateTxt.getText().toString().equals(""))
     cal.setTime(MenaMeUtill.getDateFromText(end_dateTxt.getText().toString()));
    return new DatePickerFragment(getActivity(), expiredatePickerListener, cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

   default:
    break;
  }
  return null;
 }

 /**
  * Returns "" for a valid range, or a localized message. For example, start 10/05/2024 and end
  * 09/05/2024 return dateError, and equal dates pass because before is false. If either field is
  * empty the result is please_enter_date, and text that does not parse as dd/MM/yyyy gives
  * dateError.
  */
 public String CheckDate() {
  Calendar cCal = Calendar.getInstance();
  cCal.setTime(new Date());
  Date startDate = new Date();
  Date endDate = new Date();
  SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
  Calendar endCalendar = Calendar.getInstance();
  Calendar startCalendar = Calendar.getInstance();
  try {
   if (!start_dateTxt.getText().toString().equals("") && !end_dateTxt.getText().toString().equals("")) {
    startDate = sdf.parse(start_dateTxt.getText().toString());
    endDate = sdf.parse(end_dateTxt.getText().toString());
    endCalendar.setTime(endDate);
    startCalendar.setTime(startDate);

    if (endCalendar.before(startCalendar)) {
     return getString(R.string.dateError);
    } else
     return "";
   } else {
    return getString(R.string.please_enter_date);
   }
  } catch (ParseException e) {
   e.printStackTrace();
   return getString(R.string.dateError);
  }
 }

 @Override
 public void onPause() {
  super.onPause();

  // Cancelling stops onPostExecute from running, so a late response does not touch the views after
  // the pause; onResume starts the load again.
  if (getHRTransactionAsyncTask != null && getHRTransactionAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
   getHRTransactionAsyncTask.cancel(true);
 }

 /**
  * Lifecycle: onPreExecute shows the loading image, doInBackground fetches and parses off the UI
  * thread, and onPostExecute hides the image and renders the list. Cancelling the task skips
  * onPostExecute.
  */
 private class getHRTransactionAsyncTask extends AsyncTask<String, String, ArrayList<RequestsItem>> {
  @Override
  protected void onPreExecute() {
   super.onPreExecute();

   ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
   loadingImageView.setVisibility(View.VISIBLE);
  }

  @Override
  protected ArrayList<RequestsItem> doInBackground(String... uri) {
   int queryStart = uri[0].indexOf('?');
   // Only the part before '?' is logged, so the encrypted vars value is not written to the log.
   Log.d("", "Menaitech_2013 " + (queryStart >= 0 ? uri[0].substring(0, queryStart) : uri[0]));
   try {
    JsonArray reader = new JSONParser().getJSONArray(uri[0], getActivity());

    // The result is written into the fragment's requestItems field. If the parser returns null the
    // field keeps its previous list, and that previous list is what gets returned.
    if (reader != null) {
     requestItems = new ArrayList<RequestsItem>();
     for (int i = 0; i < reader.size(); i++) {
      RequestsItem requestItem = new RequestsItem();
      // Each array element becomes one RequestsItem whose contents come from the HR-specific
      // conversion of that JSON object.
      requestItem.setRequestItems(new JSONParser().convertComplexJSONObjectToArrayListHR
              (reader.get(i).getAsJsonObject()));
      requestItems.add(requestItem);
     }
    }

   } catch (Exception ex) {
    ex.printStackTrace();
    // On any failure an empty list is stored, which makes showResult display the no-data text.
    requestItems = new ArrayList<RequestsItem>();
   }

   return requestItems;
  }

  @Override
  protected void onPostExecute(final ArrayList<RequestsItem> requestItems) {
   super.onPostExecute(requestItems);
   // The button is re-enabled whether or not the fetch succeeded, so a user can always retry.
   enabled = true;
   saveButton.setEnabled(true);
   ImageView loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
   loadingImageView.setVisibility(View.GONE);
   // showResult reads the field, which doInBackground set to the same list that was passed in
   // here.
   showResult();

  }
 }

 /**
  * Chooses between the populated list and the no-data text. Any exception while binding shows an
  * error dialog held in cdd, and the submit handler checks cdd to ignore clicks while it is
  * visible.
  */
 private void showResult() {
  CustomTextView noDataTxt = (CustomTextView) root.findViewById(R.id.noDataText);
  try {
   onlineRequestsListView.setVisibility(View.VISIBLE);
   if (requestItems != null && requestItems.size() > 0) {
    onlineRequestsListView.setVisibility(View.VISIBLE);
    final TransactionAdapter adapter = new TransactionAdapter(requestItems,
            getActivity());
    onlineRequestsListView.setAdapter(adapter);
    // Expanding a group collapses every other group, so at most one stays open; for example,
    // opening group 2 of 4 collapses groups 0, 1 and 3.
    onlineRequestsListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

     @Override
     public void onGroupExpand(int groupPosition) {
      int groupCount = adapter.getGroupCount();
      for (int i = 0; i < groupCount; i++) {
       if (i != groupPosition) {
        onlineRequestsListView.collapseGroup(i);
       }
      }
     }
    });

    // The fixed list height is applied only when the is_landscape resource is true; in other
    // configurations the layout's own height is kept.
    if (getActivity().getResources().getBoolean(R.bool.is_landscape))
     setListViewLayoutParams_2items(adapter, onlineRequestsListView);

    noDataTxt.setVisibility(View.GONE);
   } else {
    onlineRequestsListView.setVisibility(View.GONE);
    noDataTxt.setVisibility(View.VISIBLE);

   }
  } catch (Exception ex) {
   cdd = new CustomDialogFragmentView(getActivity(), getString(R.string.unknownError), 12);
   cdd.show(getActivity().getFragmentManager(), "pop");
  }
 }
}
