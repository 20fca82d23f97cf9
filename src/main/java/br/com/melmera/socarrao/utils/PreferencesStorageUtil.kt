/*
 * Wraps the private "socarrao" preference file with typed getters and setters that share one
 * editor made at construction. Setters only stage values, and nothing is written or visible to the
 * getters until save() commits.
 */
package br.com.melmera.socarrao.utils

import android.content.Context
import android.content.SharedPreferences

class PreferencesStorageUtil(context: Context) {
    private val PREFS_NAME = "socarrao"

    private val storage: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val storageEditor: SharedPreferences.Editor = storage.edit()

    /**
     * Missing keys come back as Int.MIN_VALUE here, Long.MIN_VALUE for longs, an empty string or
     * false. Callers use these values or containsKey to detect that a key is absent.
     */
    fun getInt(name: String): Int {
        return storage.getInt(name, Int.MIN_VALUE)
    }

    fun setInt(name: String, value: Int) {
        storageEditor.putInt(name, value)
    }

    fun getLong(name: String): Long {
        return storage.getLong(name, Long.MIN_VALUE)
    }

    fun setLong(name: String, value: Long) {
        storageEditor.putLong(name, value)
    }

    fun getString(name: String): String? {
        return storage.getString(name, "")
    }

    fun getBoolean(name: String): Boolean {
        return storage.getBoolean(name, false)
    }

    fun getBoolean(name: String, defaultValue: Boolean): Boolean {
        return storage.getBoolean(name, defaultValue)
    }

    fun setBoolean(name: String, value: Boolean) {
        storageEditor.putBoolean(name, value)
    }

    fun setString(name: String, value: String) {
        storageEditor.putString(name, value)
    }

    fun save() {
        storageEditor.commit()
    }

    /**
     * Commits a wipe of the file. Staged but unsaved values survive, because the editor applies
     * clear before any puts in the same commit.
     */
    fun clear() {
        storageEditor.clear()
        storageEditor.commit()
    }

    fun containsKey(key: String): Boolean {
        return storage.contains(key)
    }

}
