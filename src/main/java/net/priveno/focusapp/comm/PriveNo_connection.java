/*
 * Implements the register reads and writes of ModbusConnection over whatever MbusMasterFunctions a
 * subclass assigns, opening the link first when it is closed. Block reads and writes longer than
 * MAX_DATA_LEN are split into consecutive requests of at most that many registers, and every
 * request uses devAddress as the slave address.
 */
package net.priveno.focusapp.comm;

import com.obdavan.fieldtalk.MbusIllegalValueException;
import com.obdavan.fieldtalk.ReplyTimeoutException;

import java.io.IOException;

import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public abstract class PriveNo_connection extends ModbusConnection
{
    protected static final boolean VERBOLOG_EN = false;



    /**
     * Runs onDisconnectAtNulling on a new thread and returns at once, so the link may still be
     * open when this returns.
     */
    public final void disconnectAtNulling()
    {     new Thread()
    {
        @Override
        public void run()
        {
            onDisconnectAtNulling();
        }
    }.start();

    }



    public PriveNo_connection(final int max_len_modbus)
    {
        super(max_len_modbus);
    }



    @Override
    public final void writeSingleHoldingRegister( int regAddr, short newVal ) throws IOException {

        if( !mbusMasterFuncts.isOpen() ) ensureOpen();
        mbusMasterFuncts.writeSingleRegister(devAddress, regAddr, newVal);
    }


    @Override
    public final void writeMultipleHoldingRegisters( int startReg, short regArray[] ) throws IOException
    {
        int regNum = regArray.length;
        AppContext.log("Writing holding registers for dev#" + devAddress + " [" + startReg + "@" + (regArray.length + startReg - 1) + "]");




        // Example with MAX_DATA_LEN 50 and 120 registers: segmentCount 2 and fractionalSize 20, so
        // requests of 50, 50 and 20 registers go to startReg, startReg+50 and startReg+100. With
        // 100 registers the loop ends after the two full blocks; an empty array sends nothing.
        int segmentCount= regNum / MAX_DATA_LEN;
        int fractionalSize = regNum % MAX_DATA_LEN;
        if( !mbusMasterFuncts.isOpen() ) ensureOpen();
        int currentRegStart = startReg;
        while(segmentCount>=0)
        {
            short[] currentSegment;
            if(segmentCount>0) { currentSegment = new short[MAX_DATA_LEN];}
            else
            {
                if(fractionalSize == 0) { return; }
                currentSegment = new short[fractionalSize];
            }

            // The source offset is the number of registers already written.
            System.arraycopy(regArray,(currentRegStart - startReg),currentSegment,0,currentSegment.length);

            AppContext.log("Writing holding registers ["+currentRegStart+"@"+(currentSegment.length+currentRegStart-1)+"]");

            mbusMasterFuncts.writeMultipleRegisters(devAddress,currentRegStart,currentSegment);
            currentRegStart+=currentSegment.length;
            segmentCount--;
        }
    }


    @Override
    public final short[] readHoldingRegisters( int startRegAddr, int count ) throws IOException
    {

        short[] regValsArray = new short[count];

        // Split the same way as writeMultipleHoldingRegisters; each block lands in regValsArray at
        // its offset from startRegAddr.
        int segCount= count / MAX_DATA_LEN;
        int fractionalSize = count % MAX_DATA_LEN;

        if( !mbusMasterFuncts.isOpen() ) ensureOpen();

        int readAddr = startRegAddr;

        while(segCount>=0)
        {

            short[] readBuffer;
            if(segCount>0)
            {
                readBuffer = new short[MAX_DATA_LEN];
            }
            else
            {
                if(fractionalSize==0){return regValsArray;}
                readBuffer = new short[fractionalSize];
            }
            try
            {
                mbusMasterFuncts.readMultipleRegisters(devAddress, readAddr, readBuffer);
            }
            catch (MbusIllegalValueException mex)
            {
                // An illegal-value reply is retried once for the same block; a second one
                // propagates.
                mbusMasterFuncts.readMultipleRegisters(devAddress, readAddr, readBuffer);
            }




            System.arraycopy(readBuffer,0,regValsArray,(readAddr-startRegAddr),readBuffer.length);
            readAddr+=readBuffer.length;

            segCount--;
        }

        return regValsArray;


    }


    @Override
    public final short[] readInputRegisters( int startRegAddr, int count ) throws IOException
    {

            short[] regValsArray= new short[ count ];

            if( !mbusMasterFuncts.isOpen() ) ensureOpen();

            // Input registers are read in one request, so count is not split by MAX_DATA_LEN.
            mbusMasterFuncts.readInputRegisters(devAddress, startRegAddr, regValsArray);

            return regValsArray;

    }



    /**
     * Stores devAddress for later calls, then reads three registers from address 1. Only a reply
     * timeout reports false; other IO errors propagate.
     */
    public boolean testPresence(int devAddress) throws IOException
    {

        boolean presence = true;
        this.devAddress = devAddress;
        short[] pingBuffer = new short[3];
        if( !mbusMasterFuncts.isOpen() ) ensureOpen();
        try
        {
            mbusMasterFuncts.readMultipleRegisters(devAddress, 1, pingBuffer);
        }
        catch (ReplyTimeoutException e)
        {
            presence = false;
        }


        return presence;


    }
}
