package brimevik.creothoughts.com.brimevik

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the privacy policy that ships with the app as a string resource.
 */
class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.privacy_policy)
        val text = TextView(this)
        text.setPadding(40, 40, 40, 40)
        text.setText(R.string.privacy_policy_text)
        val scroll = ScrollView(this)
        scroll.addView(text)
        setContentView(scroll)
    }
}
