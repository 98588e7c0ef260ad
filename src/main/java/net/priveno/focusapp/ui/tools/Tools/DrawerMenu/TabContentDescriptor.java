/*
 * Groups button descriptors under one tab title and builds their H_button nodes for a given menu.
 * Every constructor ends in the varargs one, which skips null entries and fixes buttonsQty to the
 * number kept. doShow returns true here and is the hook a subclass can override to hide the whole
 * tab.
 */
package net.priveno.focusapp.ui.tools.Tools.DrawerMenu;

import Helpers.ArraysHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_node;

public class TabContentDescriptor {

	// MEMBERS :
	private final ArrayList<MenuButtonDesc> buttonDescriptions = new ArrayList<>();

	// CONSTS :
	public final String tabString;
	protected final Integer iconRes;
	/**
	 * Counts stored descriptors, not shown buttons; e.g. three descriptors where one fails the
	 * level check still give 3.
	 */
	public final int buttonsQty;


	// CTOR :
	public TabContentDescriptor(String tabString, Integer iconRes, MenuButtonDesc... buttonDescriptions) {
		// Guards the null array passed by the title-only constructor.
		if (buttonDescriptions != null) {
			for (MenuButtonDesc desc : buttonDescriptions) {
				if (desc != null) {
					this.buttonDescriptions.add(desc);
				}
			}
		}
		this.tabString = tabString;
		this.iconRes = iconRes;
		this.buttonsQty = this.buttonDescriptions.size();
	}

	public TabContentDescriptor(String string, Integer iconRes, LinkedList<MenuButtonDesc> buttonDescriptions) {
		this(string, iconRes, ArraysHelper.getArrayFromList(buttonDescriptions, MenuButtonDesc.class));
	}

	public TabContentDescriptor(String string, MenuButtonDesc... buttonDescriptions) {
		this(string, null, buttonDescriptions);
	}

	public TabContentDescriptor(String string, Collection<MenuButtonDesc> buttonDescriptionsCollection) {
		this(string, null, ArraysHelper.fromCollection(buttonDescriptionsCollection, MenuButtonDesc.class));
	}

	public TabContentDescriptor(String string) {
		// The cast selects the varargs constructor with a null array, giving a tab with no
		// buttons.
		this(string, (MenuButtonDesc[]) null);
	}

	// METHODS :

	public void getChildrenNodes(DrawerMenu_NG menu, LinkedList<H_node> tabChildren) {
		// Appends to the caller's list in descriptor order, skipping descriptors whose buildNode
		// returned null.
		for (MenuButtonDesc buttonDesc : buttonDescriptions) {

			H_button button = buttonDesc.buildNode(menu);

			if (button != null) {
				tabChildren.add(button);
			}
		}
	}


	public boolean doShow() {
		// Can be overridden..
		return true;
	}
}
