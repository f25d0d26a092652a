/*
 * Builds the OkHttpClient used for network calls, with fixed timeouts and an interceptor that
 * stamps every outgoing request with a credential header built from an AnkfCredential. The
 * credential is captured once when the client is built, so a changed login needs a new client from
 * create. The logging variant adds an OkHttp body logger after the auth interceptor, so the
 * requests it logs already carry the header.
 */
package com.pribetra.core.net

import com.pribetra.core.security.AnkfCredential
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class HTTPClient {
    class AuthHeaderInterceptor(private val credential: AnkfCredential) : Interceptor {
        companion object {
            const val X_AUTH_CREDENTIAL = "X-Auth-Credential"
        }

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {

            // addHeader appends rather than replaces, so a request that already has this header
            // leaves with two values for it.
            return chain.proceed(
                    chain.request().newBuilder()
                            .addHeader(X_AUTH_CREDENTIAL, credential.header()).build()
            )
        }

        // Header value in the form "user <login> <password>"
        private fun AnkfCredential.header(): String {
            return "user " + login + " " + password
        }
    }

    class HttpLoggerInterceptor {
        companion object Interceptor {
            val logger: HttpLoggingInterceptor
                get() {
                    val interceptor = HttpLoggingInterceptor()
                    interceptor.level = HttpLoggingInterceptor.Level.BODY
                    return interceptor
                }
        }
    }

    companion object {

        fun create(creds: AnkfCredential): OkHttpClient {
            return withOutLogger(creds)
        }

        private fun withLogger(creds: AnkfCredential): OkHttpClient {
            val builder = OkHttpClient.Builder()
            // A connection attempt gives up after 5 seconds, while a read or write may wait up to
            // 60 seconds.
            builder.connectTimeout(5, TimeUnit.SECONDS)
            builder.readTimeout(60, TimeUnit.SECONDS)
            builder.writeTimeout(60, TimeUnit.SECONDS)
            builder.addInterceptor(AuthHeaderInterceptor(creds))
            builder.addInterceptor(HttpLoggerInterceptor.Interceptor.logger)
            return builder.build()
        }

        private fun withOutLogger(creds: AnkfCredential): OkHttpClient {
            val builder = OkHttpClient.Builder()
            builder.connectTimeout(5, TimeUnit.SECONDS)
            builder.readTimeout(60, TimeUnit.SECONDS)
            builder.writeTimeout(60, TimeUnit.SECONDS)
            builder.addInterceptor(AuthHeaderInterceptor(creds))
            return builder.build()
        }

    }
}
