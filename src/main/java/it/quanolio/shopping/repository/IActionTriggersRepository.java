package it.quanolio.shopping.repository;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger;

/**
 * Declared in Java so Kotlin callers can use both getActionTriggers() and the actionTriggers
 * property form.
 */
public interface IActionTriggersRepository {

    Single<List<ActionTrigger>> getActionTriggers();

    Single<List<ActionTrigger>> getActionTriggersWithCodes();

    Completable invalidateCache();
}
