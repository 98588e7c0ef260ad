package com.tellebex.focus.devices

/**
 * Enum State Occupancy Overrides
 */
enum class OccupancyOverrideState { AUTOMATIC, OFF, ON }
