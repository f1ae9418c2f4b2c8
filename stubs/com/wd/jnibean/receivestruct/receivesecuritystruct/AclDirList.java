// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): the user's folders (answer to task 410).
package com.wd.jnibean.receivestruct.receivesecuritystruct;

import java.util.List;

/**
 * The top folders the user may see, and those of them it may also write.
 */
public class AclDirList {

    private final List<AclPathInfo> listAclInfo;
    private final List<AclPathInfo> listWriteAclInfo;

    public AclDirList(List<AclPathInfo> listAclInfo, List<AclPathInfo> listWriteAclInfo) {
        this.listAclInfo = listAclInfo;
        this.listWriteAclInfo = listWriteAclInfo;
    }

    public List<AclPathInfo> getListAclInfo() {
        return listAclInfo;
    }

    public List<AclPathInfo> getListWriteAclInfo() {
        return listWriteAclInfo;
    }
}
