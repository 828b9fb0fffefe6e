// Stand-in for Moviper Rx (com.mateuszkoslacz.moviper:moviper-rx 2.0.x), not served here: only the members this app calls.
package com.mateuszkoslacz.moviper.base.presenter;

import androidx.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor;
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter;
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting;
import com.mateuszkoslacz.moviper.iface.view.ContextHolder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * Presenter base of a VIPER screen. The interactor and routing are created on first use (so a
 * subclass may read them from its own field initialisers), attached when a view is attached (the
 * routing gets the view as its ContextHolder) and detached with it. Subscriptions added with
 * addSubscription are disposed when the view detaches.
 */
public abstract class BaseRxPresenter<V extends MvpView, I extends ViperRxInteractor, R extends ViperRxRouting<?>>
        implements ViperPresenter<V> {

    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private WeakReference<V> view = new WeakReference<>(null);
    private I interactor;
    private R routing;

    @NonNull
    public abstract I createInteractor();

    @NonNull
    public abstract R createRouting();

    public I getInteractor() {
        if (interactor == null) {
            interactor = createInteractor();
        }
        return interactor;
    }

    public R getRouting() {
        if (routing == null) {
            routing = createRouting();
        }
        return routing;
    }

    /** The attached view, or null when none is attached. */
    public V getView() {
        return view.get();
    }

    public boolean isViewAttached() {
        return view.get() != null;
    }

    /** Keeps the subscription until the view detaches; null is ignored. */
    public void addSubscription(Disposable subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void attachView(V view) {
        this.view = new WeakReference<>(view);
        getInteractor().attach();
        if (view instanceof ContextHolder) {
            getRouting().attach((ContextHolder) view);
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        subscriptions.clear();
        view.clear();
        view = new WeakReference<>(null);
        if (interactor != null) {
            interactor.detach(retainInstance);
        }
        if (routing != null) {
            routing.detach(retainInstance);
        }
    }

    @Override
    public String getName() {
        return getClass().getName();
    }
}
