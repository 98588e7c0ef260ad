/*
 * Gives the data key a node stands for, used to match children.
 */
package net.priveno.focusapp.ui.tools.ProList;

public interface KeyLinked<KeyT> {
	KeyT getMyLinkedKey();
}
