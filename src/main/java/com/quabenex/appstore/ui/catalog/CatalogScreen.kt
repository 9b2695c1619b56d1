/*
 * Shows the store catalog as a scrolling list whose rows offer install, update or open depending
 * on each app's state. CatalogScreen reads the apps and the set of package names being installed
 * from the view model's uiState. It checks each package with the system package manager and passes
 * the enriched rows to AppItem. Row buttons call back into the view model's install, or into
 * openApp.
 */
package com.quabenex.appstore.ui.catalog

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

/**
 * Returns true when the package manager finds info for the name. Any exception from the lookup,
 * such as the one for an unknown package, yields false.
 */
private fun isAppInstalled(packageName: String, pm: PackageManager): Boolean =
    try {
        pm.getPackageInfo(packageName, 0)
        true
    } catch (e: Exception) {
        false
    }


@Composable
fun CatalogScreen(vm: CatalogViewModel, onAppClick: (StoreAppUi) -> Unit) {
    val context = LocalContext.current
    val pm = context.packageManager

    val state = vm.uiState

    // Keyed on state.apps, so the installed flags are queried again only when the list instance
    // changes, not when installing changes.
    val appsWithInstallState = remember(state.apps) {
        state.apps.map { ui ->
            ui.copy(
                isInstalled =
                    isAppInstalled(
                        ui.app.packageName,
                        pm
                    )
            )
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize()
    ) {
        items(appsWithInstallState) { appUi ->
            AppItem(
                appUi = appUi,
                installing = state.installing.contains(appUi.app.packageName),
                onClick = { onAppClick(appUi) },
                onInstall = { vm.install(appUi) },
                onOpen = {
                    openApp(appUi.app.packageName, context)
                }
            )
        }
    }
}

@Composable
fun AppItem(
    appUi: StoreAppUi,
    installing: Boolean,
    onClick: () -> Unit,
    onInstall: () -> Unit,
    onOpen: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The weight lets the text column take the spare width, which pushes the trailing control
        // to the row's end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(appUi.app.name, style = MaterialTheme.typography.titleMedium)
            Text(appUi.app.shortDescription)
        }

        when {
            installing ->
                CircularProgressIndicator(modifier = Modifier.size(24.dp))

            !appUi.isInstalled ->
                Button(onClick = onInstall) { Text("Установить") }

            appUi.hasUpdate ->
                Button(onClick = onInstall) { Text("Обновить") }

            else ->
                Button(onClick = onOpen) { Text("Открыть") }
        }
    }
}

/**
 * A package without a launchable activity gives a null intent, so the tap does nothing.
 */
private fun openApp(packageName: String, context: Context) {
    val intent = context.packageManager.getLaunchIntentForPackage(packageName)
    if (intent != null) context.startActivity(intent)
}
