/*
 * Contract for turning a possibly-null Boolean into display text and for telling whether a double
 * toggle is preferred.
 */
package net.priveno.focusapp.ui.tools.ProList;

public interface BoolType_I {

	String getValueString(Boolean val);

	boolean prefersDoubleToggle();
}
