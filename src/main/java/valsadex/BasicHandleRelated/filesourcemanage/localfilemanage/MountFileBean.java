/*
 * Holds a mount point's absolute path and its display label, as built by GetFinalStorageForLocal.
 */
package valsadex.BasicHandleRelated.filesourcemanage.localfilemanage;

/**
 * 手机存储挂载点.
 */
public class MountFileBean {
    private String mFBPath;
    private String mFBName;

    public MountFileBean(String path, String name) {
        this.mFBPath = path;
        this.mFBName = name;
    }

    public String getMFBPath() {
        return mFBPath;
    }

    public String getMFBName() {
        return mFBName;
    }
}
