/*
 * Shows a read-only label/value pair. The value is kept as a CharSequence and turned into a string
 * on each display, and the node does nothing when clicked. The static factories and onlyIfValue
 * return null when there is nothing to show, so callers can skip adding the node.
 */
package net.priveno.focusapp.ui.tools.ProList;

import CynoZa.TimeHelper;

import Helpers.S;
import Helpers.SimpleReader;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;

public class H_value extends H_node<String>{ 

	/**
	 * Because getValueString calls toString each time, a StringUpdater stored here gives live
	 * text.
	 */
	protected CharSequence value; //protected: allowed editing
	
	/**
	 * The reader is read once, here, and the result becomes the value under an empty title.
	 */
	public H_value(SimpleReader<String> valueReader){ this((CharSequence)valueReader.read()); }
	public H_value(@Nullable String title_NT, BinaryHandler stringBinaryHandler) {this(title_NT, stringBinaryHandler.getString());}
	/**
	 * The single argument is the value, not the title: the title is "".
	 */
	public H_value(CharSequence title){this("", title);}
	
	public H_value(CharSequence title_NT, CharSequence valueTxt) {
		super(title_NT==null?"":title_NT);
		value = valueTxt;
	}
	
	public H_value(CharSequence title_NT, SimpleReader<String> value) {
		// Wrapping the reader in a StringUpdater makes every display re-read it, unlike the
		// single-reader constructor.
		this(title_NT, new StringUpdater(){ @Override public String toString() {return value.read(); }});
	}
	
	public H_value(@StringRes int title, CharSequence value) {this(S.getString(title, S.F.C1), value);}

	@Override public String getValueString(){return value == null? "" : value.toString();}

	@Override protected ScrollViewPL.CellType getCellType(boolean collapsed, boolean isInDeleteMode, boolean isSelectedForDelete) {return ScrollViewPL.CellType.plainValue;}
	@Override protected String onGetCurrentVal() {return this.getValueString();}

	@Override public Grouping getDesiredSplitFromSiblings(boolean tablet) { return Grouping.LINE; }
	@Override public boolean apply_autoCenter() { return true; }
	
	@Override protected void onClicked() { }

	public H_value onlyIfValue() {
		// Returns null for a null or empty value, so a call can drop the node inline.
		if(value == null || value.toString().isEmpty()) return null;
		return this;
	}
	
	public static H_value forNonNullStringReg(JNode.RegNode<String> node){
		// Gives a node only when the register holds a non-empty string, with that string as the
		// value and an empty title.
		return node.hasNonEmptyStringVal()? new H_value(node.read()) : null;
	}
	
	public static H_value forTimeStamp(JNode.TimestampNode node){
		// A timestamp node with a null reading gives no node at all.
		if(node.read() == null) return null;
		return new H_value(TimeHelper.getHumanReadableTime(node));
	}

}
