// Stand-in for Moviper Rx (com.mateuszkoslacz.moviper:moviper-rx 2.0.x), not served here: only the members this app calls.
package com.mateuszkoslacz.moviper.base.interactor;

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor;

/** Interactor base: the presenter attaches and detaches it with the view; subclasses extend both and call super. */
public abstract class BaseRxInteractor implements ViperRxInteractor {

    @Override
    public void attach() {
    }

    @Override
    public void detach(boolean retainInstance) {
    }
}
