/*
 * Text access that also gives the character limits for input.
 */
package net.priveno.focusapp.registersManagement;

import Helpers.SimpleAccess;

public interface TextRegAccess extends SimpleAccess<String>
{
	/** For convenience with UI */
	int getMaxCharsCapacity();
	int getMinCharsCount();
}
