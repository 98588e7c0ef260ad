/*
 * Describes one value that alarm entries can poll: its index, a short unit code, a name getter,
 * whether its value is picked from a fixed options list, and which comparisons are allowed. Most
 * elements are built from a VisProperty, whose unit is mapped to a unit code; one special
 * communication element is built with no VisProperty and stored under key 999. The unit code then
 * drives the options list, the restrictions, whether an offset can only be "any", and the value
 * range used to reset an alarm entry.
 */
package net.priveno.focusapp.model;

import CynoZa.FormattedStringHelper;

import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleReader;

import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.lib.PrivenoUnit;

public class PollElementDef {

    //alarm entries enum
    public static enum Restrictions{
        /**
         * The constructors give AllConditions to NoUnit elements, BiggerLessCond to other units
         * without an options list, and EqualsOnlyCond to option-list units and the communication
         * element.
         */
        AllConditions,
        BiggerLessCond,
        EqualsOnlyCond,
    }

    //Unit types
    public static final short NoUnit = 0;
    public final static short TemperatureUnit = 1;
    public final static short PercentageUnit = 2;
    public final static short OnOffUnit = 3;
    public final static short CFMUnit = 4;
    public static final short OccupancyUnit = 5;
    /**
     * The damper state, reversing valve, heat pump, lock reason and season codes are never
     * produced by extractPollUnit; they arrive only through the constructor that takes a unit
     * code.
     */
    public static final short DamperStateUnit = 6;
    public final static short PressureUnit_inches = 7;
    public static final short CO2Unit = 8;
    public final static short RevValveUnit = 9;
    public final static short HeatpumpUnit = 10;
    public final static short PascalsUnit = 11;
    public final static short VoltsUnit = 12;
    public final static short LockReason = 13;
    public final static short CurrSeason = 14;
    public final static short PSIGUnit = 15;
    public final static short COMMUNICATION = 16;
    public final static short ContactUnit = 17;



    /**
     * These arrays are filled once during class initialization, so they keep the strings
     * S.getString returned at that moment.
     */
    public final static String[] dampStateOptions = {S.getString(R.string.ok, S.F.CA), S.getString(R.string.stalled, S.F.C1), S.getString(R.string.restart, S.F.C1)};
    public final static String[] revValveOptions = {S.getString(R.string.cool__asIn__cooling, S.F.CA), S.getString(R.string.heat, S.F.CA)};
    public final static String[] occUnoccUnitOptions = {S.getString(R.string.unoccupied, S.F.C1), S.getString(R.string.occupied, S.F.C1)};
    public final static String[] onOffUnitOptions = {S.getString(R.string.off, S.F.CA), S.getString(R.string.on, S.F.CA)};
    public final static String[] heatpumpUnitOptions = {S.getString(R.string.off, S.F.CA), S.getString(R.string.vent, S.F.C1),S.getString(R.string.cool__asIn__cooling, S.F.C1),S.getString(R.string.heatpump, S.F.C1)
            ,S.getString(R.string.emergency, S.F.C1),S.getString(R.string.auxiliary, S.F.C1),S.getString(R.string.out5Only, S.F.C1),S.getString(R.string.safetyMode, S.F.C1)};
    public final static String[] lockReasonUnitOptions = {S.getString(R.string.none__masculine, S.F.CA),S.getString(R.string.noDampPRF, S.F.CA),S.getString(R.string.lowDischX3, S.F.CA),S.getString(R.string.noFanPref, S.F.CA),S.getString(R.string.invalidDisch, S.F.CA)};
    public final static String[] seasonsUnitOptions = {S.getString(R.string.mid, S.F.CA),S.getString(R.string.winter, S.F.CA),S.getString(R.string.summer, S.F.CA)};

    /**
     * Taken from visProp.index, or 1000 for the communication element; INDEX_zeroBased subtracts
     * one.
     */
    private final int INDEX_REAL;
    public final short pollUnit;
    private final SimpleReader<String> pollNameGetter;
    public final boolean hasOptionsList;
    public Restrictions restrictions;
    public final VisProperty visProp;

    public PollElementDef(VisProperty visProp_){
        // The unit code is derived from the property's unit by extractPollUnit.
        this(visProp_,extractPollUnit(visProp_));
    }

    //constructor for the communication poll
    private PollElementDef(){
        // With INDEX_zeroBased this gives 999, the key instantiateCommunicationPollElem stores the
        // element under.
        INDEX_REAL = 1000;
        pollUnit = COMMUNICATION;
        pollNameGetter = new SimpleReader<String>() {
            @Override public String read() {return S.getString(R.string.communication, S.F.C1);}
        };
        hasOptionsList = false;
        restrictions = Restrictions.EqualsOnlyCond;
        visProp = null;
    }

    private static short extractPollUnit(VisProperty visProp_){
        // Units with no case here map to NoUnit; ON1_OFF0, OK0_DIRTY1 and YES1_NO0 all map to
        // OnOffUnit, so they share the off and on option labels.
        switch(visProp_.specs().unit){
            case OCC1_UNOCC0: return OccupancyUnit;

            case DEG_REL:
            case DEG_ABS:
                return TemperatureUnit;
            case PERCENT:
                return PercentageUnit;
            case CFM:
                return CFMUnit;
            case PPM:
                return CO2Unit;

            case INCHES:
            case IN_H2O:
                return PressureUnit_inches;
            case PSIG:
                return PSIGUnit;
            case PA:
                return PascalsUnit;
            case VOLTS:
                return VoltsUnit;

            case ON1_OFF0:
                return OnOffUnit;
            case OK0_DIRTY1:
            case YES1_NO0:
                return OnOffUnit;
        }
        return NoUnit;
    }

    public NumRegSpecs createNumRegSpecsForOffset(){
        PrivenoUnit unit = visProp.specs().unit;
        // An offset from an absolute temperature is a temperature difference, so DEG_ABS is
        // swapped for DEG_REL before the multiplier is looked up.
        if(unit==PrivenoUnit.DEG_ABS) unit = PrivenoUnit.DEG_REL;
        int m = FormattedStringHelper.extractMultiplier(unit);
        // The offset range is 1 to Short.MAX_VALUE, so a zero or negative offset falls outside the
        // spec.
        return new NumRegSpecs(1,Short.MAX_VALUE,unit,m);
    }



    public static void instantiateCommunicationPollElem(HashMap<Integer,PollElementDef> pollGlobalMap){
        PollElementDef pollDef = new PollElementDef();
        // Any existing entry under key 999 is replaced.
        pollGlobalMap.put(999,pollDef);
    }

    public final int INDEX_zeroBased(){
        return INDEX_REAL-1;
    }
    public final int INDEX_REAL(){
        return INDEX_REAL;
    }

    /**
     * @param pollUnit_ no unit, percentage, temperature, CFM, CO2..
     */
    public PollElementDef(VisProperty visProp_, short pollUnit_){
        // Visible only in this constructor and the private one, so exactly one of them sets the
        // index.
        INDEX_REAL = visProp_.index;
        visProp = visProp_;

        pollNameGetter = new SimpleReader<String>() {
            @Override public String read() {
                // The name is read on each call; a null name is passed through, and a name over 16
                // characters is cut to its first 16.
                String pollString = visProp_.getPollString();
                if(pollString==null) return null;
                if(pollString.length() > 16) return pollString.substring(0, 16);
                return pollString;
            }
        };
        pollUnit = pollUnit_;

        // Option-list units allow only equality; NoUnit allows every condition; any other unit
        // allows greater or less comparisons.
        switch(pollUnit){
            case OnOffUnit:
            case DamperStateUnit:
            case RevValveUnit:
            case HeatpumpUnit:

            case OccupancyUnit:
            case LockReason:
            case CurrSeason:
                hasOptionsList = true;
                restrictions = Restrictions.EqualsOnlyCond;
                break;

            default:
                hasOptionsList = false;
                if(pollUnit==NoUnit){
                    restrictions = Restrictions.AllConditions;
                }else{
                    restrictions = Restrictions.BiggerLessCond;
                }
                break;
        }

    }

    public void resetValueReguardingSpecs(AlarmEntry entry){
        // Sets the entry value to 0 when 0 lies inside the spec range, otherwise to the minimum;
        // for a range of 10 to 90 the entry gets 10.
        NumRegSpecs numRegSpecsForValue = getNumRegSpecsForValue();
        boolean isWithinNumRegSpecs = NumHelper.isWithin(0,numRegSpecsForValue.min,numRegSpecsForValue.max);
        if(isWithinNumRegSpecs) entry.setValue(0);
        else entry.setValue(numRegSpecsForValue.min);
    }



    public String getPollName(){
        return pollNameGetter.read();
    }






    public boolean offsetValueCanOnlyBeAny() {
        // Only the six listed units accept a specific offset; every other code, including
        // PSIGUnit, PascalsUnit and all option-list units, returns true.
        switch(pollUnit){
            case TemperatureUnit:
            case CFMUnit://okay with its multiplier
            case PressureUnit_inches:
            case PercentageUnit:
            case CO2Unit:
            case VoltsUnit:
                return false;
            default:
                return true;
        }
    }

    public String[] getOptionsList(){
        // Throws for elements whose unit has no options list, so callers must check hasOptionsList
        // first.
        if(!hasOptionsList) throw new RuntimeException("Bad call!");
        switch(pollUnit){
            case DamperStateUnit:
                return dampStateOptions;

            case RevValveUnit:
                return revValveOptions;

            case OccupancyUnit:
                return occUnoccUnitOptions;

            case OnOffUnit:
                return onOffUnitOptions;

            case HeatpumpUnit:
                return heatpumpUnitOptions;

            case LockReason:
                return lockReasonUnitOptions;

            case CurrSeason:
                return seasonsUnitOptions;
        }
        //report error
        return new String[]{S.getString(R.string.error, S.F.C1), S.getString(R.string.see, S.F.C1), S.getString(R.string.s_getOptionsList)};
    }


    public NumRegSpecs getNumRegSpecsForValue(){
        // The communication element has no VisProperty, so it gets a fixed 0 to 1 yes/no range;
        // every other element uses its property's specs.
        if(pollUnit== COMMUNICATION){
            return new NumRegSpecs(0,1, PrivenoUnit.YES1_NO0);
        }
        return visProp.specs();
    }

}
