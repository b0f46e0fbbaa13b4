/*
 * A fragment holding helpers that size a ListView to a fixed number of rows, plus a density
 * conversion and a visibility toggle. Each sizing helper measures only the first row and
 * multiplies its height by the item count, capped at a limit. The list therefore shows that many
 * rows without growing further. The static helpers need no fragment state, while
 * setListViewLayoutParams_2 and GetDipsFromPixel read resources and so need the fragment attached
 * to an activity.
 */
package com.melsalia.jo.kafaa.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melsalia.jo.kafaa.R;

public class MenaMeFragment extends Fragment {

    public ViewGroup root;

    public void getNotificationLayOut() {
    }

    /**
     * Sets the list height to the first row's height times the item count, at most five rows; with
     * 60px rows and 7 items the height is 300px.
     */
    public static void setListViewLayoutParams_5items(BaseAdapter listAdapter, ListView listView){
        // Any exception in this block is caught and ignored, so the list keeps its previous
        // height.
        try {
            int adapterCount = listAdapter.getCount();

            View listItem = null;
            if (listAdapter.getCount() > 0) {
                listItem = listAdapter.getView(0, null,listView);
                // Passing 0 for both specs means UNSPECIFIED, so the row reports its natural size.
                listItem.measure(0, 0);
            }

            ViewGroup.LayoutParams parameter = listView.getLayoutParams();

            switch(adapterCount){
                case 0:
                    // With no items listItem stays null, which is why this case must not read its
                    // height.
                    parameter.height = 0;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    parameter.height = (listItem.getMeasuredHeight() * adapterCount);
                    break;
                default:
                    parameter.height = listItem.getMeasuredHeight() * 5;
                    break;
            }

            listView.setLayoutParams(parameter);
        } catch(Exception e){

        }
    }
    /**
     * Same as the five-row version but capped at three rows: 2 items of 50px give 100px, and 4
     * items give 150px.
     */
    public static void setListViewLayoutParams_3items(BaseAdapter listAdapter, ListView listView){
        try {
            int adapterCount = listAdapter.getCount();//the count number add to height
            View listItem = null;
            if (adapterCount > 0) {
                listItem = listAdapter.getView(0, null,listView);
                listItem.measure(0, 0);
            }

            ViewGroup.LayoutParams parameter = listView.getLayoutParams();

            switch(adapterCount){
                case 0:
                    parameter.height = 0;
                    break;
                case 1:
                case 2:
                    parameter.height = (listItem.getMeasuredHeight() * adapterCount);
                    break;
                default:
                    parameter.height = (listItem.getMeasuredHeight() * 3);
                    break;
            }

            listView.setLayoutParams(parameter);
        } catch(Exception e){

        }
    }
    /**
     * In portrait this shows up to two rows; in landscape it shows one row, or zero height when
     * empty. Exceptions are not caught here.
     */
    public void setListViewLayoutParams_2(BaseAdapter listAdapter, ListView listView){
        boolean landscape = getActivity().getResources().getBoolean(R.bool.is_landscape);

        int totalHeight = 0;
        int adapterCount = listAdapter.getCount();//the count number add to height
        View listItem = null;
        if (adapterCount > 0) {
            listItem = listAdapter.getView(0, null,listView);
            listItem.measure(0, 0);
        }

        ViewGroup.LayoutParams parameter = listView.getLayoutParams();

        if(! landscape){//portrait
            switch(adapterCount){
                case 0:
                    parameter.height = 0;
                    break;
                case 1:
                    parameter.height = (listItem.getMeasuredHeight() * adapterCount);
                    break;
                default:
                    parameter.height = listItem.getMeasuredHeight() * 2;
                    break;
            }
        }else { //landscape
            // totalHeight starts at 0, so the height becomes exactly one row.
            if (adapterCount != 0) {//visible
                totalHeight += listItem.getMeasuredHeight();
                parameter.height = totalHeight;
            } else {//invisible
                parameter.height = 0;
            }
        }

        listView.setLayoutParams(parameter);
    }

    /**
     * Multiplies by the density and adds 0.5 before truncating to round; 11 at density 1.5 gives
     * 17.
     */
    public int GetDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * INVISIBLE counts as not visible and becomes VISIBLE; VISIBLE becomes GONE, so the view also
     * stops taking space.
     */
    public void ToggleListView(View listView){
        if(listView.getVisibility() == View.VISIBLE){
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
    }
}
