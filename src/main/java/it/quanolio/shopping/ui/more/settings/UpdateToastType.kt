/*
 * Kinds of update toast: in progress, succeeded or failed.
 */
package it.quanolio.shopping.ui.more.settings

enum class UpdateToastType {
    UPDATING,
    SUCCESS,
    ERROR
}
