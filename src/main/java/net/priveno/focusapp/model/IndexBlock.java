/*
 * Describes an inclusive run of consecutive register indexes, with length computed as end minus
 * start plus one. Every constructor funnels into the int pair form, which rejects a reversed
 * range. For example, 30..37 gives a length of 8.
 */
package net.priveno.focusapp.model;

import net.priveno.focusapp.registersManagement.ConfigPropText;

/**
 * index block - descriptive fields for sequential elements in a register table.
 */
public class IndexBlock {
    public final int startIndex, endIndex, length;

    public IndexBlock(Device.IdxM indexFrom, Device.IdxM indexTo) {this(indexFrom.idx, indexTo.idx);}
    public IndexBlock(int indexFrom, Device.IdxM indexTo) {this(indexFrom, indexTo.idx);}
    public IndexBlock(Device.IdxM indexFrom, int indexTo) {this(indexFrom.idx, indexTo);}
    public IndexBlock(int indexFrom, int indexTo) {
        startIndex = indexFrom;
        endIndex = indexTo;

        length = endIndex - startIndex +1;
        // Equal start and end are allowed and give a length of 1; only end below start throws.
        if (length < 1) throw new RuntimeException("Negative index block length, start/stop = "+startIndex+"/"+endIndex);
    }

    public IndexBlock(ConfigPropText property) {
        // A text property that starts at 30 with regsCount 8 becomes the block 30..37.
        this(property.index, property.index+ property.regsCount-1);
    }
}
