/*
 * Callback through which a pending operation learns the user cancelled it.
 */
package Helpers.FB;

public interface InterruptableByUser {
     void notifyCanceledByUser();
}
