package net.priveno.focusapp.comm;

import com.obdavan.fieldtalk.MbusMasterFunctions;
import com.obdavan.fieldtalk.ReplyTimeoutException;

import java.io.IOException;

/**
 * Base for Modbus links; subclasses set mbusMasterFuncts and the per-request register limit.
 */
public abstract class ModbusConnection
{

    protected MbusMasterFunctions mbusMasterFuncts = null;


    public abstract void ensureOpen() throws IOException;

    public abstract void onDisconnectAtNulling();




    /**  Write the value into the  Modbus Holding Registers of the device
     *
     * @param regAddr: Holding Register address
     * @param value: new value
     * @throws IOException: Access to the device failed
     */
    public abstract void writeSingleHoldingRegister(int regAddr, short value) throws IOException;

    /**  Write the values into the  Modbus Holding Registers of the device
     * @param regAddr: first Holding Register address
     * @param regValsArray: registers values
     * @throws IOException: Access to the device failed
     */
    public abstract void writeMultipleHoldingRegisters(int regAddr, short[] regValsArray) throws IOException;

    /**
     *  Read the  holding registers from the device.
     * @param startRegAddr: first register to be read
     * @param readCnt: number of registers
     * @return: holding registers' values
     * @throws IOException: access to the device failed
     */
    public abstract short[] readHoldingRegisters(int startRegAddr, int readCnt) throws IOException;

    /**
     * Read data from input registers of the device
     * @param startRegAddr: first register to be read
     * @param readCnt: number of registers
     * @return value from the input registers
     * @throws IOException
     */
    public abstract short[] readInputRegisters(int startRegAddr, int readCnt) throws IOException;


    public int getDevAddress()
    {
        return devAddress;
    }

    public void setDevAddress(int devAddress)
    {
        this.devAddress = devAddress;
    }

    /**
     * Holds -1 until a device address is set.
     */
    protected int devAddress = -1;
    /**
     * Largest number of registers sent in one request; longer reads and writes are split into
     * chunks of this size.
     */
    protected final int MAX_DATA_LEN;
    protected ModbusConnection(int max_len_modbus)
    {
        this.MAX_DATA_LEN = max_len_modbus;
    }


    /**
     * Any IOException from the check becomes a ReplyTimeoutException, and the protocol is then
     * left open; a failure to close afterwards is only printed.
     */
    public void assertAddress(int newAddress, short[] buffer) throws IOException
    {
        ensureOpen();
        boolean verified;

        try
        {
            mbusMasterFuncts.assertAddress(newAddress, buffer);
            verified = true;
        }
        catch (IOException pex) {verified = false;}


        if(!verified){throw new ReplyTimeoutException(); } // throw exception if the process failed due to timeout or other reasons..
        try
        {
            mbusMasterFuncts.closeProtocol();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
