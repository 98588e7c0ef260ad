/*
 * Declares an empty package-private class with no members.
 */
package net.priveno.focusapp.ui.pages.main;

class __PACKAGE_DOCUMENTATION {
}
