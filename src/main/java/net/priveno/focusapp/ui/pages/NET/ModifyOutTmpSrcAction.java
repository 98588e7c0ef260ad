/*
 * Builds and launches a picker for the scheduler's outside-temperature source, all from the
 * constructor. It takes every known device and drops those whose address the distributer already
 * lists. It then offers a None entry plus one entry per remaining address. Choosing an entry
 * writes that address, or 0 for None, to the scheduler's out-temp source setting and then runs
 * doneTrigger.
 */
package net.priveno.focusapp.ui.pages.NET;

import Helpers.ListHelper;
import Helpers.S;
import Helpers.SimpleExtractor;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.NetScheduler;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.model.OutTmpDistributer;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

class ModifyOutTmpSrcAction {


    ModifyOutTmpSrcAction(final NetScheduler dev, OutTmpDistributer outTmpDistributer, final Runnable doneTrigger) {
        NetworkInformation netInfo = NetworkInformation.get();
        List<Integer> existingAdds = outTmpDistributer.getAddressesList();

        // Current source address. A value of 0 is what the None entry writes.
        final int odla = dev.getConfigValue(dev.INDEX_OutTempSource);

        LinkedList<DeviceInformation> completeList = netInfo.getCompleteDevicesList(false);


        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // being filtered.
        Iterator<DeviceInformation> it = completeList.iterator();
        while (it.hasNext()) {
            DeviceInformation devInfo = it.next();
            if (existingAdds.contains(devInfo.getAddress())) {
                it.remove();
            }
        }

        // If no candidate device is left, only a toast is shown and no picker opens, even when a
        // source is already set.
        if (completeList.isEmpty()) {
            AppContext.toast_long(S.getString(R.string.s_addDevicesOnTheMainPageFirst));
            return;
        }


        LinkedList<OutTmpSimpleDevInfo> availableDevInfo = ListHelper.convertList(completeList, OutTmpSimpleDevInfo.class, new SimpleExtractor<OutTmpSimpleDevInfo, DeviceInformation>() {
            @Override
            public OutTmpSimpleDevInfo extract(DeviceInformation src) {
                return new OutTmpSimpleDevInfo(src.getAddress());
            }
        });

        boolean odlaIsInc = false;
        for (int x = 0; x < completeList.size(); ++x) {
            if (completeList.get(x).getAddress() == odla) {
                odlaIsInc = true;
                break;
            }
        }
        // A current source that was filtered out is put back at the front so it stays selectable.
        // An address of 0 or below is never added.
        if (!odlaIsInc && odla > 0) {
            availableDevInfo.addFirst(new OutTmpSimpleDevInfo(odla));
        }


        // Insertion order puts None first, then the current source if it was re-added, then the
        // remaining devices.
        LinkedHashSet<SelInfo> ddlList = new LinkedHashSet<>();
        ddlList.add(new SelInfo(S.getString(R.string.none__feminine, S.F.C1)) {
            @Override
            public void onClicked() {
                dev.setConfigValue(dev.INDEX_OutTempSource, 0);
                doneTrigger.run();
            }
        });

        for (final OutTmpSimpleDevInfo info : availableDevInfo) {
            ddlList.add(new SelInfo(
                    OutTmpDistribution.getNameForAddress(info.address)) {
                @Override
                public void onClicked() {
                    dev.setConfigValue(dev.INDEX_OutTempSource, info.address);

                    doneTrigger.run();

                }
            });
        }


        new NativeDDL(S.getString(R.string.selectSource, S.F.C1), ddlList).launch();

    }


}
