/*
 * Maps PrivenoUnit values to new NumRegSpecs objects, each holding a default lower bound, upper
 * bound and the unit itself. A fresh object is built on every call, so callers may keep or change
 * the result without affecting other callers.
 */
package CynoZa;

import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.lib.PrivenoUnit;

public class PrivenoUnitHelper {

    /**
     * Default min and max per unit. A unit with no case throws, so every new PrivenoUnit value
     * needs one here.
     */
    public static NumRegSpecs extractDefaultSpecs(PrivenoUnit unit) {
        // A null unit makes the enum switch throw NullPointerException before any case is tried.
        switch (unit){
            case YES1_NO0: return new NumRegSpecs(0, 1, unit);
            case ON1_OFF0: return new NumRegSpecs(0, 1, unit);
            case OK0_DIRTY1:return new NumRegSpecs(0, 1, unit);
            case OCC1_UNOCC0:return new NumRegSpecs(0, 1, unit);

            case PERCENT: return new NumRegSpecs(0, 100, unit);
            case RH: return new NumRegSpecs(0, 100, unit);
            case VOLTS: return new NumRegSpecs(0, 100, unit);

            // Seconds and minutes stop at 59 and hours at 12, so a 24-hour value such as 13 lies
            // outside the HRS default.
            case SEC: return new NumRegSpecs(0,59, unit);
            case MIN: return new NumRegSpecs(0,59, unit);

            case HRS: return new NumRegSpecs(0,12, unit);

            // Relative and absolute degrees fall through to one shared range from -10000 to 10000,
            // the only default here with a negative minimum.
            case DEG_REL:
            case DEG_ABS:
                return new NumRegSpecs(-10000,10000, unit);
            case CFM: return new NumRegSpecs(0,10000, unit);

            case PPM: return new NumRegSpecs(0,100000, unit);
            case IN_H2O: return new NumRegSpecs(0,100000, unit);
            case SPEC_2_AFTER_DOT: return new NumRegSpecs(0,30000, unit);

            case PA: return new NumRegSpecs(0,10000, unit);
            case PSIA: return new NumRegSpecs(0,10000, unit);
            case PSIG: return new NumRegSpecs(0,5000, unit);

            case INCHES: return new NumRegSpecs(0,20, unit);

            case MILLISEC: return new NumRegSpecs(0,500, unit);
        }
        throw new RuntimeException("Missing case: " + unit);
    }
}
