/*
 * Picks the app catalog from a remote source with a local fallback, adds each app's install and
 * update state from the PackageManager, and installs an app by downloading its APK on the IO
 * dispatcher before passing the file to ApkInstaller. getCatalog output is meant to feed enrich.
 */
package com.quabenex.appstore.data.repository

import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import com.quabenex.appstore.core.install.ApkInstaller
import com.quabenex.appstore.data.local.LocalCatalogDataSource
import com.quabenex.appstore.data.model.StoreApp
import com.quabenex.appstore.data.remote.RemoteCatalogDataSource
import com.quabenex.appstore.ui.catalog.StoreAppUi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 目录与安装的数据来源。
 */
class StoreRepository(
    private val local: LocalCatalogDataSource,
    private val remote: RemoteCatalogDataSource?,
    private val pm: PackageManager,
    private val apkInstaller: ApkInstaller
) {
    /**
     * 返回远程目录；没有远程来源或远程目录为空时回退到本地目录。
     */
    suspend fun getCatalog(): List<StoreApp> {
        val effectiveRemote = remote ?: return local.loadCatalog()

        val remoteApps = effectiveRemote.loadCatalog()
        // A null and an empty remote list both fall back to local, so an empty remote catalog is
        // never returned while a remote source exists.
        return if (remoteApps.isNullOrEmpty()) local.loadCatalog() else remoteApps
    }

    /**
     * 按设备上已安装的版本补充安装与更新状态；查询失败时视为未安装。
     */
    fun enrich(apps: List<StoreApp>): List<StoreAppUi> {
        return apps.map { app ->
            try {
                val info = pm.getPackageInfo(app.packageName, 0)
                val installedVersion = PackageInfoCompat.getLongVersionCode(info)

                // Example: installed version 3 against store versionCode 5 sets the update flag;
                // installed 5 or higher does not.
                if (installedVersion < app.versionCode) {
                    StoreAppUi(app, true, true, installedVersion.toInt())
                } else {
                    StoreAppUi(app, true, false, installedVersion.toInt())
                }
            } catch (_: Exception) {
                // Any exception, including a package that is not on the device, yields not
                // installed with no version.
                StoreAppUi(app, false, false, null)
            }
        }
    }

    /** 在 IO 线程下载 APK，再交给 ApkInstaller 安装。 */
    suspend fun install(app: StoreApp) {
        val apkFile = withContext(Dispatchers.IO) {
            // The file name joins id and versionCode, so id 7 at version 5 gives "7_5.apk".
            apkInstaller.downloadApk(app.apk, "${app.id}_${app.versionCode}.apk")
        }
        apkInstaller.installApk(apkFile)
    }
}
