/*
 * Presents a source value as target minus value in both directions, and passes null through
 * unchanged.
 */
package net.priveno.focusapp.registersManagement.Converters;

import Helpers.SimpleAccess;

public class IntRegAccess_complement implements SimpleAccess<Integer> {
    private final int target;
    private final SimpleAccess<Integer> src;

    public IntRegAccess_complement(int target, SimpleAccess<Integer> src) {
        this.target = target;
        this.src = src;
    }

    @Override
    public Integer read() {
        final Integer value = src.read();
        if (value == null) return null;
        // The mapping is its own inverse: with target 100, a stored 30 reads as 70, and writing 70
        // stores 30.
        return target - value;
    }

    @Override
    public void write(Integer value) {
        if (value == null) src.write(null);
        else src.write(target - value);
    }
}
