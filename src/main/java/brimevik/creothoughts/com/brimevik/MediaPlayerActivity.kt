package brimevik.creothoughts.com.brimevik

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Plays the YouTube video whose id comes in Utils.EXTRA_VIDEO_YOUTUBE_ID on YouTube's embed page,
 * with the "title" extra as the screen's title; Utils.EXTRA_USE_CUSTOM_THEME picks the dark
 * player theme.
 */
class MediaPlayerActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        if (intent.getBooleanExtra(Utils.EXTRA_USE_CUSTOM_THEME, false)) {
            setTheme(R.style.PlayerTheme)
        }
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")

        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.webChromeClient = WebChromeClient()
        setContentView(webView)
        val videoId = intent.getStringExtra(Utils.EXTRA_VIDEO_YOUTUBE_ID)
        webView.loadUrl("https://www.youtube.com/embed/$videoId?autoplay=1")
    }
}
