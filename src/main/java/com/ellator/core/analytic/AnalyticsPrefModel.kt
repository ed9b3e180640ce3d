/*
 * Keeps one analytics counter model per process, read lazily from shared preferences as Gson JSON
 * and written back by save().
 */
package com.ellator.core.analytic

import android.content.SharedPreferences
import com.google.gson.annotations.Expose
import com.ellator.core.CoreApp
import com.ellator.core.preferences.SharedPrefs

class AnalyticsPrefModel private constructor() {
    @Expose
    var home5MinSessionStart: Long = -1

    @Expose
    var hitOrder5MinSession = 0

    @Expose
    var homeEnteringCounter = 0

    companion object {
        val prefs: SharedPreferences = SharedPrefs.get()
        @get:JvmName("loadedInstance")
        private val instance: AnalyticsPrefModel by lazy { getAnalyticsPrefModel() }
        fun getInstance(): AnalyticsPrefModel = instance

        /**
         * If no JSON is stored, the defaults are -1 and 0. Each call builds a new object and does
         * not replace the cached instance.
         */
        internal fun getAnalyticsPrefModel(): AnalyticsPrefModel {
            val modelJson: String? = prefs.getString(AppAnalytics.Key.ANALYTICS_MODEL_KEY, null)
            return if (modelJson != null) CoreApp.getGson().fromJson(modelJson, AnalyticsPrefModel::class.java) else AnalyticsPrefModel()
        }

        /**
         * Serializes the cached instance, so callers change getInstance() and then call this to
         * persist the change.
         */
        fun save() {
            SharedPrefs.putString(AppAnalytics.Key.ANALYTICS_MODEL_KEY, CoreApp.getGson().toJson(instance))
        }
    }
}
