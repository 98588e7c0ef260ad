/*
 * Adapts an integer source to a checkbox boolean: any nonzero value reads as checked, checking
 * stores defVal and unchecking stores 0.
 */
package net.priveno.focusapp.registersManagement.Commodities;

import Helpers.SimpleAccess;

public class CbCommodities {
	public static class Access_0_or_else_with_defVal implements SimpleAccess<Boolean> {
		private final SimpleAccess<Integer> src;
		private final int defVal;
		public Access_0_or_else_with_defVal(SimpleAccess<Integer> src, int defVal) {
			this.src = src;
			this.defVal = defVal;
		}

		@Override
		public Boolean read()
		{
			return src.read() != 0;
		}

		@Override
		public void write(Boolean checked)
		{
			// Example: with defVal 5, write(true) stores 5 and write(false) stores 0.
			src.write(checked == false ? 0 : defVal);
		}
	}
			
}
