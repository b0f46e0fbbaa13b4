package com.melsalia.jo.kafaa.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.melsalia.jo.kafaa.R;


/**
 * ExpandableListView with a load-more footer. It keeps the scroll listener for itself and forwards
 * events to the caller's listener.
 */
public class CustomExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private final static String TAG = CustomExpandableListView.class.getSimpleName();
    ExpandableListAdapter adapter;
    // The list footer
    private RelativeLayout mFooterView;
    // The application LayoutInflater
    private LayoutInflater mInflater;
    // Our on scroll listener if set
    private AbsListView.OnScrollListener mOnScrollListener;
    // Our listener if set
    private OnLoadMoreListener mOnLoadMoreListener;

    // True if we are loading more
    private boolean mIsLoadingMore = false;
    private int mCurrentScrollState;
    // Loading more progress image
    private CustomImageAnimatedView mProgressBarLoadMore;

    public CustomExpandableListView(Context context) {
        super(context);
        init(context);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    // Initialize the widget
    // ---------------------
    private void init(Context context) {

        // Get our inflater
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Add the load-more footer
        mFooterView = (RelativeLayout) mInflater.inflate(
                R.layout.load_more_footer, this, false);
        mProgressBarLoadMore = (CustomImageAnimatedView) mFooterView.findViewById(R.id.load_more_progressBar);
        // The footer is always added, so totalItemCount counts it as one extra row.
        addFooterView(mFooterView);

        // Default on scroll listener
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Set the listener that will receive notifications every time the list
     * scrolls.
     *
     * @param l The scroll listener.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mOnScrollListener = l;
    }

    /**
     * Register a callback to be invoked when this list reaches the end (last
     * item be visible)
     *
     * @param onLoadMoreListener The callback to run.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Send the event to the user if needed
        if (mOnScrollListener != null) {

            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }

        // Do we have an on load more listener
        if (mOnLoadMoreListener != null) {
            // All items fit on screen
            if (visibleItemCount == totalItemCount) {
                // Dont bother listening to load more
                mProgressBarLoadMore.setVisibility(View.GONE);
                return;
            }

            // Reaching the end, e.g. first 10 + visible 5 >= total 15, asks for more.
            boolean loadMore =
                    firstVisibleItem + visibleItemCount >= totalItemCount;

            // Needs an active scroll, so a layout pass without user scrolling does not trigger a
            // load. mIsLoadingMore allows only one load at a time.
            if (!mIsLoadingMore && loadMore
                    && mCurrentScrollState != SCROLL_STATE_IDLE) {

                mProgressBarLoadMore.setVisibility(View.VISIBLE);

                // Mark as loading
                mIsLoadingMore = true;
                // Notify the listener
                onLoadMore();
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        mCurrentScrollState = scrollState;
        // Send the event to the user if needed
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void onLoadMore() {
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }

    }


    // Must be called when loading more items has completed
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        mProgressBarLoadMore.setVisibility(View.GONE);
    }

    public interface OnLoadMoreListener {

        void onLoadMore();

    }
}
