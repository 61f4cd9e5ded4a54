// Stand-in for an AppLovin MAX ad (an ad service that is not served here).
package com.applovin.mediation;

/**
 * Declares none of the getters that the SDK's MaxAd has, such as getAdUnitId.
 */
public interface MaxAd {
}
