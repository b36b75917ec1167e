package app.util

import com.google.gson.Gson

object JsonParser {
    private val gson = Gson()

    fun <T> fromJson(json: String, type: Class<T>): T? = gson.fromJson(json, type)
}
