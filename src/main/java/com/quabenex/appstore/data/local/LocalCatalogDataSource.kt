package com.quabenex.appstore.data.local

import android.content.Context
import com.google.gson.Gson
import com.quabenex.appstore.data.model.StoreApp

class LocalCatalogDataSource(private val context: Context) {
    fun loadCatalog(): List<StoreApp> = context.assets.open("catalog.json").reader().use {
        Gson().fromJson(it, Array<StoreApp>::class.java).toList()
    }
}
