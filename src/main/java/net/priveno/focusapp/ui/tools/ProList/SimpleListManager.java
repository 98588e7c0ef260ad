/*
 * Children come from a subclass that fills a plain list, which is added to the node in one call.
 * Delete mode is not supported.
 */
package net.priveno.focusapp.ui.tools.ProList;

import java.util.LinkedList;

public abstract class SimpleListManager extends CollectionManager {

    @Override
    protected final void onCompleteDeleteMode() {
        // Fails at once if delete mode ever completes on this manager.
        throw new RuntimeException("Not supposed to be used");
    }

    @Override
    protected final void onRecreateChildren() {
        // Children are collected into a fresh list first so they reach the node in a single
        // addChildren_ns call.
        LinkedList<H_node> children = new LinkedList<>();
        onRecreateChildren(children);
        mNode.addChildren_ns(children);
    }

    protected abstract void onRecreateChildren(LinkedList<H_node> children);
}
