/*
 * Maps the integer unit codes 0x00 to 0x14 to named poll units.
 */
package com.tellebex.focus.focus

enum class PollUnit(val value: Int) {
    NO_UNIT(0x00),
    TEMPERATURE_UNIT(0X01),
    PERCENTAGE_UNIT(0X02),
    ON_OFF_UNIT(0X03),
    CFM_UNIT(0X04),
    OCCUPANCY_UNIT(0X05),
    DAMPER_STATE_UNIT(0X06),
    PRESSURE_UNIT(0X07),
    CO2_UNIT(0X08),
    REV_VALVE_UNIT(0X09),
    HP_STATE_UNIT(0X0A),
    PASCALS_UNIT(0X0B),
    VOLTS_UNIT(0X0C),
    LOCK_REASON(0X0D),
    CURR_SEASON(0X0E),
    PSI_UNIT(0X0F),
    COMM_UNIT(0X10),
    BACKUP_STATUS(0X11),
    PIPE_MODE(0X12),
    FAN_CALL(0X13),
    FAN_CALL_TWO_SPEED(0X14);

    companion object {
        /**
         * Built once from values(), so fromInt is a table lookup that returns null for any
         * unlisted code such as 0x15.
         */
        private val map = values().associateBy(PollUnit::value)
        fun fromInt(type: Int) = map[type]
    }
}
