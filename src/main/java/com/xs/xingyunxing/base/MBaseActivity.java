/*
 * Base activity that runs a fixed startup sequence: it builds the subclass's presenter, attaches
 * itself to it, then calls the subclass hooks in the order below, and detaches the presenter when
 * destroyed. It also offers helpers that start another activity with custom animations or with a
 * shared-element transition.
 */
package com.xs.xingyunxing.base;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xs.basemvplib.IPresenter;

public abstract class MBaseActivity extends Activity {
    protected IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter must not return null, since attachView is called on the result at once.
        presenter = createPresenter();
        presenter.attachView(this);
        onCreateActivity();
        initData();
        bindView();
        bindEvent();
        firstRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    protected abstract IPresenter createPresenter();

    protected abstract void onCreateActivity();

    protected abstract void initData();

    protected abstract void bindView();

    protected abstract void bindEvent();

    protected abstract void firstRequest();

    protected void startActivityByAnim(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        // Has to follow startActivity so that it replaces the transition of that launch.
        overridePendingTransition(enterAnim, exitAnim);
    }

    protected void startActivityBySharedElement(Intent intent, View view, String name, int enterAnim, int exitAnim) {
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, view, name).toBundle());
    }
}
