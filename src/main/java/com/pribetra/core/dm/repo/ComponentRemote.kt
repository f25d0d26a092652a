/*
 * Fetches components from the server and turns the JSON replies into Component lists. The
 * constructor builds one Retrofit client, with the base URL taken from stored preferences plus
 * api/v1/, and both getAll and getBetween reuse it. Each request runs synchronously on the calling
 * thread and unwraps the payload of a JsonView envelope. Errors do not reach callers: any other
 * status or thrown exception gives an empty list.
 */
package com.pribetra.core.dm.repo

import android.content.Context
import com.pribetra.core.dm.model.Component
import com.pribetra.core.net.HTTPClient
import com.pribetra.core.net.view.JsonView
import com.pribetra.core.security.AnkfCredentialImpl
import com.pribetra.core.util.PreferenceHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

class ComponentRemote(context: Context) : BaseRepository<Component> {
    private val source: ComponentAPI

    init {
        this.source = ComponentSource.create(context)
    }

    override fun delete(model: Component): Boolean {
        TODO("not implemented")
    }

    override fun getAll(): List<Component> {
        try {
            val response = source.getAllComponents().execute()
            // Only status 200 is parsed; every other code, including other 2xx codes, gives an
            // empty list.
            if (response.code() == 200) {
                // A null body makes Gson return null, so reading payload throws and the catch
                // below turns that into an empty list.
                val json = Gson().fromJson<JsonView<List<Component>>>(response.body()?.string(), object :
                    TypeToken<JsonView<List<Component>>>() {}.type)
                return json.payload
            } else {
                return emptyList()
            }
        } catch (ex: Exception) {
            return emptyList()
        }
    }

    override fun getById(id: Long): Component {
        TODO("not implemented")
    }

    override fun save(model: Component): Long {
        TODO("not implemented")
    }

    /**
     * Sends from and to as query parameters, for example component/between?from=100&to=200, and
     * handles the reply exactly as getAll does.
     */
    fun getBetween(from: Long, to: Long): List<Component> {
        try {
            val response = source.getBetween(from, to).execute()
            if (response.code() == 200) {
                val json = Gson().fromJson<JsonView<List<Component>>>(response.body()?.string(), object :
                    TypeToken<JsonView<List<Component>>>() {}.type)
                return json.payload
            } else {
                return emptyList()
            }
        } catch (ex: Exception) {
            return emptyList()
        }
    }


    private interface ComponentAPI {
        @GET("component/all")
        fun getAllComponents(): retrofit2.Call<okhttp3.ResponseBody>

        @GET("component/between")
        fun getBetween(@Query("from") from: Long, @Query("to") to: Long): retrofit2.Call<okhttp3.ResponseBody>


    }

    private class ComponentSource {
        companion object {
            fun create(context: Context): ComponentAPI {
                val helper = PreferenceHelper(context)
                return Retrofit.Builder().baseUrl(helper.getUrl() + "api/v1/").client(HTTPClient.create(AnkfCredentialImpl(context))).build().create(ComponentAPI::class.java)
            }
        }
    }
}
