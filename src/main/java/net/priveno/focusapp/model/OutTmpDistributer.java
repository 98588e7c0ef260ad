/*
 * Treats eight of the scheduler's holding-register buffer entries as one bit set of destination
 * addresses, where address N lives in register N/16 at bit N%16. INDEX_OutTempDistr maps each of
 * the eight register slots to its buffer index. Reading scans all bits of the buffered values, and
 * adding or removing an address changes one bit through an OR or AND on the buffer.
 */
package net.priveno.focusapp.model;

import java.util.LinkedList;

public class OutTmpDistributer {

    private final NetScheduler netSched;
    private final DeviceInformation schedInfo;
    private final int regs_count = 8;



    public OutTmpDistributer(NetScheduler netScheduler){
        netSched=netScheduler;
        schedInfo=netScheduler.info();
    }

    //including the zero pos
    public LinkedList<Integer> getAddressesList(){
        LinkedList<Integer> addresses = new LinkedList<Integer>();
        int addr=0;

        // addr runs from 0 to 127 across the registers, so bit 3 of register 1 is address 19.
        for(int regIdx = 0;regIdx>=0 && regIdx<regs_count;regIdx++){
            int curReg_mapIdx = netSched.INDEX_OutTempDistr[regIdx];
            short curReg = schedInfo.readHoldTableBuffer_entry(curReg_mapIdx);

            //each bit of the register flags one address
            for(int bitIdx=0; bitIdx<16; bitIdx++,addr++){
                // The short is sign-extended to int, but masking with a single bit still yields a
                // positive result for bit 15, so the top bit reads correctly.
                boolean bitValue =  (curReg & (1<<bitIdx))>0 ? true : false;
                if(bitValue){
                    addresses.add(addr);
                }
            }
        }
        return addresses;
    }

    public void removeDestinationAddress(int address){
        // Expects an address from 0 to 127; for 37 this gives register 2, bit 5, and the mask
        // ~0x0020 (0xFFDF) clears only that bit.
        int regIdx = address/16;

        int curReg_mapIdx = netSched.INDEX_OutTempDistr[regIdx];

        int bitIdx = address%16;
        short mask_all1s_except0PosAtThisIdx = (short) ~(1<<bitIdx);

        schedInfo.andEqOnTableBufferAt(curReg_mapIdx, mask_all1s_except0PosAtThisIdx);
    }

    public void addDestinationAddress(int address){
        int regIdx = address/16;

        int curReg_mapIdx = netSched.INDEX_OutTempDistr[regIdx];

        int bitIdx = address%16;
        // For address 37 this ORs 0x0020 into register 2, setting only that bit and leaving the
        // other addresses untouched.
        short mask_all0s_except1PosAtThisIdx = (short) (1<<bitIdx);

        schedInfo.orEqOnTableBufferAt(curReg_mapIdx, mask_all0s_except1PosAtThisIdx);
    }
}
