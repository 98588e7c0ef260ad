/*
 * Builds the drawer menu for a VAV controller's pages. The constructor reads the hardware version
 * once and derives flags from it. getDomainsDefaultMenuContentDescriptor then assembles a
 * Configure tab and a Network tab from MenuButtonDesc entries. Hardware-dependent Configure
 * entries carry display conditions that the menu evaluates later. Protocol-dependent Network
 * entries are settled at build time by passing null in their place. The protocol comes from the
 * controller's INDEX_LangUsed configuration value through getProtocol.
 */
package net.priveno.focusapp.ui.pages.VAV;

import Helpers.S;
import Helpers.S.F;

import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON.Level;
import net.priveno.focusapp.ui.pages.HP.ComPorts_shared;
import net.priveno.focusapp.ui.pages.RTU.GroupCodes_shared;
import net.priveno.focusapp.ui.pages.Shared.BACnet_shared;
import net.priveno.focusapp.ui.pages.Shared.Device_shared;
import net.priveno.focusapp.ui.pages.Shared.MathFunctions_shared;
import net.priveno.focusapp.ui.pages.Shared.Radiant_shared;
import net.priveno.focusapp.ui.pages.Shared.Temperature_zone_shared;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.PrivenoDomain.DeviceDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuButtonDesc;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.TabContentDescriptor;

public class VAV_domain extends DeviceDomain<VavController>
{
	public VAV_domain(VavController dev) { super(dev);
	 	// A hardware version of 30 or higher sets cfg_GTEQ_VC2000, and exactly 21 sets
	 	// cfg_VC1000Light; for example, 25 sets neither and so clears HAS_LIGHT_SERIES_OUTPUTS.
	 	int  n_pi = dev.getHardwareVersion();
	 	
		 cfg_GTEQ_VC2000 = n_pi>=30;
	 	 cfg_VC1000Light = n_pi==21;
		 // HAS_LIGHT_SERIES_OUTPUTS is static, so all instances share it and it holds the result
		 // of the most recently constructed domain.
		 HAS_LIGHT_SERIES_OUTPUTS = cfg_VC1000Light || cfg_GTEQ_VC2000;
	}
	
	
	 /**
	  * The root navigation node opens the Vis_VAV page with a null second argument.
	  */
	 @Override protected PriveNoDomain.NavNode_page getRootNavNode() {
		 return new PriveNoDomain.NavNode_visNG<>(Vis_VAV.class,null);
	 }
	 @Override public MenuContentDescriptor getDomainsDefaultMenuContentDescriptor()
	 {
		 // The protocol is read once per menu build, so the Network tab follows the protocol
		 // configured when the menu is created.
		 int protocol = getProtocol(); 
		 LinkedList config_items = new LinkedList<>();
		 // Wiz.VAV is consulted here at build time, not through a display condition, so Edit
		 // Display is simply left out of the list when it is not allowed.
		 if(Wiz.VAV.allowPage_EditDisplay(dev))
			 config_items.add(new MenuButtonDesc(S.getString(R.string.editDisplay,F.C1),EditDisplay.class, Level.Advanced));
		 config_items.add(new MenuButtonDesc(S.getString(R.string.temperature,F.C1),Temperature_zone_shared.class, Level.Standard));
		 config_items.add(new MenuButtonDesc(S.getString(R.string.damper,F.C1),Damper_v710.class, Level.Advanced));
		 
		 /////////////////////////////////////////////////////////////////////////////////
		  // shown for VC2000 (hardware 30 and above) and VC1000 Light (hardware 21)
		  StdDisplayCondition.ShowCondition vc2k_filter = new StdDisplayCondition.ShowCondition() {			
	  			@Override
	  			protected boolean shouldShow() {
	  				// Unlike the constructor, this reads dev.info.hw_v each time the condition is
	  				// evaluated, with the same 30-and-above or exactly-21 test.
	  				boolean hardware_VC2k = (dev.info.hw_v>= 30)?true:false, 
	  						has_12Etc =  (dev.info.hw_v== 21)?true:false;
	  					
	  				return hardware_VC2k || has_12Etc;
	  			}
	  		};
	  		// vc1k_filter wraps vc2k_filter as its opposite, so a given device gets either the two
	  		// typed output entries or the five numbered ones.
	  		StdDisplayCondition.OppositeOf vc1k_filter = new StdDisplayCondition.OppositeOf(vc2k_filter);

		  /////////////////////////////////////////////////////////////////////////////////
	  		config_items.add(
	  			 new MenuButtonDesc(Level.Advanced,S.getString(R.string.digitalOutput,F.C1), null, OutputConfig.class, 4)
	  			 .addDisplayConditionDisplayConfiguration(vc2k_filter) );

	  			 // The trailing argument is the output number handed to OutputConfig: the digital
	  			 // entry above uses 4 and this analog entry uses 5.
	  			 config_items.add(
		  			 new MenuButtonDesc(Level.Advanced,S.getString(R.string.analogOutput,F.C1), null, OutputConfig.class, 5)
		  			 .addDisplayConditionDisplayConfiguration(vc2k_filter) );

	  			 // The pre-increment in the condition makes i run 1, 2, 3, 4, 5, so the labels are
	  			 // the output string followed by the numbers 1 to 5.
	  			 for(int i=0; ++i<=5;)
	  		 config_items.add(
	  			 new MenuButtonDesc(Level.Advanced,S.getString(R.string.output,F.C1,F.AS) + i, null, OutputConfig.class, i)
	  			 .addDisplayConditionDisplayConfiguration(vc1k_filter) );
	  			 

		 // The radiant floor entry is hidden while the INDEX_RadFloorID config property is zero.
		 config_items.add(
		 new MenuButtonDesc(S.getString(R.string.radiantFloor,F.C1),Radiant_shared.class, Level.Advanced).addDisplayConditionDisplayConfiguration( 
				 new StdDisplayCondition.HideIfZero(dev.getConfigProperty(dev.INDEX_RadFloorID) ) ) );
		 // Visibility of the pressure-independent page is delegated to
		 // Wiz.VAV.display_pressure_page and checked by the condition, not at build time.
		 config_items.add(
		 new MenuButtonDesc(S.getString(R.string.pressureIndependant,F.C1),Pressure_vav.class, Level.Advanced).addDisplayConditionDisplayConfiguration( 
				 new StdDisplayCondition.ShowCondition() {
					 @Override protected boolean shouldShow() {
						 return Wiz.VAV.display_pressure_page(dev);
					 }
				 } ) );
		 config_items.add(new MenuButtonDesc(S.getString(R.string.other,F.C1),Other.class, Level.Advanced));
		 config_items.add(new MenuButtonDesc(S.getString(R.string.calibration,F.C1),Calibration.class, Level.Advanced));
		 config_items.add(new MenuButtonDesc(S.getString(R.string.device,F.C1),Device_shared.class, Level.Advanced));

 		
		
		 // Protocol 1 drops Math, LON and BACnet, protocol 2 drops LON, and protocol 3 drops
		 // BACnet; LON also needs cfg_GTEQ_VC2000. Group codes and COM ports are always passed.
		 // For example, protocol 3 on hardware 30 gives Math, Group codes, LON and COM ports.
		 return new MenuContentDescriptor(
		  new TabContentDescriptor(S.getString(R.string.configure,F.C1), null,config_items),
				  new TabContentDescriptor(S.getString(R.string.network,F.C1),  (protocol==1)?null:
						  new MenuButtonDesc(S.getString(R.string.math,F.C1),MathFunctions_shared.class, Level.Advanced),
						  new MenuButtonDesc(S.getString(R.string.groupCodes,F.C1),GroupCodes_shared.class, Level.Advanced), 
						  // LON is only offered on VC2000 hardware
							(protocol==1 || protocol==2 || !cfg_GTEQ_VC2000 )?
											null:
						new MenuButtonDesc(S.getString(R.string.lon,F.C1),Lon.class, Level.Advanced),
		  				(protocol==1 || protocol==3 )?
						 null:
		  				new MenuButtonDesc(S.getString(R.string.bacnet),BACnet_shared.class, Level.Advanced),
		  				new MenuButtonDesc(S.getString(R.string.comPorts,F.C1),ComPorts_shared.class, Level.Advanced)
		   )
			);

	 }
	 // protocol selected in the controller's configuration
	 private int getProtocol() {
			return dev.getConfigValue(dev.INDEX_LangUsed);
	 }		

	//// Flags ////   	
	static boolean HAS_LIGHT_SERIES_OUTPUTS = false;  
	
	 
	 /**
	  * These flags are final and set once from the hardware version, whereas vc2k_filter re-reads
	  * the device info whenever it is evaluated.
	  */
	 final boolean cfg_GTEQ_VC2000, cfg_VC1000Light;    // VC2000: hardware 30 and above; VC1000 Light: hardware 21
	 
	 
}
