/*
 * Builds static tables, one set per device family, of register indices that moved at a firmware
 * version, each as a ConflictData used by SmartTransfer. Every entry is a C_idx handle from
 * newIdx. Group.addConflict(index, a, b) gives a that register from the group's apex version on,
 * and gives b that register before it. gen_conflict_data then keeps only handles that have both an
 * old and a new index. Everything runs in static initializers the first time each nested class is
 * used.
 */
package net.priveno.focusapp.model;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ConfList {

    // Each call makes a new handle, and the group's HashSet compares handles by identity.
    protected static ConflictDesc.C_idx newIdx() {
        return new ConflictDesc.C_idx();
    }

    public static class HP{

        static final ConflictDesc.C_idx INDEX_EconoOverr = newIdx();
        static final ConflictDesc.C_idx INDEX_UnocHeatOffset = newIdx();
        public static ConflictData cd_h_regs;
        static{
            ConflictDesc.Group g;
            g = new ConflictDesc.Group( 500 );
            // EconoOverr moves from 200 to 240 at version 500, which gives this table its one
            // pair. UnocHeatOffset gets only a new index, so it is left out.
            g.addConflict(200,INDEX_UnocHeatOffset,INDEX_EconoOverr);
            g.addConflict(240,INDEX_EconoOverr,null);
            cd_h_regs = g.gen_conflict_data();
        }
    }

    public static class BRT{
        public final static ConflictDesc.C_idx INDEX_DOA = newIdx();
        public final static ConflictDesc.C_idx INDEX_AOA = newIdx();
        public final static ConflictDesc.C_idx INDEX_MATH[] = new ConflictDesc.C_idx[5];
        public final static ConflictDesc.C_idx INDEX_Cool2 = newIdx();
        public final static ConflictDesc.C_idx INDEX_Cool3 = newIdx();
        public final static ConflictDesc.C_idx INDEX_Cool4 = newIdx();
        public final static ConflictDesc.C_idx INDEX_Fan = newIdx();
        public final static ConflictData cd_i_regs;
        static{
            // Must come before the addConflict calls: the array's elements start as null, and
            // addConflict silently skips a null side.
            for(int i=0;i<5;i++) INDEX_MATH[i] = newIdx();

            ConflictDesc.Group g;
            g = new ConflictDesc.Group(400);
            // Before 400 the order at 6..14 was Cool2, DOA, AOA, MATH0..4, Fan. From 400 on, DOA,
            // AOA and each MATH move down one, Cool2 goes from 6 to 13, and Fan goes from 14 to
            // 16. Cool3 and Cool4 have no old index, so nine pairs result.
            g.addConflict(6,INDEX_DOA,INDEX_Cool2);
            g.addConflict(7,INDEX_AOA,INDEX_DOA);
            g.addConflict(8,INDEX_MATH[0],INDEX_AOA);
            g.addConflict(9,INDEX_MATH[1],INDEX_MATH[0]);
            g.addConflict(10,INDEX_MATH[2],INDEX_MATH[1]);
            g.addConflict(11,INDEX_MATH[3],INDEX_MATH[2]);
            g.addConflict(12,INDEX_MATH[4],INDEX_MATH[3]);
            g.addConflict(13,INDEX_Cool2,INDEX_MATH[4]);
            g.addConflict(14,INDEX_Cool3,INDEX_Fan);
            g.addConflict(15,INDEX_Cool4,null);
            g.addConflict(16,INDEX_Fan,null);
            cd_i_regs = g.gen_conflict_data();
        }
    }

    public static class RTU{
        /**
         * Holding regs.
         */
        static final ConflictDesc.C_idx
            INDEX_DSTactiveMonth = newIdx(),
            INDEX_DSTactiveWeek = newIdx(),
            INDEX_DSTdeactiveMonth = newIdx(),
            INDEX_EconoOverr = newIdx(),
            INDEX_BypassOverr = newIdx(),
            INDEX_DOB_heatOverr = newIdx();

        /**
         * Input regs.
         */
        static final ConflictDesc.C_idx
                INDEX_DOA_heat = newIdx(),
                INDEX_AOAHeat = newIdx(),
                INDEX_Math[] = new ConflictDesc.C_idx[5],
                INDEX_Cool2 = newIdx(),
                INDEX_Cool3 = newIdx(),
                INDEX_Cool4 = newIdx(),
                INDEX_Fan = newIdx(),
                INDEX_DOB_heat = newIdx(),
                INDEX_OutDampPos = newIdx(),
                INDEX_ZoneTemp = newIdx(),
                INDEX_ActivHeatSP = newIdx(),
                INDEX_ActivCoolSP = newIdx(),
                INDEX_MixTemp = newIdx(),
                INDEX_Pressure = newIdx(),
                INDEX_FanProof = newIdx(),
                INDEX_CO2 = newIdx(),
                INDEX_BypassPos = newIdx(),
                INDEX_ZoneDemand = newIdx()
        ;

        /**
         * cd_h_regs covers holding registers across version 500, and cd_i_regs covers input
         * registers across 400.
         */
        public final static ConflictData cd_h_regs,cd_i_regs;

        static{
            ConflictDesc.Group g;

            //one copy of holding group:
            g = new ConflictDesc.Group( 500 );
            // Filled before the input group below uses these elements.
            for(int i=0;i<5;i++) INDEX_Math[i] = newIdx();
            // The DST entries get only new indices, so only the overrides pair up: 225 to 275, 226
            // to 276 and 227 to 277.
            g.addConflict(225,INDEX_DSTactiveMonth,INDEX_EconoOverr);
            g.addConflict(226,INDEX_DSTactiveWeek,INDEX_BypassOverr);
            g.addConflict(227,INDEX_DSTdeactiveMonth,INDEX_DOB_heatOverr);
            g.addConflict(275,INDEX_EconoOverr,null);
            g.addConflict(276,INDEX_BypassOverr,null);
            g.addConflict(277,INDEX_DOB_heatOverr,null);
            cd_h_regs = g.gen_conflict_data();

            //one copy of input group:
            g = new ConflictDesc.Group(  400 );
            // Registers 6..27 are fully reordered, and every entry has both indices, making 22
            // pairs; for example, Fan moves from 14 to 16 and Cool3 from 26 to 14.
            g.addConflict(6,INDEX_DOA_heat,INDEX_Cool2);
            g.addConflict(7,INDEX_AOAHeat,INDEX_DOA_heat);
            g.addConflict(8,INDEX_Math[0],INDEX_AOAHeat);
            g.addConflict(9,INDEX_Math[1],INDEX_Math[0]);
            g.addConflict(10,INDEX_Math[2],INDEX_Math[1]);
            g.addConflict(11,INDEX_Math[3],INDEX_Math[2]);
            g.addConflict(12,INDEX_Math[4],INDEX_Math[3]);
            g.addConflict(13,INDEX_Cool2,INDEX_Math[4]);
            g.addConflict(14,INDEX_Cool3,INDEX_Fan);
            g.addConflict(15,INDEX_Cool4,INDEX_DOB_heat);
            g.addConflict(16,INDEX_Fan,INDEX_OutDampPos);
            g.addConflict(17,INDEX_DOB_heat,INDEX_ZoneTemp);
            g.addConflict(18,INDEX_OutDampPos,INDEX_ActivHeatSP);
            g.addConflict(19,INDEX_ZoneTemp,INDEX_ActivCoolSP);
            g.addConflict(20,INDEX_ActivHeatSP,INDEX_MixTemp);
            g.addConflict(21,INDEX_ActivCoolSP,INDEX_Pressure);
            g.addConflict(22,INDEX_MixTemp,INDEX_FanProof);
            g.addConflict(23,INDEX_Pressure,INDEX_CO2);
            g.addConflict(24,INDEX_FanProof,INDEX_BypassPos);
            g.addConflict(25,INDEX_CO2,INDEX_ZoneDemand);
            g.addConflict(26,INDEX_BypassPos,INDEX_Cool3);
            g.addConflict(27,INDEX_ZoneDemand,INDEX_Cool4);
            cd_i_regs = g.gen_conflict_data();
        }
    }



}
