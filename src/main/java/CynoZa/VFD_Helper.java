/*
 * Converts between a user-facing percent and an integer voltage in tenths of a volt within a
 * configured minimum and maximum, optionally reversed. extractNew picks one of three fixed ranges
 * from a config code. getNumRegSpecs__Volts exposes the same range as VOLTS specs.
 */
package CynoZa;

import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.lib.PrivenoUnit;

public final class VFD_Helper {

    private final boolean isRev;
    private final int voltMin_mult10;
    private final int voltMax_mult10;

    public VFD_Helper(boolean isRev, int voltMin_mult10, int voltMax_mult10) {
        this.isRev = isRev;
        this.voltMin_mult10 = voltMin_mult10;
        this.voltMax_mult10 = voltMax_mult10;
    }

    /**
     * @param percent is decimal percent, the user's perception.
     * @return the int to be written, in decimal system.
     */
    public int convert_percentToIntVolts(int percent) {

        // Reversed mode inverts before scaling: with range 20-100, 25 percent becomes 75, giving
        // 20 + 75*80/100 = 80.
        int _percent = isRev ? 100 - percent : percent;

        int intRange = voltMax_mult10 - voltMin_mult10;
        // Integer division truncates: with range 24-75, 50 percent gives 24 + 50*51/100 = 24 + 25
        // = 49.
        int adder__volts_mult1 = voltMin_mult10 + (_percent * intRange / (100));
        return adder__volts_mult1;

    }

    public int convert_voltsToPercent(int intVolts_mult1) {

        int adder__volts_mult1 = intVolts_mult1 - voltMin_mult10;
        int range_volts_mult1 = voltMax_mult10 - voltMin_mult10;
        // Truncates toward zero, so a round trip can lose a step: 49 in range 24-75 gives
        // 100*25/51 = 49, not 50. Equal minimum and maximum make this divide by zero.
        int val = 100 * adder__volts_mult1 / range_volts_mult1;

        if(isRev){
            val = 100 - val;
        }
        return val;
    }

    // Convenience
    public static VFD_Helper extractNew(boolean sysNum_isRev, int VFDtype_byConfig) {

        switch (VFDtype_byConfig) {
            // 0 = 0-10V, 1 = 2-10V, 2 = 2.4-7.5V
            case 0:
                return new VFD_Helper(sysNum_isRev, 0, 100);
            case 1:
                return new VFD_Helper(sysNum_isRev, 20, 100);
            case 2:
                return new VFD_Helper(sysNum_isRev, 24, 75);
            default:
                throw new RuntimeException("Bad val");
        }
    }

    // Convenience
    public static int adaptVFDvalWithMinMaxConfigs(int val, int min, int max) {
        // Clamps val into [min, max]: 120 with 0-100 gives 100. If min is greater than max, the
        // result is always max.
        return Math.min(Math.max(val, min), max);
    }

    public NumRegSpecs getNumRegSpecs__Volts() {
        return new NumRegSpecs(voltMin_mult10, voltMax_mult10, PrivenoUnit.VOLTS);
    }

}
