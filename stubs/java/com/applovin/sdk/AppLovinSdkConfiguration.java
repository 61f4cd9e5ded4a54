// Stand-in for the AppLovin SDK's configuration (an ad service that is not served here).
package com.applovin.sdk;

/**
 * Has none of the SDK configuration's getters.
 */
public class AppLovinSdkConfiguration {
}
