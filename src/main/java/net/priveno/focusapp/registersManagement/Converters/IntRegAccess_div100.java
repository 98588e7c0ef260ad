/*
 * Shows a register divided by 100 and multiplies by 100 on write.
 */
package net.priveno.focusapp.registersManagement.Converters;

import Helpers.SimpleAccess;

public class IntRegAccess_div100 implements SimpleAccess<Integer> {
    private final SimpleAccess<Integer> src;

    public IntRegAccess_div100(SimpleAccess<Integer> src) {
        this.src = src;
    }

    @Override
    public Integer read() {
        // Integer division truncates, so a stored 1299 reads as 12 and writing 12 stores 1200.
        return src.read() / 100;
    }

    @Override
    public void write(Integer value) {
        src.write(value * 100);
    }
}
