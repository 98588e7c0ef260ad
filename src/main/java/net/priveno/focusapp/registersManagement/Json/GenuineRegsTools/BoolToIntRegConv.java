/*
 * Presents a Boolean accessor as an integer one: reads map true to 1, false to 0 and null to null.
 */
package net.priveno.focusapp.registersManagement.Json.GenuineRegsTools;

import Helpers.SimpleAccess;

public class BoolToIntRegConv implements SimpleAccess<Integer> {


    private final SimpleAccess<Boolean> src;

    public BoolToIntRegConv(SimpleAccess<Boolean> src) {
        this.src = src;
    }

    @Override
    public Integer read() {
        Boolean val = src.read();
        if(val==null) return null;
        return val? 1 : 0;
    }

    /**
     * Any positive value writes true, while zero or a negative value writes false; for example 3
     * gives true and -2 gives false.
     */
    @Override
    public void write(Integer value) {
        src.write(value>0);
    }
}
