/*
 * Shows a device's weekly routine for editing. The routine is fetched once and the same object is
 * passed to both the schedule editor and the copy-day control, so both work on one shared routine.
 */
package net.priveno.focusapp.ui.pages.Shared;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.RoutineOwner;
import net.priveno.focusapp.model.WeeklyRoutine;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;

/**
 * DevT must be both a Device and a RoutineOwner; the latter supplies getMyWeeklyRoutine.
 */
public class WeeklyScheduleConfig_shared<DevT extends Device & RoutineOwner> extends ConfigPage_V2<DevT>{

    public WeeklyScheduleConfig_shared(Object[] specialArgs){
        super(specialArgs);
    }


    @Override
    protected String onGetPageSubtitle(){
        return S.getString(R.string.weeklyRoutine, S.F.C1);
    }

        @Override
        protected void onPopulateProList () {



            final WeeklyRoutine dtoRoutine = dev.getMyWeeklyRoutine();

            mainNode.addChild(new H_scheduleContent(dev, dtoRoutine));

            mainNode.addChild(new H_scheduleContent.H_copyDay(dev, dtoRoutine));
        }

    }
