/*
 * Base class for Moviper passive activities that show toasts inside their own layout. onCreate
 * builds a QuanolioToastManager around the RelativeLayout whose id the subclass returns from
 * getToastContainerId. onPause hides any visible toast and drops the queued ones. Subclasses must
 * call super in both overrides, and the container view must be findable when super.onCreate
 * returns.
 */
package it.quanolio.shopping.ui.base;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.hannesdorfmann.mosby.mvp.MvpView;

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity;

import it.quanolio.shopping.ui.QuanolioToastActivity;
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastManager;

public abstract class BaseViperAiPassiveActivity<ViewType extends MvpView> extends ViperAiPassiveActivity<ViewType>
        implements QuanolioToastActivity {

    protected QuanolioToastManager quanolioToastManager;

    /** Id of the RelativeLayout in the layout that holds the toasts. */
    protected abstract int getToastContainerId();

    @Override @CallSuper protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupQuanolioToastManager(getToastContainerId());
    }

    @Override @CallSuper protected void onPause() {
        super.onPause();

        quanolioToastManager.hideToastAndClearQueue();
    }

    /**
     * Throws if the id finds no view, because null fails the instanceof check, or if the view is
     * not a RelativeLayout. A second call replaces the manager with one bound to the new
     * container.
     */
    public void setupQuanolioToastManager(final int toastViewId) {
        ViewGroup localRootView = findViewById(toastViewId);
        if (!(localRootView instanceof RelativeLayout)) {
            throw new IllegalArgumentException("Toast container layout must be an instance of RELATIVE LAYOUT");
        }

        quanolioToastManager = new QuanolioToastManager(this, (RelativeLayout) localRootView);
    }

    /**
     * Returns null until onCreate has run setupQuanolioToastManager.
     */
    @Override public QuanolioToastManager getQuanolioToastManager() {
        return quanolioToastManager;
    }
}
