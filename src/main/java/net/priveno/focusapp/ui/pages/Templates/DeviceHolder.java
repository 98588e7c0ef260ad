package net.priveno.focusapp.ui.pages.Templates;

import net.priveno.focusapp.model.Device;

/** Interface that defines the method used internally to access an intermediate ascendant object
 * holding the remote data of the device which the locale page builds its UI from and that page's
 * functioning relies on.
 * @param <T> The class type of the device providing the data backing the page's UI.
 */
public interface DeviceHolder<T extends Device> {
    /**
     * Gives typed access to the device backing the page, so callers need no cast.
     */
    T onGetDevice();
}
