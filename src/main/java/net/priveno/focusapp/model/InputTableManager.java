/*
 * Wraps one array of 16-bit input registers behind synchronized methods, so writes, reads and
 * table replacement on a single instance are serialized.
 */
package net.priveno.focusapp.model;

/**
 * Holds a device's input register table; all access is synchronized.
 */
final class InputTableManager {
    private       short[] inputTable;

    /**
     * The cast keeps the low 16 bits, and read sign-extends them, so writing 40000 reads back as
     * -25536.
     */
    synchronized void write(int index, int data) {inputTable[index] = (short) data;}
    synchronized int read  (int index) {return inputTable[index];}

    /**
     * Stores the given array reference itself, so later changes made by the caller through that
     * array show up here.
     */
    synchronized void overwriteTable(short[] newTable) {inputTable = newTable;}
    synchronized int getTableLength() {return inputTable.length;}
    synchronized void createInputTable(int INPUT_REG_TABLE_SIZE) {this.inputTable = new short[INPUT_REG_TABLE_SIZE];}
}
