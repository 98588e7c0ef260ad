/*
 * Defines two families of rules that decide from a register value whether an output is overridden.
 * Forgetting types compare the whole value and carry a default auto value and a default override
 * value; memorizing types test a single bit. An OverrideSpecs object wraps exactly one of the two,
 * and isOverridden forwards to whichever one is set.
 */
package net.priveno.focusapp.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

//FORGETTING specs, MEMORIZING specs
public final class OverrideSpecs {

    public interface OverrSpecs {
        public boolean isOverridden(int value);
        public int get_default_auto_val();
    }


    public enum ForgettingType implements OverrSpecs{
        /**
         * Auto is 0 and the default override is 1; any value above 0 counts as overridden.
         */
        _0AUTO_1OFF_2ON(0,1){
            @Override public boolean isOverridden(int i){return i>0;}
        },
        /**
         * Values up to 100 count as overridden, e.g. 50, while the default auto value 255 does
         * not.
         */
        _0TO100MODULATE__ELSE_AUTO(255,0){
            @Override public boolean isOverridden(int i){return i<=100;}
        },
        /**
         * Only 0 and 1 count as overridden; 255 and every other value mean auto.
         */
        _0OFF_1ON__ELSE_AUTO(255,0){
            @Override public boolean isOverridden(int i){return i==0 || i==1;}
        },
        /**
         * Values 0, 1 and 2 count as overridden; the auto default 255 does not.
         */
        _0OFF_1ON_typeA_2ON_typeB__ELSE_AUTO(255,0){
            @Override public boolean isOverridden(int i){return i<=2;}
        },
        ;

        public final int default_auto_val;
        public final int default_overr_val;

        ForgettingType(int default_auto_val_,int default_overr_val_){
            default_auto_val = default_auto_val_;
            default_overr_val = default_overr_val_;
        }

        @Override public final int get_default_auto_val(){return default_auto_val;}
    }

    public enum MemorizingType implements OverrSpecs {
        _OVERR_LSB0_TRUE(0){
            // Overridden when bit 0 is set; the default auto value 0 has it clear.
            @Override public boolean isOverridden(int i){return (i&(1<<0)) > 0;}
        },
        _OVERR_LSB7_FALSE(255){
            // Overridden when bit 7 is clear, e.g. 127; the default auto value 255 has it set.
            @Override public boolean isOverridden(int i){return (i&(1<<7)) == 0;}
        },
        ;

        final int default_auto_val;
        MemorizingType(int default_auto_val_){
            default_auto_val = default_auto_val_;
        }

        @Override public final int get_default_auto_val(){return default_auto_val;}



    }

    @Nullable
    public final OverrideSpecs.ForgettingType forgettingType;

    @Nullable
    public final OverrideSpecs.MemorizingType memorizingType;

    //both are null for memorizing types
    public final Integer default_auto_val;
    public final Integer default_overr_val;









    public OverrideSpecs(@NonNull OverrideSpecs.ForgettingType forgettingType_){
        forgettingType = forgettingType_;
        memorizingType = null;

        default_auto_val  = forgettingType.default_auto_val;
        default_overr_val = forgettingType.default_overr_val;
    }

    public OverrideSpecs(@NonNull OverrideSpecs.MemorizingType memorizingType_){
        forgettingType = null;
        memorizingType = memorizingType_;

        default_auto_val = null;
        default_overr_val = null;
    }

    protected boolean isOverridden(int override){
        // Each constructor sets exactly one of the two types, so whichever is non-null decides.
        if(forgettingType!=null){
            return forgettingType.isOverridden(override);
        }else{
            return memorizingType.isOverridden(override);
        }
    }
}
