/*
 * Main page domain, a child of ProjectDomain, holding whether the project runs in local mode plus
 * optional local-mode data. Its root page is the MainPage_v2 list, and restoring that page
 * repopulates the list. The user's level comes from the local data when present, otherwise from
 * the parent project.
 */
package net.priveno.focusapp.ui.pages.main;

import android.support.annotation.Nullable;

import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.ui.pages.profile.LocalModeData;
import net.priveno.focusapp.ui.pages.profile.ProjectDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.ChildDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;
import net.priveno.focusapp.ui.tools.Tools.PageElem.I_page;

public class MainPageDomain extends ChildDomain<ProjectDomain> {
	public final boolean isLocalMode;
	public final @Nullable LocalModeData localModeData;
	
	/**
	 * With local data, a currently limited flag gives Standard and an unlimited one gives
	 * Advanced; with null local data, the nearest ProjectDomain ancestor decides.
	 */
	public final ProjectParticipant_JSON.Level getLevel(){
		return (localModeData!=null) ?
				(localModeData.is_currently_limited.read())? ProjectParticipant_JSON.Level.Standard : ProjectParticipant_JSON.Level.Advanced:
					seekParentOfType(ProjectDomain.class).getLevel();
	}
	
	public MainPageDomain(boolean isLocalMode, @Nullable LocalModeData localModeData) {
		this.isLocalMode = isLocalMode;
		this.localModeData = localModeData;
	}

    @Override protected PriveNoDomain.NavNode_page getRootNavNode() { return new PriveNoDomain.NavNode_proList<>(MainPage_v2.class); }

    @Override public @Nullable MenuContentDescriptor getDomainsDefaultMenuContentDescriptor() {
		return null;
	}

    String currentSystemKey;
	
	
    @Override
    public ProjectDomain parent(){
    	return super.parent();
	}

	@Override
	protected void onRestorePage(I_page page) {
		// Only MainPage_v2 pages are refreshed on restore; other pages are left as they are.
		if(page instanceof MainPage_v2){((MainPage_v2)page).repopulateProList();}
	}

}
