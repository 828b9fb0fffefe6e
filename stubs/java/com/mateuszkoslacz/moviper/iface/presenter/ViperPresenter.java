// Stand-in for Moviper Rx (com.mateuszkoslacz.moviper:moviper-rx 2.0.x), not served here: only the members this app calls.
package com.mateuszkoslacz.moviper.iface.presenter;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/** Presenter of a VIPER screen. */
public interface ViperPresenter<V extends MvpView> extends MvpPresenter<V> {

    /** A name identifying this presenter (its class name unless overridden). */
    String getName();
}
