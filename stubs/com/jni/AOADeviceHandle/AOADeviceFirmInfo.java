// Stand-in for the storage SDK's AOADeviceFirmInfo (com.jni.AOADeviceHandle): the firmware of the accessory-mode device, filled by StorageDeviceCommand.aoaGetFirmInfo.
package com.jni.AOADeviceHandle;

public class AOADeviceFirmInfo {

    private String manuFacture;
    private String modelName;
    private String fwVersion;

    public String getManuFacture() {
        return manuFacture;
    }

    public void setManuFacture(String manuFacture) {
        this.manuFacture = manuFacture;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * For example "2.000.032".
     */
    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }
}
