/*
 * Shows the current votes in a list fetched from a votes endpoint, with a button that opens
 * OldVotesActivity. onCreateView reads settings and login values through FileWriting, builds an
 * encrypted query and runs getVotesAsyncTask, unless a saved vote list will be restored in
 * onActivityCreated. The task downloads the reply as text in the background; on the main thread it
 * parses the reply with VoteItem.objectFormJSON and sets a VotesAdapter, or shows the no-data
 * text. onPause and onResume share asyncTask, voteItems and votesPath, so a request cut off by a
 * pause is sent again.
 */
package com.melsalia.jo.kafaa.NotificationPanel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.melsalia.jo.kafaa.OldVotesActivity;
import com.melsalia.jo.kafaa.R;
import com.melsalia.jo.kafaa.adapter.VotesAdapter;
import com.melsalia.jo.kafaa.bean.VoteItem;
import com.melsalia.jo.kafaa.custom.CustomButtonViewCircle;
import com.melsalia.jo.kafaa.custom.CustomTextView;
import com.melsalia.jo.kafaa.fragment.MenaMeFragment;
import com.melsalia.jo.kafaa.parser.JSONParser;
import com.melsalia.jo.kafaa.util.Encryption;
import com.melsalia.jo.kafaa.util.FileWriting;

import java.util.ArrayList;
import java.util.HashMap;

public class VotesFragment extends MenaMeFragment {

    private getVotesAsyncTask asyncTask;
    private FileWriting fileWriting;
    private String compnayCode, branchCode, url, sharedKey;
    private String employeeCode, password;
    /**
     * Stays null until a reply parses into a list; a null value lets onResume resend a cancelled
     * request.
     */
    private ArrayList<VoteItem> voteItems;
    /**
     * The last query built, kept so onResume can send it again.
     */
    private String votesPath;
    String tag = VotesFragment.class.getSimpleName();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("", "Northwind_2017 onConfigurationChanged");

        // Restarts the host activity with its own intent and no transition, so the screen is built
        // again for the new configuration.
        Intent intent = getActivity().getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().finish();
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once a reply has parsed, so a pending fetch is never recorded here.
        if (voteItems != null)
            outState.putSerializable("voteItems", voteItems);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("voteItems")) {
                voteItems = (ArrayList<VoteItem>) savedInstanceState.getSerializable("voteItems");
                // root is already set because onCreateView runs before onActivityCreated.
                ListView voteListView = (ListView) root.findViewById(R.id.votesListView);
                VotesAdapter votesAdapter = new VotesAdapter(getActivity(), voteItems, root);
                voteListView.setAdapter(votesAdapter);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(
                R.layout.fragment_votes_layout, container, false);
        fileWriting = new FileWriting(getActivity());
        HashMap<String, String> valueSettings = fileWriting
                .readSettingsValues();
        // With no stored settings these fields stay null and appear in the query as the text null.
        if (valueSettings != null) {
            compnayCode = valueSettings.get("companyCode");
            branchCode = valueSettings.get("branchCode");
            url = valueSettings.get("urlSettings");
            sharedKey = valueSettings.get("sharedKey");
        }
        HashMap<String, String> loginData = fileWriting.readLoginValues();
        if (loginData != null) {
            employeeCode = loginData.get("employeeCode");
            password = loginData.get("employeePassword");
        }

        CustomButtonViewCircle oldVotes = (CustomButtonViewCircle) root.findViewById(R.id.oldVotesButton);
        oldVotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OldVotesActivity.class);
                startActivity(intent);
            }
        });
        // Votes are fetched unless saved voteItems exist; those are shown from
        // onActivityCreated.
        if (savedInstanceState == null || !savedInstanceState.containsKey("voteItems")) {
            // The language string comes first, and the whole query is passed through
            // Encryption.encrypt and sent as the single vars parameter.
            String path = url + "/DB/Include/API-V2/getVotesAPI.php?vars="
                    + Encryption.encrypt(getActivity().getResources()
                    .getString(R.string.language)
                    + "&companyCode="
                    + compnayCode
                    + "&branchCode="
                    + branchCode
                    + "&sharedKey="
                    + sharedKey
                    + "&employeeCode="
                    + employeeCode
                    + "&sourceChannel=android&password=" + password + "&return=2");
            asyncTask = new getVotesAsyncTask();
            asyncTask.execute(path);
            votesPath = path;
        }

        getNotificationLayOut();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The request is cancelled when the screen pauses; onPostExecute does not run for a
        // cancelled task, so the request is started again in onResume.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: a pause during the download cancels the task; on resume the task is cancelled
        // and voteItems is still null, so a new task resends votesPath. After a restore, asyncTask
        // is null and nothing is fetched.
        if (asyncTask != null && asyncTask.isCancelled() && voteItems == null) {
            asyncTask = new getVotesAsyncTask();
            asyncTask.execute(votesPath);
        }
    }

    private class getVotesAsyncTask extends
            AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView loadingImageView = (ImageView) root
                    .findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            // Returns the raw reply text; all parsing happens on the main thread in onPostExecute.
            return new JSONParser().getStringFromUrl(urls[0], getActivity());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ImageView loadingImageView = (ImageView) root
                    .findViewById(R.id.loadingImageView);
            loadingImageView.setVisibility(View.GONE);
            if (result != null) {
                result = result.trim();
                Log.d(tag, "Result:" + result);
                // After trimming, a reply of three characters or fewer, such as [] or an empty
                // string, counts as no data.
                if (result.equals(" []") || result.length() <= 3) {
                    Log.e(tag, "ERROR ERROR ERROR ERROR ERROR");
                    showNoDatatMessage();

                } else {
                    // objectFormJSON can return null, which is handled like an empty reply.
                    voteItems = VoteItem.objectFormJSON(result);
                    if (voteItems != null) {
                        ListView voteListView = (ListView) root.findViewById(R.id.votesListView);
                        VotesAdapter votesAdapter = new VotesAdapter(getActivity(), voteItems, root);
                        voteListView.setAdapter(votesAdapter);
                        votesAdapter.notifyDataSetChanged();
                    } else {
                        showNoDatatMessage();
                    }
                }
            } else {
                showNoDatatMessage();
            }

        }

    }

    /**
     * Reveals the no-data text and leaves the list as it is.
     */
    private void showNoDatatMessage() {
        CustomTextView noData = (CustomTextView) root.findViewById(R.id.noDataText);
        noData.setVisibility(View.VISIBLE);
    }

}
