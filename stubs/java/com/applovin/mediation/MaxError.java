// Stand-in for an AppLovin MAX error (an ad service that is not served here).
package com.applovin.mediation;

/**
 * Declares none of the SDK's getters, such as getCode and getMessage.
 */
public interface MaxError {
}
