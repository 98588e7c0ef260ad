/*
 * Models a leaf list node that holds a boolean, whose value and label come from a BinaryHandler. A
 * click writes either a forced value from onGetRestrictedAvailableValue or the negation of the
 * current value. It then calls onValueChangeOverload and asks the hierarchy manager to refresh.
 * Adding children through any of the overridden add methods throws. fromIntHolder adapts an
 * integer source so that positive reads count as true.
 */
package net.priveno.focusapp.ui.tools.ProList;

import Helpers.SimpleAccess;

import java.util.Collection;

/**  This kind of node is an endpoint without children, and reads and writes the passed {@link SimpleAccess} accordingly*/
public class H_binary extends H_node<Boolean> {

	public final BinaryHandler handler;

	public H_binary(CharSequence label, BinaryHandler handler){
		super(label);
		this.handler = handler;
	}

	public H_binary(CharSequence label, SimpleAccess<Boolean> onOffAccess, BinaryHandler.BoolType boolType){
		this(label, new BinaryHandler(boolType, onOffAccess));
	}

	@Override public H_binary setVertical(){
		return (H_binary) super.setVertical();
	}

	public static H_binary fromIntHolder(String label, final SimpleAccess<Integer> aa, final BinaryHandler.BoolType boolType){
		return new H_binary(label, conv(aa), boolType);
	}

	private static SimpleAccess<Boolean> conv(final SimpleAccess<Integer> a){
		return new SimpleAccess<Boolean>(){
			@Override public void write(Boolean value){
				// True is stored as 1 and false as 0; the comparison unboxes the argument, so a
				// null value throws.
				a.write(value==true? 1: 0);
			}
			@Override public Boolean read(){
				// Any positive integer reads as true, and zero or negatives read as false, so a
				// stored 2 reads true and becomes 0 after one toggle.
				return a.read()>0;
			}
		};
	}


	@Override public String getValueString(){
		return handler.getString();
	}


	/**
	 * Null means no restriction, so a click toggles; a subclass may return a fixed value to force
	 * it instead.
	 */
	protected Boolean onGetRestrictedAvailableValue(){
		return null;
	}

	@Override public H_node<Boolean> chainME_addChildren(H_node... c){
		throw new RuntimeException();
	}
	@Override public void addChildren_ns(Collection<? extends H_node> moreList){
		throw new RuntimeException();
	}
	@Override public void addChildren_ns(H_node... moreArray){
		throw new RuntimeException();
	}

	@Override public <T extends H_node> T addChild(T x){
		throw new RuntimeException();
	}

	@Override protected ScrollViewPL.CellType getCellType(boolean noChildren, boolean dependentChildren, boolean separatedChildren){

		return ScrollViewPL.CellType.binary;
	}

	protected void onValueChangeOverload(boolean newVal){
		/** Default does nothing */
	}

	@Override protected void onClicked(){
		Boolean restrictedOption = onGetRestrictedAvailableValue();
		// Example: if the source reads null, izTrue is false, so the click writes true.
		boolean wantedVal = restrictedOption!=null? restrictedOption : !izTrue();
		// Writes through handler.src directly rather than BinaryHandler.write; both reach the same
		// source.
		handler.src.write(wantedVal);
		onValueChangeOverload(wantedVal);
		getHierarchyManager().updateUponRegisterChange();
	}

	@Override protected Boolean onGetCurrentVal(){
		return izTrue();
	}

	/**
	 * @return <i>true</i> if the source reads Boolean TRUE
	 */
	private boolean izTrue(){
		// A null read counts as false instead of failing on unboxing.
		return Boolean.TRUE.equals(handler.src.read());
	}

	/**  Direct access to the underlying source. */
	public SimpleAccess<Boolean> access(){
		return handler.src;
	}

	public boolean prefersDoubleToggle(){
		return handler.type.prefersDoubleToggle();
	}

}
