package com.quabenex.appstore.data.remote

import com.quabenex.appstore.data.model.StoreApp

class RemoteCatalogDataSource(private val api: RemoteCatalogApi) {
    suspend fun loadCatalog(): List<StoreApp>? = runCatching { api.getCatalog() }.getOrNull()
}
