/*
 * Sends GET requests through one shared Volley queue and reports results through callback
 * interfaces. getData calls didStartLoaded before queuing the request. On success it parses the
 * body as a JSON object for didFinished, or reports a JSONException through
 * didFinishWithJsonParseException. On a network error it calls didFinishedWitherror and shows a
 * short toast. getImage downloads a bitmap and passes it, or the error, to an
 * ImageRequestInterface. The callbacks run later, after the function has returned.
 */
package brimevik.creothoughts.com.brimevik

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONException
import org.json.JSONObject
import android.widget.Toast

class NetworkHelper {
    companion object {
        // One queue, started on the first request, serves every request of the app.
        private var requestQueue: RequestQueue? = null

        /**
         * The queue is built from the application context, because it outlives any activity that
         * first asks for it.
         */
        private fun queue(context: Context) = requestQueue ?: Volley.newRequestQueue(context.applicationContext).also { requestQueue = it }

        fun getData(url: String,context:Context,networkInterface: NetworkInterface):StringRequest  {
            networkInterface.didStartLoaded()

            var request:StringRequest = StringRequest(Request.Method.GET, url,
                Response.Listener<String> {
                    response->
                    try {
                        // A JSONException from this constructor or from didFinished, which
                        // declares it, lands in the catch below.
                        var json = JSONObject(response)
                        networkInterface.didFinished(json)

                    } catch ( e:JSONException) {
                        e.printStackTrace()
                        networkInterface.didFinishWithJsonParseException(e)
                    }

                },
                Response.ErrorListener {
                    networkInterface.didFinishedWitherror(it)

                    Toast.makeText(context.applicationContext, it.message, Toast.LENGTH_SHORT).show()
                })
            queue(context).add(request)
            // The returned request is already queued.
            return request
        }

        fun getImage(url: String, context:Context, req:ImageRequestInterface){

            // Width and height limits of 0 mean the bitmap is decoded at full size, and a null
            // config uses the default decode format.
            val request = ImageRequest(url,
                Response.Listener<Bitmap> { response -> req.didFinishedImageDownload(response) }, 0, 0,
                ImageView.ScaleType.CENTER_CROP, null,
                Response.ErrorListener {req.didFaileForImageDownload(it)})
            queue(context).add(request)
        }


    }

}
