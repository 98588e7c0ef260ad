/*
 * Presents an integer accessor as a Boolean one. Only values above zero read as true, and writes
 * store 1 for true and 0 otherwise.
 */
package net.priveno.focusapp.registersManagement.Json.GenuineRegsTools;

import Helpers.SimpleAccess;

public class IntToBoolRegConv implements SimpleAccess<Boolean>{


    private final SimpleAccess<Integer> src;

    public IntToBoolRegConv(SimpleAccess<Integer> src) {
        this.src = src;
    }

    @Override
    public Boolean read() {
        try {
            Integer val = src.read();
            // Null, zero and negative values all read as false, so a missing value cannot be told
            // apart from an explicit 0.
            return (val != null && val > 0);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    @Override
    public void write(Boolean value) {
        // Boolean.TRUE.equals treats null as false, so write(null) stores 0.
        src.write(Boolean.TRUE.equals(value)? 1 : 0);
    }
}
