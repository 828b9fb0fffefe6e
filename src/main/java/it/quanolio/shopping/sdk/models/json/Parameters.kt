package it.quanolio.shopping.sdk.models.json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import it.quanolio.shopping.api.model.rows.RowItem

/**
 * The reservation parameters of a post, offered in its reservation dialog: each parameter's name with the values to
 * choose from, read from the post's JSON text, e.g. {"Size":["S","M","L"]}. A post without parameters has none.
 */
class Parameters(post: RowItem.Post) {
    val choices: Map<String, List<String>> =
        Gson().fromJson<Map<String, List<String>>>(post.parameters, object : TypeToken<Map<String, List<String>>>() {}.type) ?: emptyMap()
}
