/*
 * Screen that shows shelf books, runs a refresh with progress and reports errors.
 */
package com.xs.xingyunxing.view;

import com.xs.xingyunxing.bean.BookShelfBean;

import java.util.List;

public interface ShelfView {
    void showBooks(List<BookShelfBean> books);

    void startRefresh();

    void finishRefresh();

    void showError(String error);

    void increaseProgress();

    void setMaxProgress(int maxProgress);
}
