/*
 * Deprecated package-private holder for one immutable device address.
 */
package net.priveno.focusapp.ui.pages.NET;

@Deprecated
class OutTmpSimpleDevInfo{
    final int address;
    OutTmpSimpleDevInfo(int address) {this.address = address;}
}
