package com.SelvoTro.HomePage;

/**
 * Pages the home page's storage pager; called by the arrows of a storage page (MoreFragment).
 */
public interface IUpdataStorageView {

    // 显示上一个存储
    void showUpStorageItem();

    // 显示下一个存储
    void showNextStorageItem();
}
