/*
 * Models a system made of an optional master device and a list of slave devices, along with a
 * name, a network-view position, an optional background and an optional view size. The name,
 * master and slave setters set a dirty flag only when the value actually changes.
 * hasUnsavedChanges also asks each device. The cloud constructor parses devices from the
 * prlFragment of each entry in a map keyed by the ids the system lists. cloudProjectSystemValue
 * converts the system back and refers to devices by their address.
 */
package com.tellebex.focus.focus

import com.tellebex.focus.cloud.CloudDataManager.CloudProject

class System(name: String)
{
    data class Pos(var x: Int, var y: Int)
    data class Background(var fileName: String, var endPoint: Pos)

    private var netX: Int
    private var netY: Int
    private var maxDimensionsWidth: Int = 0
    private var maxDimensionsHeight: Int = 0

    /**
     * Set by the name, slaveDevices and masterDevice setters when a value changes, and read by
     * hasUnsavedChanges.
     */
    private var dirty = false

    var name: String = ""
        set(value)
        {
            if (value != field)
            {
                field = value
                dirty = true
            }
        }
    private var background: Background? = null

    var slaveDevices: Array<Device> = arrayOf()
        get() = field
        set(value)
        {
            // contentEquals compares element by element, so assigning an array with the same
            // devices does not mark the system dirty.
            if (!value.contentEquals(field))
            {
                field = value
                dirty = true
            }
        }

    var masterDevice: Device? = null
        set(value)
        {
            if (value != field)
            {
                field = value
                dirty = true
            }
        }

    private var legacyBackground = ""

    private var key: String? = null

    val hasUnsavedChanges: Boolean
        get()
        {
            // True if this system or any of its devices reports unsaved changes.
            if (dirty || masterDevice?.hasUnsavedChanges == true || slaveDevices.any { it.hasUnsavedChanges }) return true
            return false
        }

    /**
     * Assigning name here goes through its setter, so any non-empty name leaves dirty set.
     * Assigning an empty slave array does not set it. The network-view position starts at -1, -1.
     */
    init
    {
        this.name = name
        netX = -1
        netY = -1
        legacyBackground = ""
        slaveDevices = arrayOf()
    }

    constructor() : this("System") { }

    constructor(fileVersion: Int, system: CloudProject.System, devices: Map<Int, CloudProject.Device>):this()
    {
        background = system.background?.let {
            Background(it.fileName, Pos(it.endPoint.x, it.endPoint.y))
        }
        // Ids missing from devices, and fragments for which Device.fromLine returns null, are
        // skipped silently. These assignments go through the setters and mark the system dirty.
        system.master?.let { id ->
            devices[id]?.let { d ->
                Device.fromLine(fileVersion, d.prlFragment)?.let { dev ->
                    this.masterDevice = dev
                }
            }
        }

        key = system.key
        name = system.name
        netX = system.netViewPos.x
        netY = system.netViewPos.y
        // Without a viewSize, both dimensions stay 0.
        system.viewSize?.let {
            maxDimensionsWidth = it.width
            maxDimensionsHeight = it.height
        }
        system.slaves.forEach { ad ->
            devices[ad]?.let { d ->
                Device.fromLine(fileVersion, d.prlFragment)?.let { dev ->
                    slaveDevices += dev;
                }
            }
        }
    }

    fun cloudProjectSystemValue(): CloudProject.System
    {
        // A width and height of 0 produce no Size, which matches a missing viewSize on load.
        // Devices are written back as their addresses.
        return CloudProject.System( key,
                                    background?.let() { CloudProject.Background(it.fileName, CloudProject.Pos(it.endPoint.x, it.endPoint.y)) },
                                    masterDevice?.address,
                                    name,
                                    CloudProject.Pos(netX, netY),
                                    if (maxDimensionsWidth != 0 || maxDimensionsHeight != 0) CloudProject.System.Size(maxDimensionsWidth, maxDimensionsHeight) else null,
                                    slaveDevices.map { it.address }.toTypedArray())
    }
}
