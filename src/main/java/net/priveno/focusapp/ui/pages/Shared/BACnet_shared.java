/*
 * Builds the BACnet configuration page for a VAV controller or a heat pump. It copies each type's
 * register indexes for max master and device instance into locals, then adds them as editable
 * fields under a general block. If the device declares a high instance register, the instance is
 * edited as one number split over two registers through a custom converter. Otherwise the low
 * register is edited directly. Any other device type gets a long toast and an empty page.
 */
package net.priveno.focusapp.ui.pages.Shared;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAdapter;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

public class BACnet_shared extends ConfigPage_V2 {
	public BACnet_shared(Object[] args) {
		super(args);
	}

	@Override
	protected void onPopulateProList() {
		int INDEX_MaxMaster;
		int INDEX_DeviceInstLo, INDEX_DeviceInstHi;
		// Starts at 0 because heat pumps set no high index. A value of 0 here means no second
		// register, which selects the single-register branch below.
		INDEX_DeviceInstHi = 0;

		if (dev instanceof VavController) {
			VavController dev = ((VavController) this.dev);
			INDEX_MaxMaster = dev.INDEX_MaxMaster;
			INDEX_DeviceInstLo = dev.INDEX_DeviceInstLo;
			INDEX_DeviceInstHi = dev.INDEX_DeviceInstHi;

		}
		else if (dev instanceof Heatpump) {
			Heatpump dev = ((Heatpump) this.dev);
			INDEX_MaxMaster = dev.INDEX_MaxMaster;
			INDEX_DeviceInstLo = dev.INDEX_DeviceInstLo;
		}
		else {
			AppContext.toast_long("Missing case for: " + this.dev.getType().name());
			return;
		}

		H_blockTitle parent = mainNode.addChild(new H_blockTitle(R.string.general));

		if (INDEX_DeviceInstHi != 0) {
			// The device instance is split over two registers: low 16 bits and high bits
			final ConfigProperty cp_lo = dev.getConfigProperty(INDEX_DeviceInstLo);
			final int INDEX_DeviceInstHi_final = INDEX_DeviceInstHi;
			// Writing the UI value stores its upper 16 bits in the high register as a side effect
			// and returns the lower 16 bits for the low register. Reading joins the two halves.
			// Example: 0x12345 writes 0x1 high and 0x2345 low, and reading back gives 0x2345 |
			// (0x1 << 16) = 0x12345.
			IntRegAccess deviceInstRA = new IntRegAccess(cp_lo) {
				private final ConfigProperty cp_hi = dev.getConfigProperty(INDEX_DeviceInstHi_final);

				@Override
				protected int convert_UI_to_cfgProp_intToInt(int value) {
					cp_hi.write((value >> 16) & 0xFFFF);
					return value & 0xFFFF;
				}

				@Override
				protected int convert_cfgProp_to_UI_intToInt(int value) {
					// Masking drops any bits above the low 16 before the high register's bits are
					// OR'd in.
					value &= 0xFFFF;
					int val_hi = this.cp_hi.read();
					value |= (val_hi << 16); // append
					return value;
				}
			};

			// Editable upper bound of the instance, so the high register receives at most 0x3FFFFF
			// >> 16 = 0x3F.
			int devInstanceMax = 0x3FFFFF;
			parent.addChildren_ns(
					new H_configET(R.string.maxMaster, INDEX_MaxMaster),
					new H_configET(R.string.devInstance, new NumericRegAdapter(deviceInstRA, new NumRegSpecs(0, devInstanceMax, PrivenoUnit.NONE)))
			);
		}
		else { // Single instance config
			parent.addChildren_ns(
					new H_configET(R.string.maxMaster, INDEX_MaxMaster),

					new H_configET(R.string.devInstance, INDEX_DeviceInstLo)
			);
		}
	}

	@Override
	protected String onGetPageSubtitle() {
		return this.getPageTitleString(R.string.bacNetConfiguration);
	}
}
