/*
 * Checks an email string with structural tests in sequence. These are length, a single '@', index
 * ranges for the '@' and the last '.', a dot after the '@' and text after that dot. It logs the
 * first failed test and returns false.
 */
package CynoZa;

import Helpers.NumHelper;
import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class EmailHelper
{
	public static boolean isStringValidEmail(String email)
	{
		boolean lengthOkay;
		// A null email counts as length 0 and fails the length check, so later steps never
		// dereference it.
		final int length = email != null ? email.length() : 0;

		lengthOkay = NumHelper.isWithin(length, 8, 100);

		int lastIndex = length - 1;
		
		if (!lengthOkay)
		{
			AppContext.log(S.getString(R.string.ls_lengthIsNotOk));
			return false;
		}
		
		// "name@domain.type" has one and only one @
		boolean step2 = true;
		
		final int firstAtIndex = email.indexOf('@');
		final int lastAtIndex = email.lastIndexOf('@');
		final int lastDotIndex = email.lastIndexOf('.');
		
		if (firstAtIndex <= 0 || lastDotIndex <= 0 || firstAtIndex != lastAtIndex)
		{
			step2 = false;
		}
		
		if (!step2)
		{
			AppContext.log(S.getString(R.string.ls_step2IsNotOk));
			return false;
		}
		
		// '@' at index 1 to 80, last '.' at index 2 to 120
		boolean step3 = true;
		
		if (!NumHelper.isWithin(firstAtIndex, 1, 80) || !NumHelper.isWithin(lastDotIndex, 2, 120))
		{
			step3 = false;
		}
		
		if (!step3)
		{
			AppContext.log(S.getString(R.string.ls_step3IsNotOkay));
			return false;
		}

		boolean foundDot = lastDotIndex > lastAtIndex;
		
		if (!foundDot)
		{
			AppContext.log("No dot after '@'");
			return false;
		}
		
		boolean thereIsStuffAfterDot = lastDotIndex < lastIndex;
		
		if (!thereIsStuffAfterDot)
		{
			AppContext.log("Nothing after last dot");
			return false;
		}

		return true;
	}
}
