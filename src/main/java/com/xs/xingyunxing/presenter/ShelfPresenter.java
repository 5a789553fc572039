/*
 * Presenter that can reload the book shelf, optionally as part of a refresh.
 */
package com.xs.xingyunxing.presenter;

import com.xs.basemvplib.IPresenter;

public interface ShelfPresenter extends IPresenter {
    void queryBookShelf(boolean refresh);
}
