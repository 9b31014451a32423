/*
 * Shows the list of videos for one item handed in through the "selectedItem" intent extra, whose
 * "turl" and "name" fill the collapsing header and whose "url" is fetched for a JSON array of
 * video ids. The ids go into videoIdsList and are then requested one at a time from the YouTube
 * Data API videos endpoint; each answer appends rows to songsList and refreshes the RecyclerView.
 * Reaching the bottom of the list advances loadedIndex and requests the next id, while isLoading
 * keeps two detail requests from overlapping. Tapping a row stores it in selectedItem and opens
 * MediaPlayerActivity, sometimes after an Appnext interstitial driven by a shared click counter in
 * Utils. Collapsing the app bar rebuilds the options menu so a Share item appears.
 */
package brimevik.creothoughts.com.brimevik

import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.appnext.ads.interstitial.Interstitial
import com.appnext.banners.BannerAdRequest
import com.appnext.banners.BannerListener
import com.appnext.banners.BannerView
import com.appnext.base.Appnext
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.core.callbacks.OnAdClosed
import com.appnext.core.callbacks.OnAdError
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Picasso
import org.json.JSONException
import org.json.JSONObject

class VideosSelectActivity : AppCompatActivity() {

    /**
     * Rows backing the list, each a map with keys publishedAt, title, turl and id; rows are only
     * appended, and the adapter is built over this same list.
     */
    private var songsList: ArrayList<HashMap<String, String>> = arrayListOf()
    private var recyclerView: RecyclerView? = null
    private var videoItemsAdapter: OptionsRecyclerAdapter? = null
    /**
     * Row from the last accepted tap, read by moveToNextActivity, which may run later from an
     * interstitial callback.
     */
    private var selectedItem: HashMap<String, String>? = null
    /**
     * Menu kept from onCreateOptionsMenu so that onPrepareOptionsMenu can add Share to it.
     */
    private var collapsedMenu: Menu? = null
    /**
     * Last app bar state seen by the offset listener; it starts true because the bar is laid out
     * expanded.
     */
    private var appBarExpanded = true
    private var appBarLayout: AppBarLayout? = null
    private var collapsingToolbar: CollapsingToolbarLayout? = null
    var isAdLoaded = false
    /**
     * Set while a video detail request is in flight and cleared on success or on either failure
     * callback.
     */
    var isLoading  = false
    /**
     * Video ids from the item's url, in response order; loadedIndex points at the last one
     * requested.
     */
    var videoIdsList: ArrayList<String> = arrayListOf()
    var loadedIndex = 0

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_options_select)
        val fullscreenOverlayView = findViewById<FrameLayout>(R.id.fullscreen_overlay)
        // Appnext is initialised here, before showAds or showInterstialAd create any banner or
        // interstitial.
        Appnext.init(this@VideosSelectActivity)

        val extras = intent.extras
        // The activity needs the "selectedItem" extra; with no extras the !! throws before the
        // screen is built.
        val itemDetails = extras!!.get("selectedItem") as HashMap<String, String>

        val headerView = findViewById<ImageView>(R.id.header)
        val imageURl = itemDetails["turl"]
        Picasso.with(this@VideosSelectActivity).load(imageURl).into(headerView)
        //makes the optional menu to work properly while scrolling the listview

        val mToolbar = findViewById<Toolbar>(R.id.anim_toolbar)

        // Making the toolbar the action bar routes the up button and the options menu callbacks
        // below through it.
        setSupportActionBar(mToolbar)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        appBarLayout = findViewById(R.id.appbar)
        collapsingToolbar = findViewById(R.id.collapsing_toolbar)
        collapsingToolbar!!.title = itemDetails["name"]

        // An offset over 200 px counts as collapsed; the menu is rebuilt when that state changes,
        // so the Share item follows the bar state. Every layout reports the offset, and a rebuilt
        // menu lays the bar out again, so rebuilding on every report would never end.
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            if (Math.abs(verticalOffset) > 200) {
                if (appBarExpanded) {
                    appBarExpanded = false
                    invalidateOptionsMenu()
                }
            } else if (!appBarExpanded) {
                appBarExpanded = true
                invalidateOptionsMenu()
            }
        })

        // The overlay stays hidden until a request's didStartLoaded shows it.
        fullscreenOverlayView.visibility = View.GONE
        // The item's "url" key is required; the id list and every video load start from this
        // request.
        loadItems(itemDetails["url"]!!)

        val shareFloatingActionButton = findViewById<FloatingActionButton>(R.id.sharefl)
        shareFloatingActionButton.setOnClickListener {
            Utils.app_Share(this@VideosSelectActivity)
        }
    }

    override fun finish() {
        super.finish()

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Fetches the snippet for one video id; isLoading is set before the request so scroll events
     * arriving meanwhile do not start another one.
     */
    private fun loadVideos(firstVideoID: String) {
        val url = "https://www.googleapis.com/youtube/v3/videos?id=$firstVideoID&key=${Utils.API_KEY}&part=snippet"
        isLoading = true
        NetworkHelper.getData(url, this@VideosSelectActivity, object : NetworkInterface {
            override fun didFinished(response: JSONObject) {
                val items = response.getJSONArray("items")
                for (j in 0..(items.length() - 1)) {
                    val itemObject = items.getJSONObject(j)
                    val snippetObject = itemObject.getJSONObject("snippet")
                    val thumbnailsObject = snippetObject.getJSONObject("thumbnails")
                    val mapObject: HashMap<String, String> = hashMapOf()
                    val videoTitle = snippetObject.getString("title")
                    val publishedAt = snippetObject.getString("publishedAt")
                    // With a limit of 2 the split happens only at the first "T", so a timestamp
                    // shaped like YYYY-MM-DDThh:mm:ssZ keeps just its YYYY-MM-DD part.
                    val datesplits = publishedAt.split(Regex("T"), 2)
                    if(datesplits.isNotEmpty()) {
                        mapObject["publishedAt"] = "Published on ${datesplits[0]}"
                    } else {
                        mapObject["publishedAt"] = "Published on ${publishedAt}"
                    }

                    mapObject["title"] = videoTitle
                    // Only the "default" thumbnail is used for the row image.
                    val thumbnailObject = thumbnailsObject.getJSONObject("default")
                    val imageURl = thumbnailObject.getString("url")
                    mapObject["turl"] = imageURl
                    mapObject["id"] = itemObject.getString("id")
                    songsList.add(mapObject)
                }
                // The first successful load creates the list; later loads only push the grown
                // songsList to the adapter.
                showItems()
                findViewById<FrameLayout>(R.id.fullscreen_overlay).visibility = View.GONE
                // The banner is requested again after every successful page.
                showAds()
                //after loading the response set the isLoading as false
                isLoading = false
            }

            // When reached through checkAndLoadNextVideo, loadedIndex has already moved past this
            // id, so a later bottom scroll asks for the next id rather than retrying this one.
            override fun didFinishedWitherror(error: VolleyError) {
                findViewById<FrameLayout>(R.id.fullscreen_overlay).visibility = View.GONE
                isLoading = false
            }

            override fun didFinishWithJsonParseException(error: JSONException) {
                findViewById<FrameLayout>(R.id.fullscreen_overlay).visibility = View.GONE
                isLoading = false
            }

            override fun didStartLoaded() {
                findViewById<FrameLayout>(R.id.fullscreen_overlay).visibility = View.VISIBLE
            }
        })
    }
    /**
     * Advances loadedIndex only when no request is running. With three ids and id 0 loaded, bottom
     * scrolls request index 1, then 2; the next call moves the index to 3, which fails the size
     * check, so nothing is loaded.
     */
    fun checkAndLoadNextVideo() {
        if(!isLoading) {
            loadedIndex ++
            if(loadedIndex < videoIdsList.size) {
                val currentID = videoIdsList.get(loadedIndex)
                loadVideos(currentID)
            }
        }
    }
    /**
     * Expects a JSON object with an "ids" array; each entry must be a string, since the as String
     * cast throws otherwise.
     */
    private fun loadItems(url: String) {
        NetworkHelper.getData(url, this@VideosSelectActivity, object : NetworkInterface {
            override fun didFinished(response: JSONObject) {
                val items = response.getJSONArray("ids")
                val lastIndex = items.length() - 1
                for (j in 0..lastIndex) {
                    val videoId = items.get(j)
                    videoIdsList.add(videoId as String)
                }
                // Detail loading starts only when at least one id came back; index 0 is loaded
                // here directly, without passing through checkAndLoadNextVideo.
                if(videoIdsList.size > 0) {
                    loadedIndex = 0
                    val firstVideoId = videoIdsList.get(0)
                    loadVideos(firstVideoId)
                }

            }

            override fun didFinishedWitherror(error: VolleyError) {
                findViewById<FrameLayout>(R.id.fullscreen_overlay).visibility = View.GONE
            }

            override fun didFinishWithJsonParseException(error: JSONException) {
                findViewById<FrameLayout>(R.id.fullscreen_overlay).visibility = View.GONE
            }

            override fun didStartLoaded() {
                findViewById<FrameLayout>(R.id.fullscreen_overlay).visibility = View.VISIBLE
            }
        })
    }
    /**
     * The first call builds the RecyclerView, its adapter and its scroll and touch listeners;
     * later calls only refresh the adapter.
     */
    private fun showItems() {
        if (recyclerView != null) {
            videoItemsAdapter?.updateList(songsList)
            videoItemsAdapter?.notifyDataSetChanged()
        } else {
            recyclerView = findViewById(R.id.scrollableview)
            recyclerView?.layoutManager = LinearLayoutManager(this)
            val decoration = VideoItemRecyclerViewMargin(25, android.R.attr.numColumns)
            recyclerView!!.addItemDecoration(decoration)
            videoItemsAdapter = OptionsRecyclerAdapter(songsList, this)
            recyclerView?.adapter = videoItemsAdapter
            recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // canScrollVertically(1) is false once nothing more lies below, so each scroll
                    // state change at the bottom asks for the next video, and isLoading drops the
                    // repeats.
                    if (!recyclerView.canScrollVertically(1)) {
                        //get the next video id from the list
                        checkAndLoadNextVideo()
                    }
                }
            })
            recyclerView!!.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                // The detector returns true only on a single tap-up, so drags and flings over a
                // row do not select it.
                internal var gestureDetector = GestureDetector(this@VideosSelectActivity.applicationContext, object : GestureDetector.SimpleOnGestureListener() {
                    override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
                        return true
                    }
                })

                // Always returning false lets the rows and the list still get every touch, so
                // scrolling keeps working.
                override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {

                    val child = recyclerView.findChildViewUnder(motionEvent.x, motionEvent.y)
                    if (child != null && gestureDetector.onTouchEvent(motionEvent)) {
                        //Every time when a recycler view item is selected increase the global ads count.
                        val position = recyclerView.getChildAdapterPosition(child)
                        // Guards against a row with no position (-1) while the list refreshes, and
                        // against a position that no longer falls inside songsList.
                        if (position >= 0 && position < songsList.size) {
                            Utils.getInstance().globalAdsCount = Utils.getInstance().globalAdsCount + 1;// Add one more on global to show the interstellar ads
                            selectedItem = songsList[position]
                            // The counter rises before the test, and the test is strictly greater,
                            // so with a threshold of 3 the fourth tap since the last reset shows
                            // the ad. When interstitials are off, the counter keeps growing and
                            // every tap opens the player.
                            if(shouldShowInterstialAd() && (Utils.getInstance().globalAdsCount > Utils.appNext_Ads_Threshold_click)) {
                                Utils.getInstance().globalAdsCount = 0;
                                showInterstialAd()
                            } else {
                                moveToNextActivity()
                            }

                        }
                    }
                    return false
                }

                override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {

                }

                override fun onRequestDisallowInterceptTouchEvent(b: Boolean) {

                }
            })
        }
    }

    /**
     * Items are added to the stored collapsedMenu rather than the passed menu; Share has no item
     * id, so it is recognised later only by its title.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Add the share item while the app bar is collapsed
        if (collapsedMenu != null && !appBarExpanded) {
            collapsedMenu!!.add("Share").setIcon(R.mipmap.ic_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return super.onPrepareOptionsMenu(collapsedMenu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu resources
        menuInflater.inflate(R.menu.main_menu, menu)
        // Stored for onPrepareOptionsMenu, which adds Share to this menu.
        collapsedMenu = menu
        return true
    }

    /**
     * The up button closes the screen; action_settings is consumed with no action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_settings -> return true
            else -> if (item.title == "Share") {
                Utils.app_Share(this@VideosSelectActivity)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs only when ads are enabled and the detail page banner is switched on; the banner stays
     * hidden until onAdLoaded and is hidden again on error.
     */
    fun showAds() {
        if(!Utils.DISABLE_ADS && Utils.getInstance().showDetailPageAd) {
            val bView = findViewById<BannerView>(R.id.bannerVideoAds)
            bView?.visibility = View.GONE
            bView?.loadAd(BannerAdRequest())

            // set banner listener
            bView?.setBannerListener(object : BannerListener() {
                override fun onError(error: AppnextError?) {
                    super.onError(error)
                    bView?.visibility = View.GONE
                }
                /**
                 * when the ad is loaded and ready to be displayed
                 */
                override fun onAdLoaded(bannerId: String?, adSize: AppnextAdCreativeType?) {
                    super.onAdLoaded(bannerId, adSize)
                    bView?.visibility = View.VISIBLE
                }

                /**
                 * when the banner ad is displayed
                 */
                override fun adImpression() {
                    super.adImpression()

                }

                /**
                 * a click on the banner ad has occurred
                 */
                override fun onAdClicked() {
                    super.onAdClicked()

                }
            })
        }
    }

    /**
     * Does nothing until a row has been tapped; otherwise it passes that row's id and title to the
     * player screen.
     */
    fun moveToNextActivity(){
        if(selectedItem != null) {
            val intent = Intent(this@VideosSelectActivity, MediaPlayerActivity::class.java)
            intent.putExtra(Utils.EXTRA_VIDEO_YOUTUBE_ID, selectedItem!!["id"])
            intent.putExtra("title", selectedItem!!["title"])
            intent.putExtra(Utils.EXTRA_USE_CUSTOM_THEME, true)
            startActivity(intent)
        }
    }
    fun shouldShowInterstialAd() : Boolean {
        return (!Utils.DISABLE_ADS  && Utils.getInstance().showDetailPageInterstAd)
    }
    /**
     * A new interstitial is built on each call; both the error and the close callbacks open the
     * player, so the tapped video still plays whether or not the ad is shown.
     */
    fun showInterstialAd() {
        Utils.getInstance().globalAdsCount = 0
        val interstitial = Interstitial(this, Utils.INTERSTELLER_ADS_KEY)
        interstitial.loadAd();
        interstitial.setOnAdErrorCallback(object : OnAdError {
            override fun adError(error: String) {
                moveToNextActivity()
            }
        })
        interstitial.setOnAdClosedCallback(object : OnAdClosed {
            override fun onAdClosed() {
                moveToNextActivity()
            }
        })
        interstitial.showAd()
    }


}
