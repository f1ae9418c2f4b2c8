// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): device info (answer to task 144).
package com.wd.jnibean.receivestruct.receivesystemstruct;

/**
 * Serial number, name, firmware version, vendor, MAC addresses and product data of the device.
 */
public class DevInfo {

    private String SN = "";
    private String name = "";
    private String version = "";
    private String vendor = "";
    private String mac0 = "";
    private String mac1 = "";
    private String XLSN = "";
    private String modules = "";
    private String typeLine = "";
    private String compatibility = "";

    public DevInfo() {
    }

    public DevInfo(String SN, String name, String version, String vendor, String mac0, String mac1, String XLSN,
                   String modules, String typeLine, String compatibility) {
        this.SN = SN;
        this.name = name;
        this.version = version;
        this.vendor = vendor;
        this.mac0 = mac0;
        this.mac1 = mac1;
        this.XLSN = XLSN;
        this.modules = modules;
        this.typeLine = typeLine;
        this.compatibility = compatibility;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public String getVendor() {
        return vendor;
    }

    public String getMac0() {
        return mac0;
    }

    public String getMac1() {
        return mac1;
    }

    public String getXLSN() {
        return XLSN;
    }

    public String getModules() {
        return modules;
    }

    /**
     * The product line of the device.
     */
    public String getTypeLine() {
        return typeLine;
    }

    public String getCompatibility() {
        return compatibility;
    }
}
