// Stand-in for Moviper Rx (com.mateuszkoslacz.moviper:moviper-rx 2.0.x), not served here: only the members this app calls.
package com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter;
import com.mateuszkoslacz.moviper.iface.view.ViperView;

/**
 * Activity that is the passive view of a VIPER screen. onCreate sets the layout from
 * getLayoutId(), calls injectViews(), then creates the presenter and attaches this activity to
 * it, so subclasses can emit view events right after super.onCreate(). onDestroy detaches it.
 */
public abstract class ViperAiPassiveActivity<V extends MvpView> extends AppCompatActivity implements ViperView {

    private ViperPresenter<V> presenter;

    protected abstract int getLayoutId();

    /** Hook to look up views once the layout is set; does nothing by default. */
    protected void injectViews() {
    }

    @NonNull
    public abstract ViperPresenter<V> createPresenter();

    public ViperPresenter<V> getPresenter() {
        return presenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        injectViews();
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView(false);
        }
        super.onDestroy();
    }

    /** The extras of the intent that started this activity. */
    @Override
    public Bundle getArgs() {
        return getIntent() == null ? null : getIntent().getExtras();
    }

    @NonNull
    @Override
    public Context getContext() {
        return this;
    }
}
