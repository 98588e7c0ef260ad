/*
 * Builds the LON configuration page: a single general block with editable maximum and minimum
 * send-time entries, each bound by index to a VAV controller register.
 */
package net.priveno.focusapp.ui.pages.VAV;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;

class Lon extends ConfigPage_V2<VavController> {
	public Lon(Object[] args) {
		super(args);
	}
	@Override protected String onGetPageSubtitle() {
		return getPageTitleString(R.string.LON_configuration);
	}
	@Override protected void onPopulateProList(){
		H_blockTitle generalTitle = mainNode.addChild(new H_blockTitle(R.string.general));

		generalTitle.addChild(new H_configET(R.string.maxSendTime,dev.INDEX_MaxSendTime));
		generalTitle.addChild(new H_configET(R.string.minSendTime,dev.INDEX_MinSendTime));

	}
}
