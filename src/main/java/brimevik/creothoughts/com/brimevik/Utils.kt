package brimevik.creothoughts.com.brimevik

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri

/**
 * The app's settings and shared helpers; the single instance holds the ad flags that the genre
 * list sets and the tap counts that both screens share.
 */
class Utils {
    var showHomePageAd = false
    var showDetailPageAd = false
    var showDetailPageInterstAd = false
    var showAppStartAd = false
    var globalAdsCount = 0
    var startAppAdsCount = 0

    companion object {
        private val instance = Utils()
        private var customFont: Typeface? = null

        /** The app's backend: the genre list, served on this machine. */
        var genereListURL = "http://localhost:8765/genere.json"
        /** False: the flags in the backend's genre list decide which ads show. */
        const val DISABLE_ADS = false
        /** Every third genre tap asks StartApp for an ad. */
        const val startApp_Ads_Threshold_click = 3
        /** A video tap past the third shows an Appnext interstitial. */
        const val appNext_Ads_Threshold_click = 3
        const val Home_Page_StartApp_ads_id = "STARTAPP_APP_ID"
        const val INTERSTELLER_ADS_KEY = "APPNEXT_PLACEMENT_ID"
        const val API_KEY = "YOUTUBE_API_KEY"
        const val EXTRA_VIDEO_YOUTUBE_ID = "video_youtube_id"
        const val EXTRA_USE_CUSTOM_THEME = "use_custom_theme"

        fun getInstance(): Utils = instance

        fun customFontCompactMedium(context: Context): Typeface {
            if (customFont == null) {
                customFont = Typeface.createFromAsset(context.assets, "fonts/compact_medium.ttf")
            }
            return customFont!!
        }

        private fun storeLink(context: Context) = "https://play.google.com/store/apps/details?id=${context.packageName}"

        fun app_Share(context: Context) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            intent.putExtra(Intent.EXTRA_TEXT, storeLink(context))
            context.startActivity(Intent.createChooser(intent, "Share via"))
        }

        fun rateApp(context: Context) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(context))))
        }

        fun sendFeedBack(context: Context) {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on ${context.getString(R.string.app_name)}")
            context.startActivity(intent)
        }
    }
}
