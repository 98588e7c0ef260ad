/*
 * Shows a confirmation dialog for resetting a device. Only the positive action does anything: it
 * writes the reset register and queues it to be sent to the device.
 */
package net.priveno.focusapp.ui.tools.Tools.Button;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.CommThreads.CommTh;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.IndexBlock;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;

/**
 * Common used Buttons
 */
public class StdButtons {
    private StdButtons(){}

    public static void launchResetDialog(final Device dev){
        SimpleIOSDialog.Builder builder = new SimpleIOSDialog.Builder();
        builder.setTitle(S.getString(R.string.reset, S.F.C1));
        builder.setMessage(S.getString(R.string.s_areYouSure, S.F.C1));

        builder.setPositiveAction(S.getString(R.string.yes, S.F.C1), new Runnable() {
            @Override
            public void run() {
                // Looks up the device's reset index and sets that config value to 1. It then
                // queues a block whose start and end are both that index, so only this one
                // register is applied, passing the success text along.
                int index = Wiz.INDEX_FETCHER.INDEX_RESET(dev);
                dev.setConfigValue(index, 1);
                CommTh.getInstance().tryAdd_applySpecificHR_blocks(
                        dev,
                        S.getString(R.string.applySuccessful, S.F.C1),
                        new IndexBlock(index,index)
                );
            }
        });

        builder.build();
    }
}
