package net.priveno.focusapp.model;

import CynoZa.DeviceTypeHelper;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;

/**
 * Stored integers index values(), so reordering or inserting constants changes how saved type
 * numbers are read back.
 */
public enum DevType 
{
    VAV,
    BRT,
    RTU,
    HP, //Hydronic pump, could have several: H1 , H2, etc.
    TST, 
    SCHED, 
    BOI,//Boiler 
    HUM,//Humidifier
    HYD, //Hydronic Device, ie multiple humidifiers, etc.
    WLC,
    MUA, 
    CPT,//Custom Parameter Table
    SOLO_HP,//Solo Hydronic Prime pump 
    SOLO_BRT, 
    SOLO_RTU,
    FLEXIO;
    
    public static String extractTypeString(JNode.RegNode<Integer> sub_custom_prog) {
        Integer val = sub_custom_prog.read();

        // A null, negative or out-of-range value throws here and falls back to the "unknown"
        // string.
        try {
            return DeviceTypeHelper.getTypeName_f16__withType(DevType.values()[val]).longDevTypeName;
        } catch (Exception e) {
            return S.getString(R.string.unknown, S.F.C1);
        }
        
    }
}
