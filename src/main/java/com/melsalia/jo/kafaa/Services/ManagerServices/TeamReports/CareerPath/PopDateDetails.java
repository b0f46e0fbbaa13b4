/*
 * Shows a dialog with one career-path category for a team member: name and ID, the category's
 * weight, actual value and percentage, a complete or incomplete badge, and a list of requirement
 * rows with a pass or fail mark. Everything shown comes from the fragment's arguments Bundle.
 * onCreateView fills the header and picks the single category to show from whichever known key
 * appears first. Each category has its own BaseAdapter subclass; all of them use the same row
 * layout and the same tick-or-cross rule. A static helper caps the list at three rows, and
 * onActivityCreated sizes the dialog window after the view exists.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.TeamReports.CareerPath;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.bean.CareerDetails.AppraisalDetails;
import com.melsalia.jo.kafaa.bean.CareerDetails.AppraisalDetails.Appraisal;
import com.melsalia.jo.kafaa.bean.CareerDetails.CertificationsDetails;
import com.melsalia.jo.kafaa.bean.CareerDetails.CertificationsDetails.Certifications;
import com.melsalia.jo.kafaa.bean.CareerDetails.EducationDetails;
import com.melsalia.jo.kafaa.bean.CareerDetails.EducationDetails.Eduction;
import com.melsalia.jo.kafaa.bean.CareerDetails.ExperienceDetails;
import com.melsalia.jo.kafaa.bean.CareerDetails.ExperienceDetails.Experience;
import com.melsalia.jo.kafaa.bean.CareerDetails.ServicePeriod;
import com.melsalia.jo.kafaa.bean.CareerDetails.ServicePeriod.Service;
import com.melsalia.jo.kafaa.bean.CareerDetails.SkillsDetails;
import com.melsalia.jo.kafaa.bean.CareerDetails.SkillsDetails.Skill;
import com.melsalia.jo.kafaa.bean.CareerDetails.TrainingDetails;
import com.melsalia.jo.kafaa.bean.CareerDetails.TrainingDetails.Training;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.custom.CustomDisableTextViewBasic;
import com.melsalia.jo.kafaa.custom.DisabledTextView;
import com.melsalia.jo.kafaa.language.LanguageManager;
import com.melsalia.jo.kafaa.util.MenaMeUtill;

import java.util.ArrayList;

/**
 * A dialog fragment that holds no state of its own beyond the views it fills; callers pass an
 * EmployeeTeam under "employeeTeam", a "title" string and exactly one category object under one of
 * the keys tested in onCreateView. It implements OnTouchListener so a view can be given this
 * fragment to stop its parent from intercepting touches.
 */
public class PopDateDetails extends DialogFragment implements OnTouchListener {

    /**
     * The team member read from the "employeeTeam" argument; it stays null when the Bundle lacks
     * that entry, and the name and ID texts then keep their layout defaults.
     */
    EmployeeTeam employeeTeam;
    /**
     * Header texts: the member's name, the category title, and the three figures plus the status
     * label copied from the chosen category object.
     */
    DisabledTextView nametext, title, PercentageWeight, ActualValue, PercentActual, statusText;
    /**
     * Looked up from the layout in onCreateView; the shown code does not change it after lookup.
     */
    LinearLayout percentageContainer;
    /**
     * The list of requirement rows; its height is set explicitly by setListViewLayoutParams_3items
     * rather than by the layout.
     */
    ListView items;

    /**
     * The inflated dialog layout, kept so onCreateView can return it after all lookups and binding
     * are done.
     */
    View root;
    /**
     * Shows the member's ID with an "ID# " prefix, e.g. employee ID 1024 becomes "ID# 1024".
     */
    CustomDisableTextViewBasic idtext;
    /**
     * Tinted with the theme colour when the category is complete and with red otherwise, matching
     * statusText.
     */
    ImageView statusCircle;


    /**
     * Only defers to the framework; nothing extra is saved, so the header and list are rebuilt
     * from the arguments Bundle each time onCreateView runs.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Sizes the dialog window here, after the view and dialog exist, because
     * getDialog().getWindow() is needed and the layout from onCreateView must already be set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A copy of the window's current attributes; only its height, set to WRAP_CONTENT below,
        // is passed to setLayout.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // In landscape the dialog is 80% of the screen width, e.g. a 1920 px wide display gives
        // (int)(1920 * 0.80) = 1536 px; the cast drops any fraction.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);
        // In portrait the 80% width is replaced so the dialog spans the full screen width.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = ViewGroup.LayoutParams.FILL_PARENT;
        }
        // Applies the chosen width with a wrap-content height, so the dialog grows to fit the
        // header and the list, whose height is capped at three rows.
        getDialog().getWindow().setLayout(width, params.height);
        // Lets a back press or an outside touch close the dialog, besides the close icon.
        getDialog().setCancelable(true);

    }

    /**
     * Inflates the dialog layout, wires the close icon, fills the header from the arguments, then
     * binds the list for the single category found in the Bundle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog's title bar; window features must be requested before the dialog's
        // content is set, which is why this runs first in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflated with attachToRoot false because DialogFragment attaches the returned view to
        // the dialog itself.
        root = inflater.inflate(R.layout.popup_careerpath_details,
                container, false);
        ImageView btn = (ImageView) root.findViewById(R.id.close);

        // The close icon only dismisses the dialog; no result is passed back to the caller.
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }

        });
        nametext = (DisabledTextView) root.findViewById(R.id.nametext);
        idtext = (CustomDisableTextViewBasic) root.findViewById(R.id.idtext);
        title = (DisabledTextView) root.findViewById(R.id.title);
        PercentageWeight = (DisabledTextView) root.findViewById(R.id.PercentageWeight);
        ActualValue = (DisabledTextView) root.findViewById(R.id.ActualValue);
        PercentActual = (DisabledTextView) root.findViewById(R.id.PercentActual);
        statusText = (DisabledTextView) root.findViewById(R.id.statusText);
        statusCircle = (ImageView) root.findViewById(R.id.statusCircle);
        // One colour value drives both the complete state here and the row titles in the adapters,
        // so all of them follow the same setting.
        int backgroundColor = MenaMeUtill.getColorFromSharedPref(getActivity(), true);
        // Both status labels are fetched once through LanguageManager, passing a dictionary key
        // and the default string resource, and reused by whichever category branch runs.
        String completeStr = LanguageManager.getInstance().getLocalizedString(getResources().getString(R.string.dic_complete), getResources().getString(R.string.complete));
        String Incomplete = LanguageManager.getInstance().getLocalizedString(getResources().getString(R.string.dic_Incomplete), getResources().getString(R.string.Incomplete));

        items = (ListView) root.findViewById(R.id.items);
        percentageContainer = (LinearLayout) root.findViewById(R.id.percentageContainer);
        // With no arguments at all, nothing below runs and the dialog shows the layout exactly as
        // inflated.
        Bundle bundle = this.getArguments();
        if (bundle != null){
            // The member is optional; a Bundle can carry a category without it and only the header
            // name and ID are skipped.
            employeeTeam = (EmployeeTeam) bundle.getSerializable("employeeTeam");
            if (employeeTeam != null){
                nametext.setText(employeeTeam.getEmployeeName());
                idtext.setText("ID# " + employeeTeam.getEmployeeID());
            }

            // The keys are tested in a fixed order and only the first present one is shown, so a
            // Bundle holding several categories always shows the earliest in this chain; a Bundle
            // with none of them leaves the figures and list empty.
            if (bundle.containsKey("EducationDetails")) {
                // The figures are copied as the bean returns them; setText shows them unchanged,
                // so any formatting such as a percent sign must already be in the values.
                EducationDetails educationDetails = (EducationDetails) bundle.getSerializable("EducationDetails");
                PercentageWeight.setText(educationDetails.getPercentageWeight());
                ActualValue.setText(educationDetails.getActualValue());
                PercentActual.setText(educationDetails.getPercentActual());
                // Only the exact string "1" counts as complete; any other value shows the
                // incomplete label, red text and a red status circle.
                if (educationDetails.getCompleted().equals("1")){
                    statusText.setText(completeStr);
                    statusText.setTextColor(backgroundColor);
                    statusCircle.setColorFilter(backgroundColor);
                }
                else{
                    statusText.setText(Incomplete);
                    statusText.setTextColor(getResources().getColor(R.color.red));
                    statusCircle.setColorFilter(Color.RED);
                }
                // Education rows show the degree and major with a percent; see EductionAdapter for
                // how an empty degree or major changes the title.
                EductionAdapter eductionAdapter = new EductionAdapter(educationDetails.getItems(), R.layout.custom_row_details, getActivity());

                items.setAdapter(eductionAdapter);
                // Caps the list at three rows of the first row's height; the list itself scrolls
                // through any further rows.
                setListViewLayoutParams_3items(eductionAdapter, items);
                // The heading comes from the separate "title" argument, not from the category
                // object.
                title.setText(bundle.getString("title"));
            } else if (bundle.containsKey("CertificationsDetails")) {
                CertificationsDetails certificationsDetails = (CertificationsDetails) bundle.getSerializable("CertificationsDetails");
                PercentageWeight.setText(certificationsDetails.getPercentageWeight());
                ActualValue.setText(certificationsDetails.getActualValue());
                PercentActual.setText(certificationsDetails.getPercentActual());
                // Same rule as the other categories: only "1" is complete, so the badge uses the
                // theme colour only in that case.
                if (certificationsDetails.getCompleted().equals("1")){
                    statusText.setText(completeStr);
                    statusText.setTextColor(backgroundColor);

                    statusCircle.setColorFilter(backgroundColor);
                } else{
                    statusText.setText(Incomplete);
                    statusText.setTextColor(getResources().getColor(R.color.red));
                    statusCircle.setColorFilter(Color.RED);
                }
                CertificationAdapter certificationAdapter = new CertificationAdapter(certificationsDetails.getItems(), R.layout.custom_row_details, getActivity());
                items.setAdapter(certificationAdapter);
                setListViewLayoutParams_3items(certificationAdapter, items);
                title.setText(bundle.getString("title"));
            } else if (bundle.containsKey("SkillsDetails")) {
                SkillsDetails skillsDetails = (SkillsDetails) bundle.getSerializable("SkillsDetails");
                PercentageWeight.setText(skillsDetails.getPercentageWeight());
                ActualValue.setText(skillsDetails.getActualValue());
                PercentActual.setText(skillsDetails.getPercentActual());
                if (skillsDetails.getCompleted().equals("1")){
                    statusText.setText(completeStr);
                    statusText.setTextColor(backgroundColor);
                    statusCircle.setColorFilter(backgroundColor);
                }
                else{
                    statusText.setText(Incomplete);
                    statusText.setTextColor(getResources().getColor(R.color.red));
                    statusCircle.setColorFilter(Color.RED);

                }
                // Every category uses the same row layout, so the row height measured by the
                // helper is the same kind of row in each branch.
                SkillsAdapter skillsAdapter = new SkillsAdapter(skillsDetails.getItems(), R.layout.custom_row_details, getActivity());
                items.setAdapter(skillsAdapter);
                setListViewLayoutParams_3items(skillsAdapter, items);
                title.setText(bundle.getString("title"));
            } else if (bundle.containsKey("TrainingDetails")) {
                TrainingDetails trainingDetails = (TrainingDetails) bundle.getSerializable("TrainingDetails");
                PercentageWeight.setText(trainingDetails.getPercentageWeight());
                ActualValue.setText(trainingDetails.getActualValue());
                PercentActual.setText(trainingDetails.getPercentActual());
                if (trainingDetails.getCompleted().equals("1")){
                    statusText.setText(completeStr);
                    statusText.setTextColor(backgroundColor);
                    statusCircle.setColorFilter(backgroundColor);

                }
                else{
                    statusText.setText(Incomplete);
                    statusText.setTextColor(getResources().getColor(R.color.red));

                    statusCircle.setColorFilter(Color.RED);

                }
                TrainingAdapter trainingAdapter = new TrainingAdapter(trainingDetails.getItems(), R.layout.custom_row_details, getActivity());
                items.setAdapter(trainingAdapter);
                setListViewLayoutParams_3items(trainingAdapter, items);
                title.setText(bundle.getString("title"));
            }  else if (bundle.containsKey("AppraisalDetails")) {
                AppraisalDetails appraisalDetails = (AppraisalDetails) bundle.getSerializable("AppraisalDetails");
                PercentageWeight.setText(appraisalDetails.getPercentageWeight());
                ActualValue.setText(appraisalDetails.getActualValue());
                PercentActual.setText(appraisalDetails.getPercentActual());
                if (appraisalDetails.getCompleted().equals("1")){
                    statusText.setText(completeStr);
                    statusText.setTextColor(backgroundColor);
                    statusCircle.setColorFilter(backgroundColor);

                }
                else{
                    statusText.setText(Incomplete);
                    statusText.setTextColor(getResources().getColor(R.color.red));
                    statusCircle.setColorFilter(Color.RED);

                }
                AppraisalAdapter appraisalAdapter = new AppraisalAdapter(appraisalDetails.getItems(), R.layout.custom_row_details, getActivity());
                items.setAdapter(appraisalAdapter);
                setListViewLayoutParams_3items(appraisalAdapter, items);
                title.setText(bundle.getString("title"));
            }  else if (bundle.containsKey("ServicePeriodDetails")) {
                ServicePeriod servicePeriod = (ServicePeriod) bundle.getSerializable("ServicePeriodDetails");
                PercentageWeight.setText(servicePeriod.getPercentageWeight());
                ActualValue.setText(servicePeriod.getActualValue());
                PercentActual.setText(servicePeriod.getPercentActual());
                if (servicePeriod.getCompleted().equals("1")){
                    statusText.setText(completeStr);
                    statusText.setTextColor(backgroundColor);
                    statusCircle.setColorFilter(backgroundColor);

                }
                else{
                    statusText.setText(Incomplete);
                    statusText.setTextColor(getResources().getColor(R.color.red));
                    statusCircle.setColorFilter(Color.RED);

                }
                // Service rows show a from - to range and the item's year value followed by "%".
                ServicesAdapter servicesAdapter = new ServicesAdapter(servicePeriod.getItems(), R.layout.custom_row_details, getActivity());
                items.setAdapter(servicesAdapter);
                setListViewLayoutParams_3items(servicesAdapter, items);
                title.setText(bundle.getString("title"));
            }  else if (bundle.containsKey("ExperienceDetails")) {
                ExperienceDetails experienceDetails = (ExperienceDetails) bundle.getSerializable("ExperienceDetails");
                PercentageWeight.setText(experienceDetails.getPercentageWeight());
                ActualValue.setText(experienceDetails.getActualValue());
                PercentActual.setText(experienceDetails.getPercentActual());
                if (experienceDetails.getCompleted().equals("1")){
                    statusText.setText(completeStr);
                    statusText.setTextColor(backgroundColor);
                    statusCircle.setColorFilter(backgroundColor);

                }
                else{
                    statusText.setText(Incomplete);
                    statusText.setTextColor(getResources().getColor(R.color.red));
                    statusCircle.setColorFilter(Color.RED);

                }
                ExperienceAdapter experienceAdapter = new ExperienceAdapter(experienceDetails.getItems(), R.layout.custom_row_details, getActivity());
                items.setAdapter(experienceAdapter);
                setListViewLayoutParams_3items(experienceAdapter, items);
                title.setText(bundle.getString("title"));
            }

        }


        // Returned whether or not a category was found, so the dialog always opens even with
        // incomplete arguments.
        return root;

    }


    /**
     * Asks the touched view's parent not to intercept the rest of the gesture, so a scrolling
     * child keeps its events; returning false leaves the event for the view's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    /**
     * Gives the list a fixed height of at most three rows, measured from row 0, so the dialog does
     * not grow without limit. It assumes all rows are as tall as the first one; taller rows
     * further down can be clipped until the list is scrolled.
     */
    public static void setListViewLayoutParams_3items(BaseAdapter listAdapter, ListView mListView) {
        // Any exception while measuring or sizing is swallowed and the list keeps whatever height
        // it had before.
        try {
            // For the adapters in this fragment a null item list counts as zero items, because
            // their getCount returns 0 for null.
            int numberOfItems = listAdapter.getCount();

            // Measure the first row to use as the height of every row
            View listItem = listAdapter.getView(0, null, mListView);
            // measure(0, 0) passes UNSPECIFIED for both sizes, so the row reports its natural
            // wrap-content height rather than a height fitted to the list.
            listItem.measure(0, 0);
            int itemHeights;

            // Show at most three rows
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            // Worked numbers with a 60 px first row: 0 items gives 0, 1 item 60, 2 items 120, and
            // 3 or more items 180.
            switch (numberOfItems) {
                // An empty category collapses the list to zero height instead of leaving blank
                // space.
                case 0:
                    itemHeights = 0;
                    break;

                // One or two rows get exactly their own height, so the list has no empty space
                // below them.
                case 1:
                case 2:
                    itemHeights = listItem.getMeasuredHeight() * numberOfItems;
                    break;

                // Three or more rows are capped at three row heights; the rest are reached by
                // scrolling inside the list.
                default:
                    itemHeights = listItem.getMeasuredHeight() * 3;
                    break;
            }

            // Set list height.
            params.height = itemHeights;
            // Setting the params again is what makes the list re-layout with the new height;
            // changing params.height alone does not trigger it.
            mListView.setLayoutParams(params);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Binds skill items to rows showing only the description and a tick or red cross; the value
     * column is made invisible.
     */
    public class SkillsAdapter extends BaseAdapter {

        /**
         * Kept only as passed in; inflation uses mInflater built from it in the constructor.
         */
        @SuppressWarnings("unused")
        private Context context;
        /**
         * The list is held as given, not copied, so changes the caller makes to it later show up
         * the next time rows are bound.
         */
        private ArrayList<SkillsDetails.Skill> transactionTypes;

        private LayoutInflater mInflater;
        /**
         * The row layout ID to inflate; all rows in this adapter use the same layout.
         */
        private int resources;

        public SkillsAdapter(ArrayList<Skill> bodyObject, int row_layout,
                             Context context) {
            super();
            this.context = context;
            this.transactionTypes = bodyObject;
            mInflater = LayoutInflater.from(context);
            this.resources = row_layout;

        }

        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows instead of failing.
            return transactionTypes == null ? 0 : transactionTypes.size();
        }

        /**
         * Items are not exposed through the adapter; getItem returns null and every row reports ID
         * 0.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row when the ListView offers one, so view lookups happen only when a
         * new row is inflated; the data is bound again on every call.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // Read on every call even though it is only applied when a new row is inflated.
            int backgroundColor = MenaMeUtill.getColorFromSharedPref(
                    getActivity(), true);
            if (convertView == null) {
                // Inflated without a parent, so layout parameters on the row's root element are
                // not applied to the row.
                convertView = mInflater.inflate(resources, null);
                holder = new ViewHolder();

                holder.title = (DisabledTextView) convertView
                        .findViewById(R.id.title);
                // Title colour is applied only when the row is first inflated; recycled rows keep
                // the colour they already have.
                holder.title.setTextColor(backgroundColor);
                holder.value = (DisabledTextView) convertView
                        .findViewById(R.id.value);
                holder.status = (ImageView) convertView.findViewById(R.id.status);

                // The holder is stored as the row's tag so a recycled row can find its views
                // without another findViewById.
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Any error while binding one row is printed and the row is returned as it is, so one
            // bad item does not stop the list.
            try {
                holder.title.setText(transactionTypes.get(position).getSkillsDesc());
                // INVISIBLE rather than GONE keeps the value column's space, so skill rows stay
                // aligned with the other categories' rows.
                holder.value.setVisibility(View.INVISIBLE);

                // A flag of 1 shows the tick; any other value shows the cross tinted red.
                if (transactionTypes.get(position).getFlag()==1){
                    holder.status.setImageResource(R.drawable.checkmandotory);
                    // The filter is cleared because a recycled row may still carry the red tint
                    // from an earlier cross.
                    holder.status.clearColorFilter();
                }
                else{
                    holder.status.setImageResource(R.drawable.x_career);
                    holder.status.setColorFilter(Color.RED);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return convertView;
        }

        /**
         * Holds the row's views after the first lookup so binding a recycled row needs no
         * searching.
         */
        private class ViewHolder {
            DisabledTextView title;
            DisabledTextView value;
            ImageView status;

        }

    }

    /**
     * Binds training items the same way as skills: description, hidden value column, and a tick or
     * red cross.
     */
    public class TrainingAdapter extends BaseAdapter {

        @SuppressWarnings("unused")
        private Context context;
        /**
         * Held as given by the caller; a null list makes getCount return 0.
         */
        private ArrayList<TrainingDetails.Training> transactionTypes;

        private LayoutInflater mInflater;
        private int resources;

        public TrainingAdapter(ArrayList<Training> bodyObject, int row_layout,
                               Context context) {
            super();
            this.context = context;
            this.transactionTypes = bodyObject;
            mInflater = LayoutInflater.from(context);
            this.resources = row_layout;

        }

        public int getCount() {
            return transactionTypes == null ? 0 : transactionTypes.size();
        }

        /**
         * getItem returns null and getItemId returns 0, so callers cannot look up a row's item
         * through this adapter.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Same recycling scheme as the other adapters: inflate and cache views for new rows, reuse
         * the tag for recycled ones, then bind.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            int backgroundColor = MenaMeUtill.getColorFromSharedPref(
                    getActivity(), true);
            if (convertView == null) {
                convertView = mInflater.inflate(resources, null);
                holder = new ViewHolder();

                holder.title = (DisabledTextView) convertView
                        .findViewById(R.id.title);
                // Set only for new rows; the colour value read above is unused on recycled rows.
                holder.title.setTextColor(backgroundColor);
                holder.value = (DisabledTextView) convertView
                        .findViewById(R.id.value);
                holder.status = (ImageView) convertView.findViewById(R.id.status);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Failures while binding are printed and the row is still returned.
            try {
                holder.title.setText(transactionTypes.get(position).getTrainingDesc());
                // The value column is hidden but still takes space, matching the skill rows.
                holder.value.setVisibility(View.INVISIBLE);

                if (transactionTypes.get(position).getFlag()==1){
                    holder.status.setImageResource(R.drawable.checkmandotory);
                    // Clearing the filter keeps a recycled row from showing the tick tinted red.
                    holder.status.clearColorFilter();
                }
                else{
                    holder.status.setImageResource(R.drawable.x_career);
                    holder.status.setColorFilter(Color.RED);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return convertView;
        }

        private class ViewHolder {
            DisabledTextView title;
            DisabledTextView value;
            ImageView status;

        }

    }

    /**
     * Binds appraisal items: a from-to range as the title and a percent in the value column.
     */
    public class AppraisalAdapter extends BaseAdapter {

        @SuppressWarnings("unused")
        private Context context;
        /**
         * Held as given; a null list counts as empty.
         */
        private ArrayList<AppraisalDetails.Appraisal> transactionTypes;

        private LayoutInflater mInflater;
        private int resources;

        public AppraisalAdapter(ArrayList<Appraisal> bodyObject, int row_layout,
                                Context context) {
            super();
            this.context = context;
            this.transactionTypes = bodyObject;
            mInflater = LayoutInflater.from(context);
            this.resources = row_layout;

        }

        public int getCount() {
            return transactionTypes == null ? 0 : transactionTypes.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles rows through the holder tag, then binds range, percent and status.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            int backgroundColor = MenaMeUtill.getColorFromSharedPref(
                    getActivity(), true);
            if (convertView == null) {
                // Same layout ID as every other category, so all lists share one row design.
                convertView = mInflater.inflate(resources, null);
                holder = new ViewHolder();

                holder.title = (DisabledTextView) convertView
                        .findViewById(R.id.title);
                holder.title.setTextColor(backgroundColor);
                holder.value = (DisabledTextView) convertView
                        .findViewById(R.id.value);
                holder.status = (ImageView) convertView.findViewById(R.id.status);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // The range is joined with a bare "-", e.g. from "2019" and to "2020" give
                // "2019-2020", unlike the " - " used by services and experience.
                holder.title.setText(transactionTypes.get(position).getFrom()+"-"+transactionTypes.get(position).getTo());
                // A percent of 85 shows as "85%"; the value is appended as is, with no rounding or
                // formatting.
                holder.value.setText(transactionTypes.get(position).getPercent()+"%");

                // Only a flag of exactly 1 shows the tick; every other value shows the red cross.
                if (transactionTypes.get(position).getFlag()==1){
                    holder.status.setImageResource(R.drawable.checkmandotory);
                    // Clears the red tint a recycled row may still carry.
                    holder.status.clearColorFilter();
                }
                else{
                    holder.status.setImageResource(R.drawable.x_career);
                    holder.status.setColorFilter(Color.RED);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return convertView;
        }

        private class ViewHolder {
            DisabledTextView title;
            DisabledTextView value;
            ImageView status;

        }

    }

    /**
     * Binds experience items: a min - max period as the title, an empty value column and a tick or
     * red cross.
     */
    public class ExperienceAdapter extends BaseAdapter {

        @SuppressWarnings("unused")
        private Context context;
        /**
         * Held as given; a null list counts as empty.
         */
        private ArrayList<ExperienceDetails.Experience> transactionTypes;

        private LayoutInflater mInflater;
        private int resources;

        public ExperienceAdapter(ArrayList<Experience> bodyObject, int row_layout,
                                 Context context) {
            super();
            this.context = context;
            this.transactionTypes = bodyObject;
            mInflater = LayoutInflater.from(context);
            this.resources = row_layout;

        }

        public int getCount() {
            return transactionTypes == null ? 0 : transactionTypes.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles rows through the holder tag and binds period and status.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            int backgroundColor = MenaMeUtill.getColorFromSharedPref(
                    getActivity(), true);
            if (convertView == null) {
                convertView = mInflater.inflate(resources, null);
                holder = new ViewHolder();

                holder.title = (DisabledTextView) convertView
                        .findViewById(R.id.title);
                holder.title.setTextColor(backgroundColor);
                holder.value = (DisabledTextView) convertView
                        .findViewById(R.id.value);
                holder.status = (ImageView) convertView.findViewById(R.id.status);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // Joined with " - ", e.g. a min of 2 and a max of 5 give "2 - 5".
                holder.title.setText(transactionTypes.get(position).getMinPeriod()+" - "
                        +transactionTypes.get(position).getMaxPeriod());

                // Cleared rather than hidden, so the value column stays in the layout but shows
                // nothing.
                holder.value.setText("");
                if (transactionTypes.get(position).getFlag()==1){
                    holder.status.setImageResource(R.drawable.checkmandotory);
                    // Removes any red tint left on a recycled row.
                    holder.status.clearColorFilter();
                }
                else{
                    holder.status.setImageResource(R.drawable.x_career);
                    holder.status.setColorFilter(Color.RED);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return convertView;
        }

        private class ViewHolder {
            DisabledTextView title;
            DisabledTextView value;
            ImageView status;

        }

    }

    /**
     * Binds service-period items: a from - to range as the title and the item's year value
     * followed by "%".
     */
    public class ServicesAdapter extends BaseAdapter {

        @SuppressWarnings("unused")
        private Context context;
        /**
         * Held as given; a null list counts as empty.
         */
        private ArrayList<ServicePeriod.Service> transactionTypes;

        private LayoutInflater mInflater;
        private int resources;

        public ServicesAdapter(ArrayList<Service> bodyObject, int row_layout,
                               Context context) {
            super();
            this.context = context;
            this.transactionTypes = bodyObject;
            mInflater = LayoutInflater.from(context);
            this.resources = row_layout;

        }

        public int getCount() {
            return transactionTypes == null ? 0 : transactionTypes.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles rows through the holder tag and binds range, value and status.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            int backgroundColor = MenaMeUtill.getColorFromSharedPref(
                    getActivity(), true);
            if (convertView == null) {
                convertView = mInflater.inflate(resources, null);
                holder = new ViewHolder();

                holder.title = (DisabledTextView) convertView
                        .findViewById(R.id.title);
                holder.title.setTextColor(backgroundColor);
                holder.value = (DisabledTextView) convertView
                        .findViewById(R.id.value);
                holder.status = (ImageView) convertView.findViewById(R.id.status);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // Joined with " - ", e.g. from "2015" and to "2020" give "2015 - 2020".
                holder.title.setText(transactionTypes.get(position).getFrom()+" - "+transactionTypes.get(position).getTo());
                // Shows getYear with "%" appended, e.g. a value of 40 gives "40%".
                holder.value.setText(transactionTypes.get(position).getYear()+"%");

                if (transactionTypes.get(position).getFlag()==1){
                    holder.status.setImageResource(R.drawable.checkmandotory);
                    // Removes any red tint left on a recycled row.
                    holder.status.clearColorFilter();
                }
                else{
                    holder.status.setImageResource(R.drawable.x_career);
                    holder.status.setColorFilter(Color.RED);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return convertView;
        }

        private class ViewHolder {
            DisabledTextView title;
            DisabledTextView value;
            ImageView status;

        }

    }

    /**
     * Binds certification items: the description as title, the percent in the value column, and a
     * tick or red cross.
     */
    public class CertificationAdapter extends BaseAdapter {

        @SuppressWarnings("unused")
        private Context context;
        /**
         * Held as given; a null list counts as empty.
         */
        private ArrayList<CertificationsDetails.Certifications> transactionTypes;

        private LayoutInflater mInflater;
        private int resources;

        public CertificationAdapter(ArrayList<Certifications> bodyObject, int row_layout,
                                    Context context) {
            super();
            this.context = context;
            this.transactionTypes = bodyObject;
            mInflater = LayoutInflater.from(context);
            this.resources = row_layout;

        }

        public int getCount() {
            return transactionTypes == null ? 0 : transactionTypes.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles rows through the holder tag and binds description, percent and status.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            int backgroundColor = MenaMeUtill.getColorFromSharedPref(
                    getActivity(), true);
            if (convertView == null) {
                convertView = mInflater.inflate(resources, null);
                holder = new ViewHolder();

                holder.title = (DisabledTextView) convertView
                        .findViewById(R.id.title);
                holder.title.setTextColor(backgroundColor);
                holder.value = (DisabledTextView) convertView
                        .findViewById(R.id.value);
                holder.status = (ImageView) convertView.findViewById(R.id.status);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.title.setText(transactionTypes.get(position).getCertificationsDesc());
                // The percent is appended as is with a "%", e.g. 100 gives "100%".
                holder.value.setText(transactionTypes.get(position).getPercent()+"%");

                if (transactionTypes.get(position).getFlag()==1){
                    holder.status.setImageResource(R.drawable.checkmandotory);
                    // Removes any red tint left on a recycled row.
                    holder.status.clearColorFilter();
                }
                else{
                    holder.status.setImageResource(R.drawable.x_career);
                    holder.status.setColorFilter(Color.RED);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return convertView;
        }

        private class ViewHolder {
            DisabledTextView title;
            DisabledTextView value;
            ImageView status;

        }

    }

    /**
     * Binds education items; the title is built from the degree and major, skipping whichever is
     * blank, and the row also shows a percent and a tick or red cross.
     */
    public class EductionAdapter extends BaseAdapter {

        @SuppressWarnings("unused")
        private Context context;
        /**
         * Held as given; a null list counts as empty.
         */
        private ArrayList<EducationDetails.Eduction> transactionTypes;

        private LayoutInflater mInflater;
        private int resources;

        public EductionAdapter(ArrayList<Eduction> bodyObject, int row_layout,
                               Context context) {
            super();
            this.context = context;
            this.transactionTypes = bodyObject;
            mInflater = LayoutInflater.from(context);
            this.resources = row_layout;

        }

        public int getCount() {
            return transactionTypes == null ? 0 : transactionTypes.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles rows through the holder tag; unlike the other adapters it applies the title
         * colour on every bind, not only on inflation.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            int backgroundColor = MenaMeUtill.getColorFromSharedPref(
                    getActivity(), true);
            if (convertView == null) {
                convertView = mInflater.inflate(resources, null);
                holder = new ViewHolder();

                holder.title = (DisabledTextView) convertView
                        .findViewById(R.id.title);
                holder.title.setTextColor(backgroundColor);
                holder.value = (DisabledTextView) convertView
                        .findViewById(R.id.value);
                holder.status = (ImageView) convertView.findViewById(R.id.status);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {

                // Blank means empty after trim, so "  " counts as blank. A blank degree with major
                // "Physics" shows just "Physics".
                if (transactionTypes.get(position).getDegreeDesc().trim().equals("") && !transactionTypes.get(position).getMajorDesc().trim().equals("") ){
                    holder.title.setText(transactionTypes.get(position).getMajorDesc());

                } else if (transactionTypes.get(position).getDegreeDesc().trim().equals("") && transactionTypes.get(position).getMajorDesc().trim().equals("") ){
                    holder.title.setVisibility(View.GONE);

                }
                else if (transactionTypes.get(position).getMajorDesc().trim().equals("")){
                    holder.title.setText(
                            transactionTypes.get(position).getDegreeDesc());
                }else{
                    // With both present they are joined with " - ", e.g. "BSc" and "Physics" give
                    // "BSc - Physics".
                    holder.title.setText(transactionTypes.get(position).getDegreeDesc()+" - "+transactionTypes.get(position).getMajorDesc());

                }
                // Reapplied on every bind, so recycled education rows always use the current theme
                // colour.
                holder.title.setTextColor(backgroundColor);
                // The percent is appended as is with "%", e.g. 75 gives "75%".
                holder.value.setText(transactionTypes.get(position).getPercent()+"%");

                if (transactionTypes.get(position).getFlag()==1){
                    holder.status.setImageResource(R.drawable.checkmandotory);
                    // Removes any red tint left on a recycled row.
                    holder.status.clearColorFilter();
                }
                else{
                    holder.status.setImageResource(R.drawable.x_career);
                    holder.status.setColorFilter(Color.RED);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return convertView;
        }

        private class ViewHolder {
            DisabledTextView title;
            DisabledTextView value;
            ImageView status;

        }

    }
}
