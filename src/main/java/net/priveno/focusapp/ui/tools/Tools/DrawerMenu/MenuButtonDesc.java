/*
 * Describes one drawer-menu entry (label, optional icon, target page class, page arguments and
 * minimum participant level) and turns it into an H_button when asked. buildNode first compares
 * the active MainPageDomain's level with the required level and returns null when the user ranks
 * lower. Otherwise the button's action closes the menu and navigates forward to the page, which
 * must be a ProListPage subtype. Display conditions collected through the chaining adder are
 * attached to each button built afterwards.
 */
package net.priveno.focusapp.ui.tools.Tools.DrawerMenu;

import Helpers.ArraysHelper;
import Helpers.MissingCaseException;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashSet;

import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.pages.main.MainPageDomain;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.PageElem.I_page;

public class MenuButtonDesc {
	public final String string;
	public final Integer iconRes;
	public final Class<? extends I_page> pageClass;
	public final Object[] args;
	public final ProjectParticipant_JSON.Level requiredLevel;

	private final HashSet<HideCondition> displayConditions = new HashSet<>();

	public MenuButtonDesc(ProjectParticipant_JSON.Level requiredLevel,
						  String string, Integer iconRes, @NonNull Class<? extends I_page> pageClass, Object... args) {
		this.requiredLevel = requiredLevel;
		this.string = string;
		this.iconRes = iconRes;
		this.pageClass = pageClass;
		this.args = args;

		// The check runs after the fields are assigned, so a null page class still makes
		// construction fail with a RuntimeException.
		if (pageClass == null) {
			throw new RuntimeException("Page cannot be null!");
		}
	}
	public MenuButtonDesc(String string, Integer iconRes, @NonNull Class<? extends I_page> pageClass,
						  ProjectParticipant_JSON.Level requiredLevel) {
		// The (Object[]) cast passes a null args array rather than a one-element array holding
		// null.
		this(requiredLevel,string,iconRes,pageClass, (Object[]) null);
	}
	public MenuButtonDesc(String string, @NonNull Class<? extends I_page> pageClass,
						  ProjectParticipant_JSON.Level requiredLevel) {
		this(string, null, pageClass,requiredLevel);
	}


	public H_button buildNode(@Nullable final DrawerMenu_NG menu) {

		// If user level not matching, return nothing:
		try {//To avoid crash in case of bad implementation..
			MainPageDomain mDomain = PriveNoDomain.getActiveDomain().getParentOfType(MainPageDomain.class);
			// Levels are compared by enum ordinal, so the declaration order of Level defines rank;
			// e.g. a user at ordinal 1 gets null for a button requiring ordinal 2.
			if (mDomain.getLevel().ordinal() < requiredLevel.ordinal()) {
				return null;
			}
		} catch (Exception e) {
			// Ignore.
		}


		final H_button h_button = new H_button(string, new Runnable() {
			@Override
			public void run() {
				if (menu != null) {
					menu.onBackPressed();
				}

				// Only ProListPage subclasses can be opened; any other page class throws
				// MissingCaseException when the button is tapped, not when it is built.
				if (ProListPage.class.isAssignableFrom(pageClass)) {
					PriveNoDomain.NavNode_proList navNode_proList = new PriveNoDomain.NavNode_proList(pageClass, args);
					PriveNoDomain.navForward_page(navNode_proList, true);
				} else {
					throw new MissingCaseException(pageClass);
				}
			}
		});

		// Conditions are handed over at build time, so ones added later only reach buttons built
		// afterwards; HashSet iteration gives them no defined order.
		h_button.addDisplayCondition(ArraysHelper.fromCollection(displayConditions, HideCondition.class));

		return h_button;
	}

	/**
	 * Returns this so conditions can be chained onto a constructor call; the set keeps a repeated
	 * condition only once.
	 */
	public MenuButtonDesc addDisplayConditionDisplayConfiguration(HideCondition flag) {
		displayConditions.add(flag);
		return this;
	}
}
