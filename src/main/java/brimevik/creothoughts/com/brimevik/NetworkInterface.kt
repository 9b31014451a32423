/*
 * Callbacks for getData: didStartLoaded comes first, then the success, parse-error or
 * network-error callback.
 */
package brimevik.creothoughts.com.brimevik

import com.android.volley.VolleyError
import org.json.JSONException
import org.json.JSONObject

interface NetworkInterface {
    fun didFinishedWitherror(error: VolleyError)
    @Throws(JSONException::class)
    fun didFinished(response: JSONObject)
    fun didFinishWithJsonParseException(error: JSONException)
    fun didStartLoaded()

}
