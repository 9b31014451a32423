/*
 * Each call to app_launched reads the "apprater" preferences, adds this launch to the stored
 * count, records the first launch time if none is stored yet, and calls showRateDialog once both
 * thresholds are met. The rate and never buttons set the flag that makes later calls return at
 * once. The later button writes nothing, so the prompt comes back on the next launch.
 */
package brimevik.creothoughts.com.brimevik

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog

/**
 * Counts launches and days since the first launch in SharedPreferences and, once both pass their
 * thresholds, asks the user to rate the app, unless the user declined or already rated.
 */
object VMAppRater {
    private const val DAYS_UNTIL_PROMPT = 3
    private const val LAUNCHES_UNTIL_PROMPT = 7
    private const val PREFS = "apprater"
    private const val DONT_SHOW_AGAIN = "dontshowagain"
    private const val LAUNCH_COUNT = "launch_count"
    private const val FIRST_LAUNCH = "date_firstlaunch"

    fun app_launched(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return
        }
        // The count includes this launch, so a stored 6 becomes 7 and meets LAUNCHES_UNTIL_PROMPT.
        val launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1
        var firstLaunch = prefs.getLong(FIRST_LAUNCH, 0)
        // A stored 0 means no first launch was recorded; later calls keep the time recorded here.
        if (firstLaunch == 0L) {
            firstLaunch = System.currentTimeMillis()
        }
        prefs.edit().putLong(LAUNCH_COUNT, launchCount).putLong(FIRST_LAUNCH, firstLaunch).apply()

        // Both must hold. 3 * 24 * 60 * 60 * 1000L is 259,200,000 ms, so a seventh launch only 2
        // days after the first shows no prompt.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT &&
            System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L) {
            showRateDialog(context, prefs)
        }
    }

    private fun showRateDialog(context: Context, prefs: SharedPreferences) {
        val appName = context.getString(R.string.app_name)
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.rate_title, appName))
            .setMessage(context.getString(R.string.rate_message, appName))
            .setPositiveButton(R.string.rate_now) { _, _ ->
                prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply()
                // The flag is saved before the store opens, so the prompt stays away even if the
                // user never rates.
                Utils.rateApp(context)
            }
            .setNeutralButton(R.string.rate_later, null)
            .setNegativeButton(R.string.rate_never) { _, _ ->
                prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply()
            }
            .show()
    }
}
