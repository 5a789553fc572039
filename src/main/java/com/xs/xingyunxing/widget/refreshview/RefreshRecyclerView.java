/*
 * Vertical layout that stacks a hidden horizontal progress bar above a full-size RecyclerView.
 * startRefresh resets and shows the bar, sized by the listener's maximum, before handing the work
 * to the listener; finishRefresh hides the bar and can redraw the whole list. Progress in between
 * is set through getRpb.
 */
package com.xs.xingyunxing.widget.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class RefreshRecyclerView extends LinearLayout {
    private final RefreshProgressBar rpb;
    private final RecyclerView recyclerView;
    private OnRefreshWithProgressListener listener;

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        rpb = new RefreshProgressBar(context);
        rpb.setVisibility(GONE);
        addView(rpb);
        recyclerView = new RecyclerView(context);
        // The bar is child 0 and the list child 1, so code reaching the list by index uses 1.
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setRefreshRecyclerViewAdapter(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setBaseRefreshListener(OnRefreshWithProgressListener listener) {
        this.listener = listener;
    }

    public RefreshProgressBar getRpb() {
        return rpb;
    }

    /**
     * A listener must be set first. Example: a maximum of 3 shows the bar at 0 of 3 before
     * listener.startRefresh runs.
     */
    public void startRefresh() {
        rpb.setMaxProgress(listener.getMaxProgress());
        rpb.setDurProgress(0);
        rpb.setVisibility(VISIBLE);
        listener.startRefresh();
    }

    public void finishRefresh(boolean isAll, boolean needNotify) {
        rpb.setVisibility(GONE);
        if (needNotify) {
            // Needs an adapter set through setRefreshRecyclerViewAdapter.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public static class RefreshProgressBar extends ProgressBar {
        public RefreshProgressBar(Context context) {
            // The horizontal style makes the bar show determinate progress against its maximum.
            super(context, null, android.R.attr.progressBarStyleHorizontal);
        }

        public void setDurProgress(int durProgress) {
            setProgress(durProgress);
        }

        public int getDurProgress() {
            return getProgress();
        }

        public void setMaxProgress(int maxProgress) {
            setMax(maxProgress);
        }
    }
}
