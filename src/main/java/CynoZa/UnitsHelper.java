package CynoZa;

import Melrovan.SharedPrefsHelper;

import Helpers.NumHelper;

import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.ui.pages.profile.UserDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.lib.PrivenoUnit;

/**
 * This class may find the preferred units of a user, meaning U.S or metric.
 * */

public class UnitsHelper {

    private UnitsHelper(){}

    public static boolean useCelsius(){
        // Any failure reaching the user profile falls back to the stored preference, which
        // defaults to false (Fahrenheit).
        try {
            return PriveNoDomain.getActiveDomain().getParentOfType(UserDomain.class).profileAdapter.branch.useMetric.read();
        } catch (Exception e){
            return SharedPrefsHelper.getSharedPrefs().getBoolean(SharedPrefsHelper.key_useCelsiusBackup, false);
        }
    }

    /**
     * Note: This function does not take into effect the user Domain settings.
     * The 32 degrees offset is only added for absolute temperatures (DEG_ABS).
     * */
    public static int ConvertCtoF(int tempCelsius_mult10, int mult, PrivenoUnit unit){
        // Only absolute temperatures get the offset, scaled by mult. Relative differences convert
        // by 9/5 alone.
        boolean multBy32 = unit == PrivenoUnit.DEG_ABS;

        // Integer division truncates toward zero. For 21.5 °C with mult 10: 9*215/5 = 387, plus
        // 320 for DEG_ABS gives 707.
        int tempFahrenheit = (9 * tempCelsius_mult10) / 5 ;  // Inverse function -- > Temp_c =  5 *(tempF - 32) / 9

        if (multBy32) {
            tempFahrenheit += mult * 32;
        }

        return tempFahrenheit;
    }

    public static int ConvertCtoF(int tempCelsius_mult10, NumRegSpecs specs){
        return ConvertCtoF(tempCelsius_mult10, specs.mult, specs.unit);
    }

    /**
     * Note: This function does not take into effect the user Domain settings.
     * The 32 degrees offset is only removed for absolute temperatures (DEG_ABS).
     * The result is rounded away from zero, unless that puts it outside the specs' range.
     * */
    public static int ConvertFtoC(int tempFahrenheit, NumRegSpecs specs){
        if(specs.unit == PrivenoUnit.DEG_ABS){
            tempFahrenheit -= specs.mult * 32;
        }

        // With the value ×10, dividing by 18 equals ×5/9.
        tempFahrenheit *= 10; // Ensure precision

        // A non-zero remainder adds signum, rounding away from zero. 3880/18 = 215 r 10 gives 216,
        // and -50/18 = -2 r -14 gives -3.
        int val = (int) Math.signum( (tempFahrenheit % 18)) + tempFahrenheit / 18;  // x * 10 / 18 == x * 5 / 9

        if(NumHelper.isWithin(val ,specs.min, specs.max)){
            return val;
        }
        // The truncated value is returned without its own range check.
        return  tempFahrenheit / 18;
    }
}
