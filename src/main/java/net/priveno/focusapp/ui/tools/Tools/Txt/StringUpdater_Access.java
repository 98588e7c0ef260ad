/*
 * Rebuilds its text on every toString call by handing the access object fixed at construction to
 * the subclass's onUpdateAndGetString.
 */
package net.priveno.focusapp.ui.tools.Tools.Txt;

import Helpers.SimpleAccess;

import org.jetbrains.annotations.NotNull;

public abstract class StringUpdater_Access<Access extends SimpleAccess> extends StringUpdater {

    private final Access access;

    public StringUpdater_Access(@NotNull Access access) {
        this.access = access;
    }

    @Override
    public String toString() {
        return onUpdateAndGetString(access);
    }

    protected abstract String onUpdateAndGetString(Access access);
}
