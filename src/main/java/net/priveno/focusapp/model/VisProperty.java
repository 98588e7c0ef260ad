/*
 * Property whose value lives in the device's inputTableManager under its index. read and
 * read_applied_value return the same entry, write stores into that table, and commit does nothing.
 * It also carries a poll string: a dynamic getter is used when one is given, otherwise a string
 * resource id. The property is invalid whenever the device's connection has not succeeded.
 */
package net.priveno.focusapp.model;

import Helpers.S;
import Helpers.SimpleReader;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

public 	class VisProperty extends ConfigProperty {
    /**
     * this property also has a poll string
     */

    public Device device;
    /**
     * Set only by the resource-id constructor, or by the full one; when a getter is also present,
     * the getter wins.
     */
    private Integer pollStringId;
    private final SimpleReader<String>  dynamicPollStringGetter;

    protected VisProperty(Device device, int index,
                          int min, int max, int mult,
                          PrivenoUnit unit,
                          Integer pollStringId,
                          SimpleReader<String> dynamicPollStringGetter){
        super(device, index, min, max, mult, unit);
        this.device=device;
        this.pollStringId = pollStringId;
        this.dynamicPollStringGetter=dynamicPollStringGetter;
    }

    protected VisProperty(Device device, int index,
                          int min, int max, int mult,
                          PrivenoUnit unit,
                          Integer pollStringId) {
        // No getter, so the poll string always comes from pollStringId.
        this(device, index, min, max, mult, unit,  pollStringId, null);
    }

    protected VisProperty(Device device, int index,
                          int min, int max, int mult,
                          PrivenoUnit unit,
                          SimpleReader<String> dynamicPollStringGetter) {
        // No resource id, so the getter always supplies the poll string.
        this(device, index, min, max, mult, unit,
                (Integer)null, dynamicPollStringGetter);
    }

    @Override
    public final void commit() {
    }

    @Override
    public final Integer read() {
        return  device.inputTableManager.read(index);
    }

    @Override
    public final Integer read_applied_value() {
        // Same entry as read(), so the applied value never differs from the current one here.
        return device.inputTableManager.read(index);
    }

    @Override
    public final void write(Integer visualValue) {
        device.inputTableManager.write(index, visualValue);
    }

    @Override
    public boolean isInvalid() {
        // Short-circuits: a failed connection skips the base class check entirely.
        return !device.info.isConnectionSuccessful() || super.isInvalid();
    }

    public final String getPollString() {
        String resStr;
        // Any exception from the getter or from the resource lookup is logged and replaced by the
        // undefined text wrapped in exclamation marks, so callers always get a string.
        try {
            if (dynamicPollStringGetter != null) {
                resStr = dynamicPollStringGetter.read();
            } else {
                resStr = S.getString(pollStringId);
            }
        } catch (Exception ex) {
            AppContext.log("Definition of getPollString exception: =================");
            ex.printStackTrace();
            resStr = "!" + S.getString(R.string.undefined, S.F.C1) + "!";
        }
        return resStr;
    }
}
