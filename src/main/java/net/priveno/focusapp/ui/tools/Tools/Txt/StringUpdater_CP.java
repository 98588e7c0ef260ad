/*
 * Formats a ConfigProperty's current value after an optional prefix each time toString runs. The
 * constructors choose either a fixed unit, which defaults to the property's own specs unit, or a
 * full NumRegSpecs.
 */
package net.priveno.focusapp.ui.tools.Tools.Txt;

import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.lib.PrivenoUnit;

public class StringUpdater_CP extends StringUpdater_Access<ConfigProperty> {

    private final String prefix;
    private final PrivenoUnit unitToUse;
    private final NumRegSpecs dynamicSpecs;

    public StringUpdater_CP(String prefix, ConfigProperty access) {
        this(prefix, access, access.specs().unit);
    }

    public StringUpdater_CP(ConfigProperty acccess) {
        this(null, acccess);
    }

    public StringUpdater_CP(String prefix, ConfigProperty access, PrivenoUnit unitToUse) {
        super(access);
        // A null prefix becomes empty so that no text is added before the value.
        this.prefix = (prefix==null ? "" : prefix);
        this.unitToUse = unitToUse;
        this.dynamicSpecs = null;
    }

    public StringUpdater_CP(ConfigProperty access, PrivenoUnit unit) {
        this(null, access, unit);
    }

    public StringUpdater_CP(String prefix, ConfigProperty access, NumRegSpecs specs) {
        super(access);
        this.dynamicSpecs = specs;
        this.prefix = prefix;
        this.unitToUse = specs.unit;
    }

    public StringUpdater_CP(ConfigProperty access, NumRegSpecs specs) {
        this("", access, specs);
    }

    @Override
    protected String onUpdateAndGetString(ConfigProperty access) {
        // dynamicSpecs is set only by the NumRegSpecs constructors, and it takes priority over
        // unitToUse. In that case unitToUse merely holds specs.unit.
        if(dynamicSpecs!=null) return prefix + access.getFormattedStringValue(dynamicSpecs);
        return prefix + access.getFormattedStringValue(unitToUse);
    }

}
