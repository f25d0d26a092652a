package com.pribetra.core.dm.repo

import android.content.Context
import com.pribetra.core.dm.model.ProductLink
import com.pribetra.core.net.HTTPClient
import com.pribetra.core.net.view.JsonView
import com.pribetra.core.security.AnkfCredentialImpl
import com.pribetra.core.util.PreferenceHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.http.GET

class ProductRelationshipRemote(context: Context) : BaseRepository<ProductLink> {

    private val source = ProdRelSource.create(context)

    override fun getById(id: Long): ProductLink {
        TODO("not implemented")
    }

    override fun getAll(): List<ProductLink> {
        // Any exception, including a network, parse or main-thread failure, reaches the caller,
        // so callers can tell a failure from an empty list.
        // execute() is synchronous and must run off the main thread.
        val response = source.getRelationship().execute()
        // Only exactly 200 is accepted. Any other code, even another 2xx, throws HttpException.
        if (response.code() == 200) {
            with(Gson()) {
                // A null or empty body makes fromJson return null. The non-null declaration
                // then throws.
                val model: JsonView<List<ProductLink>> = fromJson(
                    response.body()?.string(),
                    object : TypeToken<JsonView<List<ProductLink>>>() {}.type
                )
                return model.payload
            }
        }
        throw HttpException(response)
    }

    override fun save(model: ProductLink): Long {
        TODO("not implemented")
    }

    override fun delete(model: ProductLink): Boolean {
        TODO("not implemented")
    }

    private interface RelAPI {
        @GET("product/links")
        fun getRelationship(): Call<ResponseBody>
    }

    /**
     * Builds a Retrofit proxy for RelAPI. The base URL is plain concatenation, so getUrl() must
     * end with '/', or "api/v1/" is glued onto the host. Retrofit rejects a base URL without a
     * trailing '/', and relative paths like "product/links" resolve under it. This runs in the
     * constructor, outside any try, so a bad URL throws from ProductRelationshipRemote(context).
     */
    private class ProdRelSource {
        companion object {
            fun create(context: Context): RelAPI {
                val prefs = PreferenceHelper(context)
                val client = HTTPClient.create(AnkfCredentialImpl(context))
                return Retrofit.Builder()
                    .baseUrl("${prefs.getUrl()}api/v1/")
                    .client(client)
                    .build()
                    .create(RelAPI::class.java)
            }
        }
    }
}
