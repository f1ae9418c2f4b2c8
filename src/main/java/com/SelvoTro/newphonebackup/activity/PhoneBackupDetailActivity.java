/*
 * Displays the phone data still waiting for backup as eight swipeable category tabs, each labelled
 * with its category name and item count. onCreate runs initView, initListener, initData and
 * registReceiver in that order. Views are looked up first, then click handlers are attached, then
 * DataSourceManager lists are fetched to build the titles, the icon entries and one fragment per
 * tab, and last a broadcast receiver is registered. The title list is shared by reference with the
 * inner ViewPagerAdapter, so titles, icons and fragments must stay aligned index by index. A
 * device-status broadcast can close the screen, and onDestroy unregisters that receiver before
 * dropping the fragment references and clearing Glide's memory cache.
 */
package com.SelvoTro.newphonebackup.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.newphonebackup.bean.PagerTitleType;
import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.fragment.BackupAllDataFragment;
import com.SelvoTro.newphonebackup.fragment.BackupCameraPicDataFragment;
import com.SelvoTro.newphonebackup.fragment.BackupCameraVideoDataFragment;
import com.SelvoTro.newphonebackup.fragment.BackupOtherDataFragment;
import com.SelvoTro.newphonebackup.fragment.BackupQQSaveDataFragment;
import com.SelvoTro.newphonebackup.fragment.BackupScreenShotsDataFragment;
import com.SelvoTro.newphonebackup.fragment.BackupWechatSaveDataFragment;
import com.SelvoTro.newphonebackup.fragment.BackupWeiboSaveDataFragment;
import com.SelvoTro.newphonebackup.view.LazViewPager;
import com.SelvoTro.newphonebackup.view.PagerSlidingTabStrip;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.SelvoTro.themecolor.view.ColorTextView;
import com.bumptech.glide.Glide;
import com.renvenix.utils.Constants;
import com.smartdisk2.application.R;
import com.umeng.analytics.MobclickAgent;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.util.ArrayList;
import java.util.List;

public class PhoneBackupDetailActivity extends AppCompatActivity implements  View.OnClickListener{

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPagerAdapter mViewPagerAdapter;
    private LazViewPager mViewPager;
    /**
     * Tab titles in tab order, filled by getAllClassifyData. The same list object is handed to
     * ViewPagerAdapter, whose getCount and getPageTitle read from it.
     */
    private List<String> mTitles = new ArrayList<>();
    private ColorImageView mBackPhoneData;
    private TextView mTitle;
    private TextView mMultiSelect;
    private TextView mSelectAll;
    private ColorImageView mUsb;
    private TextView mCancel;
    private ColorImageView mArrowLeft;
    private ColorImageView mArrowRight;
    private TextView mHint;
    private ColorTextView mStartBackup;
    private BackupAllDataFragment backupAllDataFragment;
    private BackupCameraPicDataFragment backupCameraPicDataFragment;
    private BackupCameraVideoDataFragment backupCameraVideoDataFragment;
    private BackupScreenShotsDataFragment backupScreenShotsDataFragment;
    private BackupQQSaveDataFragment backupQQSaveDataFragment;
    private BackupWechatSaveDataFragment backupWechatSaveDataFragment;
    private BackupWeiboSaveDataFragment backupWeiboSaveDataFragment;
    private BackupOtherDataFragment backupOtherDataFragment;
    /**
     * Per-category lists returned by DataSourceManager. They are read once in getAllClassifyData,
     * and this class uses only their sizes, for the tab titles.
     */
    private List<FileNode> noBackupData;
    private List<FileNode> cameraPicBackupData;
    private List<FileNode> cameraVideoBackupData;
    private List<FileNode> screenShotsBackupData;
    private List<FileNode> qqBackupData;
    private List<FileNode> weChatBackupData;
    private List<FileNode> weiboBackupData;
    private List<FileNode> otherBackupData;

    /**
     * Tab icons, matched to mTitles by index. initData reads mIcons[i] for each title, so a ninth
     * title without a ninth icon would throw ArrayIndexOutOfBoundsException.
     */
    private int[] mIcons = {R.drawable.backup_all_photo,R.drawable.backup_camera_photo,
                            R.drawable.backup_video_photo,R.drawable.backup_srceen_photo,
                            R.drawable.backup_all_qq,R.drawable.backup_all_wechat,
                            R.drawable.backup_all_weibo,R.drawable.backup_all_other};
    /**
     * Name-and-icon pairs built in initData and passed to the tab strip together with the pager.
     */
    protected List<PagerTitleType> mPTTList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWD.writeMsg(this,32768,"onCreate()");
        setContentView(R.layout.activity_phone_backup_detail);
        //透明化导航栏和状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        // initView must run first because initListener and initData dereference the views it looks
        // up. registReceiver comes last, so the receiver is not registered before the screen is
        // built.
        initView();
        initListener();
        initData();
        registReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogWD.writeMsg(this,32768,"onDestroy()");
        // Pairs with the registerReceiver call made from onCreate; without it the receiver would
        // stay registered after the activity is destroyed.
        unregisterReceiver(settingReceiver);
        clearMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session tracking; the onPause and onResume calls must stay paired.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 初始化界面
     */

    private void initView(){
        LogWD.writeMsg(this,32768,"initView()");
        mBackPhoneData = (ColorImageView)findViewById(R.id.iv_topBar_backbtn);
        mTitle = (TextView)findViewById(R.id.tv_topBar_showTitle);
        mMultiSelect = (TextView)findViewById(R.id.tv_topBar_multi_select);
        mCancel = (TextView)findViewById(R.id.tv_cancel_edit);
        mSelectAll = (TextView) findViewById(R.id.tv_topBar_selectall);
        mUsb = (ColorImageView) findViewById(R.id.iv_phone_backup_usb);
        // The multi-select view gets the unselect-all string and is made visible below, while the
        // USB icon is hidden.
        mMultiSelect.setText(Strings.getString(R.string.Explorer_Button_File_Operate_Unselect_All,this));

        mUsb.setVisibility(View.GONE);
        mMultiSelect.setVisibility(View.VISIBLE);
        mBackPhoneData.setImageResource(R.drawable.phone_explore_back_btn);
        mTitle.setText(Strings.getString(R.string.PhotoBackup_Creat_MyNewPhotos,this));
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_pagerSlidingTabStrip);
        mViewPager = (LazViewPager) findViewById(R.id.vp_backup_photo);

        mArrowLeft = (ColorImageView) findViewById(R.id.arrow_left);
        mArrowRight = (ColorImageView) findViewById(R.id.arrow_right);

        mStartBackup = (ColorTextView) findViewById(R.id.start_back_phone_data);
        mStartBackup.setText(Strings.getString(R.string.Backup_Label,this));
        mHint = (TextView) findViewById(R.id.no_backup_show);
        mHint.setText(Strings.getString(R.string.PhotoBackup_AddNew_NotBackupSubtitle,this));
    }

    private void initListener(){
        LogWD.writeMsg(this,32768,"initListener()");
        mBackPhoneData.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        mArrowLeft.setOnClickListener(this);
        mArrowRight.setOnClickListener(this);
    }

    private void initData(){
        LogWD.writeMsg(this,32768,"initData()");
        getAllClassifyData();
        // Builds one PagerTitleType per title. By this point getAllClassifyData has filled mTitles
        // with eight entries, so i runs from 0 to 7 over both mTitles and mIcons.
        for (int i = 0;i < mTitles.size();i++){
            PagerTitleType pTT = new PagerTitleType();
            pTT.setmPTTName(mTitles.get(i));
            pTT.setmPTTPath(mIcons[i]);
            mPTTList.add(pTT);
        }

        // The adapter takes its count from mTitles but getItem reads mFragments, so fragments must
        // be added in the same number and order as the titles: all, camera pictures, video,
        // screenshots, QQ, WeChat, Weibo, other.
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),mTitles);
        backupAllDataFragment = new BackupAllDataFragment();
        backupCameraPicDataFragment = new BackupCameraPicDataFragment();
        backupCameraVideoDataFragment = new BackupCameraVideoDataFragment();
        backupScreenShotsDataFragment = new BackupScreenShotsDataFragment();
        backupQQSaveDataFragment = new BackupQQSaveDataFragment();
        backupWechatSaveDataFragment = new BackupWechatSaveDataFragment();
        backupWeiboSaveDataFragment = new BackupWeiboSaveDataFragment();
        backupOtherDataFragment = new BackupOtherDataFragment();
        mViewPagerAdapter.addFragmenrTab(backupAllDataFragment);
        mViewPagerAdapter.addFragmenrTab(backupCameraPicDataFragment);
        mViewPagerAdapter.addFragmenrTab(backupCameraVideoDataFragment);
        mViewPagerAdapter.addFragmenrTab(backupScreenShotsDataFragment);
        mViewPagerAdapter.addFragmenrTab(backupQQSaveDataFragment);
        mViewPagerAdapter.addFragmenrTab(backupWechatSaveDataFragment);
        mViewPagerAdapter.addFragmenrTab(backupWeiboSaveDataFragment);
        mViewPagerAdapter.addFragmenrTab(backupOtherDataFragment);
        mViewPager.setAdapter(mViewPagerAdapter);

        // The arrows are wired to the tab strip before setViewPager. That call receives the pager,
        // which already holds its adapter, and the name-and-icon list.
        mPagerSlidingTabStrip.setArrowHide(mArrowLeft);
        mPagerSlidingTabStrip.setLeftArrow(mArrowLeft);
        mPagerSlidingTabStrip.setRightArrow(mArrowRight);
        mPagerSlidingTabStrip.setViewPager(mViewPager,mPTTList);
    }

    private void getAllClassifyData(){
        LogWD.writeMsg(this,32768,"getAllClassifyData()");

        noBackupData = DataSourceManager.getInstance().getNoBackupData();
        // Each call passes a category key string. The order of these fetches matches the title
        // order below and the fragment order in initData.
        cameraPicBackupData = DataSourceManager.getInstance().getClassifyData("相册");
        cameraVideoBackupData = DataSourceManager.getInstance().getClassifyData("视频");
        screenShotsBackupData = DataSourceManager.getInstance().getClassifyData("截图");
        qqBackupData = DataSourceManager.getInstance().getClassifyData("QQ");
        weChatBackupData = DataSourceManager.getInstance().getClassifyData("微信");
        weiboBackupData = DataSourceManager.getInstance().getClassifyData("微博");
        otherBackupData = DataSourceManager.getInstance().getClassifyData("其它");

        // Each title is the localized label followed by the count in parentheses; for example, a
        // list of 12 nodes gives "label(12)". Counts are taken once here, and nothing in this
        // class updates them afterwards.
        mTitles.add(Strings.getString(R.string.PhotoBackup_classify_backup_all,this)+"("+noBackupData.size()+")");
        mTitles.add(Strings.getString(R.string.Backup_Label_Albums_IOS,this) +"("+cameraPicBackupData.size()+")");
        mTitles.add(Strings.getString(R.string.Main_Label_Vedio,this)+"("+cameraVideoBackupData.size()+")");
        mTitles.add(Strings.getString(R.string.PhotoBackup_classify_backup_screenshots,this)+"("+screenShotsBackupData.size()+")");
        mTitles.add(Strings.getString(R.string.PhotoBackup_classify_backup_qq,this)+"("+qqBackupData.size()+")");
        mTitles.add(Strings.getString(R.string.PhotoBackup_classify_backup_wechat,this)+"("+weChatBackupData.size()+")");
        mTitles.add(Strings.getString(R.string.PhotoBackup_classify_backup_weibo,this)+"("+weiboBackupData.size()+")");
        mTitles.add(Strings.getString(R.string.PhotoBackup_classify_backup_others,this)+"("+otherBackupData.size()+")");
    }

    @Override
    public void onClick(View v) {
        // Handles the back button and the two arrows. The left arrow jumps to the first tab, and
        // the right arrow jumps to the last tab at index mTitles.size()-1, which is 7 with eight
        // titles.
        switch (v.getId()){
            case R.id.iv_topBar_backbtn:
                finish();
                break;
            case R.id.arrow_left:
                scroll2Postion(0);
                break;
            case R.id.arrow_right:
                scroll2Postion(mTitles.size()-1);
                break;
        }
    }

    /**
     * Scrolls the tab strip horizontally to a tab's edge. For position 0 it uses the tab's left
     * edge, bringing the strip back to its start. For any other position it uses that tab's right
     * edge, so passing the last tab scrolls toward the end. The tabs container must already have a
     * child at that position, otherwise getChildAt returns null and getLeft or getRight throws.
     */
    private void scroll2Postion(int postion){
        LogWD.writeMsg(this,32768,"scroll2Postion()");
        int scrollX;
        LinearLayout tabsContainer = mPagerSlidingTabStrip.getTabsContainer();
        if(postion == 0){
            scrollX = tabsContainer.getChildAt(postion).getLeft();
        }else {
            scrollX = tabsContainer.getChildAt(postion).getRight();
        }
        mPagerSlidingTabStrip.scrollTo(scrollX,0);
    }

    private void registReceiver(){
        LogWD.writeMsg(this,32768,"registReceiver()");
        IntentFilter intentfilter=new IntentFilter();
        // Listens only for the custom device-status action; onReceive checks the same string
        // again.
        intentfilter.addAction("DeviceStatusChangeNotifyReflash");
        this.registerReceiver(settingReceiver, intentfilter);
    }

    private BroadcastReceiver settingReceiver=new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            LogWD.writeMsg(this,32768,"settingReceiver onReceive() action = "+action);
            if(action.equals("DeviceStatusChangeNotifyReflash")){
                // A missing DeviceStatus extra reads as 0.
                int _deviceStatus = intent.getIntExtra("DeviceStatus", 0);
                // 1 means the device is in its normal state
                if(_deviceStatus!=RegistDeviceUserInfoInStance.DEVICE_STATUS_ONLINE){
                    // The screen closes only for the three listed login device types. For any
                    // other type, a status change leaves the activity open.
                    if (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE
                            || Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_OTGDEVICE
                            || Constants.loginDeviceType == Constants.LoginDdevice.DEFAULTDEVICE) {
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Serves the prebuilt fragments by position. FragmentPagerAdapter keeps created fragments in
     * the FragmentManager and calls getItem only when a page's fragment is not already there.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> mFragments = new ArrayList<>();
        List<String> mTitles;

        public ViewPagerAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            mTitles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the shared title list, so every title needs a matching entry
            // in mFragments, or getItem throws IndexOutOfBoundsException.
            return mTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * Appends in call order, so a fragment's index in mFragments equals its tab index.
         */
        public void addFragmenrTab(Fragment fragment){
            mFragments.add(fragment);
        }
    }

    /**
     * Exposes the start-backup text view, labelled in initView, to code outside this activity.
     */
    public TextView getmStartBackup(){
        return mStartBackup;
    }

    /**
     * Returns mMultiSelect, the top-bar view that initView labels with the unselect-all string and
     * makes visible.
     */
    public TextView getmSelectAll(){
        return mMultiSelect;
    }

    /**
     * Called from onDestroy after the receiver is unregistered. It drops references to the tab
     * strip, the adapter and the eight fragments, requests garbage collection, and clears Glide's
     * in-memory image cache. Glide's clearMemory must run on the main thread, which onDestroy
     * satisfies.
     */
    private void clearMemory(){
        LogWD.writeMsg(this,32768,"clearMemory()");
        mViewPagerAdapter = null;
        mPagerSlidingTabStrip = null;
        mViewPagerAdapter = null;
        backupAllDataFragment = null;
        backupCameraPicDataFragment = null;
        backupCameraVideoDataFragment = null;
        backupScreenShotsDataFragment = null;
        backupQQSaveDataFragment = null;
        backupWechatSaveDataFragment = null;
        backupWeiboSaveDataFragment = null;
        backupOtherDataFragment = null;
        System.gc();
        Glide.get(this).clearMemory();
    }
}
