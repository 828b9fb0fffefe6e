/*
 * Takes the whole queue of snack bar messages at once, not single messages.
 */
package it.quanolio.shopping.delegate

import it.quanolio.shopping.domain.common.model.SimpleSnackBarModel

interface ISnackBarDelegate {
    fun handleSnackBarQueue(queue: List<SimpleSnackBarModel>)
}
