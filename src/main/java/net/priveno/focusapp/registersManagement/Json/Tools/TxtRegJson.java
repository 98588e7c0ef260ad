/*
 * Adapts a SimpleAccess<String> register to the TextRegAccess interface. read and write pass
 * straight through to the wrapped register, and the two getters return the character bounds given
 * at construction unchanged.
 */
package net.priveno.focusapp.registersManagement.Json.Tools;

import Helpers.SimpleAccess;

import net.priveno.focusapp.registersManagement.TextRegAccess;

public class TxtRegJson implements TextRegAccess {
    private final SimpleAccess<String> reg;
    private final int minChars;
    private final int maxChars;

    public TxtRegJson(SimpleAccess<String> reg, int minChars, int maxChars) {
        this.reg = reg;
        this.minChars = minChars;
        this.maxChars = maxChars;
    }

    @Override
    public int getMinCharsCount() {
        return minChars;
    }

    @Override
    public int getMaxCharsCapacity() {
        return maxChars;
    }

    @Override
    public String read() {
        return reg.read();
    }

    @Override
    public void write(String val) {
        reg.write(val);
    }


}
