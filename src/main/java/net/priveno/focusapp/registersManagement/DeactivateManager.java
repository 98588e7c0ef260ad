/*
 * Callback that decides, with no input, whether to deactivate.
 */
package net.priveno.focusapp.registersManagement;

public abstract class DeactivateManager
{
	public abstract boolean shouldBeDeactivated();
}
