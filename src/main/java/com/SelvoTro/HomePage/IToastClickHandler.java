package com.SelvoTro.HomePage;

/**
 * Taps on the status strip (ToastSwitchView) of the Wi-Fi disk home page.
 * index: 111 the button and 112 the text of the "device not connected" tip (log in),
 * 113 the "disk damaged" tip (fix disk), 114 the button of the "no internet" tip (the disk's
 * network settings), 115 its text (the phone's Wi-Fi list), 116 the online tip.
 */
public interface IToastClickHandler {

    void clickHandler(int index);
}
