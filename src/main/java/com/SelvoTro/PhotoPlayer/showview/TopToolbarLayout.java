/*
 * Builds a one-row toolbar with a back control, a single-line file-name label and a delete
 * control, and turns taps on the two controls into command codes on the handler the owner
 * supplies. The constructor runs four steps in a fixed order: clear the child fields, create and
 * add the three containers with their children, attach layout rules, then bind clicks. The rules
 * step reads the containers' ids, so it must come after creation. One listener serves all four
 * clickable views and maps their ids to the back-home or delete command. setTextView and
 * setDeleteEnable are the owner's hooks after construction.
 */
package com.SelvoTro.PhotoPlayer.showview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SelvoTro.themecolor.view.ButtonWordView;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.common.utils.App;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

@SuppressLint("ViewConstructor")
public class TopToolbarLayout extends RelativeLayout implements View.OnClickListener{


    //声明相关的对象
    private Context mContext=null;
    /**
     * Target of every command sent from onClick; it is set once in the constructor and passed
     * unchanged to the App helper.
     */
    private Handler mComHandler=null;

	//声明所有的控件对象
    private RelativeLayout mLeftBackLayout=null;   //返回主页布局
    private RelativeLayout mShowTextLayout=null;    //文件名称
    private RelativeLayout mDeleteLayout=null;      //删除布局

    //声明内部显示控件对象
    private ColorImageView mBtnBack=null;          //返回主页按钮
    private TextView mTvFileName=null;      //文件名称控件
    private ColorImageView mBtnDelete=null;

    //声明控件的id属性
    public static final int ID_TOP_TOOLBAR_LEFT_BACK_LAYOUT=0x01;  //返回主页布局
    public static final int ID_TOP_TOOLBAR_SHOW_TEXT_LAYOUT=0x02;  //文件名称布局
    public static final int ID_TOP_TOOLBAR_RIGHT_DELETE_LAYOUT=0x03;   //右边删除布局

    public static final int ID_TOP_TOOLBAR_BACK_BUTTON=0x0b; //返回主页按钮
    public static final int ID_TOP_TOOLBAR_FILE_NAME_TEXT=0x15;  //文件名称
    public static final int ID_TOP_TOOLBAR_DELETE_BUTTON=0x1f;  //删除按钮

    //定义Handler命令常量
    public static final int HANDER_MESSAGE_TOPTOOL_BACK_HOME_COMMAND=0x05; //返回主页命令
    public static final int HANDER_MESSAGE_TOPTOOL_DELETE_COMMAND=0x24;    //删除信息



    public TopToolbarLayout(Context context,Handler comHandler) {
        super(context);
        mContext=context;
        mComHandler=comHandler;
        initChildContentAndLayoutViewInfo();
    }

    /**
     * Order matters here: the layout rules look up containers created by initChildViewContentInfo,
     * and listeners can only be bound to views that already exist.
     */
    public void initChildContentAndLayoutViewInfo(){
    	initAllViewDeafultValueInfo();
    	initChildViewContentInfo();
        initChildViewLayoutInfo();
        bandingClickListener();
    }

    public void initAllViewDeafultValueInfo(){
        mLeftBackLayout=null;
        mShowTextLayout=null;
        mDeleteLayout=null;

        mBtnBack=null;
        mTvFileName=null;
        mBtnDelete=null;
    }

    public void initChildViewContentInfo(){
        // The text container is added first, but positions come from the RelativeLayout rules set
        // later, so add order only affects drawing order.
        initShowTextContentInfo();
        initLeftBackContentInfo();
        initRightDeleteContentInfo();
    }

    protected  void initLeftBackContentInfo(){
        mLeftBackLayout=new RelativeLayout(mContext);
        mLeftBackLayout.setId(ID_TOP_TOOLBAR_LEFT_BACK_LAYOUT);
        mLeftBackLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLeftBackLayout);

        mBtnBack=new ColorImageView(mContext);
        mBtnBack.setId(ID_TOP_TOOLBAR_BACK_BUTTON);
        mBtnBack.setBackgroundResource(R.drawable.phone_explore_back_btn);
        mLeftBackLayout.addView(mBtnBack);
        ButtonWordView.over(mBtnBack, R.string.ShareToWifiDisk_Button_Back);
    }

    protected  void initShowTextContentInfo(){
        mShowTextLayout=new RelativeLayout(mContext);
        mShowTextLayout.setId(ID_TOP_TOOLBAR_SHOW_TEXT_LAYOUT);
        mShowTextLayout.setGravity(Gravity.CENTER);
        addView(mShowTextLayout);

        mTvFileName=new TextView(mContext);
        mTvFileName.setId(ID_TOP_TOOLBAR_FILE_NAME_TEXT);
        // With single-line mode, a name too long for the gap keeps its start and end and loses its
        // middle, as in "holiday_…_0042.jpg".
        mTvFileName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mTvFileName.setTextColor(Color.BLACK);
        mTvFileName.setGravity(Gravity.CENTER);
        mTvFileName.setSingleLine(true);
        mTvFileName.setText("");
        // This later call replaces the black set above, so the label shows the app white color.
        mTvFileName.setTextColor(getResources().getColor(R.color.appwhite));
        mShowTextLayout.addView(mTvFileName);

    }

    protected  void initRightDeleteContentInfo(){
        mDeleteLayout=new RelativeLayout(mContext);
        mDeleteLayout.setId(ID_TOP_TOOLBAR_RIGHT_DELETE_LAYOUT);
        mDeleteLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mDeleteLayout);

        mBtnDelete=new ColorImageView(mContext);
        mBtnDelete.setId(ID_TOP_TOOLBAR_DELETE_BUTTON);
        mBtnDelete.setBackgroundResource(R.drawable.draw_player_delete_bt);
        mDeleteLayout.addView(mBtnDelete);
        ButtonWordView.over(mBtnDelete, R.string.Explorer_Button_File_Operate_Delete);
        // The setting is read once when the toolbar is built, so a later change to it does not
        // affect a toolbar that already exists.
        boolean isDeleteHide = RegistDeviceUserInfoInStance.getInstance().isDeleteHide();
        if (isDeleteHide){
            mBtnDelete.setVisibility(GONE);
        }else{
            mBtnDelete.setVisibility(VISIBLE);
        }
    }

    public void initChildViewLayoutInfo(){
        initCurrentLayoutInfo();
        initLeftBackLayoutInfo();
        initShowTextLayoutInfo();
        initDeleteLayoutInfo();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initCurrentLayoutInfo(){
        LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mLeftBackLayout.setLayoutParams(layoutParams);

        layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // A MATCH_PARENT width bounded by RIGHT_OF the back container and LEFT_OF the delete
        // container makes the label area fill exactly the gap between them, so the centered name
        // stays clear of both controls.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, mLeftBackLayout.getId());
        layoutParams.addRule(RelativeLayout.LEFT_OF, mDeleteLayout.getId());
        mShowTextLayout.setLayoutParams(layoutParams);

        layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // View.setBackground needs API 16, which is why the method carries the JELLY_BEAN target;
        // getDrawable on a color resource yields a solid color drawable.
        mDeleteLayout.setBackground(
        	mContext.getResources().getDrawable(R.color.apptopbgcolor));
        mDeleteLayout.setLayoutParams(layoutParams);
    }

    public void initLeftBackLayoutInfo(){
        LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mBtnBack.setLayoutParams(layoutParams);
    }

    public void initShowTextLayoutInfo(){
        LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTvFileName.setLayoutParams(layoutParams);
    }

    public void initDeleteLayoutInfo(){
        LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mBtnDelete.setLayoutParams(layoutParams);
    }

    protected  void bandingClickListener(){
        mLeftBackLayout.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mDeleteLayout.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button shares a case with its container, so a tap anywhere in the container area
        // counts. Any id not listed sends no message.
        switch (v.getId()){
            case ID_TOP_TOOLBAR_BACK_BUTTON:
            case ID_TOP_TOOLBAR_LEFT_BACK_LAYOUT:
                App.sendCommandHandlerEmptyMessage(
                        mComHandler, HANDER_MESSAGE_TOPTOOL_BACK_HOME_COMMAND);
                break;
            case ID_TOP_TOOLBAR_DELETE_BUTTON:
            case ID_TOP_TOOLBAR_RIGHT_DELETE_LAYOUT:
                App.sendCommandHandlerEmptyMessage(
                        mComHandler, HANDER_MESSAGE_TOPTOOL_DELETE_COMMAND);
                break;
        }
    }

    public  void  setTextView(String strName){
        mTvFileName.setText(strName);
    }
   
   /**
    * 设置删除是否可用
    */
	public void setDeleteEnable(boolean enable) {
		// Both views carry their own click listener and a disabled view delivers no clicks, so
		// both must be disabled to stop the delete command from either one.
		mDeleteLayout.setEnabled(enable);
		mBtnDelete.setEnabled(enable);
	}
}
