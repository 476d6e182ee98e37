package com.velvania.shopper.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonArray

/** Objects, lists and doubles kept as Gson JSON in SharedPreferences. */
class TinyDB(context: Context) {

    private val prefs = context.getSharedPreferences("tiny_db", Context.MODE_PRIVATE)
    private val gson = Gson()

    /** Null when the key was never written (or was written as null). */
    fun <T> getObject(key: String, classOfT: Class<T>): T? =
        prefs.getString(key, null)?.let { gson.fromJson(it, classOfT) }

    fun putObject(key: String, value: Any?) {
        prefs.edit().putString(key, value?.let { gson.toJson(it) }).apply()
    }

    /** Each element rebuilt as classOfT; an empty list when the key was never written. */
    fun getListObject(key: String, classOfT: Class<*>): ArrayList<Any>? {
        val json = prefs.getString(key, null) ?: return arrayListOf()
        return gson.fromJson(json, JsonArray::class.java).mapTo(ArrayList()) { gson.fromJson(it, classOfT) }
    }

    fun putListObject(key: String, value: ArrayList<Any>) {
        prefs.edit().putString(key, gson.toJson(value)).apply()
    }

    fun getDouble(key: String, defaultValue: Double): Double =
        prefs.getString(key, null)?.toDoubleOrNull() ?: defaultValue

    fun putDouble(key: String, value: Double) {
        prefs.edit().putString(key, value.toString()).apply()
    }

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}
