package valsadex.BasicHandleRelated.common.utils;

/**
 * Error codes of the device replies.
 */
public class ErrorInfo {

    /**
     * The requested path does not exist on the disk: the WebDAV server's "404 Not Found".
     */
    public static final long METHOD_NOT_FOUND = 404;
}
