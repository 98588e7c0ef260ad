/*
 * Contract for a value with an applied copy that can be refreshed from and committed.
 */
package net.priveno.focusapp.registersManagement;

import java.io.Serializable;

public interface Buffed<T extends Serializable>
{
	public void				refresh							();
	public T			read_applied_value 				();
	public void				commit 							();
}
