/*
 * Turns raw integer config values into display strings according to a PrivenoUnit.
 * getFormattedStringValue scales and rounds the value by distributionFactor. When
 * UnitsHelper.useCelsius() is false it converts temperatures, then appends a unit label or picks a
 * localized word. _getSuffix returns only the bare label, and extractMultiplier maps each unit to
 * a fixed scale.
 */
package CynoZa;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.lib.PrivenoUnit;

public class FormattedStringHelper {
    private FormattedStringHelper() {
    }

    /**
     * distributionFactor divides configValue in float arithmetic, so a zero factor yields Infinity
     * or NaN rather than an exception.
     */
    public static String getFormattedStringValue(int configValue, PrivenoUnit privenoUnit, int distributionFactor) {
        // For DEG_ABS, 32767 is tested before any conversion and returns the not-available string
        // instead of a number; DEG_REL has no such test.
        if (privenoUnit == PrivenoUnit.DEG_ABS && configValue == 32767)
            return S.getString(R.string.notAvailable__as_na);

        // Temperatures always round to one decimal (factor 10), while other units round to steps
        // of 1/distributionFactor, so a factor of 1 gives whole numbers.
        int roundToDigitsAfterDot = (privenoUnit == PrivenoUnit.DEG_ABS || privenoUnit == PrivenoUnit.DEG_REL)
                ? 10
                : distributionFactor;

        if (privenoUnit == PrivenoUnit.DEG_ABS || privenoUnit == PrivenoUnit.DEG_REL) {
            if (!UnitsHelper.useCelsius())
                configValue = UnitsHelper.ConvertCtoF(configValue, 100, privenoUnit);
        }

        // Example: DEG_REL in Celsius, configValue 2347, factor 100 gives 23.47 × 10 = 234.7,
        // rounded to 235, divided by 10 = 23.5. VOLTS with factor 10 and 123 gives 12.3.
        float float_value = (float) (Math.round((float) configValue / distributionFactor * roundToDigitsAfterDot)) / (float) roundToDigitsAfterDot;

        String out_value;
        // PPM, HRS, MIN, INCHES, PERCENT, RH, CFM and PA print the raw configValue and do not use
        // float_value.
        switch (privenoUnit) {
            case PPM:
                out_value = Integer.toString(configValue) + " ppm";
                break;
            case HRS:
                out_value = Integer.toString(configValue) + " hrs";
                break;
            case MIN:
                out_value = Integer.toString(configValue) + " min";
                break;
            case IN_H2O:
                // With a factor of 1, float_value is whole, so the int cast drops the trailing
                // ".0" that Float.toString would print; SEC and NONE do the same.
                out_value = (distributionFactor == 1) ?
                        Integer.toString((int) float_value) + " in H2O"
                        : Float.toString(float_value) + " in H2O";
                break;
            case INCHES:
                out_value = Integer.toString(configValue) + " in";
                break;
            case SEC:
                out_value = (distributionFactor == 1) ?
                        Integer.toString((int) float_value) + " sec"
                        : Float.toString(float_value) + " sec";
                break;
            case PERCENT:
                out_value = Integer.toString(configValue) + " %";
                break;
            case RH:
                out_value = Integer.toString(configValue) + " %RH";
                break;
            case CFM:
                out_value = Integer.toString(configValue) + " cfm";
                break;
            case PA:
                out_value = Integer.toString(configValue) + " pa";
                break;
            case VOLTS:
                out_value = Float.toString(float_value) + " V";
                break;
            case DEG_REL:
            case DEG_ABS: {
                String uniS = (UnitsHelper.useCelsius() ? " " + "\u00B0" + "C" : " " + "\u00B0" + "F");
                out_value = Float.toString(float_value) + uniS;
                break;
            }
            case YES1_NO0:
                out_value = configValue == 0 ? S.getString(R.string.no , S.F.CA)
                        : S.getString(R.string.yes, S.F.CA)
                ;
                break;
            case ON1_OFF0:
                out_value = configValue == 0 ? S.getString(R.string.off , S.F.CA)
                        : S.getString(R.string.on , S.F.CA)
                ;
                break;
            case SPEC_2_AFTER_DOT:
            case NONE:
                out_value = distributionFactor == 1 ? Integer.toString((int) float_value) : Float.toString(float_value);
                break;
            case OK0_DIRTY1:
                out_value = configValue == 0
                        ? S.getString(R.string.ok, S.F.CA)
                        : "DIRTY";
                break;
            // This test is for exactly 1, so 0, 2 or -1 all read as unoccupied.
            case OCC1_UNOCC0:
                out_value = configValue == 1
                        ? S.getString(R.string.occupied, S.F.C1)
                        : S.getString(R.string.unoccupied, S.F.C1);
                break;
            case PSIA:
                out_value = float_value + " PSIA";
                break;
            case PSIG:
                out_value = float_value + " PSIG";
                break;
            case MILLISEC:
                out_value = float_value + " ms";
                break;
            // Units without a case get a fixed placeholder string instead of an exception.
            default:
                out_value = "@SeeFss";
                break;
        }
        return out_value;
    }

    /**
     * Returns the label without the leading space that getFormattedStringValue puts before it, so
     * PERCENT gives "%" here but " %" after the number there.
     */
    public static String _getSuffix(PrivenoUnit format) {
        String out;
        switch (format) {
            case PERCENT:
                out = "%";
                break;
            case RH:
                out = "%RH";
                break;
            case IN_H2O:
                out = "in H2O";
                break;
            case CFM:
                out = "cfm";
                break;
            case PPM:
                out = "ppm";
                break;
            case HRS:
                out = "hrs";
                break;
            case MIN:
                out = "min";
                break;
            case SEC:
                out = "sec";
                break;
            case INCHES:
                out = "in";
                break;
            case PA:
                out = "pa";
                break;
            case VOLTS:
                out = "V";
                break;
            case DEG_REL:
            case DEG_ABS:
                out = UnitsHelper.useCelsius() ? "°C" : "°F";
                break;
            case MILLISEC:
                out = "ms";
                break;
            case YES1_NO0:
            case ON1_OFF0:
            case NONE:
            case SPEC_2_AFTER_DOT:
                out = null;
                break;
            case PSIA:
                out = "PSIA";
                break;
            case PSIG:
                out = "PSIG";
                break;
            // Unlisted units such as OK0_DIRTY1 and OCC1_UNOCC0 throw here, although
            // getFormattedStringValue formats them.
            default:
                throw new RuntimeException("Invalid format: #" + format);
        }

        return out;
    }

    public static int extractMultiplier(PrivenoUnit uv) {
        switch (uv) {
            case DEG_ABS:
            case DEG_REL:
            case SPEC_2_AFTER_DOT:
            case IN_H2O:
                return 100;
            case PA:
            case VOLTS:
            case PSIG:
            case PSIA:
            case MILLISEC:
                return 10;
            default:
                return 1;
        }
    }

    /**
     * Divides by 100 and rounds to one decimal before appending the label: 7256 gives 72.56 × 10 =
     * 725.6, rounded to 726, so "72.6 °F".
     */
    public static String getStringValue_fahrenheit(int tempCelcius) {
        return Float.toString((Math.round(tempCelcius / 100f * 10) / 10f)) + " °F";
    }
}
