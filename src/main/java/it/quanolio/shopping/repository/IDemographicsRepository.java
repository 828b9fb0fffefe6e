package it.quanolio.shopping.repository;

import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Single;
import it.quanolio.shopping.api.model.action.DDUpdateItemResponse;
import it.quanolio.shopping.api.model.demographics.DynamicField;

/**
 * Declared in Java so Kotlin callers can use both getDynamicDemographics() and the
 * dynamicDemographics property form.
 */
public interface IDemographicsRepository {

    Single<List<DynamicField>> getDynamicDemographics();

    List<DynamicField> getDynamicDemographicsLocal();

    Single<Boolean> hasUnsetDemographicsFields();

    Completable prefetchData();

    Single<List<DynamicField>> sendDemographics(Map<String, String> data);

    Single<DDUpdateItemResponse> sendSingleDemographic(DynamicField field);
}
