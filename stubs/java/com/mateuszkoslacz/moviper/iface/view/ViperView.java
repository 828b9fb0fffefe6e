// Stand-in for Moviper Rx (com.mateuszkoslacz.moviper:moviper-rx 2.0.x), not served here: only the members this app calls.
package com.mateuszkoslacz.moviper.iface.view;

import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpView;

/** A passive view of a VIPER screen: it gives its Context to the routing and its arguments to the presenter. */
public interface ViperView extends MvpView, ContextHolder {

    Bundle getArgs();
}
