/*
 * Holds a process-wide registry of named connectors, seeded with one default entry. Whenever a
 * setter runs, it pushes the shared timeout, retry and poll-delay settings to every registered
 * connector.
 */
package com.tellebex.focus.focus

object ConnectorManager {
    private const val DEFAULT_CONNECTOR_NAME = "Default"
    /**
     * Setting any of these three values rewrites it on every connector already in the map. A
     * connector added later receives it only through the default setter.
     */
    var timeout: Int = 1500
        set(value) {
            field = value

            for (connector in connectors.values) {
                connector.timeout = field
            }
        }

    var retryCount: Int = 1
        set(value) {
            field = value

            for (connector in connectors.values) {
                connector.retryCount = field
            }
        }

    var pollDelay: Int = 50
        set(value) {
            field = value

            for (connector in connectors.values) {
                connector.pollDelay = field
            }
        }

    private val connectors = mutableMapOf<String, Connector>(
        DEFAULT_CONNECTOR_NAME to Connector()
    )

    @get:JvmName("defaultConnector")
    var defaultConnector: Connector
        get() {
            // The default key is present from construction and is only ever overwritten, so the
            // non-null assertion holds.
            return connectorWithName(DEFAULT_CONNECTOR_NAME)!!
        }
        set(value) {
            // A replacement default connector takes the current shared settings before it replaces
            // the previous entry.
            value.timeout = timeout
            value.retryCount = retryCount
            value.pollDelay = pollDelay
            connectors[DEFAULT_CONNECTOR_NAME] = value
        }

    fun getDefaultConnector(): Connector = defaultConnector

    private fun connectorWithName(name: String) : Connector? {
        return connectors[name]
    }
}
