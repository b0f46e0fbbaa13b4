/*
 * Pages a list by watching scroll events. The view installs itself as the one platform scroll
 * listener, passes every event on to the caller's listener, and calls OnLoadMoreListener when the
 * last row comes into view during a scroll. mIsLoadingMore blocks repeat requests until
 * onLoadMoreComplete clears it and hides the footer spinner. The footer is added in the
 * constructor, before any adapter is set.
 */
package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melsalia.jo.kafaa.R;

/**
 * ListView with the same load-more footer as CustomExpandableListView: when the user scrolls to
 * the end it shows the spinner and asks its listener for the next page once, until the caller
 * reports onLoadMoreComplete.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {
    private RelativeLayout mFooterView;
    private AbsListView.OnScrollListener mOnScrollListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mIsLoadingMore = false;
    private int mCurrentScrollState;
    private CustomImageAnimatedView mProgressBarLoadMore;

    public CustomListView(Context context) {
        super(context);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFooterView = (RelativeLayout) inflater.inflate(R.layout.load_more_footer, this, false);
        mProgressBarLoadMore = (CustomImageAnimatedView) mFooterView.findViewById(R.id.load_more_progressBar);
        mProgressBarLoadMore.setVisibility(View.GONE);
        // Added with null data and not selectable; the footer row counts in totalItemCount.
        addFooterView(mFooterView, null, false);
        // super is called because this class's own override only stores the caller's listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Stored and called from onScroll and onScrollStateChanged rather than replacing this
        // class as the real listener.
        mOnScrollListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mOnLoadMoreListener != null) {
            // Every row, footer included, is already on screen, so the spinner is hidden and
            // nothing is requested.
            if (visibleItemCount == totalItemCount) {
                mProgressBarLoadMore.setVisibility(View.GONE);
                return;
            }
            // With rows 10 to 19 visible out of 20, footer included, 10 + 10 >= 20, so the end has
            // been reached.
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
            // The state check keeps onScroll calls made while the list is idle, such as during
            // layout, from starting a load.
            if (!mIsLoadingMore && loadMore && mCurrentScrollState != SCROLL_STATE_IDLE) {
                mProgressBarLoadMore.setVisibility(View.VISIBLE);
                mIsLoadingMore = true;
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mCurrentScrollState = scrollState;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void onLoadMore() {
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Must be called when a page has arrived (or was cancelled) so the next scroll to the end can
     * ask again.
     */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        mProgressBarLoadMore.setVisibility(View.GONE);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
