package brimevik.creothoughts.com.brimevik

import android.graphics.Bitmap
import com.android.volley.VolleyError

/**
 * Callbacks for NetworkHelper.getImage: the decoded image, or the request's error.
 */
interface ImageRequestInterface {
    fun didFinishedImageDownload(bitmap: Bitmap)
    fun didFaileForImageDownload(error: VolleyError)
}
