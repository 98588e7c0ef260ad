/*
 * Action on a target whose act method returns a boolean result.
 */
package Helpers;

public abstract class ItAction<Target> {

    public abstract boolean act(Target target);
}
