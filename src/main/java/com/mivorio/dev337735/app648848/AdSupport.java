/*
 * A constant check: isAvailable returns false on every call.
 */
package com.mivorio.dev337735.app648848;

/** Stand-in for the ad service's availability check: the service is not part of this build. */
public final class AdSupport {
    public static boolean isAvailable() {
        return false;
    }
}
