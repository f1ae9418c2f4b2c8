package com.SelvoTro.basicframe;

import android.app.Activity;

/**
 * 带底部编辑栏（TabBarView）的文件界面的基类
 */
public class TabBarActivity extends Activity
{
    /**
     * 拷贝/移动的目标位置：0 手机，1 设备。目标选择界面（CopyAndMoveActivity）选择时写入，
     * 文件界面创建传输任务时读取。
     */
    public static int DEST_PATHTYPE = 0;
}
