package com.renvenix.logmanage;

/**
 * Log switch of the renvenix (USB storage / local http server) side.
 */
public class LogManagerWD {

    /**
     * Bit mask of the modules whose messages are written; 0 turns logging off, 0xffffff turns
     * every module on. HomePageActivity sets it from the "IS_OPEN_OR_OFF" preference.
     */
    public static int LOG_SWITCH = 0;
}
