/*
 * Lets an object expose its weekly and annual routines, either of which may be null.
 */
package net.priveno.focusapp.model;

import org.jetbrains.annotations.Nullable;

public interface RoutineOwner {
    @Nullable public WeeklyRoutine getMyWeeklyRoutine();
    @Nullable public AnnualRoutine getMyAnnualRoutine();
}
