package it.quanolio.shopping.ui.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builds a VIPER screen's interactor and routing (a contract's companion). An instance set here
 * (a test's) is the one interactor() and routing() hand out.
 */
public abstract class BaseModule<I, R> {

    @Nullable
    private I interactor;
    @Nullable
    private R routing;

    @NonNull
    public abstract I interactor();

    @NonNull
    public abstract R routing();

    @Nullable
    public I getInteractor() {
        return interactor;
    }

    public void setInteractor(@Nullable I interactor) {
        this.interactor = interactor;
    }

    @Nullable
    public R getRouting() {
        return routing;
    }

    public void setRouting(@Nullable R routing) {
        this.routing = routing;
    }
}
