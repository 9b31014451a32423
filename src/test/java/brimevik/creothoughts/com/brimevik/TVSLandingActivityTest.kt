/*
 * Drives TVSLandingActivity under Robolectric against a local StubBackend. launch points
 * Utils.genereListURL at a fresh backend, then builds the activity. The tests cover loading the
 * genres with their ad flags, failed and malformed loads, genre taps and the shared tap counts,
 * the drawer and its items, and VMAppRater's prompt. The @Before method clears the single Utils
 * instance's flags and counts, so each test starts from false and zero. The @After method stops
 * the backend that launch last started.
 */
package brimevik.creothoughts.com.brimevik

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubBackend
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class TVSLandingActivityTest {
    /**
     * Stays null when a test builds the activity without launch.
     */
    private var backend: StubBackend? = null
    /**
     * Set between create and start, before any answer can arrive.
     */
    private var overlayWhileLoading = View.GONE

    @Before
    fun resetFlagsAndTaps() {
        Utils.getInstance().apply {
            showHomePageAd = false
            showDetailPageAd = false
            showDetailPageInterstAd = false
            showAppStartAd = false
            globalAdsCount = 0
            startAppAdsCount = 0
        }
    }

    @After
    fun stopBackend() {
        backend?.stop()
    }

    private fun launch(body: String? = null): TVSLandingActivity {
        // With no body, launch serves the shared data folder. With a body, it serves a new folder
        // that holds only that genere.json, so other files answer 404.
        val data = if (body == null) File("stubs/backend/data") else Files.createTempDirectory("data").toFile()
        body?.let { File(data, "genere.json").writeText(it) }
        // Lets one test call launch several times without leaving servers running.
        backend?.stop()
        backend = StubBackend(data)
        // Set before create, so the activity fetches its list from this backend.
        Utils.genereListURL = backend!!.url + "/genere.json"
        val controller = Robolectric.buildActivity(TVSLandingActivity::class.java).create()
        overlayWhileLoading = controller.get().findViewById<View>(R.id.fullscreen_overlay).visibility
        return controller.start().postCreate(null).resume().visible().get()
    }

    @Test
    fun loadsTheGenresWithTheirAdFlagsHeaderAndCards() {
        val activity = launch()
        assertEquals(View.VISIBLE, overlayWhileLoading)
        val overlay = activity.findViewById<View>(R.id.fullscreen_overlay)
        val list = activity.findViewById<RecyclerView>(R.id.options_recyclerview)
        // Waits for the three rows and the image at R.id.imageView, which means both requests have
        // answered.
        waitFor { list.childCount == 3 && activity.findViewById<ImageView>(R.id.imageView).drawable != null }
        assertEquals(View.GONE, overlay.visibility)
        assertEquals(listOf("Comedy", "Drama", "Coming soon"), texts(list, R.id.nametxt))
        // All four flags were false after resetFlagsAndTaps, so these values come from the loaded
        // list.
        assertTrue(Utils.getInstance().showHomePageAd && Utils.getInstance().showDetailPageAd)
        assertTrue(Utils.getInstance().showDetailPageInterstAd && Utils.getInstance().showAppStartAd)
        // No ad comes from the ad network, so the home banner stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bannerAds).visibility)
    }

    @Test
    fun aFailedLoadHidesTheOverlayAndShowsNoList() {
        // Nothing listens on port 9 here, so the connection is refused and the toast's text says
        // so.
        Utils.genereListURL = "http://localhost:9/genere.json"
        var activity = Robolectric.buildActivity(TVSLandingActivity::class.java).setup().get()
        waitFor { ShadowToast.getLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fullscreen_overlay).visibility)

        // The first body is an array instead of an object. The second has fewer keys than the full
        // list. Each load must still hide the overlay and set no adapter.
        val missingKey = "{\"imgURL\": \"\", \"genere\": [], \"showHomeAd\": false}"
        for (body in listOf("[{\"name\": \"Comedy\"}]", missingKey)) {
            activity = launch(body)
            val overlay = activity.findViewById<View>(R.id.fullscreen_overlay)
            waitFor { overlay.visibility == View.GONE }
            assertNull(activity.findViewById<RecyclerView>(R.id.options_recyclerview).adapter)
        }
    }

    @Test
    fun aTapOpensTheGenreAndEveryThirdGoesThroughStartApp() {
        val activity = launch()
        val list = activity.findViewById<RecyclerView>(R.id.options_recyclerview)
        waitFor { list.childCount == 3 }
        // Taps rows 1, 0 and 1. Each tap opens VideosSelectActivity with that genre's entry as
        // selectedItem.
        for (position in listOf(1, 0, 1)) {
            tap(list, position)
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(VideosSelectActivity::class.java.name, opened.component!!.className)
            assertEquals(activity.optionsList[position], opened.getSerializableExtra("selectedItem"))
        }
        // The third tap asked StartApp, which had no ad, and so reset its count.
        assertEquals(0, Utils.getInstance().startAppAdsCount)
        // Each of the three taps added one, and nothing reset it.
        assertEquals(3, Utils.getInstance().globalAdsCount)
    }

    @Test
    fun theDrawerOpensClosesOnBackAndStartsEachItem() {
        val activity = launch()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // Each frame's draw calls computeScroll, which moves the drawer on.
        waitFor { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        // With the drawer open, back closes the drawer, and the activity does not finish.
        activity.onBackPressed()
        waitFor { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
        assertFalse(activity.isFinishing)

        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // nextStartedActivity pops one intent per item, so started holds share, rate, feedback and
        // privacy in that order.
        val started = listOf(R.id.nav_share, R.id.nav_rate, R.id.nav_send, R.id.nav_privacy).map {
            menu.performIdentifierAction(it, 0)
            shadowOf(activity).nextStartedActivity
        }
        // Utils builds the store link from the app's package name.
        val store = "https://play.google.com/store/apps/details?id=brimevik.creothoughts.com.brimevik"
        assertEquals(Intent.ACTION_CHOOSER, started[0].action)
        // The chooser carries the send intent in EXTRA_INTENT, and the link is that intent's text.
        assertEquals(store, started[0].getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(store, started[1].dataString)
        assertEquals("mailto:", started[2].dataString)
        assertEquals(PrivacyPolicyActivity::class.java.name, started[3].component!!.className)
        val privacy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, started[3]).setup().get()
        // PrivacyPolicyActivity's content is a ScrollView with a single TextView, so two
        // getChildAt(0) calls reach the text.
        val policy = (privacy.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as TextView
        assertTrue(policy.text.contains("ads by Appnext and StartApp"))
    }

    @Test
    fun theRatePromptComesPastItsThresholdsAndNotAfterNever() {
        // The first launch stores count 1 and the time now, so no dialog appears.
        launch()
        assertNull(ShadowDialog.getLatestDialog())
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE)
        // 86400000 ms is one day. After 6 stored launches and a first launch 4 days ago, the next
        // launch counts 7 and is past the 3-day threshold.
        prefs.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86400000L).apply()
        launch()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        // The dialog runs a button's listener from a posted message, so idle lets "never" save its
        // flag before the next launch.
        shadowOf(Looper.getMainLooper()).idle()
        // Clears the previous dialog, so a null result below means no new dialog appeared.
        ShadowDialog.reset()
        launch()
        assertNull(ShadowDialog.getLatestDialog())
    }
}
