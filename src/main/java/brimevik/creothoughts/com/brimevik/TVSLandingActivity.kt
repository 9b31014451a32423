/*
 * Shows a landing screen that fetches a genre list over the network, lists it in a RecyclerView
 * and opens a video-selection screen for the tapped genre. onCreate sets up the toolbar, drawer
 * and ad SDKs, then calls loadGenereList. On success, that callback fills optionsList, stores the
 * server's ad flags on the Utils singleton, and then calls showGenereList and showAds. A tap on a
 * row sets selectedMap and bumps shared ad counters, then either shows a StartApp interstitial
 * first or goes straight on. Both paths end in moveToNextActivity, which reads selectedMap.
 */
package brimevik.creothoughts.com.brimevik

import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.appnext.banners.BannerAdRequest
import com.appnext.banners.BannerListener
import com.appnext.banners.BannerView
import com.appnext.base.Appnext
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.Picasso
import com.startapp.android.publish.adsCommon.Ad
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener
import org.json.JSONException
import org.json.JSONObject

class TVSLandingActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener  {
    /**
     * Genre entries, each a map with the keys "name", "url" and "turl". Each successful load
     * appends to this list and nothing here clears it, so a repeated load adds entries after the
     * existing ones.
     */
    var optionsList = ArrayList<HashMap<String, String>>()

    var optionsRecyclerView: RecyclerView? = null
    var optionsRecyclerViewAdapter: NameAdapter? = null
    var optionsRecyclerViewLayoutManager: GridLayoutManager? = null
    var optionsHorizontalLayout: LinearLayoutManager? = null
    var optionsChildView: View? = null
    var optionsRecyclerViewItemPosition: Int = 0
    /**
     * Built as a field initializer with the activity as its context, so it exists before onCreate
     * runs initializeAppStart.
     */
    private val startAppAd = StartAppAd(this)

    /**
     * The genre tapped most recently. It must be set before displayAppStartAds, because
     * moveToNextActivity may run later from an ad callback and reads this field then.
     */
    var selectedMap : HashMap<String, String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tvslanding)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        Appnext.init(this)

        initializeAppStart()

        // The loading overlay starts hidden; didStartLoaded shows it while the request runs, and
        // the finish, error and parse-error callbacks hide it again.
        findViewById<FrameLayout>(R.id.fullscreen_overlay).visibility = View.GONE
        val toggle = ActionBarDrawerToggle(
            this, findViewById<DrawerLayout>(R.id.drawer_layout), findViewById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()

        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        VMAppRater.app_launched(this)
        loadGenereList()
    }

    /**
     * When the drawer is open, Back only closes it; otherwise the default Back behaviour runs.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        // Any item id not listed here just closes the drawer. Returning true marks the item as
        // selected.
        when(item.itemId){
            R.id.nav_share->{
                Utils.app_Share(this)
            }
            R.id.nav_rate->{
                Utils.rateApp(this)
            }
            R.id.nav_send->{
                Utils.sendFeedBack(this)
            }
            R.id.nav_privacy->{
                val intent = Intent(this,PrivacyPolicyActivity::class.java)
                startActivity(intent)
            }
        }


        return true
    }

    private fun loadGenereList(){

        NetworkHelper.getData(Utils.genereListURL, this, object:NetworkInterface {
            override fun didFinished(response: JSONObject) {

                // The response must contain all of these keys: getJSONArray, getString and
                // getBoolean throw JSONException if one is missing. The flags go onto the Utils
                // singleton so later ad checks, here and elsewhere, read the server's choice.
                val genereListArray = response.getJSONArray ("genere")
                val baseURL = response.getString("imgURL")
                Utils.getInstance().showHomePageAd = response.getBoolean("showHomeAd")
                Utils.getInstance().showDetailPageAd = response.getBoolean("showDetailAd")
                Utils.getInstance().showDetailPageInterstAd = response.getBoolean("showDetailInterestAd")
                Utils.getInstance().showAppStartAd = response.getBoolean("showStartAppAds")


                // The top image comes from the response's "imgURL" value.
                Picasso.with(this@TVSLandingActivity).load(baseURL).into(findViewById<ImageView>(R.id.imageView))
                // With an empty array the range is 0..-1, so the loop body never runs.
                for (i in 0..(genereListArray.length()-1)){

                    val genereInfo = genereListArray.get(i) as JSONObject
                    var genereMap :HashMap<String,String> = HashMap<String,String>()
                    // Each field is cast to String, so a missing or non-string value throws
                    // instead of storing a null.
                    genereMap["name"] = genereInfo.get("name") as String
                    genereMap["url"] = genereInfo.get("url") as String
                    genereMap["turl"] = genereInfo.get("turl") as String

                    optionsList.add(genereMap)

                }


                findViewById<FrameLayout>(R.id.fullscreen_overlay).visibility = View.GONE

                // showGenereList runs after the list is filled so the adapter gets the entries.
                // showAds runs after the flags are stored because it reads showHomePageAd.
                showGenereList()
                showAds()

            }

            override fun didFinishedWitherror(error: VolleyError) {
                findViewById<FrameLayout>(R.id.fullscreen_overlay).visibility = View.GONE
            }

            override fun didStartLoaded() {
                findViewById<FrameLayout>(R.id.fullscreen_overlay).visibility = View.VISIBLE
            }

            override fun didFinishWithJsonParseException(error: JSONException) {
                findViewById<FrameLayout>(R.id.fullscreen_overlay).visibility = View.GONE
            }

        })


    }
    /**
     * The first call builds the RecyclerView, adapter, decoration and touch listener. Later calls
     * only push the current list into the existing adapter, so listeners are not added twice.
     */
    private fun showGenereList(){

        if (optionsRecyclerView != null){
            optionsRecyclerViewAdapter?.updateList(optionsList)
            optionsRecyclerViewAdapter?.notifyDataSetChanged()
            return
        }

        optionsRecyclerView = findViewById<RecyclerView>(R.id.options_recyclerview)
        val manager = LinearLayoutManager(this)

        optionsRecyclerView?.setLayoutManager(manager)

        optionsRecyclerViewAdapter = NameAdapter(optionsList,this)
        optionsRecyclerView!!.setAdapter(optionsRecyclerViewAdapter)

        val nameRecyclerViewMargin = NameRecyclerViewMargin(25, android.R.attr.numColumns)
        optionsRecyclerView!!.addItemDecoration(nameRecyclerViewMargin)

        // Passes the first genre's name to the adapter, but only when the list is not empty, since
        // get(0) would otherwise throw.
        if (optionsList.size > 0){
            val genereMap = optionsList.get(0)
            optionsRecyclerViewAdapter?.updateGenere(genereMap.get("name") as String)
        }

        optionsRecyclerView!!.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {

            // Because onSingleTapUp returns true, gestureDetector.onTouchEvent returns true only
            // for the up event of a single tap. Scrolls and long presses therefore never trigger
            // navigation.
            internal var gestureDetector = GestureDetector(applicationContext, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {

                    return true
                }
            })
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {

                optionsChildView = recyclerView.findChildViewUnder(
                    motionEvent.getX(),
                    motionEvent.getY()
                )

                if (optionsChildView != null && gestureDetector.onTouchEvent(motionEvent)) {


                    optionsRecyclerViewItemPosition =
                        recyclerView.getChildAdapterPosition(optionsChildView!!)



                    // Ignores positions past the end of the list.
                    if (optionsRecyclerViewItemPosition < optionsList.size) {
                        // startAppAdsCount counts taps toward the interstitial. If the threshold
                        // were 3, taps one and two navigate directly; tap three resets the count
                        // to 0 and shows the ad first.
                        Utils.getInstance().globalAdsCount++
                        Utils.getInstance().startAppAdsCount++
                        val genereMap = optionsList.get(optionsRecyclerViewItemPosition)
                        selectedMap = genereMap

                        if (shouldShowAd() && Utils.getInstance().startAppAdsCount >= Utils.startApp_Ads_Threshold_click)
                        {
                            Utils.getInstance().startAppAdsCount = 0
                            displayAppStartAds()
                        }else{

                            moveToNextActivity()
                        }

                    }

                }

                // Returning false never claims the gesture, so the RecyclerView keeps scrolling
                // normally.
                return false
            }

            override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(b: Boolean) {}
        })


    }

    /**
     * Shows a home-page banner only when ads are not disabled globally and the server allowed it.
     * The banner stays hidden until onAdLoaded and is hidden again on error, so a failed ad leaves
     * no empty space.
     */
    fun showAds() {
        if ((!Utils.DISABLE_ADS)){
            if (Utils.getInstance().showHomePageAd){
                val bannerAds = findViewById<BannerView>(R.id.bannerAds)
                if (bannerAds != null) {
                    bannerAds.setVisibility(View.GONE)
                }
                bannerAds?.loadAd(BannerAdRequest())
                bannerAds?.setBannerListener(object : BannerListener() {
                    override fun onError(appnextError: AppnextError?) {
                        super.onError(appnextError)
                        bannerAds?.setVisibility(View.GONE)
                    }

                    override fun onAdLoaded(s: String?, appnextAdCreativeType: AppnextAdCreativeType?) {
                        super.onAdLoaded(s, appnextAdCreativeType)

                        bannerAds?.setVisibility(View.VISIBLE)
                    }

                    override fun adImpression() {
                        super.adImpression()
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                    }
                })
            }
        }

    }

    private fun initializeAppStart(){
        // Sets up the StartApp SDK with the home-page ad id and turns off its splash ad. It then
        // records a consent answer of false, timestamped with the current time.
        StartAppSDK.init(this, Utils.Home_Page_StartApp_ads_id, false) //initializing Startapp sdk
        StartAppAd.disableSplash()
        StartAppSDK.setUserConsent(this,"pas", System.currentTimeMillis(),false)
    }


    /**
     * Does nothing if no genre was tapped. Otherwise it passes the selected map as the
     * "selectedItem" extra.
     */
    private fun moveToNextActivity(){
        if (selectedMap != null){
            val intent = Intent(this@TVSLandingActivity, VideosSelectActivity::class.java)
            intent.putExtra("selectedItem", selectedMap!!)
            startActivity(intent)
        }

    }
    /**
     * Both the global switch and the server's showStartAppAds flag must allow the interstitial.
     */
    private fun shouldShowAd():Boolean{
        return (!Utils.DISABLE_ADS && Utils.getInstance().showAppStartAd)
    }

    /**
     * The next screen opens after the ad is closed, or right away if the ad could not be shown.
     * The displayed and clicked callbacks do nothing, so navigation waits for one of those two
     * callbacks.
     */
    private fun displayAppStartAds(){
        startAppAd.showAd(object:AdDisplayListener{
            override fun adNotDisplayed(ad: Ad?) {
                moveToNextActivity()
            }

            override fun adHidden(ad: Ad) {
                moveToNextActivity()
            }

            override fun adDisplayed(ad: Ad) {
            }

            override fun adClicked(ad: Ad) {
            }
        })
    }
}
