package valsadex.BasicHandleRelated.setting.bean;

/**
 * 设置列表的一行 (WSAdapter): the title, an optional info text (for example the cache size), an
 * optional on/off switch and whether the row opens something (an arrow) or not.
 */
public class WSBean {

    private String WSTitle;
    private String WSInfo;
    private boolean hasOnOff = false;
    private boolean isOn = false;
    // 不可点击的行不显示箭头
    private boolean canNotSelect = false;

    public String getWSTitle() {
        return WSTitle;
    }

    public void setWSTitle(String WSTitle) {
        this.WSTitle = WSTitle;
    }

    public String getWSInfo() {
        return WSInfo;
    }

    public void setWSInfo(String WSInfo) {
        this.WSInfo = WSInfo;
    }

    public boolean isHasOnOff() {
        return hasOnOff;
    }

    public void setHasOnOff(boolean hasOnOff) {
        this.hasOnOff = hasOnOff;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean isOn) {
        this.isOn = isOn;
    }

    public boolean isCanNotSelect() {
        return canNotSelect;
    }

    public void setCanNotSelect(boolean canNotSelect) {
        this.canNotSelect = canNotSelect;
    }
}
