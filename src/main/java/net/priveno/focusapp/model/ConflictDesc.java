package net.priveno.focusapp.model;

import java.util.HashSet;

/**
 * ConflictDesc.
 *
 * This describes a conflict, where
 * the same register index has been re-used
 * for different values at different sw versions.
 * It keeps the sw version of the change (apex)
 * and the register index before and after the change.
 */
class ConflictDesc{

    private ConflictDesc(){}

    static class Group{
        /**
         * An entry used in several addConflict calls is held once.
         */
        private HashSet<C_idx> set = new HashSet<>();

        final int apex;

        Group(int apex){
            this.apex = apex;
        }

        /**
         * @param index  the register index involved in the conflict
         * @param indexA the entry that uses this register from the apex version on
         * @param indexB the entry that used this register before the apex version
         */
        void addConflict(int index, C_idx indexA, C_idx indexB){
            // A null side is skipped, so a register can be new or freed at the apex. A later call
            // overwrites the same field of an entry.
            if(indexA !=null) {
                set.add(indexA);
                indexA.idx_normal = index;
                indexA.apex = apex;
            }
            if(indexB !=null) {
                set.add(indexB);
                indexB.idx_pre = index;
                indexB.apex = apex;
            }
        }

        /**
         * <br><br>Conflict Data - gen.
         * <br>Data adaptation across the apex sw version
         * @return data structure, to adapt conflict changes.
         */
        ConflictData gen_conflict_data(){
            ConflictData ret = new ConflictData(apex);

            for( C_idx ci : set ){
                // An entry with a register on only one side of the apex has nothing to move.
                if(ci.idx_pre==null)continue;
                if(ci.idx_normal==null)continue;

                ret.addConflictIndices(
                        new ConflictData.ConflictIndex(ci.idx_pre, ci.idx_normal));
            }

            return ret;
        }
    }

    /**
     * The fields stay null and apex stays 0 until a Group sets them.
     */
    final static class C_idx{
        private Integer idx_normal, idx_pre;

        private int apex;

        Integer getIdx(int sw_v){
            // This returns null if the entry had no register on that side of the apex.
            return sw_v>= apex ? idx_normal:idx_pre;
        }
    }

}
