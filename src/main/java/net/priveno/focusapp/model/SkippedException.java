/*
 * An IOException subtype that adds no fields or constructors.
 */
package net.priveno.focusapp.model;

import java.io.IOException;

public class SkippedException extends IOException {
}
