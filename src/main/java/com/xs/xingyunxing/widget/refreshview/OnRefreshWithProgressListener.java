/*
 * Gives the progress maximum for a refresh and starts the refresh work.
 */
package com.xs.xingyunxing.widget.refreshview;

public interface OnRefreshWithProgressListener {
    int getMaxProgress();

    void startRefresh();
}
