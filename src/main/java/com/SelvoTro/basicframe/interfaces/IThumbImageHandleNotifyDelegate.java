package com.SelvoTro.basicframe.interfaces;

/**
 * 缩略图处理通知: the thumbnail of a file of the list given to ThumbImageParserHandle is ready. It may come
 * on a worker thread.
 */
public interface IThumbImageHandleNotifyDelegate {

    /**
     * @param index the file's position in the list
     */
    void refreshThumbImageShowForFileNode(int index);
}
