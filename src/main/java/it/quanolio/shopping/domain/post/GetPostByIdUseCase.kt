/*
 * Gets one post by id through the cache manager, under the POST_DETAILS tag, with entries valid
 * for one hour.
 */
package it.quanolio.shopping.domain.post

import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class GetPostByIdUseCase(
    private val quanolioApi: IQuanolioApi,
    private val cacheManager: ICacheManager,
) : IGetPostByIdUseCase {
    /**
     * The TypeToken keeps the generic type RowItem.Post at runtime so the cache can deserialize
     * stored entries.
     */
    private val typeToken: Type = object : TypeToken<RowItem.Post>() {}.type

    override fun invoke(id: Int): Single<RowItem.Post> {
        // The post is only fetched from the API when the cache has no valid entry
        return cacheManager.getCachedData(
            KeyTag.POST_DETAILS,
            POST_PREFIX + id,
            typeToken,
            ExpirationTime(1, TimeUnit.HOURS),
        ) { quanolioApi.getPost(id, "") }
    }

    companion object {
        /**
         * The id is appended to this prefix, so id 42 gives the key post_details_42.
         */
        const val POST_PREFIX = "post_details_"
    }
}
