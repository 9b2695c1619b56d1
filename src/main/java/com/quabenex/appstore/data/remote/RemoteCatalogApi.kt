/*
 * Declares a Retrofit GET endpoint that returns the catalog as a list of store apps.
 */
package com.quabenex.appstore.data.remote

import com.quabenex.appstore.data.model.StoreApp
import retrofit2.http.GET

/**
 * 远程目录接口。
 */
interface RemoteCatalogApi {
    @GET("catalog.json")
    suspend fun getCatalog(): List<StoreApp>
}
