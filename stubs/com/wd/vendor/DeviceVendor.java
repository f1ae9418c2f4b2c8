// Stand-in for the Wi-Fi disk SDK's vendor constant (com.wd, the maker's): the vendor this build of the SDK is made for.
package com.wd.vendor;

/**
 * The vendor name the SDK was built for; the app accepts a disk whose vendor matches it. Setting: wd.vendor.
 */
public class DeviceVendor {

    public static final String DEVICEVENDOR = System.getProperty("wd.vendor", "valsadex");
}
