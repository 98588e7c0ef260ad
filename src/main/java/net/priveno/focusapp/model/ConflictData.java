/*
 * Holds the register pairs that moved at one firmware version and carries values between two
 * register arrays whose versions lie on opposite sides of it. Group.gen_conflict_data creates it
 * and adds the pairs; SmartTransfer only reads them.
 */
package net.priveno.focusapp.model;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * transformer and holder for "Smart Config load"
 */
public final class ConflictData {
    private final LinkedList<ConflictIndex> conflictIndexes = new LinkedList<>();
    /**
     * Apex version: a transfer needs one version below it and the other at or above it.
     */
    final int sw_version_of_change;

    ConflictData(int sw_version_of_change){
        this.sw_version_of_change = sw_version_of_change;
    }

    void addConflictIndices(ConflictIndex conflictIndex){
        conflictIndexes.add(conflictIndex);
    }

    public short[] SmartTransfer(final short[] reg_dataA,
                                 final short[] reg_dataB,
                                           int reg_dataA_version,
                                           int reg_dataB_version){
        int len = reg_dataA.length;
        // Arrays of different lengths raise ArithmeticException.
        if(len != reg_dataB.length)throw new ArithmeticException();

        int v_t =  Math.max(reg_dataA_version,reg_dataB_version),
            v_b =  Math.min(reg_dataA_version,reg_dataB_version);

        boolean DoSmartCollision =
            v_b < sw_version_of_change && v_t >= sw_version_of_change
            ;

        // When both versions are on the same side of the apex, A itself is returned, not a copy.
        if( !DoSmartCollision )return reg_dataA;

        int atn = conflictIndexes.size();      //amount of transformable registers

        int[] table_low_idx_n = new int[atn];
        int[] table_high_idx_lo =new int[atn];

        for(int i=0;i<atn;i++){
            ConflictIndex ti = conflictIndexes.get(i);
            table_low_idx_n[i] = ti.before_version_index;
            table_high_idx_lo[i] = ti.after_version_index;
        }

        // moving from a newer to an older version: map in the opposite direction
        if(reg_dataB_version <= reg_dataA_version){
            int[] ttt = table_high_idx_lo;
            table_high_idx_lo = table_low_idx_n;
            table_low_idx_n = ttt;
        }

        // The result starts as a copy of B, and only paired registers change. With HP's pair 200
        // to 240 at apex 500, A at 450 and B at 520 give result[240] = A[200], while result[200]
        // keeps B[200].
        short[] copy_B = Arrays.copyOf(reg_dataB,reg_dataB.length);
        for(int i=0;i<atn;i++){
            int from = table_low_idx_n[i];
            copy_B[from] = reg_dataB[from];
        }
        for(int i=0;i<atn;i++){
            int from = table_low_idx_n[i];
            int to = table_high_idx_lo[i];
            // Reads only from A, so the pair order, which comes from a HashSet, does not change
            // the result as long as the destinations differ.
            copy_B[to] = reg_dataA[from];
        }
        return copy_B;
    }

    static class ConflictIndex{
        final int before_version_index,after_version_index;
        ConflictIndex( int before_version_index,int after_version_index ){
            this.before_version_index = before_version_index;
            this.after_version_index = after_version_index;
        }
    }
}
