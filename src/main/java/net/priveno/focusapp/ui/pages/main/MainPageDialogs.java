/*
 * Builds the main page's dialogs for adding devices, winking a VAV, assigning VC2000 addresses and
 * resolving a device that was modified offline. The add flows chain callbacks. A NativeDDL choice
 * records a device type, then a TxtBoxV2_num box edits a NumericRegAdapter limited to 1..126. The
 * OK runnable reads that register, rejects 0 or an address already in NetworkInformation, and
 * passes a DeviceInformation to MainPageActions.addDevice_atUnspecifiedPlace or queues it on
 * CommTh. State shared between steps lives in final local holders captured by the anonymous
 * classes, so each call keeps its own selection and address.
 */
package net.priveno.focusapp.ui.pages.main;

import Helpers.ActionWithValue;
import Helpers.S;
import Helpers.SimpleHolder;

import android.support.annotation.Nullable;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp._Application_env.AppVarsHelper;
import net.priveno.focusapp.comm.CommThreads.CommTh;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.IndexBlock;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.model.SystemInformation;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAdapter;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_num;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

class MainPageDialogs {
	/**
	 * Asks for one address and queues a device addition on the communication thread; targetSys may
	 * be null. The register starts at 0, which lies outside its 1..126 spec, so the OK handler
	 * checks for 0 itself.
	 */
	static void addIcon_withAddressOnly(final NetworkInformation netInfo, final DeviceRefreshHandler handler, final @Nullable SystemInformation targetSys){ final NumericRegAdapter addressReg = new NumericRegAdapter(new SimpleHolder<>(0), new NumRegSpecs(1,126, PrivenoUnit.NONE));
		
		// An address of 0 gives a short toast and queues nothing; a used address gives a long
		// toast; only a free nonzero address reaches tryAdd_deviceAddition.
		TxtBoxV2_num.requestDisplay(addressReg, new Runnable(){ @Override public void run(){ final int intValue = addressReg.read();	if( intValue==0 ){ AppContext.toast_short(S.getString(R.string.s_address0isInvalid)); return; }
        if( netInfo.hasDeviceAtAddress(intValue) )AppContext.toast_long(S.getString(R.string.address,S.F.C1,S.F.AS)+intValue+S.getString(R.string.s_invalidAlreadyUsed));
        else
        CommTh.getInstance().tryAdd_deviceAddition(intValue, handler, targetSys);
    }}, S.getString(R.string.enterDeviceAddress, S.F.C1));
    }
	
	/**
	 * Two-step offline addition: the first drop-down picks one of ten slave types, then the
	 * address box's OK action builds the device locally without any communication.
	 */
	static void addSlave_offlineMode(final NetworkInformation networkInformation, final DeviceRefreshHandler uiHandler){
    	// Index picked in the type drop-down, written by typeChosen and read later by okAction.
    	final SimpleHolder<Integer> slaveType_selReg = new SimpleHolder<Integer>(0);
    	
    	final SimpleHolder<String> slaveType_name = new SimpleHolder<String>(null);
    	
    	final NumericRegAdapter addressReg = new NumericRegAdapter(new SimpleHolder<>(0), new NumRegSpecs(1,126, PrivenoUnit.NONE));
    	
        final Runnable okAction = new Runnable(){
        	@Override
        	public void run(){ final Integer address = addressReg.read();
				DevType type;
				// Indexes follow the order of the labels array below, so 0 is VAV and 9 is FLEXIO;
				// any other index shows a toast and adds nothing.
				switch ( slaveType_selReg.read() ){
					case 0:		type = DevType.VAV;			break;
					case 1:		type = DevType.TST;			break;
					case 2:		type = DevType.SOLO_HP;		break;
					case 3:		type = DevType.SOLO_BRT;	break;
					case 4:		type = DevType.SOLO_RTU;	break;
					case 5:		type = DevType.HUM;			break;
					case 6:		type = DevType.BOI;			break;
					case 7:		type = DevType.WLC;			break;
					case 8:		type = DevType.CPT;			break;
					case 9:		type = DevType.FLEXIO;		break;
					default:
						AppContext.toast_long(S.getString(R.string.ls__ocpUpdateThisList__etc));
						return;
				}
				
				// The type is resolved before the address check, so an unknown type is reported
				// even when the address is also 0.
				if( address == 0 ){
					AppContext.toast_long(S.getString(R.string.s_address0isInvalid));
					return;
				}
				
				if( networkInformation.hasDeviceAtAddress(address) ){
					MainPageActions.launchMsg_addressAlreadyUsed(address);
				}else{

					final DevType slaveType = type;
					// Builds the device from the address, the type's ordinal, the app's
					// compatibility software version and the hardware version passed in, then adds
					// it to the network.
					final ActionWithValue<Integer> createAction = new ActionWithValue<Integer>() {
						@Override
						public void run(Integer integer) {
							MainPageActions.addDevice_atUnspecifiedPlace(new DeviceInformation(address, slaveType.ordinal(), AppVars.FOCUS_PC_COMPATIBILITY_SW_V,integer), uiHandler);
						}
					};

					// A VAV needs a second drop-down for its hardware: index 0 gives 20, index 1
					// gives 30 and any other index gives 31. The return keeps the default path
					// below from also adding a device.
					if(type==DevType.VAV) {
						new NativeDDL(S.getString(R.string.hardwareVersion, S.F.C1), new ActionWithValue<Integer>() {
							@Override
							public void run(Integer i) {
								switch (i) {
									case 0:        createAction.run(20);        break;
									case 1:        createAction.run(30);        break;
									default:       createAction.run(31);        break;
								}
							}
						}, S.getString(R.string.C1000), S.getString(R.string.VC2000), S.getString(R.string.VC2000_PI)).launch();
						return;
					}

					// For FLEXIO, index 0 gives hardware 20 and any nonzero index gives 31, so
					// picking the second entry creates a device with hardware version 31.
					if(type==DevType.FLEXIO) {
						new NativeDDL(S.getString(R.string.hardwareVersion, S.F.C1), new ActionWithValue<Integer>() {
							@Override
							public void run(Integer selIdx) {
								int hardwareVersion = (selIdx!=0)?31:20;
								createAction.run(hardwareVersion);
							}
						}, S.getString(R.string.C1000), S.getString(R.string.M2000)).launch();
						return;
					}

					// All other types take their default hardware version straight away.
					createAction.run(AppVarsHelper.getDefault_hardwareVersion_withType(type));
				}
            }};
            
		String[] choices;
    	
		// One array serves as both the drop-down labels and the prompt names; its order must match
		// the switch in okAction.
		final String[] labels = choices = new String[10];
		labels[0] = S.getString(R.string.f16_vavController,S.F.C1);
		labels[1] = S.getString(R.string.f16_thermostat,S.F.C1);
		labels[2] = S.getString(R.string.f16_standaloneHP,S.F.C1);
		labels[3] = S.getString(R.string.standaloneBRT,S.F.C1);
		labels[4] = S.getString(R.string.standaloneRTU,S.F.C1);
		labels[5] = S.getString(R.string.f16_humidityContr,S.F.C1);
		labels[6] = S.getString(R.string.f16_boiler,S.F.C1);
		labels[7] = S.getString(R.string.f16_waterLoop,S.F.C1);
		labels[8] = S.getString(R.string.f16_copperTheft,S.F.C1);
		labels[9] = S.getString(R.string.flexIO);
		
    	// Stores the chosen index and its label, then opens the address box whose prompt ends with
    	// that label.
    	final ActionWithValue<Integer> typeChosen = new ActionWithValue<Integer>(){
    		@Override
    		public void run(Integer integer) {
				slaveType_selReg.write(integer);
    			slaveType_name.write(choices[integer]);
    			TxtBoxV2_num.requestDisplay(addressReg, okAction,S.getString(R.string.s_enterAddressFor, S.F.ACS) + slaveType_name.read());
    		}
    	};
    	
    	new NativeDDL(S.getString(R.string.addSlave,S.F.C1), typeChosen, labels).launch();
    }
    
    /**
     * Adds a SCHED device offline. The address register is prefilled with 99, and no type choice
     * is needed.
     */
    static void addNC_offlineMode(final NetworkInformation networkInfo, final DeviceRefreshHandler uiHandler){
    	final int schedAddress = 99;
    	final NumericRegAdapter addressReg = new NumericRegAdapter(new SimpleHolder<>(schedAddress), new NumRegSpecs(1,126, PrivenoUnit.NONE));
    	
    	Runnable accept = new Runnable(){
    		public void run(){	final int address = addressReg.read();
			
    			// On a conflict, every key and value of the full device map is logged before the
    			// message is shown.
    			if( networkInfo.hasDeviceAtAddress(address) ){
    				for (Map.Entry entry : networkInfo.__getAllDevsMap().entrySet()) {
    					AppContext.log(entry.getKey() + " " + entry.getValue());
					}
    				MainPageActions.launchMsg_addressAlreadyUsed(address);
    			}else{
					MainPageActions.addDevice_atUnspecifiedPlace(new DeviceInformation(address, DevType.SCHED.ordinal(), AppVars.FOCUS_PC_COMPATIBILITY_SW_V, AppVarsHelper.getDefault_hardwareVersion_withType(DevType.SCHED)), uiHandler);
    			}
    	}};
    	
    	TxtBoxV2_num.requestDisplay(addressReg, accept);
    }
    
    /**
     * Offline master addition: the drop-down maps five entries to RTU, HP, BRT, MUA and HYD, then
     * the address box's OK builds the device with that type's default hardware version.
     */
    static void addMaster_offlineMode(final NetworkInformation networkInfo, final DeviceRefreshHandler uiHandler){
    	final NumericRegAdapter addressReg = new NumericRegAdapter(new SimpleHolder<>(0), new NumRegSpecs(1,126, PrivenoUnit.NONE));
    	
    	// Used only for the address prompt's label. The drop-down below gets its own copy of the
    	// same strings, so both lists and the switch must stay in the same order.
    	final String[] masterType_choices = {
			S.getString(R.string.advancedRooftop,S.F.C1),
			S.getString(R.string.heatpump,S.F.C1),
			S.getString(R.string.basicRooftop,S.F.C1),
			S.getString(R.string.airMakeUp,S.F.C1),
			S.getString(R.string.hydronics,S.F.C1)
		};
    	
    	new NativeDDL(S.getString(R.string.masterDevice,S.F.C1), new ActionWithValue<Integer>(){
    		@Override
    		public void run(Integer idx){	final Integer idxChosen = idx;
	    		Runnable enterAddress = new Runnable(){public void run(){
					DevType masterType;
					final Integer address = addressReg.read();
	        		switch (idxChosen){
	        			case 0:	masterType = DevType.RTU;			break;
	        			case 1:	masterType = DevType.HP;			break;
	        			case 2:	masterType = DevType.BRT;			break;
	        			case 3:	masterType = DevType.MUA;			break;
	        			case 4:	masterType = DevType.HYD;			break;
	        			default:
	        				AppContext.toast_long(S.getString(R.string.ls__ocpUpdateThisList__etc));
	        				return;
	        		}
					// A 0 address is rejected with a message ending in "0", and nothing is added.
					if( address==0 ){
						AppContext.toast_long(S.getString(R.string.invalidDeviceAddress,S.F.C1,S.F.ACS)+"0");
						return;
					}
					if( networkInfo.hasDeviceAtAddress(address) ){
						networkInfo.__getAllDevsMap();
						AppContext.log("Iterating:");
						for (Map.Entry entry : networkInfo.__getAllDevsMap().entrySet()) {
							AppContext.log(entry.getKey() + " " + entry.getValue());
						}
						MainPageActions.launchMsg_addressAlreadyUsed(address);
					}else{
						MainPageActions.addDevice_atUnspecifiedPlace(new DeviceInformation(address, masterType.ordinal(), AppVars.FOCUS_PC_COMPATIBILITY_SW_V, AppVarsHelper.getDefault_hardwareVersion_withType(masterType)), uiHandler);
					}
	    		}};
	    		final String ddlItem = masterType_choices[idxChosen];
	    		TxtBoxV2_num.requestDisplay(addressReg, enterAddress, S.getString(R.string.enter,S.F.C1,S.F.AS)+ddlItem+" "+S.getString(R.string.address));
    		}
    	}, S.getString(R.string.advancedRooftop,S.F.C1),
    		S.getString(R.string.heatpump,S.F.C1),
    		S.getString(R.string.basicRooftop,S.F.C1),
    		S.getString(R.string.airMakeUp,S.F.C1),
    		S.getString(R.string.hydronics,S.F.C1)).launch();
    }


	/**
	 * Queues a write of a single-register block whose start and end are both INDEX_WINK, passing
	 * along the success message. Any exception thrown while queueing only shows a failure toast.
	 */
	public static void wink(VavController vav) {
		try {
			CommTh.getInstance().tryAdd_applySpecificHR_blocks(vav, S.getString(R.string.winkSuccessful,S.F.C1)+"!",
					new IndexBlock(vav.INDEX_WINK, vav.INDEX_WINK));
		} catch (Exception e) {
			AppContext.toast_long(S.getString(R.string.s_winkFailed));
		}
	}

	/**
	 * Asks for the first address (starts at 0) and then for a quantity (starts at 1), both limited
	 * to 1..126. The first box's OK opens the second, and the second's OK opens the assignment
	 * page.
	 */
	public static void assertVC2000() {
		final NumericRegAdapter reg_first = new NumericRegAdapter(new SimpleHolder<>(0), new NumRegSpecs(1,126,PrivenoUnit.NONE));
		final NumericRegAdapter reg_second = new NumericRegAdapter(new SimpleHolder<>(1), new NumRegSpecs(1,126,PrivenoUnit.NONE));

		final Runnable transition_B = new Runnable() { @Override public void run() {
			launchAssertionPage(reg_first.read(), reg_second.read());
		}};

		TxtBoxV2_num.requestDisplay(reg_first, new Runnable() { @Override public void run() {
			TxtBoxV2_num.requestDisplay(reg_second, transition_B, S.getString(R.string.s_quantity,S.F.C1));
		}}, S.getString(R.string.s_firstAddressToAssign));
	}
	/**
	 * Navigates to AssignVC2000 with both values only when the connection state reports success;
	 * otherwise it shows a toast and stays put.
	 */
	private static void launchAssertionPage(int firstAddress, int quantity) {
		if(ConnectionManager.get_connectionSuccessState().isSuccess()){PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_proList<AssignVC2000>(AssignVC2000.class, firstAddress, quantity), true);
		}else{AppContext.toast_long(S.getString(R.string.requiresConnection,S.F.C1)+"!");}
	}
	
	
	


	
	/**
	 * Constructing a subclass immediately shows a three-entry popup, each entry calling one
	 * abstract method. The popup is launched from this base constructor, before a subclass's own
	 * fields are set; the abstract methods run only when an entry is clicked.
	 */
	abstract static class LaunchChoicesPopup_forOfflineModifiedDevice {
		public LaunchChoicesPopup_forOfflineModifiedDevice() {
        	Collection<SelInfo> collection = new LinkedList<SelInfo>();
        	collection.add(new SelInfo(S.getString(R.string.viewOfflineConfiguration,S.F.C1)){@Override public void onClicked() { viewOfflineConfig(); }});
        	collection.add(new SelInfo(S.getString(R.string.s_applyOfflineModificationsThenOpen)){@Override public void onClicked() { applyOfflineModifAndOpen(); }});
        	collection.add(new SelInfo(S.getString(R.string.s_retrieveCurrentConfigurationFromThisDevice)){@Override public void onClicked() { retrieveCurrentConfig(); }}); 
        	new NativeDDL(S.getString(R.string.deviceWasModifiedOffline,S.F.C1), collection).launch();
		}
		protected abstract void viewOfflineConfig();
		protected abstract void applyOfflineModifAndOpen();
		protected abstract void retrieveCurrentConfig();

	}
}
