/*
 * Maps an integer source to a boolean by testing whether its value lies between two bounds, and
 * positive_within_range chooses whether inside means true or false. Subclasses decide which
 * integer a boolean write stores.
 */
package net.priveno.focusapp.registersManagement.Converters;

import Helpers.NumHelper;
import Helpers.SimpleAccess;

public abstract class IntRangeToBoolAccess implements
		SimpleAccess<Boolean> {

	private final int src_range_start, src_range_stop;
	private final boolean positive_within_range;
	private final SimpleAccess<Integer> src;

	protected IntRangeToBoolAccess(SimpleAccess<Integer> src,
								   int src_range_start, int src_range_stop,
								   boolean positive_within_range) {
		this.src_range_start = src_range_start;
		this.src_range_stop = src_range_stop;
		this.positive_within_range = positive_within_range;
		this.src = src;
	}

	@Override
	public final Boolean read() {
		// Example: with positive_within_range false and a value inside the range, the test is
		// false == true, so read returns false.
		return positive_within_range == NumHelper.isWithin(src.read(), src_range_start, src_range_stop);
	}

	@Override
	public void write(Boolean value) {
		src.write(onWrite(value));
	}

	protected abstract int onWrite(Boolean value);
}
