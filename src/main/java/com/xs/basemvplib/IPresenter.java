/*
 * Lets a view be attached to a presenter and later detached.
 */
package com.xs.basemvplib;

public interface IPresenter {
    void attachView(Object view);

    void detachView();
}
