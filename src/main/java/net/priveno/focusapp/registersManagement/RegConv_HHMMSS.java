/*
 * Shows an integer register counting steps of coeff_s seconds as hours, minutes and seconds, and
 * rounds when converting back.
 */
package net.priveno.focusapp.registersManagement;

import Helpers.SimpleAccess;

public class RegConv_HHMMSS implements SimpleAccess<Time_HHMMSS>
{
	private final SimpleAccess<Integer> srcReg;
	private final int coeff_s, semiCoeff, inc_roundUp;

	/** example : setting coeff_s as 60 means srcReg is in minutes */
	public RegConv_HHMMSS(SimpleAccess<Integer> nativeRegAccess , int regCoeff_secondsPerBit){
		srcReg = nativeRegAccess;
		coeff_s = regCoeff_secondsPerBit;
		semiCoeff = coeff_s / 2;
		// With one-second steps semiCoeff is 0, so no round-up is added.
		inc_roundUp = semiCoeff == 0 ? 0 : 1;
	}
	
	@Override
	public Time_HHMMSS read() {
		// With coeff_s 60, a register value of 95 gives 5700 seconds, which reads as 1 h 35 min 0
		// s.
		int allSec = srcReg.read() * coeff_s;
		int ss_,mm_,hh_;
		
		ss_ = allSec % 60 ;
		allSec /= 60;
		mm_ = allSec % 60 ;
		hh_ = allSec / 60 ;
		
		return new Time_HHMMSS(hh_, mm_, ss_);
	}

	@Override
	public void write(Time_HHMMSS v) {
		int native_regVal = v.ss + (v.mm * 60) + (v.hh * 3600);
		int _newVal = native_regVal / coeff_s;
		// A remainder above half a step rounds up. With coeff_s 60, 1:35:40 is 5740 s, giving 95
		// steps with remainder 40, so 96. A remainder of exactly 30 stays at 95.
		if( native_regVal % coeff_s > semiCoeff ) _newVal += inc_roundUp;
		srcReg.write(_newVal);
	}

}
