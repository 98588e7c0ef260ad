/*
 * Turns a scaled integer into a float rounded to the denominator's decimal places, e.g. 1234 with
 * 50 gives one place: 24.68 rounds to 24.7.
 */
package CynoZa;

public class FloatHelper
{
	public static float getFloatValue(int rawValue, int denominator)
	{
		int decimalPlaces = (int) Math.log10(denominator);
		return getFloatValue(rawValue, denominator, decimalPlaces);
	}
	
	public static float getFloatValue(int rawValue, int denominator, int decimalPlaces)
	{
		float multiplier = (int) Math.pow(10, decimalPlaces);
		return Math.round(((float) rawValue / denominator) * multiplier) / multiplier;
	}
}
