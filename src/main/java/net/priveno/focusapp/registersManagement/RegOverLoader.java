package net.priveno.focusapp.registersManagement;

import Helpers.SimpleAccess;

import java.io.Serializable;

/**
 * Wraps an access so subclasses can run hooks around writes. Reads pass through unchanged.
 */
public class RegOverLoader<T extends Serializable> implements SimpleAccess<T>
{
	protected final SimpleAccess<T> regAccess;

	public RegOverLoader(SimpleAccess<T> superAccess) {
		regAccess = superAccess;
	}


	/** @return this.regAccess.read() as default implementation */
	@Override
	public final T read() {
		return regAccess.read();
	}

	/** Calls {@link #preWrite}, then writes to {@link #regAccess}, then calls {@link #postWrite}.
	 * You can override {@link #preWrite} or {@link #postWrite} or both.
	 * @param v to write to {@link #regAccess}
	 */
	@Override
	public final void write(T v) {
		// If preWrite throws, nothing is written. The hooks receive the value but cannot replace
		// what is written.
		preWrite(v);
		regAccess.write(v);
		postWrite(v);

	}

	protected void preWrite(T v) {}

	protected void postWrite(T v) {}


}
