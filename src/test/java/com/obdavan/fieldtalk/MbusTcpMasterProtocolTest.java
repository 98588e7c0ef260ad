/*
 * Starts a controller on a local port before each test, points the master at it, and closes both
 * afterwards. The controller is seeded with two holding registers, one input register and a
 * 100-register holding map. The tests read the seeds back through the master's references, which
 * count from 1. They also write and reread registers, and expect MbusIllegalAddressException past
 * the end of the map.
 */
package com.obdavan.fieldtalk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.modbus.ModbusController;

/** The Java Modbus TCP master talking to the controller stand-in on 127.0.0.1 (references count from 1). */
public class MbusTcpMasterProtocolTest {
    private ModbusController controller;
    private final MbusTcpMasterProtocol master = new MbusTcpMasterProtocol();

    @Before
    public void connect() throws Exception {
        controller = ModbusController.fromArgs("h0=6", "h1=720", "i4=215", "hsize=100");
        // The master takes whatever port start returns, so it needs that port before openProtocol
        // connects.
        master.setPort(controller.start(0));
        master.openProtocol("127.0.0.1");
    }

    @After
    public void disconnect() throws Exception {
        master.closeProtocol();
        controller.stop();
    }

    @Test
    public void readsAndWritesTheControllerRegisters() throws Exception {
        short[] identity = new short[2];
        // Reference 1 is index h0, so this reads the values seeded as h0 and h1.
        master.readMultipleRegisters(1, 1, identity);
        assertArrayEquals(new short[]{6, 720}, identity);

        master.writeSingleRegister(1, 11, (short) 55);
        master.writeMultipleRegisters(1, 12, new short[]{7, -3});
        short[] written = new short[3];
        master.readMultipleRegisters(1, 11, written);
        assertArrayEquals(new short[]{55, 7, -3}, written);

        short[] input = new short[1];
        // Reference 5 is input index i4, which was seeded with 215.
        master.readInputRegisters(1, 5, input);
        assertEquals(215, input[0]);
    }

    @Test
    public void readPastTheRegisterMapFailsWithIllegalAddress() throws Exception {
        try {
            // With hsize=100, references 1 to 100 cover indexes 0 to 99. Reading two registers
            // from reference 100 reaches index 100, one past the map.
            master.readMultipleRegisters(1, 100, new short[2]);
            fail("read past the register map");
        } catch (MbusIllegalAddressException expected) {
        }
        try {
            // Reference 101 is index 100, so a single write there is outside the map as well.
            master.writeSingleRegister(1, 101, (short) 1);
            fail("write past the register map");
        } catch (MbusIllegalAddressException expected) {
        }
    }
}
