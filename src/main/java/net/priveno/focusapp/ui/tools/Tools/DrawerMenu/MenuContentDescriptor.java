/*
 * Holds the tabs of a drawer menu and writes them into a node hierarchy as titled groups of
 * buttons. Null tab descriptors are dropped at construction. At decorate time each tab whose
 * doShow() is true is asked for its button nodes, and a title node is added only when at least one
 * button is returned, so tabs left empty after filtering do not appear. The HierarchyManager
 * variant can also prepend a home button and re-navigates the manager afterwards.
 */
package net.priveno.focusapp.ui.tools.Tools.DrawerMenu;

import Helpers.S;

import java.util.ArrayList;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.HierarchyManager;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;

public class MenuContentDescriptor {


	// MEMBERS :
	public final ArrayList<TabContentDescriptor> tabsContents = new ArrayList<>();

	/**
	 * Read once, when the instance is built, from the domain active at that moment; a later domain
	 * switch does not change it.
	 */
	private final boolean includeDomainHome = PriveNoDomain.getActiveDomain().includeDomainHomeToMenu();


	// CTOR :

	public MenuContentDescriptor(TabContentDescriptor... tabsDescriptions) {
		for (TabContentDescriptor desc : tabsDescriptions) {
			if (desc != null) {
				this.tabsContents.add(desc);
			}
		}
	}

	// METHODS :

	public void decorate(HierarchyManager hierarchyManager, DrawerMenu_NG sideMenuPage) {

		if (includeDomainHome) {
			addHomeButton(hierarchyManager, sideMenuPage);
		}

		for (TabContentDescriptor tab : tabsContents) {

			// doShow is checked on every decorate call, so a subclass can hide a tab based on
			// state at that time.
			if (!tab.doShow()) { // For tabs that might contains dynamic stuff - here is the place:
				continue;
			}


			LinkedList<H_node> tabChildren = new LinkedList<>();

			tab.getChildrenNodes(sideMenuPage, tabChildren);

			if (!tabChildren.isEmpty()) {
				// The title is added only after the children are gathered, so a tab whose buttons
				// were all filtered out leaves no empty header.
				H_title tabNode = hierarchyManager.mainNode.addChild(new H_title(tab.tabString));
				tabNode.addChildren_ns(tabChildren);
			}


		}
		// Re-navigation happens once, after every tab has been added.
		hierarchyManager.reNavigateToCurrentNode();
	}


	/**
	 * Same tab loop without the home button or re-navigation, for attaching the menu beneath any
	 * given node.
	 */
	public void decorate(H_node parentNode, DrawerMenu_NG page) {

		for (TabContentDescriptor tab : tabsContents) {

			if (!tab.doShow()) { // For tabs that might contains dynamic stuff - here is the place:
				continue;
			}

			LinkedList<H_node> tabChildren = new LinkedList<>();
			tab.getChildrenNodes(page, tabChildren);

			if (!tabChildren.isEmpty()) {
				H_title tabNode = (H_title) parentNode.addChild(new H_title(tab.tabString));
				tabNode.addChildren_ns(tabChildren);
			}
		}

	}


	// PRIVATE METHODS :


	private void addHomeButton(HierarchyManager hierarchyManager, final DrawerMenu_NG sideMenuPage) {
		// The home button closes the drawer first, then navigates backwards until home.
		hierarchyManager.mainNode.addChild(new H_button(S.getString(R.string.visualisation, S.F.C1), new Runnable() {
			@Override
			public void run() {

				sideMenuPage.onBackPressed();

				PriveNoDomain.navBackwardsUntilHome();
			}
		}));
	}


}
