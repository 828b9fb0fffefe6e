// Stand-in for Moviper Rx (com.mateuszkoslacz.moviper:moviper-rx 2.0.x), not served here: only the members this app calls.
package com.mateuszkoslacz.moviper.iface.routing;

import android.content.Context;

import androidx.annotation.Nullable;

import com.mateuszkoslacz.moviper.iface.view.ContextHolder;

/**
 * Navigation part of a VIPER screen. It is attached to the view (as a ContextHolder) while the
 * view lives. The callers' contracts read the context as a plain Context, so that is the declared
 * type here; BaseRxRouting narrows it to its activity type.
 */
public interface ViperRxRouting<A extends Context> {

    @Nullable
    Context getRelatedContext();

    boolean isContextAttached();

    void attach(ContextHolder contextHolder);

    void detach(boolean retainInstance);
}
