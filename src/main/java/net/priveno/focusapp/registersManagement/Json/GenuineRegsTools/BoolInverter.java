/*
 * Wraps a Boolean accessor so reads and writes pass through logical negation, with null passed
 * through unchanged in both directions. The nested BoolReadInverter applies the same rule to
 * read-only sources. fromIntAccess stacks the inverter on IntToBoolRegConv, so an integer register
 * can be exposed as an inverted flag.
 */
package net.priveno.focusapp.registersManagement.Json.GenuineRegsTools;

import Helpers.SimpleAccess;
import Helpers.SimpleReader;

public class BoolInverter implements SimpleAccess<Boolean>{

    private final SimpleAccess<Boolean> src;

    public BoolInverter(SimpleAccess<Boolean> src) {
        this.src = src;
    }

    /**
     * Traces: a source value of 0 reads as false and then true, while 5 reads as true and then
     * false. Because IntToBoolRegConv reads null as false, null reads here as true. Writing true
     * stores 0 and writing false stores 1.
     */
    public static BoolInverter fromIntAccess(SimpleAccess<Integer> access){
        return new BoolInverter(new IntToBoolRegConv(access));
    }

    @Override
    public Boolean read() {

        Boolean val = src.read();
        if(val==null) return null;
        return !val;
    }

    /**
     * Negation happens before the source write, so the source always receives the opposite value,
     * or null.
     */
    @Override
    public void write(Boolean value) {
        if(value==null)
            src.write(null);
        else
            src.write(!value);
    }


    /**
     * Read-only counterpart for SimpleReader sources, applying the same null-preserving negation.
     */
    public static class BoolReadInverter implements SimpleReader<Boolean> {
        private final SimpleReader<Boolean> src;

        public BoolReadInverter(SimpleReader<Boolean> src) {
            this.src = src;
        }

        @Override
        public Boolean read() {

            Boolean val = src.read();
            if(val==null) return null;
            return !val;
        }
    }




}
