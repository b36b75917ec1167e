/*
 * Queries a places autocomplete web service over HttpURLConnection. Each prediction is mapped to a
 * PlacesModel holding the place ID, main text and full description. The request blocks the calling
 * thread until the whole body is read, so it cannot run on Android's main thread.
 */
package app.util

import android.content.Context
import android.util.Log
import app.ixralix.iot.model.google.AutoCompleteModel
import app.ixralix.iot.model.google.PlacesModel
import app.ixralix.iot.R
import com.google.gson.GsonBuilder
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object PlacesSearcher {

    fun fetchPredictions(context: Context, input: String): List<PlacesModel> {
        val placesarrSearchResultses = ArrayList<PlacesModel>()
        val jsonResults = StringBuilder()
        val stringInputs: String = input

        var conn: HttpURLConnection? = null
        try {
            val sb = StringBuilder(context.getString(R.string.places_base_url) + "place/autocomplete/json?")
            // URLEncoder turns spaces into '+', which is swapped for %20 so spaces stay
            // percent-encoded, e.g. "new road" becomes "new%20road".
            sb.append("input=" + URLEncoder.encode(stringInputs, "UTF-8").replace("+", "%20"))
            // Results are limited to establishments with the country component IN, and the
            // language parameter is fixed.
            sb.append("&components=country:IN")
            sb.append("&types=" + "establishment")
            sb.append("&language=eng")
            sb.append("&key=" + "YOUR_PLACES_API_KEY")

            val url = URL(sb.toString())
            // the API key is kept out of the log
            Log.e("url", sb.toString().substringBefore("&key="))
            conn = url.openConnection() as HttpURLConnection
            val inputStreamReader = InputStreamReader(conn.inputStream)


            var read = 0
            val buff = CharArray(1024)
            // Reads in 1024-char chunks until -1, appending only the number of chars actually
            // read.
            while (inputStreamReader.read(buff).also { read = it } != -1) {
                jsonResults.appendRange(buff, 0, read)
            }
            Log.e("result", jsonResults.toString())
            val model = GsonBuilder().create().fromJson(jsonResults.toString(), AutoCompleteModel::class.java)
            val len = model.predictions.size
            // Each prediction becomes one PlacesModel, kept in response order.
            for (i in 0 until len) {
                placesarrSearchResultses.add(
                   PlacesModel(
                        model.predictions[i].place_id, model
                            .predictions[i].structured_formatting.main_text,model
                            .predictions[i].description
                   )
                )
            }

        } catch (e: java.lang.Exception) {
            // on failure the results gathered so far are returned
        } finally {
            conn?.disconnect()
        }
        return placesarrSearchResultses
    }
}
