/*
 * Wraps a SimpleHolder as a SimpleAccess whose reads pass straight through and whose writes run a
 * follow-up action after the value is stored.
 */
package net.priveno.focusapp.registersManagement.Converters;

import Helpers.SimpleAccess;
import Helpers.SimpleHolder;

public final class HolderAccessWithWriteAction<T> implements SimpleAccess<T> {
	private final SimpleHolder<T> src;
	private final Runnable postWriteAction;

	public HolderAccessWithWriteAction(SimpleHolder<T> src, Runnable postWriteAction) {
		this.src = src;
		this.postWriteAction = postWriteAction;
	}

	@Override
	public T read() {
		return src.read();
	}

	@Override
	public void write(T value) {
		src.write(value);
		// The action runs only after src.write returns, so if that write throws, the action is
		// skipped.
		postWriteAction.run();
	}
}
