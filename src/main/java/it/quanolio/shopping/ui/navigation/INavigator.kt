/*
 * Declares two view actions: opening a map for an address, and closing.
 */
package it.quanolio.shopping.ui.navigation

interface INavigator {
    fun openMap(mallAddress: String)

    fun closeView()
}
