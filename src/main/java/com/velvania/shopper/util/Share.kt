/*
 * Reads and writes single values in the private SharedPreferences file "share" through the
 * application context.
 */
package com.velvania.shopper.util

import android.content.Context
import android.content.SharedPreferences
import com.velvania.shopper.VelvaniaApplication

/** Primitive settings in the app's SharedPreferences. */
object Share {

    /**
     * The file is fetched on every access, so the application context must exist whenever any
     * method runs.
     */
    private val prefs: SharedPreferences
        get() = VelvaniaApplication.getAppContext().getSharedPreferences("share", Context.MODE_PRIVATE)

    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)

    fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)

    fun getFloat(key: String, def: Float): Float = prefs.getFloat(key, def)

    /**
     * Also falls back to def when the stored string is null.
     */
    fun getString(key: String, def: String): String = prefs.getString(key, def) ?: def

    /** Stores a Boolean, Int, Long, Float or String; null removes the key. */
    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        // A Double or any other type is stored as its toString, so 49.9 becomes "49.9" and reads
        // back only through getString.
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk later, but the next read here already sees the new value.
        editor.apply()
    }
}
