/*
 * Declares an empty final class with no fields or methods.
 */
package com.zendevia.player.pager.livestreamplayer.internal.trailer.widget.countdown;

public final class CountdownUtils {
}
