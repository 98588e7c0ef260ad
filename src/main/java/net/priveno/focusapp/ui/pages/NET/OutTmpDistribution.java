/*
 * Edits how dev, a network scheduler, forwards the outside temperature: a source address stored in
 * dev's config at INDEX_OutTempSource, and a list of destination addresses held by an
 * OutTmpDistributer. The source row opens ModifyOutTmpSrcAction, and the destination section is a
 * ListManager over the distributer's address list. Adding, deleting or changing the source each
 * ends in repopulateProList, so the rows are rebuilt from the model.
 */
package net.priveno.focusapp.ui.pages.NET;

import Helpers.S;
import Helpers.SimpleReader;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.NetScheduler;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.model.OutTmpDistributer;
import net.priveno.focusapp.ui.Dev_page;
import net.priveno.focusapp.ui.tools.ProList.H_managerTitle;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.ProList.KeyLinked;
import net.priveno.focusapp.ui.tools.ProList.ListManager;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;

public class OutTmpDistribution extends Dev_page<NetScheduler>{
    /**
     * Field initializers run after the super constructor, so dev from initData is already set when
     * the distributer is created.
     */
    private final OutTmpDistributer distributer = new OutTmpDistributer(dev);

    public OutTmpDistribution(Object[] initData) {
        super(initData);
    }

    @Override
    protected void onPopulateProList() {
        H_title myTitle = mainNode.addChild(new H_title(S.getString(R.string.source, S.F.C1)));
        SimpleReader<String> reader = new SimpleReader<String>() {
            @Override public String read() {
                // Read from dev's config when the row asks for its value; address 0 means no
                // source is set.
                int sourceAddress = dev.getConfigValue(dev.INDEX_OutTempSource);
                if(sourceAddress == 0) {return S.getString(R.string.none__feminine, S.F.C1);}
                else {return OutTmpDistribution.getNameForAddress(sourceAddress);}
            }
        };
        myTitle.addChild(new H_value(reader) {
            // Receives a runnable that rebuilds the page after the source changes.
            @Override protected void onClicked() {new ModifyOutTmpSrcAction(dev, distributer, new Runnable() {
                @Override public void run() {OutTmpDistribution.this.repopulateProList();}
            });}
        });

        // Rows are keyed by destination address; each deleted row removes its address from the
        // distributer, and onPostDelete then rebuilds the page.
        final ListManager<Integer, H_OutTmpDistribution> manager = new ListManager<Integer, H_OutTmpDistribution>(distributer.getAddressesList()) {
            @Override protected H_OutTmpDistribution onCreateChild(Integer key) {return new H_OutTmpDistribution(key);}

            @Override protected void onSingleDeleteAction(H_OutTmpDistribution item) {distributer.removeDestinationAddress(item.address);}

            @Override protected void onPostDelete() {OutTmpDistribution.this.repopulateProList();}
        };
        H_managerTitle destTitle = mainNode.addChild(new H_managerTitle(S.getString(R.string.destination, S.F.C1), H_managerTitle.Type.DELETE_ADD) {
            @Override public boolean canAddMore() {return true;}

            @Override public void onDeleteClicked() {manager.launchRemoveDialog();}

            @Override protected void onAddClicked() {
                LinkedHashSet<SelInfo> contentSet = new LinkedHashSet<>();
                // Candidates are all devices known to NetworkInformation, skipping schedulers, the
                // current source and addresses already listed, so no address is offered twice.
                for(DeviceInformation di : NetworkInformation.get().__getAllDevsMap().values()) {//take from available
                    // Final so the click handler below can capture it.
                    final int address = di.getAddress();
                    boolean isSched = di.type == DevType.SCHED;
                    boolean isMySOurce = address == dev.getConfigValue(dev.INDEX_OutTempSource);
                    boolean isAlreadyInList = distributer.getAddressesList().contains(address);
                    if(isMySOurce || isSched || isAlreadyInList) {continue;}

                    contentSet.add(new SelInfo(getNameForAddress(address)) {@Override public void onClicked() {
                            distributer.addDestinationAddress(address);
                            repopulateProList();//want to see the change
                    }});
                }
                new NativeDDL(S.getString(R.string.addDevice, S.F.C1), contentSet).launch();
            }

            @Override public String getEmptyText() {return S.getString(R.string.none__masculine, S.F.C1);}
        });
        destTitle.setManager(manager);
    }

    @Override
    protected String onGetPageSubtitle() {return S.getString(R.string.outsideTempDistribution, S.F.C1);}

    /**
     * For address 12 this gives the localized device label plus "#12", followed by " - " and the
     * device name only when NetworkInformation knows that address.
     */
    static String getNameForAddress(int address) {
        String baseStr = S.getString(R.string.device, S.F.C1, S.F.AS) + "#" + address;
        DeviceInformation info = NetworkInformation.get().__getAllDevsMap().get(address);
        if(info != null) {baseStr += (" - " + info.getDevice().getName());}
        return baseStr;
    }






    private class H_OutTmpDistribution extends H_value
            implements KeyLinked<Integer>{

        private final int address;
        public H_OutTmpDistribution(int address) {
            super(getNameForAddress(address));
            this.address = address;
        }
        @Override public Integer getMyLinkedKey() {return address;}
    }


    /**
     * Tells Dev_page this is a configuration page, not a vis page.
     */
    @Override
    protected boolean isVisPage() {
        return false;
    }
}
