package com.SelvoTro.basicframe.interfaces;

/**
 * 文件列表的编辑（选择）模式操作，由显示文件列表的界面实现
 */
public interface IFileEditModelHandle
{
    /**
     * 进入或退出选择模式；退出时清除所有选择
     */
    void changeFileEditModel(boolean isEditModel);

    /**
     * 选中或取消选中当前目录下的所有文件
     */
    void selectAllFile(boolean isSelectAll);
}
