package com.SelvoTro.HomePage;

import java.util.ArrayList;

/**
 * Builds the cells of the Wi-Fi disk home grid from the page's label and icon arrays, for the
 * user (admin or guest), the device kind (with or without DLNA) and the device status.
 */
public interface IGetAdapterItemDatas {

    ArrayList<HomeItemBean> getOnlineItemDatas(int[] nameIDs, int[] iconIDs);

    ArrayList<HomeItemBean> getOfflineItemDatas(int[] nameIDs, int[] iconIDs);

    ArrayList<HomeItemBean> getNoDlnaOnlineItemDats(int[] nameIDs, int[] iconIDs);

    ArrayList<HomeItemBean> getNoDlnaOfflineItemDatas(int[] nameIDs, int[] iconIDs);
}
