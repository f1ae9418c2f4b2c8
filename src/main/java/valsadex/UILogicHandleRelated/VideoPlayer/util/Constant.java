package valsadex.UILogicHandleRelated.VideoPlayer.util;

/**
 * Global UI flags.
 */
public class Constant {

    /**
     * True while the home page is visible (between its onStart and onStop).
     */
    public static boolean isHomepageShow = false;

    /**
     * True while the cache is being cleaned; the settings list then shows a progress bar in
     * place of the cache size.
     */
    public static boolean isCleancache = false;
}
