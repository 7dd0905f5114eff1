package com.zendevia.sdk

/**
 * Result of a player launch.
 */
public sealed class PlayerLaunchResult {
    /**
     * Status that describes a successful player launch
     */
    public object Success : PlayerLaunchResult()

    /**
     * Status that describes a failed player launch
     * @property message Error message
     */
    public class Failure(public val message: String) : PlayerLaunchResult()
}
