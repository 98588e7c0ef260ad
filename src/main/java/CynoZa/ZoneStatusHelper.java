/*
 * Adds rows to a ListViewDecorator_NG page in two sections. The zone status section holds
 * temperature, a heat-cool setpoint pair, demand and a schedule override line. The time settings
 * section has Date and Time rows that share one button. That button opens a SimpleIOSDialog. Its
 * positive action passes through ConnectedActionsHelper.doIfConnected and then
 * TimeHelper.uploadPhoneTime, which writes the phone's clock to the device.
 */
package CynoZa;

import Helpers.S;

import net.priveno.focusapp.ConfigPropHelper.ConfigPropHelperForVisPage;
import net.priveno.focusapp.ConfigPropHelper.I_hasOccState;
import net.priveno.focusapp.ConfigPropHelper.I_hasThermostat;
import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;

public class ZoneStatusHelper {

    /**
     * An owner that implements both interfaces is passed as both the occupancy source and the
     * thermostat source.
     */
    public static <Owner extends I_hasOccState & I_hasThermostat> void decorate__ZONE_STATUS(final ListViewDecorator_NG visPage, final Device dev, final Owner owner){
        decorate__ZONE_STATUS(visPage, dev, owner, owner);
    }

    public static void decorate__ZONE_STATUS(final ListViewDecorator_NG visPage, final Device dev,
                                             final I_hasOccState owner3, final I_hasThermostat owner){

        // get_vp_zoneTemp must return non-null here, because isInvalid is called on it. An invalid
        // temperature skips the whole section, title included.
        if(owner.get_vp_zoneTemp().isInvalid()){
            return;
        }

        visPage.addTitle(S.getString(R.string.zoneStatus));

        VisProperty vp_currTemp = owner.get_vp_zoneTemp();
        VisProperty vp_zoneDemand = owner.get_vp_zoneDemand();

        if(vp_currTemp != null){
            visPage.addLine(S.getString(R.string.zoneTemp, S.F.C1), owner.get_vp_zoneTemp());

            // The text is rebuilt on every toString call, reading the current heat and cool
            // setpoints each time in the form "heat - cool".
            StringUpdater vp_setPoint =  new StringUpdater(){
                @Override
                public String toString() {
                    return owner.get_vp_ZoneHeatSp().toString() + " - " + owner.get_vp_ZoneCoolSp().toString();
                }
            };
            visPage.addLine(S.getString(R.string.setpoint, S.F.C1, S.F.PL), vp_setPoint);

        }

        // A null demand property leaves out the demand row.
        if(vp_zoneDemand != null){
            visPage.addLine(S.getString(R.string.demand, S.F.C1), owner.get_vp_zoneDemand());
        }

        // The schedule override row uses the occupancy owner, which in the four-argument form may
        // be a different object from the thermostat owner.
        visPage.addLineForScheduleOverr(dev,owner3 );
    }

    public static void decorate__deviceTimeInformation(final ListViewDecorator_NG visPage, final Device dev,
                                                       final int index_year, final int index_hour, final int index_timeZone,
                                                       final Runnable r_refresh){

        visPage.addTitle(S.getString(R.string.timeSettings, S.F.C1));

        Runnable btn_r = getSyncPhoneTimeRunnable(dev,  index_year,  index_timeZone, r_refresh);

        // Both rows get the same button Runnable, so either one opens the same upload
        // confirmation; index_hour is used only for showing the time.
        visPage.addLineActionButton("Date", ConfigPropHelperForVisPage.getTimeZoneDateUpdater(dev, index_year), btn_r);
        visPage.addLineActionButton("Time", ConfigPropHelperForVisPage.getTimeZoneTimeUpdater(dev, index_hour), btn_r);
    }

    public static Runnable getSyncPhoneTimeRunnable(final Device dev, final int index_year, final int index_timeZone, final Runnable r_refresh){
        return new Runnable() {
            @Override
            public void run() {
                SimpleIOSDialog.Builder b = new SimpleIOSDialog.Builder();
                b.setTitle(S.getString(R.string.s_uploadTimeToDevice));
                // The upload is reached only through this positive action.
                b.setPositiveAction(new Runnable() {
                    @Override
                    public void run() {
                        ConnectedActionsHelper.doIfConnected(dev, new Runnable() {
                            @Override
                            public void run() {
                                TimeHelper.uploadPhoneTime(dev, index_year, index_timeZone, r_refresh);
                            }
                        });
                    }
                });
                b.build();
            }
        };
    }
}
