/*
 * A final class with an empty body and no declared members.
 */
package com.zendevia.player.common.pip;

public final class PipMarker {
}
