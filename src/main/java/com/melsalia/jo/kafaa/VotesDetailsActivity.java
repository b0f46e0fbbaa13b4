/*
 * Shows one vote on a ViewFlipper in one of two modes: an answer page with up to five radio-style
 * option buttons and a submit button, or a results page with a progress bar and percentage per
 * option. onCreate reads server settings and login values through FileWriting, takes the VoteItem
 * from the intent, and opens the results page when a "mode" extra is present and the answer page
 * otherwise. On the answer page, taps store a zero-based index in selectedAnswer, and submit
 * builds a query that is passed through Encryption.encrypt and sent by VoteDetailsAsyncTask, which
 * reads a status and shows a dialog. In both modes the vote scale (2 to 5) decides how many rows
 * are shown, and the options list must hold at least that many entries.
 */
package com.melsalia.jo.kafaa;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.melsalia.jo.kafaa.bean.QuestionItem;
import com.melsalia.jo.kafaa.bean.VoteItem;
import com.melsalia.jo.kafaa.custom.CustomButtonView;
import com.melsalia.jo.kafaa.custom.CustomDialogView;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selection and mode live in plain fields, so they are lost whenever onConfigurationChanged
 * replaces this instance with a new one.
 */
public class VotesDetailsActivity extends Activity {

  /**
   * Zero-based index into the vote's options chosen by tapping a row; -1 means nothing was tapped
   * in this instance, which makes submit fall back to the stored answer.
   */
  private int selectedAnswer = -1;

  // (viewFlag=0)==>(GetAnswers) (viewFlag=1)==>(GetResults)
  private int viewFlag = 0;

  /**
   * True when the intent carried a non-null "mode" extra; onBackPressed checks it together with
   * viewFlag.
   */
  private boolean resultFlag = false;

  /**
   * Vote being shown, taken from the "voteItem" extra; its scale, options, stored answer and
   * answered flag drive both pages.
   */
  private VoteItem voteItem;

  /**
   * Server and account values read in onCreate; each stays null if its map is null or lacks the
   * key, and all of them are concatenated into the submit query.
   */
  private String compnayCode;
  private String branchCode;
  private String sharedKey;
  private String url;
  private String employeeCode;
  private String password;

  /**
   * Reader for the stored settings and login values, created once in onCreate.
   */
  private FileWriting fileWriting;

  /**
   * When a configuration change is delivered here, the layout is not adjusted in place: this
   * instance finishes and the same intent starts a new one, so onCreate rebuilds the page. A
   * tapped but unsubmitted choice is therefore not carried over.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Log.d("", "Acme_2013 onConfigurationChanged");
    Intent intent = getIntent();
    // The flag suppresses the transition animation, so the restart is not shown as a new screen
    // opening.
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    finish();
    startActivity(intent);
  }

  /**
   * Runs the base class first so the view state is already written to the bundle, then reapplies
   * the stored locale; none of this activity's own fields are saved.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // save the current state of the activity
    super.onSaveInstanceState(outState);
    MenaMeUtill.loadLocale(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Called before setContentView, so any locale it applies is in effect when the layout's
    // strings are inflated.
    MenaMeUtill.loadLocale(this);

    setContentView(R.layout.activity_votes_details_layout);

    int color = MenaMeUtill.getColorFromSharedPref(this, false);
    // setStatusBarColor exists only from API 21, and the window needs
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for the colour to be painted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(color);
    }

    fileWriting = new FileWriting(this);

    // Only these four keys are used; a missing key leaves its field null.
    HashMap<String, String> settingsValues = fileWriting.readSettingsValues();
    if (settingsValues != null) {
      compnayCode = settingsValues.get("companyCode");
      branchCode = settingsValues.get("branchCode");
      url = settingsValues.get("urlSettings");
      sharedKey = settingsValues.get("sharedKey");
    }

    // Supplies the employee code and password sent with each vote; a null map leaves both null.
    HashMap<String, String> loginValues = fileWriting.readLoginValues();
    if (loginValues != null) {
      employeeCode = loginValues.get("employeeCode");
      password = loginValues.get("employeePassword");
    }

    // getExtras() is used without a null check, so the starting intent must carry extras holding a
    // serializable "voteItem".
    voteItem = (VoteItem) getIntent().getExtras().getSerializable("voteItem");

    // Only presence matters: any non-null "mode" value opens the results page and is not read
    // further; without it the answer page is built.
    if (getIntent().getExtras().getString("mode") != null) {
      resultFlag = true;
      getResults();
    } else {
      resultFlag = false;
      getAnswers();
    }
  }

  /**
   * Back moves from the results child to the answer child only when viewFlag is 1 and the screen
   * was not opened in results mode; in every other case the default handling runs and finish()
   * ends the activity.
   */
  @Override
  public void onBackPressed() {
    if (viewFlag == 1 && resultFlag == false) {
      getAnswers();
    } else {
      super.onBackPressed();
      finish();
    }
  }

  /**
   * Switches the flipper to child 0 and fills the answer page from voteItem: question text, one
   * visible row per scale step, a tap listener per row and the submit listener. Calling it again
   * rebinds the listeners, since setOnClickListener replaces the previous one. Integer.parseInt on
   * the scale and on the stored answer throws NumberFormatException for non-numeric text, and
   * nothing here catches it.
   */
  private void getAnswers() {
    final CustomButtonView submitButton =
        (CustomButtonView) findViewById(R.id.submitButton);

    // (viewFlag=0)==>(GetAnswers)
    viewFlag = 0;

    ViewFlipper vf = (ViewFlipper) findViewById(R.id.vf);
    // With measureAllChildren off, the flipper sizes itself to the child on display rather than to
    // the larger of the two pages.
    vf.setMeasureAllChildren(false);
    vf.setDisplayedChild(0);

    // An answered vote cannot be resubmitted from this page: the submit button is hidden, and
    // every row listener also returns before changing anything.
    if (isVoted()) {
      submitButton.setVisibility(View.GONE);
    }

    CustomTextView answerQuestionTxt = (CustomTextView) findViewById(R.id.answerQuestionTxt);

    final RelativeLayout answerOptionOneLayout =
        (RelativeLayout) findViewById(R.id.answerOptionOneLinearLayout);
    final ImageButton answerOptionOneButton =
        (ImageButton) findViewById(R.id.answerOptionOneButton);
    CustomTextView answerOptionOneTxt =
        (CustomTextView) findViewById(R.id.answerOptionOneTxt);

    final RelativeLayout answerOptionTwoLayout =
        (RelativeLayout) findViewById(R.id.answerOptionTwoLinearLayout);
    final ImageButton answerOptionTwoButton =
        (ImageButton) findViewById(R.id.answerOptionTwoButton);
    CustomTextView answerOptionTwoTxt =
        (CustomTextView) findViewById(R.id.answerOptionTwoTxt);

    final RelativeLayout answerOptionThreeLayout =
        (RelativeLayout) findViewById(R.id.answerOptionThreeLinearLayout);
    final ImageButton answerOptionThreeButton =
        (ImageButton) findViewById(R.id.answerOptionThreeButton);
    CustomTextView answerOptionThreeTxt =
        (CustomTextView) findViewById(R.id.answerOptionThreeTxt);

    final RelativeLayout answerOptionFourLayout =
        (RelativeLayout) findViewById(R.id.answerOptionFourLinearLayout);
    final ImageButton answerOptionFourButton =
        (ImageButton) findViewById(R.id.answerOptionFourButton);
    CustomTextView answerOptionFourTxt =
        (CustomTextView) findViewById(R.id.answerOptionFourTxt);

    final RelativeLayout answerOptionFiveLayout =
        (RelativeLayout) findViewById(R.id.answerOptionFiveLinearLayout);
    final ImageButton answerOptionFiveButton =
        (ImageButton) findViewById(R.id.answerOptionFiveButton);
    CustomTextView answerOptionFiveTxt =
        (CustomTextView) findViewById(R.id.answerOptionFiveTxt);

    answerQuestionTxt.setText(voteItem.getQuestion());

    // Options are read by position, so options.get(i) fills row i+1 and must exist for each row
    // the scale shows.
    final ArrayList<QuestionItem> options = voteItem.getQuestionItems();
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // When the connectivity helper returns true, the click ends here and nothing is sent.
        if (MenaMeUtill.checkInternetConnectivity(VotesDetailsActivity.this)) {
          return;
        }

        // nothing picked yet: fall back to the answer stored on the vote
        if (selectedAnswer == -1) {
          // The stored answer string is parsed and used unchanged as the options index in the
          // query below.
          selectedAnswer = Integer.parseInt(voteItem.getSelectedAnswer());
        }

        // Credentials, the vote key and the chosen option's value are joined into one query
        // string, passed through Encryption.encrypt and appended after "vars=" on the voteAPI
        // path. Example: with selectedAnswer 2 on a scale-3 vote, the third option's getValue()
        // becomes the "vote" parameter. options.get throws if the index falls outside the list.
        VoteDetailsAsyncTask LoginAsyncTask = new VoteDetailsAsyncTask();
        LoginAsyncTask.execute(
            url + "/DB/Include/API-V2/voteAPI.php?vars="
                + Encryption.encrypt(
                    "&companyCode=" + compnayCode + "&branchCode=" + branchCode
                        + "&sharedKey=" + sharedKey + "&employeeCode="
                        + employeeCode + "&password=" + password
                        + "&sourceChannel=android&voteID="
                        + voteItem.getKey() + "&vote="
                        + options.get(selectedAnswer).getValue() + "&return=2"));

      }
    });

    // The scale sets both how many rows become visible and how many buttons each listener resets:
    // 5 uses rows one to five, 4 rows one to four, 3 rows one to three, 2 rows one and two. Any
    // other value skips every case, so no row is made visible or bound here.
    switch (Integer.parseInt(voteItem.getVoteScale())) {
      case 5:

        // option one
        answerOptionOneLayout.setVisibility(View.VISIBLE);

        answerOptionOneTxt.setText(options.get(0).getOption());

        // Each row listener paints its own button as selected, resets the other buttons of this
        // scale to the plain drawable and stores its zero-based index; the following rows repeat
        // this with indices 1 to 4.
        answerOptionOneButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            if (isVoted()) {
              return;
            }

            answerOptionOneButton
                .setBackgroundResource(R.drawable.selected_radio_bttn);
            answerOptionTwoButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionThreeButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionFourButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionFiveButton.setBackgroundResource(R.drawable.radio_bttn);
            selectedAnswer = 0;
          }
        });

        // option two
        answerOptionTwoLayout.setVisibility(View.VISIBLE);

        answerOptionTwoTxt.setText(options.get(1).getOption());

        answerOptionTwoButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            if (isVoted()) {
              return;
            }

            answerOptionOneButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionTwoButton
                .setBackgroundResource(R.drawable.selected_radio_bttn);
            answerOptionThreeButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionFourButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionFiveButton.setBackgroundResource(R.drawable.radio_bttn);
            selectedAnswer = 1;
          }
        });

        // option three
        answerOptionThreeLayout.setVisibility(View.VISIBLE);

        answerOptionThreeTxt.setText(options.get(2).getOption());

        answerOptionThreeButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            if (isVoted()) {
              return;
            }

            answerOptionOneButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionTwoButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionThreeButton
                .setBackgroundResource(R.drawable.selected_radio_bttn);
            answerOptionFourButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionFiveButton.setBackgroundResource(R.drawable.radio_bttn);
            selectedAnswer = 2;
          }
        });

        // option four
        answerOptionFourLayout.setVisibility(View.VISIBLE);

        answerOptionFourTxt.setText(options.get(3).getOption());

        answerOptionFourButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            if (isVoted()) {
              return;
            }

            answerOptionOneButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionTwoButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionThreeButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionFourButton
                .setBackgroundResource(R.drawable.selected_radio_bttn);
            answerOptionFiveButton.setBackgroundResource(R.drawable.radio_bttn);
            selectedAnswer = 3;
          }
        });

        // option five
        answerOptionFiveLayout.setVisibility(View.VISIBLE);

        answerOptionFiveTxt.setText(options.get(4).getOption());

        answerOptionFiveButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            if (isVoted()) {
              return;
            }

            answerOptionOneButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionTwoButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionThreeButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionFourButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionFiveButton
                .setBackgroundResource(R.drawable.selected_radio_bttn);
            selectedAnswer = 4;
          }
        });
        break;

      // Scale 4 never touches button five, so its listeners leave that button's background as it
      // was.
      case 4:

        // option one
        answerOptionOneLayout.setVisibility(View.VISIBLE);

        answerOptionOneTxt.setText(options.get(0).getOption());

        answerOptionOneButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            if (isVoted()) {
              return;
            }

            answerOptionOneButton
                .setBackgroundResource(R.drawable.selected_radio_bttn);
            answerOptionTwoButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionThreeButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionFourButton.setBackgroundResource(R.drawable.radio_bttn);
            selectedAnswer = 0;
          }
        });

        // option two
        answerOptionTwoLayout.setVisibility(View.VISIBLE);

        answerOptionTwoTxt.setText(options.get(1).getOption());

        answerOptionTwoButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            if (isVoted()) {
              return;
            }

            answerOptionOneButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionTwoButton
                .setBackgroundResource(R.drawable.selected_radio_bttn);
            answerOptionThreeButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionFourButton.setBackgroundResource(R.drawable.radio_bttn);
            selectedAnswer = 1;
          }
        });

        // option three
        answerOptionThreeLayout.setVisibility(View.VISIBLE);

        answerOptionThreeTxt.setText(options.get(2).getOption());

        answerOptionThreeButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            if (isVoted()) {
              return;
            }

            answerOptionOneButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionTwoButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionThreeButton
                .setBackgroundResource(R.drawable.selected_radio_bttn);
            answerOptionFourButton.setBackgroundResource(R.drawable.radio_bttn);
            selectedAnswer = 2;
          }
        });

        // option four
        answerOptionFourLayout.setVisibility(View.VISIBLE);

        answerOptionFourTxt.setText(options.get(3).getOption());

        answerOptionFourButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            if (isVoted()) {
              return;
            }

            answerOptionOneButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionTwoButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionThreeButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionFourButton
                .setBackgroundResource(R.drawable.selected_radio_bttn);
            selectedAnswer = 3;
          }
        });
        break;

      // With scale 3 the listeners reset only buttons one to three and store indices 0 to 2.
      case 3:

        // option one
        answerOptionOneLayout.setVisibility(View.VISIBLE);

        answerOptionOneTxt.setText(options.get(0).getOption());

        answerOptionOneButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            if (isVoted()) {
              return;
            }

            answerOptionOneButton
                .setBackgroundResource(R.drawable.selected_radio_bttn);
            answerOptionTwoButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionThreeButton.setBackgroundResource(R.drawable.radio_bttn);
            selectedAnswer = 0;
          }
        });

        // option two
        answerOptionTwoLayout.setVisibility(View.VISIBLE);

        answerOptionTwoTxt.setText(options.get(1).getOption());

        answerOptionTwoButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            if (isVoted()) {
              return;
            }

            answerOptionOneButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionTwoButton
                .setBackgroundResource(R.drawable.selected_radio_bttn);
            answerOptionThreeButton.setBackgroundResource(R.drawable.radio_bttn);
            selectedAnswer = 1;
          }
        });

        // option three
        answerOptionThreeLayout.setVisibility(View.VISIBLE);

        answerOptionThreeTxt.setText(options.get(2).getOption());

        answerOptionThreeButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            if (isVoted()) {
              return;
            }

            answerOptionOneButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionTwoButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionThreeButton
                .setBackgroundResource(R.drawable.selected_radio_bttn);
            selectedAnswer = 2;
          }
        });
        break;

      // With scale 2 a tap toggles only buttons one and two and stores index 0 or 1.
      case 2:

        // option one
        answerOptionOneLayout.setVisibility(View.VISIBLE);

        answerOptionOneTxt.setText(options.get(0).getOption());

        answerOptionOneButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            if (isVoted()) {
              return;
            }

            answerOptionOneButton
                .setBackgroundResource(R.drawable.selected_radio_bttn);
            answerOptionTwoButton.setBackgroundResource(R.drawable.radio_bttn);
            selectedAnswer = 0;
          }
        });

        // option two
        answerOptionTwoLayout.setVisibility(View.VISIBLE);

        answerOptionTwoTxt.setText(options.get(1).getOption());

        answerOptionTwoButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            if (isVoted()) {
              return;
            }

            answerOptionOneButton.setBackgroundResource(R.drawable.radio_bttn);
            answerOptionTwoButton
                .setBackgroundResource(R.drawable.selected_radio_bttn);
            selectedAnswer = 1;
          }
        });
        break;
    }

    // For an unanswered vote the page is complete; the rest only marks the stored answer.
    if (!isVoted()) {
      return;
    }
    // User has voted on this vote,display selected answer
    Log.d("", "Acme_2013 jdoe " + voteItem.getVoteAnswered());
    // Here the stored answer is read as a one-based position: 1 marks button one through 5 for
    // button five, and any other value marks nothing. Only the selected background is set; the
    // other buttons are not reset.
    switch (Integer.parseInt(voteItem.getSelectedAnswer())) {
      case 1:
        answerOptionOneButton
            .setBackgroundResource(R.drawable.selected_radio_bttn);
        break;

      case 2:
        answerOptionTwoButton
            .setBackgroundResource(R.drawable.selected_radio_bttn);
        break;

      case 3:
        answerOptionThreeButton
            .setBackgroundResource(R.drawable.selected_radio_bttn);
        break;

      case 4:
        answerOptionFourButton
            .setBackgroundResource(R.drawable.selected_radio_bttn);
        break;

      case 5:
        answerOptionFiveButton
            .setBackgroundResource(R.drawable.selected_radio_bttn);
        break;
    }
  }

  /**
   * Any getVoteAnswered value other than exactly "0", such as "1" or "2", counts as answered; the
   * value is compared as a string, not parsed.
   */
  private boolean isVoted() {
    return !voteItem.getVoteAnswered().equals("0");
  }

  /**
   * Switches the flipper to child 1 and fills one row per scale step with option text, a progress
   * bar and a formatted percentage, all taken from each option's getVoteResult string. viewFlag is
   * set first, so onBackPressed sees the results page even if a later step fails. Everything sits
   * in one try block: any exception, such as a non-numeric result or fewer options than the scale,
   * is only logged, and rows filled before the failure stay as they are.
   */
  private void getResults() {
    try {

      // (viewFlag=1)==>(GetResults)
      viewFlag = 1;

      // This colour fills the progress part of all five bars; each bar's unfilled part gets the
      // same fixed background colour.
      int color = MenaMeUtill.getColorFromSharedPref(this, true);

      final CustomButtonView submitButton =
          (CustomButtonView) findViewById(R.id.submitButton);

      ViewFlipper vf = (ViewFlipper) findViewById(R.id.vf);
      vf.setMeasureAllChildren(false);
      vf.setDisplayedChild(1);

      // The submit button is hidden whenever results are shown, whether or not the vote was
      // answered.
      if (submitButton.getVisibility() == View.VISIBLE) {
        submitButton.setVisibility(View.GONE);
      }

      CustomTextView questionTxt =
          (CustomTextView) findViewById(R.id.questionTxt);

      CustomTextView percentageOptionOneTxt =
          (CustomTextView) findViewById(R.id.percentageOptionOneTxt);
      final LinearLayout optionOneLayout =
          (LinearLayout) findViewById(R.id.optionOneLinearLayout);
      CustomTextView optionOneTxt =
          (CustomTextView) findViewById(R.id.optionOneTxt);
      RoundCornerProgressBar optionOneProgressBar =
          (RoundCornerProgressBar) findViewById(R.id.optionOneProgressBar);
      optionOneProgressBar.setProgressColor(color);
      optionOneProgressBar
          .setProgressBackgroundColor(Color.parseColor("#E8EAEE"));

      final LinearLayout optionTwoLayout =
          (LinearLayout) findViewById(R.id.optionTwoLinearLayout);
      CustomTextView optionTwoTxt =
          (CustomTextView) findViewById(R.id.optionTwoTxt);
      RoundCornerProgressBar optionTwoProgressBar =
          (RoundCornerProgressBar) findViewById(R.id.optionTwoProgressBar);
      optionTwoProgressBar.setProgressColor(color);
      optionTwoProgressBar
          .setProgressBackgroundColor(Color.parseColor("#E8EAEE"));
      CustomTextView percentageOptionTwoTxt =
          (CustomTextView) findViewById(R.id.percentageOptionTwoTxt);

      final LinearLayout optionThreeLayout =
          (LinearLayout) findViewById(R.id.optionThreeLinearLayout);
      CustomTextView optionThreeTxt =
          (CustomTextView) findViewById(R.id.optionThreeTxt);
      RoundCornerProgressBar optionThreeProgressBar =
          (RoundCornerProgressBar) findViewById(R.id.optionThreeProgressBar);
      optionThreeProgressBar.setProgressColor(color);
      optionThreeProgressBar
          .setProgressBackgroundColor(Color.parseColor("#E8EAEE"));
      CustomTextView percentageOptionThreeTxt =
          (CustomTextView) findViewById(R.id.percentageOptionThreeTxt);

      final LinearLayout optionFourLayout =
          (LinearLayout) findViewById(R.id.optionFourLinearLayout);
      CustomTextView optionFourTxt =
          (CustomTextView) findViewById(R.id.optionFourTxt);
      RoundCornerProgressBar optionFourProgressBar =
          (RoundCornerProgressBar) findViewById(R.id.optionFourProgressBar);
      optionFourProgressBar.setProgressColor(color);
      optionFourProgressBar
          .setProgressBackgroundColor(Color.parseColor("#E8EAEE"));
      CustomTextView percentageOptionFourTxt =
          (CustomTextView) findViewById(R.id.percentageOptionFourTxt);

      final LinearLayout optionFiveLayout =
          (LinearLayout) findViewById(R.id.optionFiveLinearLayout);
      CustomTextView optionFiveTxt =
          (CustomTextView) findViewById(R.id.optionFiveTxt);
      RoundCornerProgressBar optionFiveProgressBar =
          (RoundCornerProgressBar) findViewById(R.id.optionFiveProgressBar);
      optionFiveProgressBar.setProgressColor(color);
      optionFiveProgressBar
          .setProgressBackgroundColor(Color.parseColor("#E8EAEE"));
      CustomTextView percentageOptionFiveTxt =
          (CustomTextView) findViewById(R.id.percentageOptionFiveTxt);

      questionTxt.setText(voteItem.getQuestion());
      Log.d("", "Acme_2017" + questionTxt.getText().toString());

      // Same positional rule as the answer page: option i feeds row i+1.
      final ArrayList<QuestionItem> options = voteItem.getQuestionItems();

      // Rows shown follow the scale as on the answer page; the default case, for any other value,
      // leaves every row as the layout defines it.
      switch (Integer.parseInt(voteItem.getVoteScale())) {
        case 5:

          // option one
          optionOneLayout.setVisibility(View.VISIBLE);

          // The result string is parsed as a float and truncated to an int for the bar, so "66.7"
          // gives progress 66, while the text beside it passes the original string through
          // formatFloat.
          optionOneProgressBar
              .setProgress((int) Float.parseFloat(options.get(0).getVoteResult()));

          optionOneTxt.setText(options.get(0).getOption());

          percentageOptionOneTxt.setText(
              MenaMeUtill.formatFloat(options.get(0).getVoteResult()));

          // option two
          optionTwoLayout.setVisibility(View.VISIBLE);

          optionTwoProgressBar
              .setProgress((int) Float.parseFloat(options.get(1).getVoteResult()));

          optionTwoTxt.setText(options.get(1).getOption());

          percentageOptionTwoTxt.setText(
              MenaMeUtill.formatFloat(options.get(1).getVoteResult()));

          // option three
          optionThreeLayout.setVisibility(View.VISIBLE);

          optionThreeProgressBar
              .setProgress((int) Float.parseFloat(options.get(2).getVoteResult()));

          optionThreeTxt.setText(options.get(2).getOption());

          percentageOptionThreeTxt.setText(
              MenaMeUtill.formatFloat(options.get(2).getVoteResult()));

          // option four
          optionFourLayout.setVisibility(View.VISIBLE);

          optionFourProgressBar
              .setProgress((int) Float.parseFloat(options.get(3).getVoteResult()));

          optionFourTxt.setText(options.get(3).getOption());

          percentageOptionFourTxt.setText(
              MenaMeUtill.formatFloat(options.get(3).getVoteResult()));

          // option five
          optionFiveLayout.setVisibility(View.VISIBLE);

          optionFiveProgressBar
              .setProgress((int) Float.parseFloat(options.get(4).getVoteResult()));

          optionFiveTxt.setText(options.get(4).getOption());

          percentageOptionFiveTxt.setText(
              MenaMeUtill.formatFloat(options.get(4).getVoteResult()));

          break;

        // Scale 4 leaves row five untouched on the results page.
        case 4:

          // option one
          optionOneLayout.setVisibility(View.VISIBLE);

          optionOneProgressBar
              .setProgress((int) Float.parseFloat(options.get(0).getVoteResult()));

          optionOneTxt.setText(options.get(0).getOption());

          percentageOptionOneTxt.setText(
              MenaMeUtill.formatFloat(options.get(0).getVoteResult()));

          // option two
          optionTwoLayout.setVisibility(View.VISIBLE);

          optionTwoProgressBar
              .setProgress((int) Float.parseFloat(options.get(1).getVoteResult()));

          optionTwoTxt.setText(options.get(1).getOption());

          percentageOptionTwoTxt.setText(
              MenaMeUtill.formatFloat(options.get(1).getVoteResult()));

          // option three
          optionThreeLayout.setVisibility(View.VISIBLE);

          optionThreeProgressBar
              .setProgress((int) Float.parseFloat(options.get(2).getVoteResult()));

          percentageOptionThreeTxt.setText(
              MenaMeUtill.formatFloat(options.get(2).getVoteResult()));

          optionThreeTxt.setText(options.get(2).getOption());

          // option four
          optionFourLayout.setVisibility(View.VISIBLE);

          optionFourProgressBar
              .setProgress((int) Float.parseFloat(options.get(3).getVoteResult()));

          optionFourTxt.setText(options.get(3).getOption());

          percentageOptionFourTxt.setText(
              MenaMeUtill.formatFloat(options.get(3).getVoteResult()));
          break;

        case 3:

          // option one
          optionOneLayout.setVisibility(View.VISIBLE);

          optionOneProgressBar
              .setProgress((int) Float.parseFloat(options.get(0).getVoteResult()));

          optionOneTxt.setText(options.get(0).getOption());

          percentageOptionOneTxt.setText(
              MenaMeUtill.formatFloat(options.get(0).getVoteResult()));
          // option two
          optionTwoLayout.setVisibility(View.VISIBLE);

          optionTwoProgressBar
              .setProgress((int) Float.parseFloat(options.get(1).getVoteResult()));

          optionTwoTxt.setText(options.get(1).getOption());

          percentageOptionTwoTxt.setText(
              MenaMeUtill.formatFloat(options.get(1).getVoteResult()));

          // option three
          optionThreeLayout.setVisibility(View.VISIBLE);

          optionThreeProgressBar
              .setProgress((int) Float.parseFloat(options.get(2).getVoteResult()));

          optionThreeTxt.setText(options.get(2).getOption());

          percentageOptionThreeTxt.setText(
              MenaMeUtill.formatFloat(options.get(2).getVoteResult()));
          break;

        case 2:

          // option one
          optionOneLayout.setVisibility(View.VISIBLE);

          optionOneProgressBar
              .setProgress((int) Float.parseFloat(options.get(0).getVoteResult()));

          optionOneTxt.setText(options.get(0).getOption());

          percentageOptionOneTxt.setText(
              MenaMeUtill.formatFloat(options.get(0).getVoteResult()));
          // option two
          optionTwoLayout.setVisibility(View.VISIBLE);

          optionTwoProgressBar
              .setProgress((int) Float.parseFloat(options.get(1).getVoteResult()));

          optionTwoTxt.setText(options.get(1).getOption());

          percentageOptionTwoTxt.setText(
              MenaMeUtill.formatFloat(options.get(1).getVoteResult()));

          break;

        default:
          break;
      }
      Log.d("", "Acme_2013 jdoe getResults" + voteItem.getQuestion());
    } catch (Exception e) {
      Log.e("VotesDetailsActivity", "getResults Error");
    }
  }

  /**
   * Runs the vote request off the main thread: onPreExecute shows the loading image,
   * doInBackground fetches the response and reads its status, and onPostExecute hides the image
   * and shows the outcome dialog. Both UI callbacks look up views on the outer activity, so its
   * layout must still be in place when they run.
   */
  private class VoteDetailsAsyncTask extends AsyncTask<String, String, String> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // show loading image
      ImageView loadingImageView =
          (ImageView) findViewById(R.id.loadingImageView);
      loadingImageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(String... params) {
      String stringResult;
      String response = null;
      try {
        JSONParser jsonParser = new JSONParser();
        // Only the first parameter, the full URL carrying the encrypted vars, is used.
        response = jsonParser.getStringFromUrl(params[0], VotesDetailsActivity.this);
        // Logs only the part before '?', so the encrypted query does not reach the log; the next
        // line logs the whole response body.
        Log.d("", "Acme_2013 " + params[0].split("\\?")[0]);
        Log.d("", "Acme_2013 " + response);
        // Success means the body parses and holds a "status" string; that value, not the whole
        // body, is returned.
        JSONObject jsonObject = jsonParser.getJSONFromContent(response);
        stringResult = jsonObject.getString("status");

      } catch (JSONException e) {
        e.printStackTrace();
        stringResult = response;
      } catch (Exception e) {
        e.printStackTrace();
        stringResult = response;
      }
      return stringResult;
    }

    @Override
    protected void onPostExecute(String stringResult) {
      super.onPostExecute(stringResult);
      // hide loading image
      ImageView loadingImageView =
          (ImageView) findViewById(R.id.loadingImageView);
      loadingImageView.setVisibility(View.GONE);

      // status "1" means the vote was submitted; anything else is shown as an error
      if (stringResult.equals("1")) {
        CustomDialogView showCustomDialogView = new CustomDialogView(
            VotesDetailsActivity.this, R.string.voteSuccessfully, 3);
        showCustomDialogView.show();
      } else {
        // The message is whatever doInBackground returned: a status other than "1", or the raw
        // response when parsing failed.
        CustomDialogView showCustomDialogView = new CustomDialogView(
            VotesDetailsActivity.this, stringResult, 2);
        showCustomDialogView.show();
      }
      Log.d("", "Acme_2013 LoginAsyncTask " + stringResult);
    }
  }
}
