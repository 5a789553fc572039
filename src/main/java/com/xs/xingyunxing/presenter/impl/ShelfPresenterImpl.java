/*
 * Builds the shelf from the "bookshelf" preferences and pushes it to the attached view, advancing
 * its progress once per entry, then posts the String "1" on EventBus when the shelf is empty or
 * "0" otherwise. While attached it is registered on EventBus, and any posted BookShelfBean makes
 * the view start a refresh.
 */
package com.xs.xingyunxing.presenter.impl;

import android.content.Context;

import com.xs.xingyunxing.bean.BookShelfBean;
import com.xs.xingyunxing.presenter.ShelfPresenter;
import com.xs.xingyunxing.view.ShelfView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 书架：SharedPreferences "bookshelf"，路径 -> 书名 */
public class ShelfPresenterImpl implements ShelfPresenter {
    private ShelfView view;

    @Override
    public void attachView(Object view) {
        // The view must be both a ShelfView and a Context, since queryBookShelf casts it to each.
        this.view = (ShelfView) view;
        // EventBus throws on a second registration, so attachView must not run twice without
        // detachView between them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void queryBookShelf(boolean refresh) {
        Map<String, ?> shelf = ((Context) view).getSharedPreferences("bookshelf", Context.MODE_PRIVATE).getAll();
        // Example: two stored books give a maximum of 2, two progress steps and a posted "0"; an
        // empty shelf gives 0, no steps and "1".
        view.setMaxProgress(shelf.size());
        List<BookShelfBean> books = new ArrayList<>();
        for (Map.Entry<String, ?> entry : shelf.entrySet()) {
            // Keys are paths and values are names, so a non-String value fails the cast; books
            // follow the map's iteration order.
            books.add(new BookShelfBean((String) entry.getValue(), entry.getKey()));
            view.increaseProgress();
        }
        view.showBooks(books);
        EventBus.getDefault().post(books.isEmpty() ? "1" : "0");
        if (refresh) {
            view.finishRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookAdded(BookShelfBean book) {
        view.startRefresh();
    }
}
