// Stand-in for Mosby MVP (com.hannesdorfmann.mosby:mvp:2.0.1), not served here in a usable form (it rests on the old support library): only the members this app calls.
package com.hannesdorfmann.mosby.mvp;

/** A presenter bound to one view at a time. */
public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    /** retainInstance: true when the presenter outlives this view (e.g. configuration change). */
    void detachView(boolean retainInstance);
}
