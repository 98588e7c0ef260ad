/*
 * Turns a Boolean source into display text. A BoolType, or any BoolType_I, maps true, false and
 * null to a localized label. BinaryHandler pairs such a type with a SimpleAccess<Boolean> and
 * forwards read and write to it. getString reads the source on each call and passes the value
 * through the type, so the label follows the current source value. The reader/writer constructor
 * wraps two separate callbacks into one access.
 */
package net.priveno.focusapp.ui.tools.ProList;

import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleReader;
import Helpers.SimpleWriter;

import android.support.annotation.Nullable;

import net.priveno.focusapp.R;

public final class BinaryHandler implements SimpleAccess<Boolean> {

	public enum BoolType implements BoolType_I {
		OnOff, YesNo, EnabledDisabled, InterestedVoid(), OverrTRUE_autoFALSE, ParticipTRUE, ManualTRUE_autoFALSE, Empty, DifferentialTRUE_proportionalFALSE, CoolingTRUE_heatingFALSE;

		@Override public String getValueString(Boolean val){
			// A null value yields "?" for every constant, Empty included, before the switch is
			// reached.
			if(val==null) return "?";

			switch( this ) {
				case OnOff:
					return val ? S.getString(R.string.on,S.F.C1): S.getString(R.string.off,S.F.C1);
				case YesNo:
					return val ? S.getString(R.string.yes,S.F.C1): S.getString(R.string.no,S.F.C1);
				case EnabledDisabled:
					return val ? S.getString(R.string.enabled,S.F.C1): S.getString(R.string.disabled,S.F.C1);
				case InterestedVoid:
					// When false, InterestedVoid gives a single space, while ParticipTRUE below
					// gives an empty string.
					return val ? S.getString(R.string.interested,S.F.C1): " ";
				case OverrTRUE_autoFALSE:
					return val ? S.getString(R.string.overridden,S.F.C1): S.getString(R.string.auto,S.F.C1);
				case ParticipTRUE:
					return val ? S.getString(R.string.participates,S.F.C1) : "";
				case ManualTRUE_autoFALSE:
					return val ? S.getString(R.string.manual,S.F.C1): S.getString(R.string.auto,S.F.C1);
				case Empty:
					return "";
				case DifferentialTRUE_proportionalFALSE:
					return val ? S.getString(R.string.differential,S.F.C1): S.getString(R.string.proportional,S.F.C1);
				case CoolingTRUE_heatingFALSE:
					return val ? S.getString(R.string.cooling,S.F.C1): S.getString(R.string.heating,S.F.C1);
			}
			// Reached only if a constant is added to the enum without a matching case here.
			throw new RuntimeException(S.getString(R.string.missingSwitch,S.F.C1));
		}

		@Override public boolean prefersDoubleToggle(){
			// Only these three constants answer true; every other constant answers false.
			return this==ManualTRUE_autoFALSE||this==CoolingTRUE_heatingFALSE||this==DifferentialTRUE_proportionalFALSE;
		}

		/**
		 * Index 0 holds the false label and index 1 the true label, so a choice index n maps to
		 * the boolean n==1.
		 */
		public String[] toChoices(){ return new String[]{ getValueString(false), getValueString(true) }; }
	}

	public final BoolType_I type;
	public final SimpleAccess<Boolean> src;

	public BinaryHandler(BoolType_I type, SimpleAccess<Boolean> src){
		this.type = type;
		this.src = src;
	}

	public BinaryHandler(final BoolType_I type, final SimpleReader<Boolean> srcIn,@Nullable final SimpleWriter<Boolean> srcOut){

		this(type, new SimpleAccess<Boolean>() {
			@Override public Boolean read(){
				return srcIn.read();
			}
			@Override public void write(Boolean value){
				// Without a writer, writes are dropped and the handler is effectively read-only.
				if(srcOut!=null) srcOut.write(value);
			}
		});
	}

	/**
	 * With BoolType.Empty, getString returns "" for true or false and "?" only when the source
	 * reads null.
	 */
	public BinaryHandler(SimpleAccess<Boolean> simpleAccess){ this(BoolType.Empty, simpleAccess); }


	@Override public Boolean read(){ return src.read(); }

	@Override public void write(Boolean value){
		src.write(value);
	}

	public String getString(){
		return type.getValueString(read());
	}

	/**
	 * Formats the given flag without reading the source; the primitive boxes to non-null, so "?"
	 * never appears here.
	 */
	public String getStringForState(boolean interested){
		return type.getValueString(interested);
	}
}
