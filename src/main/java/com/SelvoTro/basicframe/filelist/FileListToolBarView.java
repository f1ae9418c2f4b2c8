/*
 * Builds a toolbar view: one left container fills the bar and holds an inflated row of three icons
 * plus a hidden single-line path label. The constructor runs setup in a fixed order: it resets the
 * fields, creates the children, then applies their layout params. The icon on mChangeShow is
 * chosen from the application-wide show style, and that value is also kept in the static
 * mCurrentVewState, which every instance shares. Owners supply a Handler and an
 * IFileEditModelHandle through setters; the shown code only stores and returns them.
 */
package com.SelvoTro.basicframe.filelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SelvoTro.DLNA.DlnaFileManageActivity;
import com.SelvoTro.basicframe.interfaces.IFileEditModelHandle;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.AppSrceenInfo;
import valsadex.BasicHandleRelated.common.utils.UtilTools;

public class FileListToolBarView extends RelativeLayout
{
    /**
     * Integer IDs set on the left container and the path label with setId, so they can be found by
     * ID inside this layout; the two values must stay distinct.
     */
    public static final int  ID_TOOL_BAR_LEFT_LAYOUT       = 0x0001;
    public static final int  ID_TOOL_BAR_LEFT_PATH_TEXTVIEW         = 0x0011;
    protected Context mContext = null;
    


    protected RelativeLayout mLeftLayout = null;
    protected TextView mPathTextView = null;
    protected Handler mCommandHandle = null;
    protected ColorImageView mCreatBtn = null;
    public IFileEditModelHandle fileEditHandle = null;
    protected ColorImageView mChangeShow = null;
    protected ColorImageView mGoHomeIV = null;
    /**
     * Static, so the last style value read or set by any toolbar instance is seen by all of them;
     * it holds the same codes (101, 102, 112) as the application's show style.
     */
    public static int mCurrentVewState;

    @SuppressLint("ResourceAsColor")
	public FileListToolBarView(Context context)
    {
        super(context);
        mContext = context;
        initChildContentAndLayoutViewInfo();
    }

    /**
     * Order matters: content creation builds mLeftLayout and mPathTextView, and the layout step
     * sets params on them, so running layout first would throw a NullPointerException.
     */
    protected void initChildContentAndLayoutViewInfo()
    {
        initAllViewDeafultValueInfo();

        initChildViewContentInfo();

        initChildViewLayoutInfo();
    }

    /**
     * Only four fields are reset here; mGoHomeIV is not, and it is assigned later from the
     * inflated layout.
     */
    protected void initAllViewDeafultValueInfo()
    {
        mLeftLayout = null;
        mPathTextView = null;
        mCreatBtn = null;
        mChangeShow= null;

    }

    protected void initChildViewContentInfo()
    {
        initLeftContentInfo();
    }

    protected void initLeftContentInfo()
    {
        mLeftLayout = new RelativeLayout(mContext);
        mLeftLayout.setId(ID_TOOL_BAR_LEFT_LAYOUT);
        mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLeftLayout);

        // 创建文件夹
        View buttonsView=View.inflate(mContext,R.layout.create_and_changview,null);
        // All three icons come from one inflated layout, which is added whole into the left
        // container; if an ID were missing, its field would be null and the later setImageResource
        // on mChangeShow would fail.
        mCreatBtn=(ColorImageView)buttonsView.findViewById(R.id.action_cretefolder);
        mChangeShow=(ColorImageView)buttonsView.findViewById(R.id.action_sortlist);
        mGoHomeIV = (ColorImageView)buttonsView.findViewById(R.id.iv_toobar_action_gohome);
   
        mLeftLayout.addView(buttonsView);
        mCurrentVewState = WDApplication.getInstance().getShowStyle();
        // A stored style of 112 is kept only when getIsNameHide returns true; otherwise it becomes
        // 101 in the static field only, with nothing written back to WDApplication.
        if(!DlnaFileManageActivity.getIsNameHide()){
        	if(mCurrentVewState==112)
        		mCurrentVewState=101;
        }
        if(mCurrentVewState==101)
            mChangeShow.setImageResource(R.drawable.explore_action_tool_change_show_bt);
        else if(mCurrentVewState==102)
            mChangeShow.setImageResource(R.drawable.draw_sort_grad_up);
        else if(mCurrentVewState==112)
        	mChangeShow.setImageResource(R.drawable.draw_sort_grad_time_up);
        // The path label starts empty and GONE; callers reach it through getPathTextView to fill
        // and show it, and long text is ellipsized in the middle.
        mPathTextView = new TextView(mContext);
        mPathTextView.setId(ID_TOOL_BAR_LEFT_PATH_TEXTVIEW);
        mPathTextView.setSingleLine(true);
        mPathTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mPathTextView.setText("");
        mPathTextView.setVisibility(View.GONE);
        mLeftLayout.addView(mPathTextView);

    }

    protected void initChildViewLayoutInfo()
    {
        initCurrentLayoutInfo();
        initLeftLayoutInfo();

    }

    protected void initCurrentLayoutInfo()
    {
        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        mLeftLayout.setLayoutParams(leftLayoutParams);
    }

    protected void initLeftLayoutInfo()
    {
    	RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    	// Adds a 10 dp left margin, converted to pixels by dip2px.
    	textLayoutParams.leftMargin = AppSrceenInfo.getInstance().dip2px(mContext, 10);
    	mPathTextView.setLayoutParams(textLayoutParams);
        
    }

    /**
     * After this, getPathTextView returns null, and running the init steps again would fail
     * because mContext is null; the three icons and fileEditHandle are kept.
     */
    public void clearPropertyInfo()
    {
        mCommandHandle = null;
        mContext = null;
        mPathTextView = null;
        mLeftLayout = null;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch that reaches this view first hides the soft keyboard for its window; normal
        // RelativeLayout handling then runs and its result is returned.
        UtilTools.hideSoftKeyboard(getContext(), getWindowToken());
        return super.onTouchEvent(event);
    }
    
    public Handler getCommandHandle()
    {
        return mCommandHandle;
    }

    public void setCommandHandle(Handler commandHandle)
    {
        this.mCommandHandle = commandHandle;
    }

    public TextView getPathTextView()
    {
        return mPathTextView;
    }

    public void setFileEditHandleHandle(IFileEditModelHandle handle)
    {
        this.fileEditHandle = handle;
    }
    /**
     * Uses the same style-to-icon mapping as initialization but changes neither mCurrentVewState
     * nor the application setting; an unknown style leaves the icon unchanged.
     */
    public void showViewMode(int style){
    	if(style==101)
            mChangeShow.setImageResource(R.drawable.explore_action_tool_change_show_bt);
        else if(style==102)
            mChangeShow.setImageResource(R.drawable.draw_sort_grad_up);
        else if(style==112)
        	mChangeShow.setImageResource(R.drawable.draw_sort_grad_time_up);
    }
    /**
     * Flips 101 to 102 or 102 to 101, updating the icon, the application setting and the static
     * field together; for 112 or any other value, only the static field takes the value that was
     * read.
     */
    private void changShowViewListOrGrid ()
    {
    	mCurrentVewState = WDApplication.getInstance().getShowStyle();
        if(mCurrentVewState==101){
            mChangeShow.setImageResource(R.drawable.draw_sort_grad_up);
            WDApplication.getInstance().setShowStyle(102);
            mCurrentVewState=102;
        }
        else if(mCurrentVewState==102){
            mChangeShow.setImageResource(R.drawable.explore_action_tool_change_show_bt);
            WDApplication.getInstance().setShowStyle(101);
            mCurrentVewState=101;
        }
        
    
    }
}
