/*
 * Exposes one bit of a device holding register as 0 or 1. Reads test the bit in the value passed
 * in. Writes rebuild the word from the device's buffered table entry at this property's index,
 * setting or clearing only that bit.
 */
package net.priveno.focusapp.registersManagement.Converters;

import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.registersManagement.ConfigProperty;

public class IntRegConverter_ShowMath extends IntRegAccess {
    private final DeviceInformation devInfo;
    private final int indexInDev;
    private final short myVal_s, myMask_s;
    final int myIdx;

    public IntRegConverter_ShowMath(ConfigProperty property, int bitIdx) {
        super(property);
        devInfo = property.device.info();
        indexInDev = property.index;
        myIdx = bitIdx;
        myVal_s = (short) (1 << bitIdx);
        // Example: bitIdx 3 gives myVal_s 0x0008 and myMask_s 0xFFF7, and ANDing with that mask
        // keeps every other bit.
        myMask_s = (short) (myVal_s ^ 0xffff);
    }

    @Override
    protected int convert_UI_to_cfgProp_intToInt(int value) {
        final short readHoldTableBuffer_entry = devInfo.readHoldTableBuffer_entry(indexInDev);
        // Only 1 sets the bit, and any other UI value clears it.
        if (value == 1) {
            return (readHoldTableBuffer_entry | myVal_s);
        } else {
            return (readHoldTableBuffer_entry & myMask_s);
        }
    }

    @Override
    protected int convert_cfgProp_to_UI_intToInt(int value) {
        return (((short) value & myVal_s) != 0) ? 1 : 0;
    }
}
