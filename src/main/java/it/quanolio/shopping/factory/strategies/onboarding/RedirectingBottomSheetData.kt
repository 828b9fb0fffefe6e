package it.quanolio.shopping.factory.strategies.onboarding

/**
 * A shop-list quick guide shown with BottomSheetActivity.showRedirectPersistentBottomSheet: the
 * user can follow it or skip it.
 */
class RedirectingBottomSheetData
