/*
 * Tells whether a path string has no usable characters.
 */
package com.renvenix.utils;

public class FileUtil {

    /**
     * 路径为空（null、空串或只有空白）
     */
    public static boolean pathIsEmpty(String path) {
        return path == null || path.trim().length() == 0;
    }
}
