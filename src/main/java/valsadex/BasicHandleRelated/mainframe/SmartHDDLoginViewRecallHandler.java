/*
 * Turns callbacks from the device registration process into UI changes on whichever screen
 * MainFrameHandleInstance reports as current. Most callbacks end in updataConnectStatus. That
 * method acts only when the current context is a HomePageSmartHDDActivity: it sends the two
 * remote-tip codes to a dialog and every other code to the activity's connect-status view. The
 * no-WiFi and no-device cases go through showGuideOrLoginView instead. It picks between a "no
 * device" status and a WiFi check dialog, depending on whether a last-login record exists. Online
 * and offline events are broadcast, and going offline also unregisters the device.
 */
package valsadex.BasicHandleRelated.mainframe;

import android.content.Context;

import com.SelvoTro.HomePage.HomePageSmartHDDActivity;
import com.SelvoTro.dialog.devicecheck.WiFiCheckDialogActivity;
import com.wd.jnibean.taskreceive.RecErrorInfo;

import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.BasicHandleRelated.userregister.DeviceRegisterHandler;
import valsadex.BasicHandleRelated.userregister.IRecallRegistHandle;
import valsadex.BasicHandleRelated.wifimanage.SmartWiFiConnectBean;

class SmartHDDLoginViewRecallHandler implements  IRecallRegistHandle {

    @Override
    public void noWifiNotify() {
        LogWD.writeMsg(this, 2, "noWifiNotify()");
        // No-WiFi and no-device share one path, so both end in the same guide or login choice.
        showGuideOrLoginView();
    }

    @Override
    public void noDeviceNotify() {
        LogWD.writeMsg(this, 2, "noDeviceNotify()");
        showGuideOrLoginView();
    }

    @Override
    public void multiDeviceNotify() {
        LogWD.writeMsg(this, 2, "multiDeviceNotify()");
        // The select-device status reaches the screen only if the home page is current, because
        // updataConnectStatus filters on the context.
        updataConnectStatus(DeviceRegisterHandler.SHOW_VIEW_STATUS_SELECT_DEVICE);
    }

    @Override
    public void needPwdNotify(String devID) {
        LogWD.writeMsg(this, 2, "needPwdNotify() devID = " + devID);
        // A password request becomes a visible password error only when a previous login is
        // recorded and the home page is showing; in every other case this callback does nothing
        // beyond logging.
        boolean bResult = MainFrameHandleInstance.getInstance().getDeviceRegHandle().isHaveLastLoginRecode();
        if(true == bResult){
            Context currentContext = MainFrameHandleInstance.getInstance().getCurrentContext();
            if(currentContext instanceof HomePageSmartHDDActivity){
                updataConnectStatus(DeviceRegisterHandler.REGISTER_ERROR_CODE_PWDERROR);
            }
        }
    }

    @Override
    public void registerSuccessNotify(String devID, int isMatch) {
        LogWD.writeMsg(this, 2, "registerSuccessNotify() devID = " + devID
                + " isMatch = " + isMatch);
        // devID and isMatch are only logged; all success handling belongs to the main frame.
        MainFrameHandleInstance.getInstance().registSuccessHandler();
    }

    @Override
    public void registerFailNotify(String devID, int regStatus,
                                   RecErrorInfo errInfo) {
        // Any error code other than the two listed below falls through to SMART_LOGIN_FAIL_HANDLER.
        Long errorCode = errInfo.getErrCode();
        LogWD.writeMsg(this, 2, "registerFailNotify() devID = " + devID
                + " regStatus = " + regStatus + " errorCode = " + errorCode);
        // Known error codes are passed on as status, anything else is a generic login failure
        if(DeviceRegisterHandler.REGISTER_ERROR_CODE_PWDERROR == errorCode.longValue()){
            updataConnectStatus(DeviceRegisterHandler.REGISTER_ERROR_CODE_PWDERROR);
        }
        else if(DeviceRegisterHandler.REGISTER_ERROR_CODE_NOPERMISSION == errorCode.longValue()){
            updataConnectStatus(DeviceRegisterHandler.REGISTER_ERROR_CODE_NOPERMISSION);
        }
        else{
            updataConnectStatus(DeviceRegisterHandler.SMART_LOGIN_FAIL_HANDLER);
        }
    }

    @Override
    public void deviceOnlineHandle() {
        LogWD.writeMsg(this, 2, "deviceOnlineHandle()");
        MainFrameHandleInstance.getInstance().sendDeviceStatusChangeBoradcastNotify(RegistDeviceUserInfoInStance.DEVICE_STATUS_ONLINE);
    }

    @Override
    public void deviceOfflineHandle() {
        LogWD.writeMsg(this, 2, "deviceOfflineHandle()");
        MainFrameHandleInstance.getInstance().sendDeviceStatusChangeBoradcastNotify(RegistDeviceUserInfoInStance.DEVICE_STATUS_OFFLINE);
        // The offline status is broadcast before unregistering, so listeners hear of the change
        // before the device is dropped.
        MainFrameHandleInstance.getInstance().unregisterDevice();
    }

    @Override
    public void updataConnectStatus(int status) {

        LogWD.writeMsg(this, 2, "updataConnectStatus() status = " + status);
        Context currentContext = MainFrameHandleInstance.getInstance().getCurrentContext();
        // instanceof is false for a null context too, so any status that arrives while another
        // screen (or none) is current is dropped.
        if(currentContext instanceof HomePageSmartHDDActivity){
            // The remote tips are shown as a dialog instead of a connect status
            if((status == DeviceRegisterHandler.SHOW_REMOTE_NOOPEN_TIP) || (status == DeviceRegisterHandler.SHOW_REMOTE_NOTIME_TIP)){
                MainFrameHandleInstance.getInstance().showRemoteTipDialog(status);
            }
            else{
                ((HomePageSmartHDDActivity)currentContext).changeShowConnectStatus(status);
            }
        }
    }


    @Override
    public void wifiConnectFailHandler(SmartWiFiConnectBean connectInfo) {
        LogWD.writeMsg(this, 2, "wifiConnectFailHandler()");
        // A WiFi connect failure is shown exactly like a generic login failure; connectInfo is not
        // read.
        updataConnectStatus(DeviceRegisterHandler.SMART_LOGIN_FAIL_HANDLER);
    }


    private void showGuideOrLoginView(){
        LogWD.writeMsg(this, 2, "showGuideOrLoginView()");
        Context currentContext = MainFrameHandleInstance.getInstance().getCurrentContext();
        // With no current context there is nothing to show, so the call only logs.
        if(null != currentContext){
            boolean isHaveRecode = MainFrameHandleInstance.getInstance().getDeviceRegHandle().isHaveLastLoginRecode();
            LogWD.writeMsg(this, 2, "showGuideOrLoginView() isHaveRecode = " + isHaveRecode);
            if(true == isHaveRecode){
                boolean isInstanceofHomePageSmartHDDActivity = currentContext instanceof HomePageSmartHDDActivity;
                LogWD.writeMsg(this, 2, "showGuideOrLoginView() isInstanceofHomePageSmartHDDActivity = " + isInstanceofHomePageSmartHDDActivity);
                if(true == isInstanceofHomePageSmartHDDActivity){
                    LogWD.writeMsg(this, 2, "showGuideOrLoginView() showDeviceCheckDialog");
                    ((HomePageSmartHDDActivity)currentContext).changeShowConnectStatus(DeviceRegisterHandler.SHOW_VIEW_STATUS_NONE_DEVICE);
                }
            }
            else{
                boolean isInstanceofWiFiCheckActivity = currentContext instanceof WiFiCheckDialogActivity;
                boolean isInstanceofHomePageSmartActivity = currentContext instanceof HomePageSmartHDDActivity;
                LogWD.writeMsg(this, 2, "showGuideOrLoginView() isInstanceofWiFiCheckActivity = " + isInstanceofWiFiCheckActivity
                        + " isInstanceofHomePageSmartActivity = " + isInstanceofHomePageSmartActivity);
                // The WiFi check dialog opens only from the home page, and the first test also
                // skips it while the current context is the WiFi check activity itself.
                if((false == isInstanceofWiFiCheckActivity) && (true == isInstanceofHomePageSmartActivity)){
                    LogWD.writeMsg(this, 2, "showGuideOrLoginView() showWiFiCheckDialog");
                    MainFrameHandleInstance.getInstance().showWiFiCheckDialog(currentContext);
                }
            }
        }
    }
}
