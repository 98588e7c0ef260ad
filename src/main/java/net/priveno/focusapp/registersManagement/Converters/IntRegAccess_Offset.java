/*
 * Shifts values by a fixed offset, so the register holds the UI value plus offset.
 */
package net.priveno.focusapp.registersManagement.Converters;

import Helpers.SimpleAccess;

public class IntRegAccess_Offset extends IntRegAccess{

    private final int offset;

    public IntRegAccess_Offset(SimpleAccess<Integer> access, int offset) {
        super(access);
        this.offset = offset;
    }

    @Override
    protected int convert_UI_to_cfgProp_intToInt(int value) {
        // Example: with offset 10, UI value 5 is stored as 15 and read back as 5.
        return value + offset;
    }

    @Override
    protected int convert_cfgProp_to_UI_intToInt(int value) {
        return value - offset;
    }
}
