/*
 * Abstract hook whose single method refreshes state and returns a drawable resource id.
 */
package net.priveno.focusapp.ui.tools.Tools.ImgElem;

abstract public class ImgUpdater
{
    abstract public int updateAndGetResource();
}
