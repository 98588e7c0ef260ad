package com.tellebex.focus.cloud

object CloudDataManager {
    data class UserNotification(
        var type: NotificationType,
        var authorKey: String,
        var projectKey: String?,
        var levelKey: String?,
        var message: String?,
    )

    /**
     * Data class equality compares the systems array by reference, not by contents.
     */
    data class CloudProject(
            var devices: Map<Int, Device>,
            var background: Background?,
            var ip1: String,
            var ip2: String,
            var location: Location,
            var savedVersion: Int,
            var serialComSettings: SerialComSettings,
            var networkController: NetworkController?,
            var systems: Array<System>
    ) {
        /**
         * Placeholder values satisfy the primary constructor, and the body then overwrites every
         * one of them from the raw data.
         */
        constructor(raw: Cloud.ProjectRaw, rawDevices: Cloud.ProjectDevicesRaw) : this(
            emptyMap(),
            null, "", "",
            Location("", "","","", null),
            0,
            SerialComSettings(0,0,0,""),
            null,
            emptyArray<System>()
        ) {
            // A null raw device map gives an empty map.
            devices = mutableMapOf<Int, Device>().apply {
                rawDevices.devices?.forEach { (id, dev) ->
                    this[id] = Device(dev.type, dev.prlFragment)
                }
            }

            background = raw.info.background?.let {
                Background(it.fileName, Pos(it.endPoint.x, it.endPoint.y))
            }

            ip1 = raw.info.ip1
            ip2 = raw.info.ip2
            location = Location(
                    raw.info.location.street,
                    raw.info.location.city,
                    raw.info.location.state,
                    raw.info.location.country,
                    raw.info.location.coordinates?.let { coords ->
                        if (coords.size == 2) {
                            // Only a two-element list becomes coordinates; any other length leaves
                            // them null.
                            Location.Coordinates(coords[0], coords[1])
                        } else {
                            null
                        }
                    }
            )
            savedVersion = raw.info.savedVersion
            serialComSettings = SerialComSettings(
                    raw.info.serialComSettings.baudRate, raw.info.serialComSettings.parity,
                    raw.info.serialComSettings.stopBits, raw.info.serialComSettings.telNo
            )

            // A missing controller stays null. Null sublists become empty arrays, while emails are
            // passed through unchanged.
            networkController = raw.networkController?.let { ctrl ->
                NetworkController(
                        ctrl.address,
                        ctrl.schedules?.map {
                            NetworkController.Schedule(it.name, it.prlFragment)
                        }?.toTypedArray() ?: emptyArray(),
                        ctrl.calendars?.map {
                            NetworkController.Calendar(it.name, it.prlFragment)
                        }?.toTypedArray() ?: emptyArray(),
                        ctrl.devices?.map {
                            NetworkController.Device(it.prlFragment)
                        }?.toTypedArray() ?: emptyArray(),
                        ctrl.alarms?.map { NetworkController.Alarm(it.prlFragment) }?.toTypedArray() ?: emptyArray(),
                        ctrl.datalogs?.map { NetworkController.Datalog(it.prlFragment) }?.toTypedArray() ?: emptyArray(),
                        ctrl.emails
                )
            }

            val rawSystems = raw.systems
            val systemOrder = raw.systemOrder
            // Starts empty so that a null or mismatched order list leaves the project with no
            // systems.
            systems = emptyArray()
            // Systems are only built when the order list matches the system map
            if (systemOrder != null && rawSystems.size == systemOrder.size) {
                // Keys in systemOrder with no entry in rawSystems are skipped, so equal sizes can
                // still yield fewer systems. Output follows systemOrder, and a repeated key adds
                // that system twice. Slaves are copied into a new array, or become empty when
                // null.
                systemOrder.forEach { key ->
                    rawSystems[key]?.let { s ->
                        systems += System(
                                key,
                                s.background?.let { b -> Background(b.fileName, Pos(b.endPoint.x, b.endPoint.y)) },
                                s.master,
                                s.name,
                                Pos(s.netViewPos.x, s.netViewPos.y),
                                s.viewSize?.let { v -> System.Size(v.width, v.height) },
                                s.slaves?.let { arr -> arrayOf(*arr) } ?: emptyArray()
                        )
                    }
                }
            }
        }

        data class Device(
                var type: Int,
                var prlFragment: String
        )
    }
}
