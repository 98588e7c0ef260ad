/*
 * Stages a written value so that a shared update action can read it through readTransitoryVal
 * while it runs; once the action returns, the value is cleared and reads fall back to read().
 */
package net.priveno.focusapp.registersManagement.ActionMechanics;

import Helpers.SimpleAccess;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public abstract class ActionMechanicsAccess<T extends Serializable> implements SimpleAccess<T> {

    private T attemptedUiVal;
    private Runnable sharedUpdateAction = null;

    @Override
    public final void write(@NotNull T attemptedUiVal) {
        this.attemptedUiVal = attemptedUiVal;
        // setSharedUpdateAction must be called before any write, because the action is run with no
        // null check.
        sharedUpdateAction.run();
        this.attemptedUiVal = null;
    }

    public final T readTransitoryVal() {
        return attemptedUiVal != null ? attemptedUiVal : this.read();
    }

    public final void setSharedUpdateAction(Runnable sharedUpdateAction) {this.sharedUpdateAction = sharedUpdateAction;}

    public final void clearTransitoryVals() {attemptedUiVal = null;}

}
