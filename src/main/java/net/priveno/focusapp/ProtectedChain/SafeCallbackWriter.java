/*
 * Action whose result is handed to a SimpleWriter before completion is declared; subclasses still
 * have to supply onFire.
 */
package net.priveno.focusapp.ProtectedChain;

import Helpers.SimpleWriter;

public abstract class SafeCallbackWriter<CallbackRes> extends SafeCallbackAction<CallbackRes>
{
	private final SimpleWriter<CallbackRes> writer;

	public SafeCallbackWriter(SimpleWriter<CallbackRes> writer)
	{
		this.writer=writer;

	}

	@Override
	protected void onCallback(CallbackRes res)
	{
		writer.write(res);
	}
}
