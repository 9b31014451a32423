/*
 * Checks that NetworkHelper.getImage hands each request's outcome to ImageRequestInterface: a
 * Bitmap for an image the local backend has, and a VolleyError for one it lacks. Each callback
 * stores its result under the request's name.
 */
package brimevik.creothoughts.com.brimevik

import android.graphics.Bitmap
import com.android.volley.VolleyError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubBackend

@RunWith(RobolectricTestRunner::class)
class NetworkHelperTest {

    @Test
    fun getImageHandsOnTheBitmapOrTheError() {
        val backend = StubBackend()
        val results = mutableMapOf<String, Any>()
        for (name in listOf("thumb1", "missing")) {
            NetworkHelper.getImage("${backend.url}/images/$name.png", RuntimeEnvironment.getApplication(), object : ImageRequestInterface {
                override fun didFinishedImageDownload(bitmap: Bitmap) {
                    results[name] = bitmap
                }

                override fun didFaileForImageDownload(error: VolleyError) {
                    results[name] = error
                }
            })
        }
        // Both answers need the main looper to run, so waitFor idles it until two results exist.
        waitFor { results.size == 2 }
        backend.stop()
        assertEquals(120, (results["thumb1"] as Bitmap).width)
        // The backend answers unknown files with 404.
        assertEquals(404, (results["missing"] as VolleyError).networkResponse.statusCode)
    }
}
