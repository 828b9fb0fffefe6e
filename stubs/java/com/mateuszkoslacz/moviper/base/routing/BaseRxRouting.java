// Stand-in for Moviper Rx (com.mateuszkoslacz.moviper:moviper-rx 2.0.x), not served here: only the members this app calls.
package com.mateuszkoslacz.moviper.base.routing;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting;
import com.mateuszkoslacz.moviper.iface.view.ContextHolder;

import java.lang.ref.WeakReference;

/**
 * Routing base: while attached it holds (weakly) the activity behind the view's Context, so
 * subclasses can start activities or finish it through getRelatedContext().
 */
public abstract class BaseRxRouting<A extends Activity> implements ViperRxRouting<A> {

    private WeakReference<A> relatedContext = new WeakReference<>(null);

    @Override
    @Nullable
    public A getRelatedContext() {
        return relatedContext.get();
    }

    @Override
    public boolean isContextAttached() {
        return relatedContext.get() != null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(ContextHolder contextHolder) {
        Activity activity = contextHolder == null ? null : findActivity(contextHolder.getContext());
        relatedContext = new WeakReference<>((A) activity);
    }

    @Override
    public void detach(boolean retainInstance) {
        relatedContext.clear();
        relatedContext = new WeakReference<>(null);
    }

    /** The activity a context belongs to: the context itself or one of the contexts it wraps. */
    @Nullable
    private static Activity findActivity(@Nullable Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }
}
