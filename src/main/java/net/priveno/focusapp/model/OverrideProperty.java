/*
 * A holding-register configuration property whose override state is decided by an OverrSpecs rule
 * applied to a register value. isOverridden tests the value read_applied_value returns, while
 * isBufferOverridden tests the pending buffered value from read(), so the two can differ until a
 * write is applied. overrReader wraps isOverridden for callers that poll through a reader.
 */
package net.priveno.focusapp.model;

import Helpers.SimpleReader;

import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.ui.DeviceTools.Rect4Override;
import net.priveno.lib.PrivenoUnit;

public class OverrideProperty extends ConfigProperty_holdReg implements Rect4Override.OverridePoller{


    public final OverrideSpecs.OverrSpecs overrSpecs;


    protected OverrideProperty(Device parent, int address, int posIdx, NumRegSpecs numSpecs, OverrideSpecs.OverrSpecs overrSpecs_) {
        super(parent, address, posIdx , numSpecs);
        overrSpecs = overrSpecs_;
    }
    protected OverrideProperty(Device parent, int address, int posIdx, int minValue,int maxValue,PrivenoUnit categoryType, OverrideSpecs.OverrSpecs overrSpecs_) {
        super(parent, address, posIdx, minValue, maxValue, categoryType);
        overrSpecs = overrSpecs_;
    }

    public boolean fix_flag_0OFF_1_ON_255_AUTO = false;

    @Override
    public final boolean isOverridden(){
        return overrSpecs.isOverridden(read_applied_value());
    }


    public final boolean isBufferOverridden(){
        return overrSpecs.isOverridden(this.read());
    }



    public SimpleReader<Boolean> overrReader() {
        // The reader asks isOverridden on each read, so it reflects the value current at that
        // moment, not at creation.
        return new SimpleReader<Boolean>() {
            @Override
            public Boolean read() {
                return isOverridden();
            }
        };
    }



}
