/*
 * Fetches products over HTTP and decodes each JSON response into a Product list. ProductSource
 * builds one Retrofit service per instance, using the preference URL plus "api/v1/" and a client
 * built from AnkfCredentialImpl. getAll and getBetween call synchronously, accept only status 200,
 * and return the payload of the Gson-parsed JsonView. Any exception or other status gives an empty
 * list, so a failure looks the same as having no products.
 */
package com.pribetra.core.dm.repo

import android.content.Context
import com.pribetra.core.dm.model.Product
import com.pribetra.core.net.HTTPClient
import com.pribetra.core.net.view.JsonView
import com.pribetra.core.security.AnkfCredentialImpl
import com.pribetra.core.util.PreferenceHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

class ProductRemote(context: Context) : BaseRepository<Product> {

    private val source = ProductSource.create(context)

    override fun getById(id: Long): Product {
        TODO("not implemented")
    }

    override fun getAll(): List<Product> {
        try {
            // execute() blocks, so this must run off the main thread; on Android a main-thread
            // call throws, is caught below and returns an empty list.
            val response = source.getAllProducts().execute()
            // Only exactly 200 passes; any other code, even another 2xx, falls through to the
            // final empty list.
            if (response.code() == 200) {
                with(Gson()) {
                    // A null or empty body makes fromJson return null, and the non-null
                    // declaration then throws into the catch.
                    val model: JsonView<List<Product>> = fromJson(
                        response.body()?.string(),
                        object : TypeToken<JsonView<List<Product>>>() {}.type
                    )
                    return model.payload
                }
            }
        } catch (ex: Exception) {
            return emptyList()
        }
        return emptyList()
    }

    override fun save(model: Product): Long {
        TODO("not implemented")
    }

    override fun delete(model: Product): Boolean {
        TODO("not implemented")
    }

    fun getBetween(from: Long, to: Long): List<Product> {
        try {
            // With from = 100 and to = 200 this requests product/between?from=100&to=200 under the
            // base URL.
            val response = source.getBetween(from, to).execute()
            if (response.code() == 200) {
                with(Gson()) {
                    val model: JsonView<List<Product>> = fromJson(
                        response.body()?.string(),
                        object : TypeToken<JsonView<List<Product>>>() {}.type
                    )
                    return model.payload
                }
            }
        } catch (ex: Exception) {
            return emptyList()
        }
        return emptyList()
    }

    private interface ProductAPI {
        @GET("product/all")
        fun getAllProducts(): Call<ResponseBody>

        @GET("product/between")
        fun getBetween(@Query("from") from: Long, @Query("to") to: Long): Call<ResponseBody>

    }

    private class ProductSource {
        companion object {
            fun create(context: Context): ProductAPI {
                val prefs = PreferenceHelper(context)
                val client = HTTPClient.create(AnkfCredentialImpl(context))
                return Retrofit.Builder()
                    .baseUrl("${prefs.getUrl()}api/v1/")
                    .client(client)
                    .build()
                    .create(ProductAPI::class.java)
            }
        }
    }
}
