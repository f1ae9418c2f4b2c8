/*
 * Builds the home page grid items in the same four variants as the other item provider, but with a
 * smaller set. The online and offline lists skip input positions 3, 4 and 5, then the online list
 * adds two trailing items. The online list without DLNA holds only the three SD card backup items,
 * or nothing when there is no card. The offline list without DLNA is always empty. The online
 * variants set the same static flags on HomePageSmartHDDActivity.
 */
package com.SelvoTro.HomePage;

import android.text.TextUtils;

import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.util.ArrayList;

public class AcceptGuestItemDatasImpl implements IGetAdapterItemDatas {


	@Override
	public ArrayList<HomeItemBean> getOnlineItemDatas(int[] nameIDs,
			int[] iconIDs) {
		LogWD.writeMsg(this, 2, "getOnlineItemDatas()");
		ArrayList<HomeItemBean> datas = new ArrayList<HomeItemBean>();
		for (int i = 0; i < iconIDs.length; i++) {
			// Skipped positions shift the rest down. For example, 8 icons give 5 items here, and 7
			// in total after the two trailing items.
			if (i == 3 || i == 4 || i == 5) {
				continue;
			} else {
				HomeItemBean bean = new HomeItemBean();
				bean.setNameID(nameIDs[i]);
				bean.setResourceID(iconIDs[i]);
				bean.setEnable(true);
				datas.add(bean);
			}
		}
		
		/*S2 kuke :由空项变为Kuke视频，other : 保持空项*/
		int isShowKuKeStatus = WDApplication.getInstance().getIsShowKuKeVideo();
		String curDeviceName = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo()
				.getDeviceInfoBean().getDeviceName();
		// The same condition as the other provider: the app flag equals 1 and the device name
		// equals "S2".
		if(isShowKuKeStatus == 1 && TextUtils.equals(curDeviceName, "S2")){
			HomePageSmartHDDActivity.isShowKuKeVideo = true;
			addEnableHomeItemBean(datas, R.string.SmartHDD_Home_Label_KuKe, R.drawable.homeview_kukevideo_selector);
			addEnableHomeItemBean(datas, 0, 0);
			
		}else{
			HomePageSmartHDDActivity.isShowKuKeVideo = false;
			addEnableHomeItemBean(datas, 0, 0);
			addEnableHomeItemBean(datas, 0, 0);
		}
		HomePageSmartHDDActivity.isNoDlnaDevice = false;
		return datas;
	}

	@Override
	public ArrayList<HomeItemBean> getOfflineItemDatas(int[] nameIDs,
			int[] iconIDs) {
		ArrayList<HomeItemBean> datas = new ArrayList<HomeItemBean>();
		for (int i = 0; i < iconIDs.length; i++) {
			// Positions 3 to 5 are skipped; position 6 is kept but disabled, and all other kept
			// items are enabled.
			if (i == 3 || i == 4 || i == 5) {
				continue;
			} else {
				HomeItemBean bean = new HomeItemBean();
				bean.setNameID(nameIDs[i]);
				bean.setResourceID(iconIDs[i]);
				if (i == 6) {
					bean.setEnable(false);
				} else {
					bean.setEnable(true);
				}
				datas.add(bean);
			}
		}
		return datas;
	}

	
	@Override
	public ArrayList<HomeItemBean> getNoDlnaOnlineItemDats(int[] nameIDs, int[] iconIDs){
		ArrayList<HomeItemBean> datas = new ArrayList<HomeItemBean>();
		int i= 0;
		if (i < iconIDs.length) {
		}
		// When there is no card, nothing is added and the returned list is empty.
		if (HomePageSmartHDDActivity.isHaveSDCard) {
			addEnableHomeItemBean(datas, R.string.OneSaveActivity_OneSave, R.drawable.homeview_sdcard_backup_selector);
			addEnableHomeItemBean(datas, 0, 0);
			addEnableHomeItemBean(datas, 0, 0);
		}
		
		// This flag is set whether or not any items were added.
		HomePageSmartHDDActivity.isNoDlnaDevice = true;
		return datas;
	}
	
	
	@Override
	public ArrayList<HomeItemBean> getNoDlnaOfflineItemDatas(int[] nameIDs,
			int[] iconIDs) {
		ArrayList<HomeItemBean> datas = new ArrayList<HomeItemBean>();
		int i= 0;
		if (i < iconIDs.length) {
		}
		// The returned list is always empty, whatever the input arrays hold.
		return datas;
	}
	
	
	/**
	 * Adds one enabled item; 0 ids make a blank filler cell.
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
