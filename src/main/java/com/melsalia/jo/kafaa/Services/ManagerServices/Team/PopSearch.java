/*
 * Shows a dialog that lists EmployeeTeam items and filters them live by employee name.
 * requestItems holds the full source list, taken from the "requestItems" argument, replaced by
 * setRequestItems and kept across recreation in the saved state. searchUsers is the filtered list
 * the adapter displays; it is cleared and refilled in place and never reassigned, and each refill
 * is followed by notifyDataSetChanged. Tapping a row passes that employee to the target fragment
 * through OnSerachListener and closes the dialog. onCreateView must run before onActivityCreated
 * and setRequestItems, because both use the list, the adapter and the views it creates.
 */
package com.melsalia.jo.kafaa.Services.ManagerServices.Team;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.UserSearchAdapter;
import com.melsalia.jo.kafaa.bean.EmployeeTeam;
import com.melsalia.jo.kafaa.custom.CustomEditTextView2;

import java.util.ArrayList;

public class PopSearch extends DialogFragment implements
        AdapterView.OnItemClickListener {

    /**
     * The unfiltered source list; every filter pass reads from it and never changes it.
     */
    private ArrayList<EmployeeTeam> requestItems;

    CustomEditTextView2 username;

    View root;

    /**
     * The list backing the adapter, holding whatever subset the current query selects.
     */
    private ArrayList<EmployeeTeam> searchUsers;

    UserSearchAdapter adpater;
    ImageView loadingImageView;

    private OnSerachListener callback;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the source list lets a recreated dialog rebuild its rows without the caller
        // passing them again.
        outState.putSerializable("requestItems", requestItems);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so searchUsers and adpater already exist; the saved list
        // replaces the argument list and is shown in full, with no filter applied.
        if (savedInstanceState != null) {

            requestItems = (ArrayList<EmployeeTeam>) savedInstanceState
                    .getSerializable("requestItems");

            searchUsers.clear();
            if (requestItems != null) {
                searchUsers.addAll(requestItems);
            }
            adpater.notifyDataSetChanged();

        }

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(getDialog().getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Dialog width is 70% of the screen width, or 90% in portrait; for a 1080 px wide portrait
        // screen that is 972 px. The height stays WRAP_CONTENT.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        }

        getDialog().getWindow().setLayout(width, wmlp.height);
        getDialog().setCancelable(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.search_popup, container, false);

        loadingImageView = (ImageView) root.findViewById(R.id.loadingImageView);
        loadingImageView.setVisibility(View.VISIBLE);

        // The title bar has to be turned off here, before the dialog window is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {

            // The caller sets itself as the target fragment; if it does not implement the
            // interface, the ClassCastException is rethrown with a message that says so.
            callback = (OnSerachListener) getTargetFragment();

        } catch (ClassCastException e) {

            throw new ClassCastException(
                    "Calling Fragment must implement OnSerachListener");
        }

        ImageView close = (ImageView) root.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopSearch.this.dismiss();

            }
        });

        searchUsers = new ArrayList<EmployeeTeam>();
        requestItems = (ArrayList<EmployeeTeam>) getArguments().getSerializable(
                "requestItems");

        // loadMore signals that more items are still being fetched, so the loading indicator stays
        // visible until setRequestItems reports otherwise.
        boolean loadMore = getArguments().getBoolean("loadMore");

        if (loadMore) {

            loadingImageView.setVisibility(View.VISIBLE);

        }else{
            loadingImageView.setVisibility(View.GONE);
        }

        ListView list = (ListView) root.findViewById(R.id.listusers);
        username = (CustomEditTextView2) root.findViewById(R.id.username);

        username.addTextChangedListener(new MyTextWatcher(username));

        searchUsers.clear();

        // The first display shows every item; filtering starts only when the user types.
        if (requestItems != null && requestItems.size() > 0) {

            searchUsers.addAll(requestItems);

        }

        adpater = new UserSearchAdapter(searchUsers,
                R.layout.leave_action_list_item,
                getActivity());

        list.setAdapter(adpater);
        list.setOnItemClickListener(PopSearch.this);

        return root;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // position indexes the filtered list, so the employee returned is the row the user
        // actually saw.
        EmployeeTeam employee = searchUsers.get(position);
        callback.onAddFriendSubmit(employee);
        PopSearch.this.dismiss();

    }

    /**
     * Refilters searchUsers from requestItems after each edit of the search box.
     */
    private class MyTextWatcher implements TextWatcher {

        private CustomEditTextView2 editTextView2;

        private MyTextWatcher(CustomEditTextView2 view2) {

            this.editTextView2 = view2;

        }

        public void afterTextChanged(Editable s) {

            // An empty query shows all items again, like the first display and setRequestItems.
            if (s.toString().length() == 0) {

                searchUsers.clear();
                if (requestItems != null) {
                    searchUsers.addAll(requestItems);
                }
                adpater.notifyDataSetChanged();

            } else 	if (requestItems != null && requestItems.size() > 0) {


                // Keeps the items whose name contains the query, ignoring case; the query "an"
                // keeps a name containing "An" or "an". The query is not trimmed here, while
                // setRequestItems trims it. If the source list is null or empty, the shown list is
                // left as it is.
                searchUsers.clear();

                for (int position = 0; position < requestItems.size(); position++) {

                    if ((requestItems.get(position).getEmployeeName()
                            .toLowerCase()).contains(s.toString().toLowerCase())) {

                        searchUsers.add(requestItems.get(position));
                    }

                }

                adpater.notifyDataSetChanged();
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }

    /**
     * Implemented by the target fragment, which receives the employee chosen in the list.
     */
    public interface OnSerachListener {

        /**
         * Called once per selection, just before the dialog dismisses itself.
         */
        void onAddFriendSubmit(EmployeeTeam users);

    }

    /**
     * Replaces the source list, for example when more results arrive, and reapplies the trimmed
     * query so the refreshed rows still match what the user typed. A null or empty list leaves the
     * shown rows unchanged. The loading indicator is updated in every case.
     */
    public void setRequestItems(ArrayList<EmployeeTeam> requestItems,
                                boolean moreLoading) {

        this.requestItems = requestItems;

        if (requestItems != null && requestItems.size() > 0) {

            // With a blank query the whole new list is shown; otherwise the same case-insensitive
            // substring match used by the text watcher is applied.
            if (!username.getText().toString().trim().toLowerCase().equals("")) {

                searchUsers.clear();

                for (int position = 0; position < requestItems.size(); position++) {

                    if ((requestItems.get(position).getEmployeeName()
                            .toLowerCase()).contains(
                            username.getText().toString().trim()
                                    .toLowerCase())) {

                        searchUsers.add(requestItems.get(position));
                    }

                }

            } else {

                searchUsers.clear();
                searchUsers.addAll(requestItems);

            }

            adpater.notifyDataSetChanged();

        }

        // moreLoading true keeps the loading indicator visible; false hides it once the list is
        // complete.
        if (moreLoading) {

            loadingImageView.setVisibility(View.VISIBLE);

        } else {
            loadingImageView.setVisibility(View.GONE);

        }

    }

}
