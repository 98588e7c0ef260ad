/*
 * Describes one analog or digital output port by a short label, a display name and a poll id.
 * Outside the package it is built through the Analog and Digital subclasses, which fix the type.
 */
package net.priveno.focusapp.model.DevicesHelpers;

import Helpers.S;

import net.priveno.focusapp.R;

public class OutputDef
{
	public final Type type;
	public final String abrev, name;
	public final int pollID;

	public enum Type {Analog , Digital}

	OutputDef(Type t, int port, boolean name_formatted, int id)
	{
		this.type = t;
		this.pollID = id;
		boolean a = t== Type.Analog;
		// With name_formatted, the label uses the analog or digital string and the name gets a
		// matching prefix. Otherwise the label uses the generic output string and the name has no
		// prefix. The port number is appended to both.
		String abrevFormat  = name_formatted ? S.getString(a ? R.string.analogOutput__as_AO : R.string.digitalOutput__as_DO) : S.getString(R.string.output__as_out, S.F.C1) ;
		String nameFormat = name_formatted ? S.getString(a ? R.string.analog : R.string.digital, S.F.C1, S.F.AS) : "";
		this.abrev = abrevFormat + port;
		this.name = nameFormat + S.getString(R.string.output, S.F.C1, S.F.AS) + port;
	}

	public static class Analog extends OutputDef {

		public Analog(int port, boolean name_formatted, int id)
		{
			super(Type.Analog, port, name_formatted, id);
		}
	}
	public static class Digital extends OutputDef {

		public Digital(int port, boolean name_formatted, int id)
		{
			super(Type.Digital, port, name_formatted, id);
		}
	}
}
