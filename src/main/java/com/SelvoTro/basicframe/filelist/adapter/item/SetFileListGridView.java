/*
 * Computes grid cell geometry once, in the constructor: 5 dp spacing and square cells. Phones get
 * 2 columns sized from the full screen width. Other screens get 4 columns after the left
 * navigation width is subtracted. getSpacing can later drop the spacing to 1 dp without
 * recomputing the cell size.
 */
package com.SelvoTro.basicframe.filelist.adapter.item;

import com.SelvoTro.DLNA.DlnaFileManageActivity;

import valsadex.BasicHandleRelated.common.utils.AppSrceenInfo;

public class SetFileListGridView
{
    protected int mItemWidth = 0;
    protected int mItemHeight = 0;
    protected int mNumColumns = 0;
    protected int mSpacing = 0;
    public static int mLeftWidth = 300;
    public static int mLineWidth = 1;
    public SetFileListGridView()
    {
        setItemHeightAndWidth();
    }

    protected void setItemHeightAndWidth()
    {
        mSpacing = AppSrceenInfo.getInstance().dip2px(5);
        if (AppSrceenInfo.getInstance().isPhoneVersion())
        {
            mNumColumns = 2;
            // The width minus three gaps (two edges and the middle) is split between two columns.
            // Example: a 1080 px screen with 5 dp = 15 px gives (1080 - 45) / 2 = 517 by integer
            // division.
            mItemWidth = (AppSrceenInfo.getInstance().mScreenWidth - mSpacing * 3) / mNumColumns ;
            mItemHeight=mItemWidth;
        }
        else
        {
            mNumColumns = 4;
            // The left navigation width and two gaps are subtracted before dividing by four
            // columns.
            mItemWidth = (AppSrceenInfo.getInstance().mScreenWidth - getLeftNavWidth() - mSpacing * 2)
                    / mNumColumns;
            mItemHeight=mItemWidth;
        }
    }

    /**
     * @brief:获取列数
     * @return :列数
     * 
     */
    public int getNumColumns()
    {
        return mNumColumns;
    }

    /**
     * @brief:获取item 高度
     * @return : item 高度
     * 
     */
    public int getItemHeight()
    {
        return mItemHeight;
        
    }

    /**
     * @brief:获取item宽度
     * @return : item 宽度
     * 
     */
    public int getItemWidth()
    {
        return mItemWidth;
    }

    /**
     * @brief:获取item间隔
     * @return : item间隔
     * 
     */
    public int getSpacing()
    {
    	// This overwrites mSpacing, so the 1 dp value persists after the call, while the cell
    	// sizes still reflect the original 5 dp.
    	if(DlnaFileManageActivity.getIsNameHide())
    	{
    		mSpacing = AppSrceenInfo.getInstance().dip2px(1);
    	}
        return mSpacing;
    }

    /**
     * @brief: get left nav width
     * @return int
     *
     */
    public static int getLeftNavWidth()
    {
        // By default this is 300 + 1 = 301 dp converted to pixels. Both fields are public static,
        // so changing them affects every later computation.
        return AppSrceenInfo.getInstance().dip2px(mLeftWidth+mLineWidth);
    }
}
