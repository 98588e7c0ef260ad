package net.priveno.focusapp.model;

import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.lib.PrivenoUnit;

/**
 * a Holding-Register type ConfigProperty.
 */
class ConfigProperty_holdReg extends ConfigProperty {
    /**
     * The initial value goes to the buffer and is then committed, so the buffer and the applied
     * table start out equal.
     */
    protected ConfigProperty_holdReg(Device md, int index,
                                     int value, int min, int max, PrivenoUnit unit)
    {
        super(md, index,value,min,max,unit);
        md.info.writeHoldRegTableBuffer_entry( index, value);
        commit();
    }

    protected ConfigProperty_holdReg(Device md, int index,
                                     int value,
                                     NumRegSpecs fe    ) {

        super(md, index,value,fe);
        md.info.writeHoldRegTableBuffer_entry( index, value);
        commit();
    }

    /**
     * reads the register from the holding-register table buffer
     */
    @Override public final Integer read() {
        // This can differ from read_applied_value() after a write() until commit() runs.
        return (int) device.info.readHoldTableBuffer_entry( index );
    }

    /**
     * reads the register from the applied holding-register table
     */
    @Override
    public final Integer read_applied_value() {
        return (int)  device.info.readHoldTable_entry( index );
    }

    /**
     * writes the register into the holding-register table buffer
     */
    @Override
    public final void write(Integer valueToSet) {
        // Only the buffer changes. The applied table keeps the old value until commit().
        device.info.writeHoldRegTableBuffer_entry( index, valueToSet);
    }

    /**
     * copies the buffered register value into the applied holding-register table.
     */
    @Override
    public final void commit() {
        device.info.writeHoldRegTable_entry( index, device.info.readHoldTableBuffer_entry( index ));
    }
}
