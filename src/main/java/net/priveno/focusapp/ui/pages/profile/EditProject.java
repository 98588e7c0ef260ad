/*
 * Builds the project settings page as a tree of list nodes bound to the active project domain:
 * identification, network communication, advanced serial settings and location. Before the page
 * opens, asyncLaunch runs a chain that fills locationData and refreshes the domain's cloud id
 * behind a progress dialog. onPopulateProList then reads the location snapshots and the cloud
 * status. Display conditions driven by the domain's temporary registers show or hide the
 * communication fields, and saving is handed entirely to the domain.
 */
package net.priveno.focusapp.ui.pages.profile;

import CynoZa.InterruptableTaskHandler;

import Helpers.FB.FbChain2;
import Helpers.S;
import Helpers.SimpleHolder;
import Helpers.SimpleReader;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectDataJson;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.ProjectUserDataJSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.StdAdapters;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAdapter;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_forwardLink;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess_Numeric;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtAccess_IP_4Ints;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;
import net.priveno.lib.PrivenoUnit;

public class EditProject extends ProListPage<ProjectDomain,PriveNoDomain.Cache>{
	
	/**
	 * Filled by the chain in asyncLaunch; onPopulateProList reads its snapshots, so population
	 * depends on that chain having run.
	 */
	final private NavigationHelper.PublicLocationData locationData = new NavigationHelper.PublicLocationData();
	
	/**
	 * Field initializers run right after super(inputs), so they read the inherited domain field.
	 * The cloud id is captured as it was before asyncLaunch refreshes it.
	 */
	final private SimpleHolder<String> h_cloudId_buffer = new SimpleHolder<>(domain.cloudId.read());
	final private SimpleHolder<String> holder_isAdmin = new SimpleHolder<>(domain.adminId.read());

	final private StdAdapters.ProjectAdapter pData;
	final private StdAdapters.UserProjectAdapter userAdapter;
	private ProjectDomain.TmpProjectRegs tmp;
	
	public EditProject(Object[] inputs) {
		super(inputs);

		// This local shadows the inherited field. The active domain must be a ProjectDomain, or
		// the cast throws.
		ProjectDomain domain = (ProjectDomain) PriveNoDomain.getActiveDomain();
		
		this.pData=domain.projectAdapter;
		this.userAdapter=domain.userAdapter;
		this.tmp=domain.tmp;
	}//end constructor()
	
	/**
	 * We override asyncLaunch() here since we need to fetch the location data and refresh
	 * the cloud id before launching the page.
	 */
	@Override
	public boolean asyncLaunch(Runnable failCallback)     {
		
		// Location data is queued before the cloud id refresh, so both finish in that order within
		// one chain.
		FbChain2 chain = new FbChain2();
		
		//We fetch the remote location data.
		locationData.addToChain(chain);

		//We refresh cloudId.
		ProjectDomain.addTask_refreshCloudId(this.pData.projectKey,domain.cloudId, chain);
		
		// The dialog starts before the chain, so it is visible for the whole fetch; failCallback
		// is handed to the handler.
		final InterruptableTaskHandler.ForRunnable handler = new InterruptableTaskHandler.ForRunnable(failCallback);
		handler.startDialog();
		chain.start(handler);
		
		return true;//we could interrupt.
	}//end asyncLaunch()

	@Override
	protected void onPopulateProList() {
				
		final H_title h_identification = mainNode.addChild(new H_title(S.getString(R.string.info,S.F.C1)));
		{
			// Name and company edit the user's own per-project copy (userAdapter), while the
			// location fields below edit the shared project data (pData).
			h_identification.addChild(
				new H_typable(S.getString(R.string.projectName,S.F.C1), userAdapter.branch.sharedInfo.projectName, 3, 32));
		
			h_identification.addChild(
				new H_typable(S.getString(R.string.company,S.F.C1), userAdapter.branch.sharedInfo.company, 0, 32));
		}
		
		final H_title h_communication = mainNode.addChild(new H_title(S.getString(R.string.communication,S.F.C1))) ;
		{
			h_communication.addChild(new H_multSel(
				S.getString(R.string.hasNetworkController,S.F.C1)
				,tmp.hasNetSched
				,BinaryHandler.BoolType.YesNo));
		
			if(AppVars.CLOUD_PHASE_2_RELEASED) {
			
				//Reader that ascertains that we have a cloud Id.
				final SimpleReader claimStatusReader = new SimpleReader<Boolean>() {@Override public Boolean read() {return domain.cloudId.read() !=null;}};
			
				final StringUpdater claimStatus = new StringUpdater() {									
					@Override public String toString() {return S.getString(R.string.cloudStatus,S.F.C1,S.F.ACS)+this.getSpecificStatus();}
					private String getSpecificStatus() {return S.getString(Boolean.TRUE.equals(claimStatusReader.read())?R.string.claimed:R.string.notClaimed,S.F.C1);}
				};
				
				h_communication.addChild(new H_button(claimStatus, new Runnable() {
					@Override public void run() {
						ProjectDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(ClaimingDialog.class, ClaimingDialog.Context.CLAIM), true);
					}})).addDisplayCondition(new StdDisplayCondition.ShowIfTrue(tmp.hasNetSched));
			}//end if phase2.
					
			// A LinkedHashSet keeps insertion order (mode selector, IP, port, DNS text) and groups
			// these nodes so the shared conditions below can be applied to them together.
			LinkedHashSet<H_node> children = new LinkedHashSet<>();

			children.add(new H_multSel(
				S.getString(R.string.ipMode,S.F.C1)
				,tmp.ipMode1
				,new CharSequence[]{S.getString(R.string.numeric,S.F.C1,S.F.AS)+S.par(R.string.ip,S.F.CA)
						,S.getString(R.string.dns,S.F.CA,S.F.AS)+S.par(R.string.text,S.F.C1)}));

			// ipMode1 value 0 shows the numeric IP and port, and 1 shows the text field. For
			// example, ipMode1 = 1 hides the IP and port and shows the DNS entry. Grouping NONE
			// attaches each field to the mode selector without a separator.
			children.add(
				new H_typable(null, new EditTxtAccess_IP_4Ints(tmp.ip1_numeric))
					.addDisplayCondition(new StdDisplayCondition.ShowIfValue(tmp.ipMode1, 0))
					.force_groupingTypeToPrevNode(H_node.Grouping.NONE)
			);

			children.add(new H_typable(S.getString(R.string.port,S.F.C1)
							,new NumericRegAdapter(tmp.port1_numeric, new NumRegSpecs(0,65535,PrivenoUnit.NONE)))
					.addDisplayCondition(new StdDisplayCondition.ShowIfValue(tmp.ipMode1, 0))
					.force_groupingTypeToPrevNode(H_node.Grouping.NONE));

			children.add(new H_typable(null, new EditTxtHandler_TextReg(tmp.ip1_textual,0,128)) {
				// An empty DNS field shows an italic example instead of blank space.
				@Override protected String onGetEmptyValueForDisplay() {
					return S.italic(S.getString(R.string.s_dyndns_example));}
			}.addDisplayCondition(new StdDisplayCondition.ShowIfValue(tmp.ipMode1, 1)).force_groupingTypeToPrevNode(H_node.Grouping.NONE));
			
			h_communication.addChildren_ns(children);
			
			//Mutual exclusion system.
			new StdDisplayCondition.ShowIfEitherTrue(
				new StdDisplayCondition.ShowIfFalse(tmp.hasCloud)
				,new StdDisplayCondition.ShowIfFalse(AppVars.CLOUD_PHASE_2_RELEASED))
			.applyTo__NT(children);
			
			// Together with the condition above: these nodes are hidden whenever hasNetSched is
			// false. When it is true, they show unless hasCloud is true and phase 2 is released.
			new StdDisplayCondition.HideIfFalse(tmp.hasNetSched).applyTo__NT(children);
			
			// Every child of this forward link is separated from its siblings by a line, whatever
			// its neighbors are.
			H_forwardLink advSerConf = h_communication.addChild(new H_forwardLink(S.getString(R.string.advancedSerialComSettings,S.F.C1)){
				@Override protected H_node.Grouping getDesiredChildrenSeparationTypeFromSiblings(boolean trueIfNextSibling) {
					return H_node.Grouping.LINE;
				}});
			advSerConf.addChildren_ns(
				new H_typable(S.getString(R.string.baudRate,S.F.C1), new EditTextAccess_Numeric(pData.branch.info.advSerialComSettings.baudRate))
				,new H_typable(S.getString(R.string.stopBits,S.F.C1), new EditTextAccess_Numeric(pData.branch.info.advSerialComSettings.stopBits))
				,new H_multSel(S.getString(R.string.parity,S.F.C1), pData.branch.info.advSerialComSettings.parity
						,new CharSequence[]{S.getString(R.string.none__feminine,S.F.C1), S.getString(R.string.odd,S.F.C1), S.getString(R.string.even,S.F.C1)}) {
							@Override protected boolean hasSubControlsEvenWhenAtTitleLevel() {return false;}
			});

		}//end serial com tab.
		
		final H_title h_location = mainNode.addChild(new H_title(S.getString(R.string.location,S.F.C1)));//LOCATION
		{
			// The selectors use the snapshots fetched by asyncLaunch, not a fresh read. The state
			// selector shares the country register with the country selector.
			h_location.addChildren_ns(
				new CommonLocationNodes.H_selCountry(pData.branch.info.location.country, locationData.countriesSnapshot.read())
				,new CommonLocationNodes.H_selState(pData.branch.info.location.country,pData.branch.info.location.state, locationData.allStatesSnapshot.read())
				,new H_typable(S.getString(R.string.street,S.F.C1),pData.branch.info.location.street, 0, 32)
				,new H_typable(S.getString(R.string.city,S.F.C1),pData.branch.info.location.city, 0, 32)
				,new CommonLocationNodes.H_addressLookup(pData.branch.info.location)
			);
		}//end location sub menu.
		
	}//end onPopulateProList

	/**
	 * This page keeps the left side of the drawer menu hidden.
	 */
	@Override protected void onFillBottomLeftMenu(DrawerMenu_NG ng) {ng.leftSide.keepHidden();}

	@Override protected String getMyMainTitle() {
		return S.getString(R.string.editProject,S.F.C1);}

	@Override protected CharSequence getErrorMessageForGoingForward() {return "Error";}

	@Override
	protected PriveNoDomain.Cache onFetchMyCache() {
		return this.domain.projectCache;
	}

	@Override
	protected void onSaveData(SimpleHolder<Boolean> resultNotifier) {
		// The whole save is delegated to the domain; resultNotifier is not touched here.
		this.domain.saveForRealProject();
	}

}
