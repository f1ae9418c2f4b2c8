package valsadex.BasicHandleRelated.setting.iface;

/**
 * 设备命令回调: the end of a command sent through WifiDeviceHandle, with the command's task id (for example
 * 606 disk info). On error the handle's getErrorCode() and getErrorInfo() say why.
 */
public interface WiFiCmdRecallHandle {

    void successRecall(int commandSendID);

    void errorRecall(int commandSendID);
}
