/*
 * Holds the app's settings as mutable fields of one singleton, fills them from an activity's
 * private SharedPreferences in load and writes them back in save. Defaults come from the field
 * initialisers, and some depend on the device model or the locale. Each read in load falls back to
 * the field's current value when its key is absent. Lists are stored as Gson JSON strings and the
 * two enums as their Int values. load must run before save, because save does nothing until load
 * has kept the preferences handle; load also migrates older password keys, which save then
 * deletes.
 */
package com.tellebex.focus.singletons

import android.app.Activity
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.os.Build
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.tellebex.focus.cloud.CloudDataManager
import java.util.Locale

object ConfigurationManager {

    //save/load preference keys
    private const val TIMEOUT_KEY = "timeout"
    private const val RETRY_COUNT_KEY = "retryCount"
    private const val POLL_DELAY_KEY = "pollDelay"
    private const val BLUETOOTH_DEVICES_KEY = "bluetoothDevices"
    private const val PROJECT_SORT_KEY = "projectSort"
    private const val USE_EXPRESS_MODE_KEY = "useExpressMode"
    private const val EXPRESS_MODE_PROJECT_KEY = "expressModeProject"
    private const val EXPRESS_MODE_DEVICES_KEY = "expressModeDevices"
    private const val EXPRESS_MODE_CONNECTION_KEY = "expressModeConnection"
    private const val USE_LOCAL_MODE_KEY = "useLocalMode"
    private const val LOCAL_MODE_USE_METRIC_KEY = "useMetric"
    private const val LOCAL_MODE_LOCK_PASSWORD_KEY = "localModeLockPassword"
    private const val LOCAL_MODE_LIMITED_ACCESS_PASSWORD_KEY = "localModeLimitedAccessPassword"
    private const val AUTOSAVE_KEY = "autosave"
    private const val REVIEW_COUNT_DOWN_KEY = "reviewCountDown"
    private const val REVIEW_LAST_VERSION_KEY = "reviewLastVersion"

    /**
     * Value the countdown restarts at in load. Load can lower it by one in the same call, so after
     * a restart it reads 9 on a non-panel device outside local and express mode.
     */
    private const val REVIEW_COUNT_DOWN_INIT = 10
    /**
     * Marks the countdown as off. Load only decrements positive values, so -1 stays until the 740
     * check in load resets it to 10.
     */
    const val REVIEW_COUNT_DOWN_DISABLED = -1

    const val DEVICE_NAME_KEY = "DeviceName"
    const val DEVICE_IDENTIFIER_KEY = "DeviceIdentifier"

    private const val PANEL_DEVICE_SIBO = "SIBO"
    private const val PANEL_DEVICE_SIBO_Q896S = "Q896S"
    private const val PANEL_DEVICE_SIBO_Q8919 = "Q8919"
    /**
     * Maps an upper-cased Build.MANUFACTURER to the upper-cased Build.MODEL values that
     * isPanelDevice accepts. It must stay above useLocalMode, whose initialiser calls
     * isPanelDevice while the object is being set up.
     */
    private val PANEL_DEVICES = mapOf(
        PANEL_DEVICE_SIBO to arrayOf(PANEL_DEVICE_SIBO_Q896S, PANEL_DEVICE_SIBO_Q8919)
    )

    /**
     * Keys written under earlier names. Load reads them after the current keys, and save removes
     * all four.
     */
    private const val OLD_LOCAL_MODE_LOCK_PASSWORD_KEY = "GUEST_MODE_LOCK_PASS"
    private const val OLD_LOCAL_MODE_LIMITED_ACCESS_PASSWORD_KEY = "GUEST_MODE_LIMITED_ACCESS_PASS"
    private const val OLD_LOCAL_MODE_IS_LOCKED_KEY = "GUEST_MODE_IS_LOCKED"
    private const val OLD_LOCAL_MODE_IS_LIMITED_ACCESS_KEY = "GUEST_MODE_IS_LIMITED_EN"

    //preferences
    var timeout: Int = 1500
    var retryCount: Int = 1
    var pollDelay: Int = 50
    /**
     * These are constants, so load and save never store them.
     */
    const val maximumErrorCount: Int = 2
    const val pollingInterval: Int = 5
    var bluetoothDevices: Array<Map<String, Any>> = arrayOf()
    var projectSort: ProjectSort = ProjectSort.NAME
    var useExpressMode: Boolean = false
    var expressModeProject: String = ""
    var expressModeDevices: Array<Int> = arrayOf()
    var expressModeConnection: ExpressModeConnection = ExpressModeConnection.IP_1
    /**
     * Defaults to on for panel devices, so a first run on such hardware starts in local mode.
     */
    var useLocalMode: Boolean = isPanelDevice()
    /**
     * Defaults to metric unless the default locale's country, upper-cased, is US, MM or LR.
     */
    var localModeUseMetric: Boolean = !arrayOf("US", "MM", "LR").contains(
        Locale.getDefault().country.uppercase(Locale.ROOT)
    )
    var localModeLockPassword: String? = null
    var localModeLimitedAccessPassword: String? = null
    var autosave: Boolean = true
    var reviewCountDown: Int = REVIEW_COUNT_DOWN_DISABLED
    var reviewLastVersion: Int = 0

    /**
     * Set only by load. While it is null, save does nothing.
     */
    private var preferences: SharedPreferences? = null

    /**
     * Every get call passes the field's current value as its default, so a missing key keeps the
     * initialiser's value instead of resetting it.
     */
    fun load(activity: Activity) {
        preferences = activity.getPreferences(MODE_PRIVATE)
        preferences?.let { preferences: SharedPreferences ->
            timeout = preferences.getInt(TIMEOUT_KEY, timeout)
            retryCount = preferences.getInt(RETRY_COUNT_KEY, retryCount)
            pollDelay = preferences.getInt(POLL_DELAY_KEY, pollDelay)
            val bluetoothDevicesString = preferences.getString(BLUETOOTH_DEVICES_KEY, null)
            val gson: Gson = GsonBuilder().create()
            // Any exception while parsing leaves bluetoothDevices as it was.
            try {
                bluetoothDevices =
                    gson.fromJson(
                        bluetoothDevicesString,
                        object : TypeToken<Array<Map<String, Any>>>() {}.type
                    )
            } catch (_: Exception) {
            }

            // An Int with no matching enum entry gives null, so projectSort keeps its value
            // instead of failing.
            ProjectSort.fromInt(preferences.getInt(PROJECT_SORT_KEY, projectSort.value))
                ?.let { projectSort = it }
            useExpressMode = preferences.getBoolean(USE_EXPRESS_MODE_KEY, useExpressMode)
            expressModeProject =
                preferences.getString(EXPRESS_MODE_PROJECT_KEY, expressModeProject)!!
            val expressModeDeviceString =
                preferences.getString(EXPRESS_MODE_DEVICES_KEY, null)
            try {
                expressModeDevices = gson.fromJson(
                    expressModeDeviceString,
                    object : TypeToken<Array<Int>>() {}.type
                )
            } catch (_: Exception) { }

            ExpressModeConnection.fromInt(
                preferences.getInt(
                    EXPRESS_MODE_CONNECTION_KEY,
                    expressModeConnection.value
                )
            )?.let { expressModeConnection = it }

            useLocalMode =
                preferences.getBoolean(USE_LOCAL_MODE_KEY, useLocalMode)
            localModeUseMetric = preferences.getBoolean(LOCAL_MODE_USE_METRIC_KEY, localModeUseMetric)
            localModeLockPassword =
                preferences.getString(LOCAL_MODE_LOCK_PASSWORD_KEY, localModeLockPassword)
            localModeLimitedAccessPassword =
                preferences.getString(
                    LOCAL_MODE_LIMITED_ACCESS_PASSWORD_KEY,
                    localModeLimitedAccessPassword
                )
            autosave = preferences.getBoolean(AUTOSAVE_KEY, autosave)

            // restart the review count down whenever the app version changes
            reviewCountDown = preferences.getInt(REVIEW_COUNT_DOWN_KEY, reviewCountDown)
            reviewLastVersion = preferences.getInt(REVIEW_LAST_VERSION_KEY, reviewLastVersion)
            // Example: a first run has 0 stored, so the countdown becomes 10 and 740 is recorded.
            // A later load with 740 stored keeps the saved countdown.
            if (740 != reviewLastVersion) {
                reviewCountDown = REVIEW_COUNT_DOWN_INIT
                reviewLastVersion = 740
            }

            // Each load lowers the countdown by one, but only on non-panel devices outside local
            // and express mode. Values 0 and -1 are left alone, so counting stops at 0.
            if (!isPanelDevice() && !useLocalMode && !useExpressMode) {
                if (reviewCountDown > 0) {
                    reviewCountDown--
                }
            }

            //compatibility support for old shared preference keys
            if (preferences.getBoolean(OLD_LOCAL_MODE_IS_LOCKED_KEY, false)) {
                localModeLockPassword =
                    preferences.getString(OLD_LOCAL_MODE_LOCK_PASSWORD_KEY, localModeLockPassword)
            }
            if (preferences.getBoolean(OLD_LOCAL_MODE_IS_LIMITED_ACCESS_KEY, false)) {
                localModeLimitedAccessPassword =
                    preferences.getString(OLD_LOCAL_MODE_LIMITED_ACCESS_PASSWORD_KEY, localModeLimitedAccessPassword)
            }

        }
    }

    /**
     * Writes every field through one editor and commits with apply. apply updates the in-memory
     * values at once and writes to disk in the background.
     */
    fun save() {
        preferences?.let { preferences: SharedPreferences ->
            preferences.edit()?.let { editor ->
                editor.putInt(TIMEOUT_KEY, timeout)
                editor.putInt(RETRY_COUNT_KEY, retryCount)
                editor.putInt(POLL_DELAY_KEY, pollDelay)
                val gson = GsonBuilder().create()
                editor.putString(
                    BLUETOOTH_DEVICES_KEY, gson.toJson(bluetoothDevices))
                editor.putInt(PROJECT_SORT_KEY, projectSort.value)
                editor.putBoolean(USE_EXPRESS_MODE_KEY, useExpressMode)
                editor.putString(EXPRESS_MODE_PROJECT_KEY, expressModeProject)
                editor.putString(EXPRESS_MODE_DEVICES_KEY, gson.toJson(expressModeDevices))
                editor.putInt(EXPRESS_MODE_CONNECTION_KEY, expressModeConnection.value)
                editor.putBoolean(USE_LOCAL_MODE_KEY, useLocalMode)
                editor.putBoolean(LOCAL_MODE_USE_METRIC_KEY, localModeUseMetric)
                editor.putString(LOCAL_MODE_LOCK_PASSWORD_KEY, localModeLockPassword)
                editor.putString(LOCAL_MODE_LIMITED_ACCESS_PASSWORD_KEY, localModeLimitedAccessPassword)
                editor.putBoolean(AUTOSAVE_KEY, autosave)
                editor.putInt(REVIEW_COUNT_DOWN_KEY, reviewCountDown)
                editor.putInt(REVIEW_LAST_VERSION_KEY, reviewLastVersion)

                //clean up old shared preference keys
                editor.remove(OLD_LOCAL_MODE_LIMITED_ACCESS_PASSWORD_KEY)
                editor.remove(OLD_LOCAL_MODE_LOCK_PASSWORD_KEY)
                editor.remove(OLD_LOCAL_MODE_IS_LIMITED_ACCESS_KEY)
                editor.remove(OLD_LOCAL_MODE_IS_LOCKED_KEY)

                editor.apply()
            }
        }
    }

    /**
     * Upper-cases both Build values with Locale.ROOT so matching ignores case in any locale. For
     * example, manufacturer sibo with model q896s returns true, and an unlisted manufacturer
     * returns false.
     */
    internal fun isPanelDevice(): Boolean {
        PANEL_DEVICES[Build.MANUFACTURER.uppercase(Locale.ROOT)]?.let {
            return it.contains(Build.MODEL.uppercase(Locale.ROOT))
        }
        return false
    }

    /**
     * Save stores these Int values, not the ordinals, so renumbering an entry changes what
     * existing saved preferences map to.
     */
    enum class ProjectSort(val value: Int) {
        NAME(0),
        CREATION_DATE(1),
        MODIFICATION_DATE(2),
        DISTANCE(3),
        COMPANY(4),
        ACCESS_DATE(5);
        companion object {
            private val map = values().associateBy(ProjectSort::value)
            fun fromInt(type: Int): ProjectSort? = map[type]
        }
    }

    /**
     * Stored by value like ProjectSort. An unknown stored Int leaves expressModeConnection
     * unchanged in load.
     */
    enum class ExpressModeConnection(val value: Int) {
        IP_1(0),
        IP_2(1),
        CLOUD(2);
        companion object {
            private val map = values().associateBy(ExpressModeConnection::value)
            fun fromInt(type: Int): ExpressModeConnection? = map[type]
        }
    }

    /**
     * Uses the local setting in local mode and otherwise defers to CloudDataManager, so callers do
     * not need to check the mode.
     */
    val useMetric: Boolean
        get() {
            return if (ConfigurationManager.useLocalMode) {
                ConfigurationManager.localModeUseMetric
            } else {
                CloudDataManager.useMetric
            }
        }
}
