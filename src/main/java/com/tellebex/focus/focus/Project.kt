/*
 * Holds one project's settings and builds them from either a cloud project record paired with a
 * per-user record, or a local text file read as CP1252. It fills connection settings, address,
 * location, two 16-token passwords, an optional network controller and a list of systems. Each
 * public setter compares the new value with the old one and sets a shared dirty flag only on a
 * real change. hasUnsavedChanges combines that flag with the controller's and the systems' own
 * flags. cloudProjectValue and cloudUserProjectValue turn the state back into the two cloud
 * records.
 */
package com.tellebex.focus.focus

import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.fusion.corelocation.CLLocation
import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.MutableData
import com.tellebex.fusion.swift.FusionString
import com.tellebex.fusion.swift.data
import java.io.File
import java.io.IOException
import java.net.URISyntaxException
import java.net.URL
import java.nio.charset.Charset
import kotlin.math.roundToInt
import kotlin.ranges.IntRange

@OptIn(ExperimentalUnsignedTypes::class)
class Project() {
    companion object {
        private const val DEFAULT_VERSION = 600
        private const val SYSTEM_TAG = "Syst"
        private const val NET_CONTR_WEEK_TAG = "NetContrWeek"
        private const val NET_CONTR_YEAR_TAG = "NetContrYear"
        private const val NET_CONTR_DEV_TAG = "NetContrDev"
        private const val NET_CONTR_ALARMS_TAG = "NetContrAlarms"
        private const val NET_CONTR_POLLS_TAG = "NetContrPolls"
        private const val NET_CONTR_DATA_TAG = "NetContrData"
        private const val NET_CONTR_ALARM_EMAILS_TAG = "NetContrAlarmEmails"
        private const val NET_CONTR_SMTP_SERVER_TAG = "NetContrSMTPserver"
    }

    data class Background(var fileName: String, var endPoint: Pos) {
        data class Pos(var x: Int, var y: Int)
    }

    private var SAVED_VERSION_LINE = 0
    private val DATA_LINE = 1
    private val BACKGROUND_FILE_LINE = 2
    private val PASSWORD_LINE = 3
    private val ADV_PASSWORD_LINE = 4

    private var dirty = false
    /**
     * Default version, used until a load replaces it. The loaders compare it against 500, 530 and
     * 550 to decide which optional fields must be present.
     */
    private var savedVersion = 600
    private var comPort = "?"
    /**
     * Like the other observed properties here, assigning an equal value leaves dirty untouched, so
     * rewriting an unchanged field does not count as an edit.
     */
    var addressCity = ""
        set(value) {
            if (value != field) {
                field = value
                dirty = true
            }
        }
    var addressCountry = ""
        set(value) {
            if (value != field) {
                field = value
                dirty = true
            }
        }
    var addressState = ""
        set(value) {
            if (value != field) {
                field = value
                dirty = true
            }
        }
    var addressStreet = ""
        set(value) {
            if (value != field) {
                field = value
                dirty = true
            }
        }
    var ip1 = "192.168.1.99"
        set(value) {
            if (value != field) {
                field = value
                dirty = true
            }
        }
    var ip2 = ""
        set(value) {
            if (value != field) {
                field = value
                dirty = true
            }
        }
    private var telNo = "xxx-xxxx"
    var location: CLLocation? = null
        set(value) {
            if (value != field) {
                field = value
                dirty = true
            }
        }
    private var lastConnect = 2
    private var refreshRate = 3000
    private var useCelsius = true
    private var baudrate = 57600
    private var stopbits = 1
    private var mbusRetry = 1
    private var mbusTimeout = 1500
    private var mbusPollDelay = 50
    private var timeItem = 1
    private var legacyBackground = "C:\\*0*0"
    /**
     * Token arrays are compared by content. Assigning a new array that holds the same 16 numbers
     * therefore does not mark the project dirty.
     */
    private var passwordTokens = Array(16) { 0 }
        set(value) {
            if (!value.contentEquals(field)) {
                field = value
                dirty = true
            }
        }
    private var advPasswordTokens = Array(16) { 0 }
        set(value) {
            if (!value.contentEquals(field)) {
                field = value
                dirty = true
            }
        }
    var systems = arrayOf<System>()
        // For some reason the setter isn't called for subscript calls like systems[0] = ...
        set(value) {
            // contentEquals compares elements pairwise with equals. Building a new array with
            // systems.plus(...) gives a different length, so appending always fires the flag.
            if (!value.contentEquals(field)) {
                field = value
                dirty = true
            }
        }

    var networkController: Device? = null
        set(value) {
            if (value != field) {
                field = value
                dirty = true
            }
        }

    private var background: Background? = null
    private var parity = 0

    val hasUnsavedChanges: Boolean
        get() {
            // True if any level has changes. The controller is checked first, and the systems are
            // scanned only when the controller reports none or is null.
            return dirty ||
                if (networkController?.hasUnsavedChanges == true) true
                else systems.any { it.hasUnsavedChanges }
        }

    /**
     * Decoded on every read, so it always reflects the current tokens. Its counterpart setPassword
     * goes through encryptPassword.
     */
    val password: String get() = decryptPassword(passwordTokens)

    val advPassword: String get() = decryptPassword(advPasswordTokens)

    // Cloud
    var company = ""
        set(value) {
            if (value != field) {
                field = value
                dirty = true
            }
        }
    private var compareModeMenuItem = 0
    private var lastUsedSystIndex = 0
    var pushNotificationsAllowed = false
        set(value) {
            if (value != field) {
                field = value
                dirty = true
            }
        }

    /**
     * Builds a project from cloud records. The primary constructor and init run first, so the
     * password tokens already encode an empty string before any field here is assigned.
     */
    constructor(cloudProject: CloudDataManager.CloudProject, cloudUserProject: CloudDataManager.CloudUserProject) : this() {
        cloudProject.background?.let {
            background = Background(it.fileName, Background.Pos(it.endPoint.x, it.endPoint.y))
        }
        ip1 = cloudProject.ip1
        ip2 = cloudProject.ip2
        addressCity = cloudProject.location.city
        addressCountry = cloudProject.location.country
        addressState = cloudProject.location.state
        addressStreet = cloudProject.location.street
        cloudProject.location.coordinates?.let {
            location = CLLocation(it.latitude, it.longitude)
        }
        savedVersion = cloudProject.savedVersion
        // Integer division rejects any version of 750 or more. For example, 749 / 10 = 74 passes,
        // while 750 / 10 = 75 throws UnsupportedVersion.
        if (savedVersion / 10 > 74) throw FocusFocusError.UnsupportedVersion(savedVersion)
        baudrate = cloudProject.serialComSettings.baudRate
        parity = cloudProject.serialComSettings.parity
        stopbits = cloudProject.serialComSettings.stopBits
        telNo = cloudProject.serialComSettings.telNo

        // Network controller
        val cloudNetworkController = cloudProject.networkController

        if (cloudNetworkController != null) {
            // The controller's own device line is looked up by address in the shared device map.
            // If the address is missing, or the parsed line is not an NCDevice, the inner let
            // yields null. The elvis then throws ParseFailure(-1).
            cloudProject.devices[cloudNetworkController.address]?.let { cloudDevice ->
                var parsedDevice = Device.fromLine(savedVersion, cloudDevice.prlFragment)
                (parsedDevice as? NCDevice)?.let { ncDevice ->
                    try {
                        // The six loaders run in order inside one try. If one throws, the later
                        // ones are skipped, but the device is still kept as the controller.
                        ncDevice.weekDataFromArray(
                            cloudNetworkController.schedules.map {
                                mapOf<String, Any>("name" to it.name, "prlFragment" to it.prlFragment)
                            }.toTypedArray()
                        )
                        ncDevice.yearDataFromArray(
                            cloudNetworkController.calendars.map {
                                mapOf<String, Any>("name" to it.name, "prlFragment" to it.prlFragment)
                            }.toTypedArray()
                        )
                        ncDevice.devDataFromArray(
                            cloudNetworkController.devices.map {
                                mapOf<String, Any>("prlFragment" to it.prlFragment)
                            }.toTypedArray(),
                            savedVersion
                        )
                        ncDevice.alarmsDataFromArray(
                            cloudNetworkController.alarms.map {
                                mapOf<String, Any>("prlFragment" to it.prlFragment)
                            }.toTypedArray(),
                            savedVersion
                        )
                        ncDevice.pollsDataFromArray(
                            cloudNetworkController.datalogs.map {
                                mapOf<String, Any>("prlFragment" to it.prlFragment)
                            }.toTypedArray()
                        )
                        ncDevice.alarmEmailsDataFromArray(
                            cloudNetworkController.emails
                        )
                    }
                    catch (exception: Exception) {
                        // Ignore profile data that fails to load
                    }
                    // Assignment goes through the setter, so a non-null controller here sets
                    // dirty.
                    networkController = ncDevice
                }
            } ?: throw FocusFocusError.ParseFailure(-1)
        }

        // Systems
        cloudProject.systems.forEach{ cloudSystem ->
            systems = systems.plus(System(savedVersion, cloudSystem, cloudProject.devices))
        }

        // Only these four user fields are read back from the user record. Its serial settings are
        // written by cloudUserProjectValue but not restored here.
        company = cloudUserProject.company
        cloudUserProject.compareMode?.let { compareModeMenuItem = it.toInt() }
        cloudUserProject.lastUsedSystemIndex?.let { lastUsedSystIndex = it.toInt() }
        pushNotificationsAllowed = cloudUserProject.pushNotificationsAllowed
    }

    /**
     * Runs inside the primary constructor, before either secondary constructor body. The two token
     * assignments go through setters that set dirty, so the flag is cleared afterwards to give a
     * clean new project.
     */
    init {
        passwordTokens = encryptPassword("")!!
        advPasswordTokens = encryptPassword("")!!
        dirty = false
    }

    @Throws(IOException::class, URISyntaxException::class)
    constructor(url: URL, strict: Boolean = true) : this() {
        // The whole file is decoded as CP1252 and split on "\n" only. Lines are then addressed by
        // the fixed indexes above.
        val lines = File(url.toURI()).readText(Charset.forName("CP1252")).split("\n")

        var tagLines = arrayOf<Pair<String, IntRange>>()

        // Saved version
        savedVersion = lines[SAVED_VERSION_LINE].toInt()

        // Data line
        val strings = lines[DATA_LINE].split(" ")
        // The data line must have at least 12 space-separated fields, in this order: com port, IP,
        // phone number, last connect, refresh rate, Celsius flag, baud rate, parity, stop bits,
        // retry count, timeout and poll delay. A field that is not numeric makes toInt throw
        // NumberFormatException.
        if (strings.count() < 12) {
            throw FocusFocusError.ReadFailure()
        }
        comPort = strings[0]
        ip1 = strings[1]
        telNo = strings[2]
        val lastConnect = strings[3].toInt()
        val refreshRate = strings[4].toInt()
        // Any text other than exactly "true" reads as false.
        val useCelsius = strings[5] == "true"
        val baudrate = strings[6].toInt()
        val parity = strings[7].toInt()
        val stopbits = strings[8].toInt()
        val mbusRetry = strings[9].toInt()
        val mbusTimeout = strings[10].toInt()
        val mbusPollDelay = strings[11].toInt()

        this.lastConnect = lastConnect
        this.refreshRate = refreshRate
        this.useCelsius = useCelsius
        this.baudrate = baudrate
        this.parity = parity
        this.stopbits = stopbits
        this.mbusRetry = mbusRetry
        this.mbusTimeout = mbusTimeout
        this.mbusPollDelay = mbusPollDelay

        // Last used system index, from version 500
        lastUsedSystIndex = if (savedVersion >= 500) {
            // Each later version adds one required field. Version 500 needs a 13th field (index
            // 12), 530 a 14th and 550 a 15th. For example, a version-540 file must have at least
            // 14 fields, and its timeItem keeps the default of 1.
            if (strings.count() < 13) {
                throw FocusFocusError.ReadFailure()
            }
            strings[12].toInt()
        } else 0

        // Compare mode, from version 530
        if (savedVersion >= 530) {
            if (strings.count() < 14) {
                throw FocusFocusError.ReadFailure()
            }
            compareModeMenuItem = strings[13].toInt()
        }

        // Time item, from version 550
        if (savedVersion >= 550) {
            if (strings.count() < 15) {
                throw FocusFocusError.ReadFailure()
            }
            timeItem = strings[14].toInt()
        }

        // Legacy stored path to a background image
        legacyBackground = lines[BACKGROUND_FILE_LINE]

        // Password
        passwordTokens = lines[PASSWORD_LINE].split(" ").mapNotNull { it.toIntOrNull() }.toTypedArray()
        if (passwordTokens.size != 16) {
            throw FocusFocusError.ReadFailure()
        }

        // Advanced password
        advPasswordTokens = lines[ADV_PASSWORD_LINE].split(" ").mapNotNull { it.toIntOrNull() }.toTypedArray()
        if (advPasswordTokens.size != 16) {
            throw FocusFocusError.ReadFailure()
        }

        // Systems
        if (savedVersion < 500) {
            tagLines = tagLines.plus(Pair(SYSTEM_TAG, IntRange(5, lines.size - 2)))
        }

        tagLines.forEach { tagLinePair ->
            when (val tag = tagLinePair.first) {
                "Syst" -> {
                }
                "NetContrWeek" -> {
                    try {
                        val ncDevice = networkController as? NCDevice

                        if (ncDevice != null) {
                            val weekDataLines = arrayOf<String>()
                            ncDevice.weekDataFromLines(weekDataLines)
                        }
                    }
                    catch (error: FocusFocusError.ParseFailure) {
                        throw FocusFocusError.ParseFailure(error.line + tagLinePair.second.first)
                    }
                }
                "NetContrYear" -> {
                }
                "NetContrDev" -> {
                }
                "NetContrAlarms" -> {
                }
                "NetContrPolls" -> {
                }
                "NetContrAlarmEmails" -> {
                }
                "NetContrData", "NetContrSMTPserver" -> {
                }
            }
        }
    }

    /**
     * Each token stores one byte as index + byte * 3, so the byte comes back as (token - index) /
     * 3. Decoding stops at the first zero byte, and the collected bytes are read as CP1252.
     */
    private fun decryptPassword(passwordTokens: Array<Int>) : String {
        val data = MutableData()

        // Tokens are read up to the first zero byte
        for (index in passwordTokens.indices) {
            // Example: the tokens 195, 199, 2 give (195 - 0) / 3 = 65, (199 - 1) / 3 = 66 and (2 -
            // 2) / 3 = 0. That is the bytes 65 and 66, and decoding stops at the third token.
            val b = ((passwordTokens[index] - index) / 3).toUByte()
            if (b == 0U.toUByte()) {
                break
            }
            data.append(Data(arrayOf(b)))
        }

        // An empty string is returned if the bytes cannot be decoded.
        return FusionString.fromData(data, FusionString.Encoding.WINDOWS_CP1252) ?: ""
    }

    private fun encryptPassword(password: String) : Array<Int>? {
        val data = password.data(FusionString.Encoding.WINDOWS_CP1252, false)

        // Returns null if the text cannot be encoded as CP1252 or needs more than 16 bytes.
        // setPassword and setAdvPassword turn null into false, while init relies on the empty
        // string never producing it.
        if (data == null || data.size > 16) return null

        val array = List(16) { 0U.toUByte() }.toMutableList()

        // Copies the bytes into a 16-slot buffer of zeros, so a shorter password is zero-padded
        // and a 16-byte one has no terminator.
        data.copyBytes(array, data.size)

        var hadZero = false
        var returnValue = arrayOf<Int>()

        // Slots up to and including the first zero byte get index + byte * 3; the first zero at
        // index i therefore stores i. Every slot after it holds a random value from 12 to 112.
        // decryptPassword never reads these, because it stops at that zero. For "AB": 195, 199, 2,
        // then 13 random values.
        for (index in 0..15) {
            if (array[index] == 0U.toUByte() && hadZero) {
                returnValue = returnValue.plus((100 * Math.random()).roundToInt() + 12)
            }
            else {
                returnValue = returnValue.plus(index + ((array[index].toInt()) * 3))

                if (array[index] == 0U.toUByte()) hadZero = true
            }
        }

        return returnValue
    }

    /**
     * On failure, for example a password longer than 16 bytes, the old tokens stay unchanged and
     * false is returned.
     */
    fun setPassword(password: String) : Boolean {
        passwordTokens = encryptPassword(password) ?: return false
        return true
    }

    fun setAdvPassword(advPassword: String) : Boolean {
        advPasswordTokens = encryptPassword(advPassword) ?: return false
        return true
    }

    /**
     * Rebuilds the cloud record. Every device line is serialized with the given version, and the
     * record stores that version, not savedVersion. The devices map is keyed by address, so a
     * later device with the same address replaces an earlier entry.
     */
    fun cloudProjectValue(version: Int): CloudDataManager.CloudProject {
        val background = background?.let {
            CloudDataManager.CloudProject.Background(
                it.fileName, CloudDataManager.CloudProject.Pos(it.endPoint.x, it.endPoint.y)
            )
        }

        val locationCoordinates = location?.let {
            CloudDataManager.CloudProject.Location.Coordinates(
                it.coordinate.latitude, it.coordinate.longitude
            )
        }

        val location = CloudDataManager.CloudProject.Location(
            addressStreet, addressCity, addressState, addressCountry, locationCoordinates
        )

        val serialComSettings = CloudDataManager.CloudProject.SerialComSettings(
            baudrate, parity, stopbits, telNo
        )

        var devices = mutableMapOf<Int, CloudDataManager.CloudProject.Device>()

        var systems = arrayOf<CloudDataManager.CloudProject.System>()

        val networkController : CloudDataManager.CloudProject.NetworkController? = (networkController as? NCDevice)?.let { ncDevice ->
            var schedules = arrayOf<CloudDataManager.CloudProject.NetworkController.Schedule>()
            // Entries without a String name or fragment are skipped rather than failing the
            // export. The forced casts below are safe only because of these checks.
            ncDevice.weekDataToArray().forEach{ scheduleMap ->
                if (scheduleMap["name"] as? String == null) return@forEach
                if (scheduleMap["prlFragment"] as? String == null) return@forEach

                schedules = schedules.plus(
                    CloudDataManager.CloudProject.NetworkController.Schedule(
                        scheduleMap["name"] as String, scheduleMap["prlFragment"] as String
                    )
                )
            }

            var calendars = arrayOf<CloudDataManager.CloudProject.NetworkController.Calendar>()
            ncDevice.yearDataToArray().forEach{ calendarMap ->
                if (calendarMap["name"] as? String == null) return@forEach
                if (calendarMap["prlFragment"] as? String == null) return@forEach

                calendars = calendars.plus(
                    CloudDataManager.CloudProject.NetworkController.Calendar(
                        calendarMap["name"] as String, calendarMap["prlFragment"] as String
                    )
                )
            }

            var devToProfileDevices = arrayOf<CloudDataManager.CloudProject.NetworkController.Device>()
            ncDevice.devDataToArray(version).forEach{ profileDeviceMap ->
                if (profileDeviceMap["prlFragment"] as? String == null) return@forEach

                devToProfileDevices = devToProfileDevices.plus(
                    CloudDataManager.CloudProject.NetworkController.Device(profileDeviceMap["prlFragment"] as String)
                )
            }

            var alarms = arrayOf<CloudDataManager.CloudProject.NetworkController.Alarm>()
            ncDevice.alarmsDataToArray().forEach{ alarmMap ->
                if (alarmMap["prlFragment"] as? String == null) return@forEach

                alarms = alarms.plus(
                    CloudDataManager.CloudProject.NetworkController.Alarm(alarmMap["prlFragment"] as String)
                )
            }

            var polls = arrayOf<CloudDataManager.CloudProject.NetworkController.Datalog>()
            ncDevice.pollsDataToArray().forEach{ pollMap ->
                if (pollMap["prlFragment"] as? String == null) return@forEach

                polls = polls.plus(
                    CloudDataManager.CloudProject.NetworkController.Datalog(pollMap["prlFragment"] as String)
                )
            }

            var alarmEmails = ncDevice.alarmEmailsDataToArray()

            // The controller's own line is stored under its address, matching the lookup the cloud
            // constructor makes. The type must be non-null, or the !! throws.
            devices[ncDevice.address] = CloudDataManager.CloudProject.Device(ncDevice.type!!, ncDevice.toString(version))

            CloudDataManager.CloudProject.NetworkController(
                ncDevice.address, schedules, calendars, devToProfileDevices, alarms, polls, alarmEmails
            )
        }

        // Each system adds its master and slave devices to the shared map, then its own record.
        // The cloud constructor later resolves these through the same map.
        this.systems.forEach { system ->
            system.masterDevice?.let {
                devices[it.address] = CloudDataManager.CloudProject.Device(it.type!!, it.toString(version))
            }

            var slaveAddresses = arrayOf<Int>()

            system.slaveDevices.forEach { device ->
                slaveAddresses = slaveAddresses.plus(device.address)

                devices[device.address] = CloudDataManager.CloudProject.Device(device.type!!, device.toString(version))
            }

            systems = systems.plus(system.cloudProjectSystemValue())
        }

        // The controller is null when none is set or it is not an NCDevice. In that case the cloud
        // constructor skips controller loading when reading the record back.
        return CloudDataManager.CloudProject(
            devices, background, ip1, ip2, location, version, serialComSettings, networkController, systems
        )
    }

    /**
     * Holds the per-user settings, including the Modbus timing fields, which cloudProjectValue
     * does not include.
     */
    fun cloudUserProjectValue(name: String): CloudDataManager.CloudUserProject {
        val serialComSettings = CloudDataManager.CloudUserProject.SerialComSettings(
            mbusPollDelay, refreshRate, mbusRetry, mbusTimeout
        )

        return CloudDataManager.CloudUserProject(
            name, company, compareModeMenuItem, lastUsedSystIndex, serialComSettings, pushNotificationsAllowed
        )
    }
}
