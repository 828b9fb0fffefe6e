// Stand-in for Moviper Rx (com.mateuszkoslacz.moviper:moviper-rx 2.0.x), not served here: only the members this app calls.
package com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter;
import com.mateuszkoslacz.moviper.iface.view.ViperView;

/**
 * Fragment that is the passive view of a VIPER screen. onCreateView inflates getLayoutId();
 * onViewCreated calls injectViews(view), then creates the presenter and attaches this fragment to
 * it; onDestroyView detaches it. Subclasses that inflate their own view still get the presenter
 * as long as they call super.onViewCreated().
 */
public abstract class ViperAiPassiveFragment<V extends MvpView> extends Fragment implements ViperView {

    private ViperPresenter<V> presenter;

    protected abstract int getLayoutId();

    /** Hook to look up views in the created view; does nothing by default. */
    protected void injectViews(View view) {
    }

    @NonNull
    public abstract ViperPresenter<V> createPresenter();

    public ViperPresenter<V> getPresenter() {
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectViews(view);
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView(false);
        }
        super.onDestroyView();
    }

    /** The fragment's arguments. */
    @Override
    public Bundle getArgs() {
        return getArguments();
    }

    /**
     * The host's context. Declared non-null because the screens' view contracts read it as such;
     * it is only null before the fragment is attached or after it is detached.
     */
    @NonNull
    @Override
    @SuppressWarnings("ConstantConditions")
    public Context getContext() {
        return super.getContext();
    }
}
