/*
 * Returns a post's HTML as a Single, serving the stored copy when it was saved after the post's
 * update time and downloading it otherwise. Each post id has two storage keys: one holds the HTML
 * and one holds the millisecond time it was saved. A successful download rewrites both keys. The
 * callback passed in runs only on the download path.
 */
package it.quanolio.shopping.ui.posts

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.sdk.util.QuanolioTime
import timber.log.Timber
import java.util.Date

class GetPostHtmlUseCase(
    private val storageManager: IStorageManager,
    private val api: IQuanolioApi
) : IGetPostHtmlUseCase {

    companion object {
        const val POST_DATE_PREFIX = "post_date_"
        const val POST_PREFIX = "post_"
    }

    /**
     * The callback runs synchronously inside invoke while the Single is being built, not when it
     * is subscribed. A caller therefore sees it fire before any network work starts.
     */
    override fun invoke(post: RowItem.Post, onApiRequest: () -> Unit) =
        (storageManager.getObject(
            POST_DATE_PREFIX + post.id,
            Long::class.java
        ) as Long?)
            .let { if (it != null) Date(it) else null }
            .let { dateSaved ->
                val postUpdated = QuanolioTime.dateFromPrettyTimestring(post.updatedAt)

                val cachedContent = storageManager.getString(POST_PREFIX + post.id)

                // The cached HTML is only used when it was saved after the post's last update
                if (dateSaved != null && dateSaved.after(postUpdated) && cachedContent.isNotBlank()) {
                    Timber.d("from cache")
                    return@let Single.just(cachedContent)
                } else {
                    Timber.d("from from api")
                    onApiRequest.invoke()

                    // The download runs on the IO scheduler, and only a successful response
                    // updates the cache. On failure the error passes to the subscriber and the old
                    // entries stay untouched.
                    return@let api.getPostHtml(post.id)
                        .map { it.string() }
                        .doOnSuccess {
                            Timber.d("writing to cache")
                            storageManager.saveString(POST_PREFIX + post.id, it)
                            // The saved time is the moment the download finished. If the post's
                            // updatedAt later moves past this time, the stored copy counts as
                            // stale and is fetched again.
                            storageManager.saveObject(
                                POST_DATE_PREFIX + post.id,
                                Date().time
                            )
                        }
                        .subscribeOn(Schedulers.io())
                }
            }
}
