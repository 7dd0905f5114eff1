/*
 * Wraps a TimeHelper in one public final field set by the constructor.
 */
package com.zendevia.datatracking.internal.commerce.trafficsource;

import com.zendevia.utility.TimeHelper;

public final class TrafficSourceTimeHelper {
    public final TimeHelper timeHelper;

    public TrafficSourceTimeHelper(TimeHelper timeHelper) {
        this.timeHelper = timeHelper;
    }
}
