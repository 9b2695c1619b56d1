package com.quabenex.appstore

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quabenex.appstore.core.install.ApkInstaller
import com.quabenex.appstore.data.local.LocalCatalogDataSource
import com.quabenex.appstore.data.remote.RemoteCatalogApi
import com.quabenex.appstore.data.remote.RemoteCatalogDataSource
import com.quabenex.appstore.data.repository.StoreRepository
import com.quabenex.appstore.ui.catalog.CatalogScreen
import com.quabenex.appstore.ui.catalog.CatalogViewModel
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

const val CATALOG_URL = "http://localhost:8080/"

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val api = Retrofit.Builder().baseUrl(CATALOG_URL).addConverterFactory(GsonConverterFactory.create()).build()
        val repository = StoreRepository(
            LocalCatalogDataSource(this),
            RemoteCatalogDataSource(api.create(RemoteCatalogApi::class.java)),
            packageManager,
            ApkInstaller(applicationContext)
        )
        val vm = ViewModelProvider(this, viewModelFactory { initializer { CatalogViewModel(repository) } })[CatalogViewModel::class.java]
        setContent {
            MaterialTheme {
                CatalogScreen(vm, onAppClick = { appUi ->
                    val installed = appUi.installedVersionCode?.let { ", установлена $it" } ?: ""
                    Toast.makeText(this, "${appUi.app.name}: версия ${appUi.app.versionCode}$installed", Toast.LENGTH_SHORT).show()
                })
            }
        }
    }
}
