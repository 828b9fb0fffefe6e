package it.quanolio.shopping.factory.strategies.onboarding

/**
 * A shop-list quick guide shown with BottomSheetActivity.showConfirmPersistentBottomSheet: the
 * user confirms it.
 */
class ConfirmableBottomSheetData
