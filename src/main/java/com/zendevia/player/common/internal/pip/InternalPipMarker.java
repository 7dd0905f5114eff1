/*
 * Declares an empty final class with no declared fields or methods.
 */
package com.zendevia.player.common.internal.pip;

public final class InternalPipMarker {
}
