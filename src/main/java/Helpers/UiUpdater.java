/*
 * Callback contract for anything that can refresh its user interface on request.
 */
package Helpers;

public interface UiUpdater {
    void uiUpdate();
}
