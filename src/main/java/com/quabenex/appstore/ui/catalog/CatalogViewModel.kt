package com.quabenex.appstore.ui.catalog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabenex.appstore.data.model.StoreApp
import com.quabenex.appstore.data.repository.StoreRepository
import kotlinx.coroutines.launch

data class StoreAppUi(val app: StoreApp, val isInstalled: Boolean, val hasUpdate: Boolean, val installedVersionCode: Int?)

data class CatalogUiState(val apps: List<StoreAppUi> = emptyList(), val installing: Set<String> = emptySet())

class CatalogViewModel(private val repository: StoreRepository) : ViewModel() {
    var uiState by mutableStateOf(CatalogUiState())
        private set

    init {
        viewModelScope.launch {
            uiState = uiState.copy(apps = repository.enrich(repository.getCatalog()))
        }
    }

    fun install(appUi: StoreAppUi) {
        val packageName = appUi.app.packageName
        uiState = uiState.copy(installing = uiState.installing + packageName)
        viewModelScope.launch {
            runCatching { repository.install(appUi.app) }
            uiState = uiState.copy(
                apps = repository.enrich(uiState.apps.map { it.app }),
                installing = uiState.installing - packageName
            )
        }
    }
}
