/*
 * Defines a hide rule that can be attached to many nodes at once and checked across a set of
 * rules.
 */
package net.priveno.focusapp.ui.tools.ProList;

public abstract class HideCondition {
	public abstract boolean shouldHide();
	protected boolean hideIfNull(){ return true; }
	public static boolean shouldSHow(HideCondition ...conditions){
		// Stops at the first rule that hides. An empty argument list means the node is shown.
		for(HideCondition c : conditions) if(c.shouldHide()) return false;
		return true;
	}
	
	public HideCondition applyTo__NT(H_node ...vars) {
		// Null entries are skipped, and this is returned so calls can be chained.
		for(H_node var : vars) if(var!=null) var.addDisplayCondition(this);
		return this;
	}
	
	public HideCondition applyTo__NT(Iterable<H_node> vars){
		for(H_node var : vars) if(var!=null) var.addDisplayCondition(this);
		return this;
	}
}
