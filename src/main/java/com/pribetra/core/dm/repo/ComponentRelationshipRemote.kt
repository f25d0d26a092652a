package com.pribetra.core.dm.repo

import android.content.Context
import com.pribetra.core.dm.model.ComponentLink
import com.pribetra.core.net.HTTPClient
import com.pribetra.core.net.view.JsonView
import com.pribetra.core.security.AnkfCredentialImpl
import com.pribetra.core.util.PreferenceHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.http.GET

class ComponentRelationshipRemote(context: Context) : BaseRepository<ComponentLink> {
    private val source: RelAPI

    init {
        this.source = ComponentRelSource.create(context)
    }

    override fun getById(id: Long): ComponentLink {
        TODO("not implemented")
    }

    override fun save(model: ComponentLink): Long {
        TODO("not implemented")
    }

    /**
     * Any non-200 status, network error or unparsable body throws, so callers can tell a failure
     * from having no links.
     */
    override fun getAll(): List<ComponentLink> {
        val response = source.getRelationship().execute()
        if (response.code() == 200) {
            // The TypeToken keeps the List<ComponentLink> element type inside JsonView for
            // Gson. A null body makes Gson return null, and the exception this causes reaches
            // the caller.
            val json = Gson().fromJson<JsonView<List<ComponentLink>>>(response.body()?.string(), object :
                TypeToken<JsonView<List<ComponentLink>>>() {}.type)
            return json.payload
        } else {
            throw HttpException(response)
        }
    }

    override fun delete(model: ComponentLink): Boolean {
        TODO("not implemented")
    }

    private interface RelAPI {
        @GET("component/links")
        fun getRelationship(): retrofit2.Call<okhttp3.ResponseBody>
    }

    private class ComponentRelSource {
        companion object {
            fun create(context: Context): RelAPI {
                val helper = PreferenceHelper(context)
                // Requests resolve against the stored url plus api/v1/, for example
                // component/links, through a client built with AnkfCredentialImpl.
                return Retrofit.Builder().baseUrl(helper.getUrl() + "api/v1/").client(HTTPClient.create(AnkfCredentialImpl(context))).build().create(RelAPI::class.java)
            }
        }
    }
}
