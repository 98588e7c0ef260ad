/*
 * Presents a Long accessor as an Integer one, narrowing on read and widening on write.
 */
package net.priveno.focusapp.registersManagement.Json.GenuineRegsTools;

import Helpers.SimpleAccess;

public class LongToIntRegConv implements SimpleAccess<Integer> {


    private final SimpleAccess<Long> src;

    public LongToIntRegConv(SimpleAccess<Long> src) {
        this.src = src;
    }

    @Override
    public Integer read() {
        
        Long val = src.read();
        // The int cast keeps only the low 32 bits, so a stored 4294967297 reads as 1; null passes
        // through as null.
        return val == null ? null : (int) (long) val;
    }

    @Override
    public void write(Integer value) {
        src.write((long) (int) value);
    }
}
