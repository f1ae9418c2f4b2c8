// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): one user folder (part of the answer to task 410).
package com.wd.jnibean.receivestruct.receivesecuritystruct;

public class AclPathInfo {

    private final String name;
    private final String path;

    public AclPathInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /**
     * @return the folder's display name, for example "SD Card"
     */
    public String getName() {
        return name;
    }

    /**
     * @return the folder's device path, not encoded, for example "/HDD"
     */
    public String getPath() {
        return path;
    }
}
