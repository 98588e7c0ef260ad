/*
 * Callback that decides from an Integer value whether to deactivate.
 */
package net.priveno.focusapp.registersManagement;

public abstract class IntDeactivateManager
{
	public abstract boolean shouldBeDeactivated(Integer v);

}
