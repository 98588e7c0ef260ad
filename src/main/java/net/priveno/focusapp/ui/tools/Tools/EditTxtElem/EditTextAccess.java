/*
 * Base for editors bound to a value source: it reads through a SimpleAccess, formats the value via
 * the subclass's onGetString, and leaves opening the matching text box to createTxtBox. onPreSave
 * and password_mask are default hooks that return the value unchanged and false.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.SimpleAccess;

public abstract class EditTextAccess<T> {
    // MEMBERS :
    final SimpleAccess<T> access;


    // CTOR :
    public EditTextAccess(SimpleAccess<T> access) {
        this.access = access;
    }

    // METHODS :
    public final String getString() {
        T val = access.read();
        return onGetString(val);
    }

    public final T readRegVal() {
        return access.read();
    }

    public final SimpleAccess<T> getAccess() {
        return access;
    }


    // VIRTUAL METHODS :
    public abstract void createTxtBox();

    protected abstract String onGetString(T val);

    public T onPreSave(T new_val){
        return new_val;
    }

    public boolean password_mask(){
        return false;
    }

}
