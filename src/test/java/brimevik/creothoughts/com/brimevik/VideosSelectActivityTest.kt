/*
 * Drives VideosSelectActivity and MediaPlayerActivity under Robolectric against a local
 * StubBackend, which also answers the YouTube videos requests that https calls are routed to. open
 * builds the map the genre list passes, with url and turl pointing at the genre's ids file and
 * image on the backend. The tests cover the first video and paging on swipe, an empty genre, taps
 * that open the player and count toward the interstitial, the player's embed page and theme, and
 * sharing and going home.
 */
package brimevik.creothoughts.com.brimevik

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.StubBackend

@RunWith(RobolectricTestRunner::class)
class VideosSelectActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own backend, and stopBackend
     * closes it.
     */
    private val backend = StubBackend()

    @Before
    fun setAdFlags() {
        // Both detail flags are on, so the screen takes its banner and interstitial paths. Its tap
        // count starts at zero.
        Utils.getInstance().showDetailPageAd = true
        Utils.getInstance().showDetailPageInterstAd = true
        Utils.getInstance().globalAdsCount = 0
    }

    @After
    fun stopBackend() = backend.stop()

    /** Opens a genre the way the genre list does, with the genre's map from the backend. */
    private fun open(name: String, file: String): VideosSelectActivity {
        // Keys: name for the title, url for the genre's video ids, and turl for the header image.
        val genre = hashMapOf("name" to name, "url" to "${backend.url}/ids/$file.json", "turl" to "${backend.url}/images/$file.png")
        // A HashMap is Serializable, so it travels as the same extra the genre list sends.
        val intent = Intent().putExtra("selectedItem", genre)
        return Robolectric.buildActivity(VideosSelectActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTheGenreAndLoadsTheNextVideoAtTheBottomUntilTheIdsRunOut() {
        val activity = open("Comedy", "comedy")
        assertEquals("Comedy", activity.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title)
        val list = activity.findViewById<RecyclerView>(R.id.scrollableview)
        val overlay = activity.findViewById<View>(R.id.fullscreen_overlay)
        // One row whose thumbnail has loaded.
        waitFor { list.childCount == 1 && list.getChildAt(0).findViewById<ImageView>(R.id.imageView).drawable != null }
        // The header image comes from turl.
        assertTrue(activity.findViewById<ImageView>(R.id.header).drawable != null)
        assertEquals(listOf("The Lost Umbrella"), texts(list, R.id.titletxt))
        // No ad comes from the ad network, so the detail banner stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bannerVideoAds).visibility)

        // One swipe reaches the bottom twice (dragging, then idle) and loads one video.
        swipeUp(list)
        // Each load shows the overlay and hides it when the next video's row is in.
        waitFor { overlay.visibility == View.GONE && list.childCount == 2 }
        swipeUp(list)
        waitFor { overlay.visibility == View.GONE && list.childCount == 3 }
        assertEquals(listOf("The Lost Umbrella", "Three Cooks, One Kitchen", "Wrong Number"), texts(list, R.id.titletxt))
        // The comedy ids are used up after three rows, so this swipe starts no load.
        swipeUp(list)
        assertFalse(activity.isLoading)
        assertEquals(View.GONE, overlay.visibility)
    }

    @Test
    fun anEmptyGenreAsksForNoVideos() {
        val activity = open("Coming soon", "soon")
        // Waits a second for requests. None should go out, because the genre has no ids.
        settle()
        assertFalse(activity.isLoading)
        // With no videos, no adapter is ever set.
        assertNull(activity.findViewById<RecyclerView>(R.id.scrollableview).adapter)
    }

    @Test
    fun aTapPlaysTheVideoAndTheFourthGoesThroughTheInterstitial() {
        val activity = open("Drama", "drama")
        val list = activity.findViewById<RecyclerView>(R.id.scrollableview)
        waitFor { list.childCount == 1 }
        // Four taps on the same row. Each opens the player with the row's id and title, and asks
        // for the player's theme.
        repeat(4) {
            tap(list, 0)
            val play = shadowOf(activity).nextStartedActivity
            assertEquals(MediaPlayerActivity::class.java.name, play.component!!.className)
            assertEquals("d1", play.getStringExtra(Utils.EXTRA_VIDEO_YOUTUBE_ID))
            assertEquals("The Letter", play.getStringExtra("title"))
            assertTrue(play.getBooleanExtra(Utils.EXTRA_USE_CUSTOM_THEME, false))
        }
        // The fourth tap passed appNext_Ads_Threshold_click of 3 and went through the
        // interstitial, which had no ad, so the count ends at 0.
        assertEquals(0, Utils.getInstance().globalAdsCount)
        // A tap while the list refreshes finds a row with no position yet, and opens nothing.
        list.adapter!!.notifyDataSetChanged()
        tap(list, 0)
        // The refresh leaves the row without an adapter position, so the tap starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun thePlayerShowsTheVideosEmbedPageInItsOwnTheme() {
        val intent = Intent().putExtra(Utils.EXTRA_VIDEO_YOUTUBE_ID, "d1").putExtra("title", "The Letter")
            .putExtra(Utils.EXTRA_USE_CUSTOM_THEME, true)
        val player = Robolectric.buildActivity(MediaPlayerActivity::class.java, intent).setup().get()
        assertEquals("The Letter", player.title)
        // EXTRA_USE_CUSTOM_THEME is true, so onCreate set PlayerTheme before super.onCreate.
        assertEquals(R.style.PlayerTheme, player.themeResId)
        val web = player.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as WebView }
        // The id goes into the embed path, and autoplay=1 starts playback.
        assertEquals("https://www.youtube.com/embed/d1?autoplay=1", shadowOf(web).lastLoadedUrl)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun theBarGoesUpAndSharesFromTheButtonAndTheCollapsedMenu() {
        val activity = open("Drama", "drama")
        // The share button in the expanded bar opens a chooser.
        activity.findViewById<View>(R.id.sharefl).performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)

        // Collapses the bar without animation. The collapsed toolbar then shows a two-item menu
        // with Share second.
        activity.findViewById<AppBarLayout>(R.id.appbar).setExpanded(false, false)
        waitFor { activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.anim_toolbar).menu.size() == 2 }
        val share = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.anim_toolbar).menu.getItem(1)
        assertEquals("Share", share.title)
        activity.onOptionsItemSelected(share)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)

        // Home acts as up and finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
