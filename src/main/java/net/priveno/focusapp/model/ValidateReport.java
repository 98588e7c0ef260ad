/*
 * Collects validation messages in two lists, hard and soft. check_inRange reads a ConfigProperty
 * and compares the value with its spec's min and max. When the value is out of range, it appends a
 * localized "must be between min and max" message to one list, with both bounds formatted using
 * the spec's unit and multiplier. The two-argument overload always records a hard error.
 */
package net.priveno.focusapp.model;

import CynoZa.FormattedStringHelper;

import Helpers.NumHelper;
import Helpers.S;

import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.lib.PrivenoUnit;

public class ValidateReport {

    public final LinkedList<String> errors_HARD;
    public final LinkedList<String> errors_SOFT;

    public ValidateReport() {
        errors_HARD = new LinkedList<>();
        errors_SOFT = new LinkedList<>();
    }

    /**
     * Adds an error if the property value is out of its range.
     * @param title - item name
     * @param prop - property
     * @param soft if true add to errors_SOFT, else add errors_HARD
     */
    public void check_inRange(String title, ConfigProperty prop, boolean soft) {
        int min = prop.specs().min, max = prop.specs().max;
        if (!NumHelper.isWithin(prop.read(), min, max)) {
            PrivenoUnit unit = prop.specs().unit;
            int mult = prop.specs().mult;
            // The bounds go through the property's own unit and multiplier, so the message shows
            // them in the same display form as the value.
            String minStr = FormattedStringHelper.getFormattedStringValue(min, unit, mult);
            String maxStr = FormattedStringHelper.getFormattedStringValue(max, unit, mult);
            // Result is title, space, mustBeBetween text, min, space, "and" text, max.
            String err =
                    title.concat(" " + S.getString(R.string.mustBeBetween, S.F.AS) +
                            minStr + " " + S.getString(R.string.and, S.F.AS) +
                            maxStr);
            if(soft ) {
                errors_SOFT.add(err);
            } else {
                errors_HARD.add(err);
            }
        }
    }

    public void check_inRange(String title, ConfigProperty prop) {
        check_inRange(title,prop,false );
    }


}
