/*
 * Builds the item lists for the home page grid in four variants: online, offline, online without
 * DLNA and offline without DLNA. Each item is a HomeItemBean with a name resource, an icon
 * resource and an enabled flag. An item with both ids set to 0 works as a blank filler cell. The
 * two online variants write static flags on HomePageSmartHDDActivity. The online variant without
 * DLNA also reads isHaveSDCard from that activity, so that flag must be set before the call.
 */
package com.SelvoTro.HomePage;

import android.text.TextUtils;

import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.util.ArrayList;

public class AcceptAdminItemDatasImpl implements IGetAdapterItemDatas {


	@Override
	public ArrayList<HomeItemBean> getOnlineItemDatas(int[] nameIDs, int[] iconIDs) {
		LogWD.writeMsg(this, 2, "getOnlineItemDatas()");
		ArrayList<HomeItemBean> datas = new ArrayList<HomeItemBean>();
		// The loop runs to iconIDs.length, so nameIDs must be at least that long or indexing
		// throws.
		for (int i = 0; i < iconIDs.length; i++) {
			HomeItemBean bean = new HomeItemBean();
			bean.setNameID(nameIDs[i]);
			bean.setResourceID(iconIDs[i]);
			bean.setEnable(true);
			datas.add(bean);
		}
		
		/*S2 kuke :由空项变为Kuke视频，other : 保持空项*/
		int isShowKuKeStatus = WDApplication.getInstance().getIsShowKuKeVideo();
		// The Kuke entry is added only when the app flag equals 1 and the device name is exactly
		// "S2". TextUtils.equals treats a null name as no match.
		String curDeviceName = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo()
				.getDeviceInfoBean().getDeviceName();
		if(isShowKuKeStatus == 1 && TextUtils.equals(curDeviceName, "S2")){
			// Both branches add exactly two items, so the list holds iconIDs.length + 2 items. For
			// example, 7 icons give 9 items.
			HomePageSmartHDDActivity.isShowKuKeVideo = true;
			addEnableHomeItemBean(datas, R.string.SmartHDD_Home_Label_KuKe, R.drawable.homeview_kukevideo_selector);
			addEnableHomeItemBean(datas, 0, 0);
		}else{
			HomePageSmartHDDActivity.isShowKuKeVideo = false;
			addEnableHomeItemBean(datas, 0, 0);
			addEnableHomeItemBean(datas, 0, 0);
		}
		
		// Records that the DLNA layout of the grid is the one in use.
		HomePageSmartHDDActivity.isNoDlnaDevice = false;
		return datas;
	}

	@Override
	public ArrayList<HomeItemBean> getOfflineItemDatas(int[] nameIDs, int[] iconIDs) {
		ArrayList<HomeItemBean> datas = new ArrayList<HomeItemBean>();
		for (int i = 0; i < iconIDs.length; i++) {
			HomeItemBean bean = new HomeItemBean();
			bean.setNameID(nameIDs[i]);
			bean.setResourceID(iconIDs[i]);
			// Offline, positions 3 to 6 are disabled. With 8 icons, items 0 to 2 and item 7 stay
			// enabled.
			if (i == 3 || i == 4 || i == 5 || i == 6) {
				bean.setEnable(false);
			} else {
				bean.setEnable(true);
			}
			datas.add(bean);
		}
		return datas;
	}


	@Override
	public ArrayList<HomeItemBean> getNoDlnaOnlineItemDats(int[] nameIDs, int[] iconIDs){
		ArrayList<HomeItemBean> datas = new ArrayList<HomeItemBean>();
		for (int i = 0; i < iconIDs.length; i++) {
			addEnableHomeItemBean(datas, nameIDs[i], iconIDs[i]);
		}
		
		// Each branch adds three trailing items, so the result holds iconIDs.length + 3 items.
		// With a card, the first of these is the SD card backup entry.
		if (HomePageSmartHDDActivity.isHaveSDCard) {
			addEnableHomeItemBean(datas, R.string.OneSaveActivity_OneSave, R.drawable.homeview_sdcard_backup_selector);
			addEnableHomeItemBean(datas, 0, 0);
			addEnableHomeItemBean(datas, 0, 0);
		}else{
			addEnableHomeItemBean(datas, 0, 0);
			addEnableHomeItemBean(datas, 0, 0);
			addEnableHomeItemBean(datas, 0, 0);
		}
		HomePageSmartHDDActivity.isNoDlnaDevice = true;
		return datas;
	}


	@Override
	public ArrayList<HomeItemBean> getNoDlnaOfflineItemDatas(int[] nameIDs, int[] iconIDs) {
		ArrayList<HomeItemBean> datas = new ArrayList<HomeItemBean>();
		for (int i = 0; i < iconIDs.length; i++) {
			HomeItemBean bean = new HomeItemBean();
			bean.setNameID(nameIDs[i]);
			bean.setResourceID(iconIDs[i]);
			// Offline without DLNA, every item from the input arrays is disabled.
			bean.setEnable(false);
			datas.add(bean);
		}
		return datas;
	}
	
	/**
	 * Adds one item that is always enabled; passing 0 and 0 makes a blank filler cell.
	 */
	private void addEnableHomeItemBean(ArrayList<HomeItemBean> datas, int nameID, int iconID){
		LogWD.writeMsg(this, 2, "addEnableHomeItemBean()");
		HomeItemBean bean = new HomeItemBean();
		bean.setNameID(nameID);
		bean.setResourceID(iconID);
		bean.setEnable(true);
		datas.add(bean);
	}
}
