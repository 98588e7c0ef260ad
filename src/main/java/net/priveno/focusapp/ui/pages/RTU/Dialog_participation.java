/*
 * Dialog page that lists the VAV and thermostat slaves of the device's parent system, plus any
 * slave address with no known information, as participation toggles. Each toggle is bound to one
 * bit of a 16-bit participation register, chosen from the INDEX_PARTICIP array by the slave's
 * address. Rows for slaves missing from the device's current follower set get an extra note.
 * createButton opens this dialog with the device and the index array as its two parameters, and
 * the constructor reads them back in that order.
 */
package net.priveno.focusapp.ui.pages.RTU;

import Helpers.EnumHelper;
import Helpers.S;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_bitBoolAccess;
import net.priveno.focusapp.ui.pages.Templates.SimpleDialogPage;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_binary;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;

public class Dialog_participation extends SimpleDialogPage {

    public Dialog_participation(Object param[]) {
        super(param);
        this.dev = (Device) param[0];
        this.INDEX_PARTICIP = (int[]) param[1];
    }

    private final Device dev;
    private final int[] INDEX_PARTICIP;

    /*--------------------------------*/

    @Override
    protected String getMyMainTitle() {
        return null;
    }

    /*--------------------------------*/


    @Override
    protected PriveNoDomain.Cache onFetchMyCache() {
        return null;
    }

    /*--------------------------------*/

    @Override
    protected void onPopulateProList() {
        Collection<H_node> participRows = new LinkedList<>();

        NetworkInformation networkInfo = NetworkInformation.get();

        //region (1) HashSet reconstitution of --current-- followers
        HashSet<Integer> currentFollowers = new HashSet<>();
        // Filled with the addresses the device currently lists as its slaves; the set is used only
        // to annotate rows, never to filter them.
        this.dev.addMySlaveListToSet(currentFollowers);

        //endregion

        //region (2) for each slave of Devices
        for (Integer slaveAddress : this.dev.info.getParentSystemRef().slavesInfo) {

            //region (2.0) Row description
            String rowDescription;

            DeviceInformation slaveInfo = networkInfo.seekDevInfoWithAddress(slaveAddress);
            if (slaveInfo != null) {
                // Known devices of any type other than VAV or TST are skipped entirely, while an
                // address with no known information still gets a row under a generic device label
                // followed by its address.
                if (!EnumHelper.isAmongst(slaveInfo.type, DevType.VAV, DevType.TST))
                    continue;
                else
                    rowDescription = slaveInfo.getDesc_typeNameAndAddress();
            } else {
                rowDescription = S.getString(R.string.device, S.F.C1, S.F.ASN) + slaveAddress;
            }
            //endregion

            //region (2.1) Handler reconstitution
            /*
           Participation groups (one register of 16 bits each) :
            Addr 0 to 15 : group #0
            Addr 16 to 31 : group #1
             ...
           */
            int addr_group = slaveAddress / 16;
            // Example: slave address 37 gives group 37/16 = 2 and bit 37%16 = 5, so its toggle is
            // bit 5 of the register at INDEX_PARTICIP[2]. INDEX_PARTICIP therefore needs an entry
            // for every group up to the highest slave address divided by 16.
            int addr_intRegBitIndex = slaveAddress % 16;

            int participPropertyIndex = INDEX_PARTICIP[addr_group];
            IntRegConverter_bitBoolAccess handler_of_particip =
                    new IntRegConverter_bitBoolAccess(
                            this.dev.getConfigProperty(participPropertyIndex),
                            addr_intRegBitIndex);
            //endregion

            //region (2.2) Binary row creation

            if (!currentFollowers.contains(slaveAddress))
                rowDescription += " " + S.par(R.string.notAmongstFollowersList, S.F.C1);

            // The row is bound to the participation bit through the handler built above, and
            // ParticipTRUE selects how that boolean is presented.
            participRows.add(
                    new H_binary(
                            rowDescription,
                            handler_of_particip, BinaryHandler.BoolType.ParticipTRUE));
            //endregion
        }//endfor
        //endregion

        //region (3) ProListItems addition
        H_title participTitle = this.mainNode.addChild(new H_title(S.getString(R.string.setParticipation, S.F.C1)));
        participTitle.addChildren_ns(participRows);

        // When every slave was skipped, or the parent system lists none, a hint row is shown under
        // the title instead of an empty list.
        if (participRows.isEmpty())
            participTitle.addChild(new H_value(S.getString(R.string.s_mustfirstAddZonesTryGetList)));
        //endregion
    }

    /*--------------------------------*/

    public static H_button createButton(Device dev, int[] INDEX_PARTICIP){
        return new H_button(
                S.getString(R.string.setParticipation, S.F.C1),
                new Runnable() {
                    @Override
                    public void run() {
                        PriveNoDomain.NavNode_proList nav = new PriveNoDomain.NavNode_proList<>(
                                Dialog_participation.class,
                                dev, INDEX_PARTICIP);
                        PriveNoDomain.navForward_page(nav, true);
                    }
                });
    }

    /*--------------------------------*/
}
