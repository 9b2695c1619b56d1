package com.quabenex.appstore

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper.getMainLooper
import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ActivityScenario.launch
import com.sun.net.httpserver.HttpServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AppStoreTest {
    private val server = HttpServer.create(InetSocketAddress(8080), 0).apply {
        createContext("/") {
            val body = File("stubs" + it.requestURI).readBytes()
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.use { out -> out.write(body) }
        }
        start()
    }
    private val app = getApplication().apply {
        shadowOf(packageManager).installPackage(PackageInfo().also { it.packageName = "demo.mail"; it.longVersionCode = 1 })
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun awaitCatalog() = waitFor("Mail client")

    @After
    fun stop() = server.stop(0)

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun startedAfterClick(label: String): Intent {
        compose.onNodeWithText(label).performClick()
        compose.waitUntil(10_000) { shadowOf(getMainLooper()).idle(); shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun installAndUpdateDownloadApkAndStartInstaller() {
        val intent = startedAfterClick("Установить")
        assertEquals(File("stubs/maps.apk").readText(), File(app.cacheDir, "apk/maps_1.apk").readText())
        assertEquals("content://com.quabenex.appstore.fileprovider/apk/maps_1.apk", intent.data.toString())
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
        assertEquals("content://com.quabenex.appstore.fileprovider/apk/mail_2.apk", startedAfterClick("Обновить").data.toString())
    }

    @Test
    fun serverDownBringsInstallButtonBackAndBundledCatalog() {
        server.stop(0)
        compose.onNodeWithText("Установить").performClick()
        waitFor("Установить")
        assertNull(shadowOf(app).nextStartedActivity)
        launch(MainActivity::class.java).use { waitFor("Заметки") }
    }

    @Test
    fun openStartsLaunchIntent() = assertEquals(MainActivity::class.java.name, startedAfterClick("Открыть").component?.className)

    @Test
    fun rowTapShowsVersions() {
        compose.onNodeWithText("Mail").performClick()
        assertEquals("Mail: версия 2, установлена 1", getTextOfLatestToast())
    }
}

/** The start (README): prints the rows that MainActivity shows. */
@RunWith(RobolectricTestRunner::class)
class CatalogLauncher {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() = compose.waitUntil(10_000) {
        compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().onEach { println(it.config[Text]) }.isNotEmpty()
    }
}
