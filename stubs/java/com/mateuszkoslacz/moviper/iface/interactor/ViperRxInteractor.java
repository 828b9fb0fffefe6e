// Stand-in for Moviper Rx (com.mateuszkoslacz.moviper:moviper-rx 2.0.x), not served here: only the members this app calls.
package com.mateuszkoslacz.moviper.iface.interactor;

/** Business-logic part of a VIPER screen; attached and detached together with the view. */
public interface ViperRxInteractor {

    void attach();

    void detach(boolean retainInstance);
}
