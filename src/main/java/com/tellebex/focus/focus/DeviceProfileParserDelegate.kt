/*
 * Builds a list of device profiles from the element callbacks that XMLParser sends while it reads
 * a document. A start event fills temporary state: the current device, or a named list of register
 * entries that grows one entry at a time. Each opened element name is pushed onto currentLocation.
 * An end event checks and pops that name, then moves finished register lists into the device and
 * finished devices into parsedDevices. A missing required attribute or a mismatched closing tag
 * aborts parsing, and parsedDevices keeps whatever was already committed.
 */
package com.tellebex.focus.focus

import com.tellebex.fusion.foundation.XMLParser
import com.tellebex.fusion.foundation.XMLParserDelegate

internal class DeviceProfileParserDelegate : XMLParserDelegate {
    /**
     * Holds the result. Only its devices array is reset when a document starts, so version keeps
     * its old value if this delegate is reused and the new document gives none.
     */
    var parsedDevices = ParsedDevices()

    /**
     * Set when a device element opens; appended to parsedDevices and cleared when it closes.
     */
    var currentDevice: ParsedDevice? = null
    var currentRegisterName: String? = null
    /**
     * Non-null only between the start and end of a registerEntries element. Each new entry
     * replaces it with a copy one element longer.
     */
    var currentRegisterEntries: Array<ParsedRegisterEntry>? = null
    // Names of the currently open elements, outermost first
    var currentLocation = arrayOf<String>()

    companion object {
        private const val DEVICES_KEY = "devices"
        private const val DEVICE_KEY = "device"
        private const val INPUTREGISTERS_KEY = "inputRegisters"
        private const val HOLDINGREGISTERS_KEY = "holdingRegisters"
        private const val SERIALIZEDREGISTERENTRIES_KEY = "serializedRegisterEntries"
        private const val SERIALIZEDREGISTERENTRY_KEY = "serializedRegisterEntry"
        private const val REGISTERENTRIES_KEY = "registerEntries"
        private const val REGISTERENTRY_KEY = "registerEntry"
    }

    override fun parserDidStartDocument(parser: XMLParser) {
        parsedDevices.devices = arrayOf()
    }

    override fun parserDidStartElement(
        parser: XMLParser,
        elementName: String,
        namespaceURI: String?,
        qualifiedName: String?,
        attributes: Map<String, String>
    ) {
        when(elementName) {
            DEVICES_KEY -> {
                // A devices element without a version attribute leaves the previous version in
                // place.
                attributes["version"]?.apply {
                    parsedDevices.version = this
                }
            }
            // A device without a name aborts parsing. The early return also skips pushing the
            // element name onto currentLocation.
            DEVICE_KEY -> {
                attributes["name"]?.apply {
                    val parent = attributes["parent"]
                    val minimumSoftwareVersion = attributes["minimumSoftwareVersion"]
                    val minimumHardwareVersion = attributes["minimumHardwareVersion"]

                    currentDevice = ParsedDevice(this, parent, minimumSoftwareVersion, minimumHardwareVersion)
                } ?: run {
                    parser.abortParsing()
                    return
                }
            }
            SERIALIZEDREGISTERENTRY_KEY -> {
                attributes["name"]?.also { name ->
                    val condition = attributes["condition"]
                    val fileVersion = attributes["fileVersion"]
                    // Serialized entries that appear outside any device are dropped without an
                    // error.
                    currentDevice?.apply {
                        serializedRegisters += ParsedSerializedRegisterEntry(name, condition, fileVersion)
                    }
                } ?: run {
                    parser.abortParsing()
                    return
                }
            }
            REGISTERENTRIES_KEY -> {
                attributes["name"]?.apply {
                    currentRegisterName = this
                    currentRegisterEntries = arrayOf()
                } ?: run {
                    parser.abortParsing()
                    return
                }
            }
            // A registerEntry is accepted only inside an open registerEntries block and only with
            // both address and type. Otherwise parsing aborts.
            REGISTERENTRY_KEY -> {
                currentRegisterName?.apply {
                    val address = attributes["address"]
                    val type = attributes["type"]
                    if(address == null || type == null) {
                        parser.abortParsing()
                        return
                    }
                    val defaultValue = attributes["defaultValue"]
                    val min = attributes["min"]
                    val max = attributes["max"]
                    val units = attributes["units"]
                    val multiplier = attributes["multiplier"]
                    val maxLength = attributes["maxLength"]
                    val flags = attributes["flags"]
                    val softwareVersion = attributes["softwareVersion"]
                    val hardwareVersion = attributes["hardwareVersion"]
                    val group = attributes["group"]

                    currentRegisterEntries = currentRegisterEntries?.plus(ParsedRegisterEntry(address, type, defaultValue, min, max, units, multiplier, maxLength, flags, softwareVersion, hardwareVersion, group))
                } ?: run {
                    parser.abortParsing()
                    return
                }
            }
            else -> {

            }
        }

        currentLocation += elementName
    }

    override fun parserDidEndElement(parser: XMLParser, elementName: String, namespaceURI: String?, qualifiedName: String?) {
        // The closing tag must match the innermost open element. On an empty stack, last() throws
        // NoSuchElementException.
        if(currentLocation.last() != elementName) {
            parser.abortParsing()
            return
        }
        when(elementName) {
            REGISTERENTRIES_KEY -> {
                when {
                    // Holding registers are checked first, so they win if both ancestors are open.
                    // With neither open, the list is discarded. For example,
                    // devices/device/holdingRegisters/registerEntries name="x" is stored as
                    // holdingRegisters["x"]. A repeated name replaces the earlier list.
                    currentLocation.contains(HOLDINGREGISTERS_KEY) -> currentDevice?.holdingRegisters?.put(currentRegisterName!!, currentRegisterEntries!!)
                    currentLocation.contains(INPUTREGISTERS_KEY) -> currentDevice?.inputRegisters?.put(currentRegisterName!!, currentRegisterEntries!!)
                }

                currentRegisterName = null
                currentRegisterEntries = null
            }
            DEVICE_KEY -> {
                // The non-null assertion relies on the device start having set currentDevice,
                // since a nameless device aborts parsing before it can close.
                parsedDevices.devices += currentDevice!!
                currentDevice = null
            }
        }
        // Pops the innermost name; for example, [devices, device] becomes [devices].
        currentLocation = currentLocation.sliceArray(0 until currentLocation.lastIndex)
    }

    data class ParsedDevices(var version: String? = null, var devices: Array<ParsedDevice> = arrayOf())
    class ParsedDevice(var name: String, var parent: String?, var minimumSoftwareVersion: String?, var minimumHardwareVersion: String?) {
        var serializedRegisters: Array<ParsedSerializedRegisterEntry> = arrayOf()
        /**
         * Keyed by the name attribute of each registerEntries block; values keep the entries in
         * document order.
         */
        var holdingRegisters = mutableMapOf<String, Array<ParsedRegisterEntry>>()
        var inputRegisters = mutableMapOf<String, Array<ParsedRegisterEntry>>()
    }
    data class ParsedSerializedRegisterEntry(var name: String, var condition: String?, var fileVersion: String?)
    data class ParsedRegisterEntry(var address: String, var type: String, var defaultValue: String?, var min: String?, var max: String?, var units: String?, var multiplier: String?, var maxLength: String?, var flags: String?, var softwareVersion: String?, var hardwareVersion: String?, var group: String?)
}
