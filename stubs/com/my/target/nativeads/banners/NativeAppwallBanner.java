// Stand-in for the ad SDK's banner type (com.my.target.nativeads.banners), which can't be had here:
// only the type that MRGSAdvertising.LoadDelegate hands over in its list of banners.
package com.my.target.nativeads.banners;

/**
 * Has no fields or methods, unlike the SDK's banner.
 */
public class NativeAppwallBanner {
}
