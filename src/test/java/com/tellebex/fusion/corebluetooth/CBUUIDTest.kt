package com.tellebex.fusion.corebluetooth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class CBUUIDTest {
    @Test
    fun shortFormsEqualTheirBaseUUIDForm() {
        // PL485BTDevice looks services up by "180a" while Android reports the full UUID.
        val full = CBUUID("0000180A-0000-1000-8000-00805f9b34fb")
        assertEquals(full, CBUUID("180a"))
        assertEquals(full, CBUUID("0000180a"))
        assertEquals(full.hashCode(), CBUUID("180a").hashCode())
        assertEquals("180A", full.uuidString)
        assertNotEquals(CBUUID("180f"), CBUUID("180a"))
        // Same 16 bits, but not on the Bluetooth base UUID.
        assertNotEquals(CBUUID("0000180a-0000-1000-8000-00805f9b34fc"), CBUUID("180a"))
    }
}
