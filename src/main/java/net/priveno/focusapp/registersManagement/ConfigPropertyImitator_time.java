/*
 * Imitator whose bounds are fixed at 0 and 2459.
 */
package net.priveno.focusapp.registersManagement;

/** FOR CONVENIENCE */
public abstract class ConfigPropertyImitator_time extends ConfigPropertyImitator
{
	protected ConfigPropertyImitator_time() {
		super(0, 2459);
	}
}
