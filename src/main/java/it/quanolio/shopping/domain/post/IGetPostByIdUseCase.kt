/*
 * Loads one post by id; the Single emits it or an error.
 */
package it.quanolio.shopping.domain.post

import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem

interface IGetPostByIdUseCase {
    operator fun invoke(postId: Int): Single<RowItem.Post>
}
