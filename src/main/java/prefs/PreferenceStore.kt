package prefs

import android.content.Context
import org.json.JSONArray

/**
 * Saves string lists as a JSON array in the app's preferences file (the one AppPreferences uses).
 */
object PreferenceStore {

    fun saveList(context: Context, key: String, list: List<String>) {
        context.getSharedPreferences("Qubo_Tracker", Context.MODE_PRIVATE)
            .edit()
            .putString(key, JSONArray(list).toString())
            .apply()
    }
}
