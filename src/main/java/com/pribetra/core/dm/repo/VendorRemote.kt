/*
 * Fetches vendors over HTTP in three forms, all, latest and between two values, decoding each JSON
 * response with Gson as a JsonView and returning its payload as a list. VendorSource builds one
 * Retrofit service per instance, using the preference URL plus "api/v1/" and a client built from
 * AnkfCredentialImpl. Each call runs synchronously and accepts only status 200, and any exception
 * or other status gives an empty list.
 */
package com.pribetra.core.dm.repo

import android.content.Context
import com.pribetra.core.dm.model.Vendor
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

class VendorRemote(context: Context) : BaseRepository<Vendor> {

    /**
     * The service is built once at construction, so this instance does not see a URL changed in
     * preferences later. The stored URL must end with a slash for the "api/v1/" path to append
     * correctly.
     */
    private val source = VendorSource.create(context)

    override fun getById(id: Long): Vendor {
        TODO("not implemented")
    }

    override fun getAll(): List<Vendor> {
        try {
            val response = source.getAllVendors().execute()
            if (response.code() == 200) {
                with(Gson()) {
                    val model: JsonView<List<Vendor>> = fromJson(
                        response.body()?.string(),
                        object : TypeToken<JsonView<List<Vendor>>>() {}.type
                    )
                    return model.payload
                }
            }
        } catch (ex: Exception) {
            return emptyList()
        }
        return emptyList()
    }

    override fun save(model: Vendor): Long {
        return -1
    }

    override fun delete(model: Vendor): Boolean {
        return false
    }

    fun getLatest(): List<Vendor> {
        try {
            // This is a blocking call, so run it off the main thread; a failure there is caught
            // below and returned as an empty list.
            val response = source.getLatest().execute()
            if (response.code() == 200) {
                with(Gson()) {
                    // This endpoint's payload is a single Vendor object, not a list, so its type
                    // token differs from the other methods.
                    val model: JsonView<Vendor> = fromJson(
                        response.body()?.string(),
                        object : TypeToken<JsonView<Vendor>>() {}.type
                    )
                    // Wrapping the one vendor gives the same List return type as
                    // VendorLocal.getLatest.
                    return listOf(model.payload)
                }
            }
        } catch (ex: Exception) {
            return emptyList()
        }
        return emptyList()
    }

    fun getBetween(from: Long, to: Long): List<Vendor> {
        try {
            // from and to go out as query parameters, for example vendor/between?from=5&to=9.
            val response = source.getBetween(from, to).execute()
            if (response.code() == 200) {
                with(Gson()) {
                    val model: JsonView<List<Vendor>> = fromJson(
                        response.body()?.string(),
                        object : TypeToken<JsonView<List<Vendor>>>() {}.type
                    )
                    return model.payload
                }
            }
        } catch (ex: Exception) {
            return emptyList()
        }
        return emptyList()
    }

    private interface VendorAPI {
        @GET("vendor/all")
        fun getAllVendors(): Call<ResponseBody>

        @GET("vendor/latest")
        fun getLatest(): Call<ResponseBody>

        @GET("vendor/between")
        fun getBetween(@Query("from") from: Long, @Query("to") to: Long): Call<ResponseBody>
    }

    private class VendorSource {
        companion object {
            fun create(context: Context): VendorAPI {
                val prefs = PreferenceHelper(context)
                val client = HTTPClient.create(AnkfCredentialImpl(context))
                return Retrofit.Builder()
                    .baseUrl("${prefs.getUrl()}api/v1/")
                    .client(client)
                    .build()
                    .create(VendorAPI::class.java)
            }
        }
    }
}
