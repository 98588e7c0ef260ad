/*
 * Describes one register transfer: its kind, an inclusive start and end, the resulting count, and
 * an optional data buffer. For example, positions 10..19 give 10 registers.
 */
package net.priveno.focusapp.model;

public class ModbusTransaction {
	
	public static final int ALARM_DATA = 7, DEV_DATA = 6, CURRENT_TIME = 5, AR_TIME = 4, ANNUAL_DESCR = 3, DEVICE_LIST = 2, DAILY_DATA = 1, WEEK_DESCR = 0;

	public int transactionType;
	public int startPos, endPos;
	public int numberOfRegisters;
	public int[] data;
	
	public ModbusTransaction(int transType, int start_ind, int end_ind){
		transactionType = transType;
		startPos = start_ind;
		endPos = end_ind;
		numberOfRegisters = endPos - startPos + 1;
		// Only DEV_DATA and CURRENT_TIME get a buffer; for every other type, data stays null.
		if (transactionType == DEV_DATA || transactionType == CURRENT_TIME)
			data = new int[numberOfRegisters];
	}
}
