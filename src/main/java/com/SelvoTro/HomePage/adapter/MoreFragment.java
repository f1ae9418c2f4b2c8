/*
 * Shows how much of one storage device, an SD card or a hard disk, is in use, as a rising
 * water-wave gauge with a capacity label, and opens the file explorer when that area is tapped.
 * Once the view exists, setDiskInfo posts a request for the device's partition list through
 * WifiDeviceHandle. The reply arrives in mWiFiCmdRecallHandle, which only posts to mHandler; the
 * handler then sums the partitions, updates the label and animates the level. mHandler also
 * re-sends the request every 30 seconds and relabels the page when a language-change broadcast
 * arrives. The arrow buttons hand paging to the shared IUpdataStorageView callback.
 */
package com.SelvoTro.HomePage.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SelvoTro.HomePage.IUpdataStorageView;
import com.SelvoTro.HomePage.SmartHDDDiskInfo;
import com.SelvoTro.HomePage.WaterWaveProgress;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.umengEvent.UMengEventUtil;
import com.smartdisk2.application.R;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskPartInfo;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskPartInfoList;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.setting.handle.WifiDeviceHandle;
import valsadex.BasicHandleRelated.setting.iface.WiFiCmdRecallHandle;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * newInstance stores the arguments, and onCreateView reads them back into the fields below each
 * time a view is built. mWifiDeviceHandle and the running totals live as long as the fragment
 * instance, across view rebuilds.
 */
public class MoreFragment extends Fragment {

    /**
     * Created once, in initView or sendAcceptPartInfo, with mWiFiCmdRecallHandle as its reply
     * callback; it is kept when the view is destroyed and rebuilt.
     */
    private WifiDeviceHandle mWifiDeviceHandle = null;
    /**
     * Running sums that showDiskAndPartInfo fills with +=, so sendAcceptPartInfo zeroes both
     * before each request; otherwise each poll would add onto the previous totals.
     */
    private long useDiskTotal = 0;
    private long allDiskTotal = 0;

    /**
     * Message codes for mHandler; DISK_DELAY_TIME is the delay in milliseconds between partition
     * requests, passed to sendEmptyMessageDelayed.
     */
    private final int UPDATADISKVALUE = 1;
    private final int UPDATADISKVALUE_START = 2;
    private final int UPDATADISKVALUE_LOADING = 3;
    private final int LANGUAGECHANGEED = 4;
    private final int SEND_GETDISKINFO_CMD = 5;
    private final int DISK_DELAY_TIME = 30000;

    /**
     * Target fill fraction used/total; for example 150 used of 1000 gives 0.15. The animation
     * climbs toward it, and setShowDiskValue replays the animation only when a new fraction
     * differs from this one.
     */
    private float needShowValue;

    private WaterWaveProgress circleWaterPB;
    private TextView showCapacityTV;
    private TextView showDiskNameTv;
    private ImageView nextLeftArrowIV;
    private ImageView nextRightArrowIV;
    private TextView diskValueTitle;
    private TextView fileManagerBtnTv;
    private LinearLayout showContentLayout;
    private RelativeLayout storagebgLayout;

    private AnimatorSet animatorSet;


    private DiskPartInfoList mDiskPartInfoList;
    private SmartHDDDiskInfo mDiskInfo;
    private boolean isShowLeft;
    private boolean isShowRight;
    private int curFragmentIndex = -1;

    /**
     * Static, so every instance shares it and each newInstance call replaces it; arrow clicks on
     * any page call whichever callback was set last.
     */
    private static IUpdataStorageView homeViewRecall;

    /**
     * Runs all view updates and the repeating request. animationPro counts animation progress in
     * thousandths of the target, and showValue is the level drawn for the current frame.
     */
    private Handler mHandler = new Handler() {

        float animationPro;
        float showValue;

        @Override
        public void handleMessage(Message msg) {

            if (msg.what != UPDATADISKVALUE_LOADING) {
                LogWD.writeMsg(this, 2, "mHandler handleMessage() msgWhat = " + msg.what);
            }
            // Once the view is destroyed the page neither redraws nor requests again; onViewCreated
            // starts the requests anew.
            if (getView() == null) {
                return;
            }

            switch (msg.what) {

                // arg1 0 marks a successful reply, so the partitions are summed and shown; any
                // other value shows 0 of 0, which hides the gauge.
                case UPDATADISKVALUE:

                    int upType = msg.arg1;

                    if (upType == 0) {
                        showDiskAndPartInfo(true);
                    } else {
                        showDiskAndPartInfo(false);
                    }

                    break;

                case UPDATADISKVALUE_START:

                    // The first frame is 1/1000 of the target; with needShowValue 0.5 it sets
                    // 0.0005, which setWateProgressValue rounds to 0.
                    animationPro = 0;
                    animationPro += 1.0f;

                    //显示变化的值
                    showValue = needShowValue * animationPro / 1000.0f;
                    setWateProgressValue(showValue);

                    //每帧持续20ms
                    MoreFragment.this.mHandler.sendEmptyMessageDelayed(UPDATADISKVALUE_LOADING, 20);

                    break;

                case UPDATADISKVALUE_LOADING:

                    // Counting from 1 in steps of 10, the value passes 991, which is still <=
                    // 1000, to 1001, so the climb takes about 100 frames of 20 ms, roughly two
                    // seconds. The frame at 1001 draws 1.001 times the target; the next message
                    // finds the count above 1000, sets exactly needShowValue and posts nothing
                    // more.
                    if (animationPro <= 1000) {
                        animationPro += 10.0f;
                        //显示变化的值
                        showValue = needShowValue * animationPro / 1000.0f;
                        setWateProgressValue(showValue);
                        //每帧持续20ms
                        MoreFragment.this.mHandler.sendEmptyMessageDelayed(UPDATADISKVALUE_LOADING, 20);
                    } else {
                        setWateProgressValue(needShowValue);
                    }

                    break;

                // Posted by moreFragmentReceiver so the labels are read again in the new language.
                case LANGUAGECHANGEED:
                    setComponentValue();
                    break;

                case SEND_GETDISKINFO_CMD:
                    // Requests the partition list of the current disk by its name; the reply
                    // reschedules this message.
                    sendAcceptPartInfo(mDiskInfo.getDiskName());
                    break;

            }

        }
    };

    /**
     * Tapping the content area records an analytics event whose file-source entry says SD card,
     * hard disk, or, when no disk info is set, local, then opens the file explorer. The arrows
     * leave paging to homeViewRecall.
     */
    View.OnClickListener on_Click = new View.OnClickListener() {

        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.ll_homeView_ShowContent:

                    Map<String, String> map = new HashMap<>();
                    map.put("Click", "点击");
                    if (mDiskInfo != null) {
                        // The nickname is upper-cased before the comparison, so "sdcard" or
                        // "SdCard" also count as an SD card.
                        map.put("fileManagerClick", "文件源：" + (TextUtils.equals(mDiskInfo.getNickySecond().toUpperCase(), "SDCARD") ? "SD卡" : "硬盘"));
                    } else {
                        map.put("fileManagerClick", "文件源：本地");
                    }
                    UMengEventUtil.onFileModulEvent(getContext(), map);

                    MainFrameHandleInstance.getInstance().showExplorerActivity(getActivity());
                    break;

                case R.id.iv_homeView_top_next_leftArrow:
                    homeViewRecall.showUpStorageItem();
                    break;

                case R.id.iv_homeView_top_next_rightArrow:
                    homeViewRecall.showNextStorageItem();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Only command 605 is handled; other command IDs are only logged.
     */
    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
        public void successRecall(int commandSendID) {
            LogWD.writeMsg(this, 2, "successRecall() commandSendID = " + commandSendID);
            switch (commandSendID) {
                // 获取磁盘分区信息
                case 605:

                    mDiskPartInfoList = mWifiDeviceHandle.getDiskPartInfoList();

                    // Removing the pending redraw first leaves one UPDATADISKVALUE queued.
                    // Removing before rescheduling leaves one poll pending, so a reply never
                    // starts a second 30-second chain.
                    mHandler.removeMessages(UPDATADISKVALUE);
                    Message msg = new Message();
                    msg.what = UPDATADISKVALUE;
                    msg.arg1 = 0;
                    mHandler.sendMessage(msg);

                    mHandler.removeMessages(SEND_GETDISKINFO_CMD);
                    mHandler.sendEmptyMessageDelayed(SEND_GETDISKINFO_CMD, DISK_DELAY_TIME);

                    break;

            }
        }

        public void errorRecall(int commandSendID) {

            // Read before the switch because the code decides below whether polling goes on.
            long errorCode = mWifiDeviceHandle.getErrorCode();
            LogWD.writeMsg(this, 2, "errorRecall() commandSendID = " + commandSendID + " errorCode = " + errorCode);

            switch (commandSendID) {
                // 获取磁盘分区信息
                case 605:
                    // arg1 1 makes the handler show 0 of 0, so the label gets the failure text or
                    // "--/--" and the gauge hides.
                    mHandler.removeMessages(UPDATADISKVALUE);
                    Message msg = new Message();
                    msg.what = UPDATADISKVALUE;
                    msg.arg1 = 1;
                    mHandler.sendMessage(msg);

                    // 此错误码下停止定时重新获取
                    if (errorCode == 20100002L) {
                        mHandler.removeMessages(SEND_GETDISKINFO_CMD);
                    } else {
                        mHandler.removeMessages(SEND_GETDISKINFO_CMD);
                        mHandler.sendEmptyMessageDelayed(SEND_GETDISKINFO_CMD, DISK_DELAY_TIME);
                    }

                    break;

            }
        }
    };

    /**
     * Android needs a public no-argument constructor to recreate a fragment, which is why state
     * travels in the arguments Bundle.
     */
    public MoreFragment() {

    }

    /**
     * Builds a page with no disk. onCreateView then reads a null disk, false arrow flags and index
     * 0, so no request is sent and the label stays "--/--".
     */
    public static MoreFragment newInstance(IUpdataStorageView updataInterface) {

        Log.d("MoreFragment", "newInstance()");

        MoreFragment fragment;
        homeViewRecall = updataInterface;

        Bundle bundle = new Bundle();
        bundle.putInt("curFragmentIndex", 0);
        fragment = new MoreFragment();
        fragment.setArguments(bundle);

        return fragment;

    }

    /**
     * Puts the disk, arrow flags and index into the arguments so they survive re-creation and are
     * read back in onCreateView; the callback goes into the static field, not the Bundle.
     */
    public static MoreFragment newInstance(IUpdataStorageView updataInterface, SmartHDDDiskInfo diskInfo, boolean isShowLeftArrow, boolean isShowRightArrow, int curIndex) {

        Log.d("MoreFragment", "newInstance() isShowLeftArrow = " + isShowLeftArrow + " isShowRightArrow = " + isShowRightArrow + " curIndex = " + curIndex);

        MoreFragment fragment;
        homeViewRecall = updataInterface;

        Bundle bundle = new Bundle();
        bundle.putSerializable("mDiskInfo", diskInfo);
        bundle.putBoolean("isShowLeft", isShowLeftArrow);
        bundle.putBoolean("isShowRight", isShowRightArrow);
        bundle.putInt("curFragmentIndex", curIndex);
        fragment = new MoreFragment();
        fragment.setArguments(bundle);

        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LogWD.writeMsg(this, 2, "onCreateView()");

        // Both newInstance methods set arguments. A key missing from them reads here as null,
        // false or 0.
        Bundle bundle = getArguments();
        mDiskInfo = (SmartHDDDiskInfo) bundle.getSerializable("mDiskInfo");
        isShowLeft = bundle.getBoolean("isShowLeft");
        isShowRight = bundle.getBoolean("isShowRight");
        curFragmentIndex = bundle.getInt("curFragmentIndex");

        LogWD.writeMsg(this, 2, "onCreateView() mDiskInfo = " + mDiskInfo + " isShowLeft = " + isShowLeft + " isShowRight = "
                + isShowRight + " curFragmentIndex = " + curFragmentIndex);

        // Inflated with the application context and no parent, so the layout's root parameters are
        // not resolved against a container.
        return LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.fragment_homeview_top_showstorage, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        LogWD.writeMsg(this, 2, "onViewCreated()");

        // initComponent looks views up through getView(), which is only available after
        // onCreateView returns, so setup happens here. Registering here pairs with unregistering
        // in onDestroyView.
        initView();
        registerBroadCast();

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        LogWD.writeMsg(this, 2, "onDestroyView() curFragmentIndex = " + curFragmentIndex);

        // Handler messages still pending are not removed here; the getView check drops them when
        // they arrive.
        getActivity().unregisterReceiver(moreFragmentReceiver);
        // The wave animator belongs to this view; onViewCreated builds a new one.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }

    }

    private void registerBroadCast() {

        LogWD.writeMsg(this, 2, "registerBroadCast()");

        // Any broadcast carrying this action string relabels the page.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("languageChangeNotify");
        getActivity().registerReceiver(moreFragmentReceiver, intentFilter);

    }

    private BroadcastReceiver moreFragmentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only posts a message, so the relabelling itself runs in mHandler.
            if (intent.getAction().equals("languageChangeNotify")) {
                mHandler.sendEmptyMessage(LANGUAGECHANGEED);
            }

        }

    };

    /**
     * Order matters: views are found first, the arrows stay hidden until setDiskInfo decides, and
     * the handle exists before setDiskInfo posts the first request.
     */
    private void initView() {

        LogWD.writeMsg(this, 2, "initView() curFragmentIndex = " + curFragmentIndex);

        initComponent();

        nextLeftArrowIV.setVisibility(View.GONE);
        nextRightArrowIV.setVisibility(View.GONE);

        nextLeftArrowIV.setOnClickListener(on_Click);
        nextRightArrowIV.setOnClickListener(on_Click);
        showContentLayout.setOnClickListener(on_Click);

        // ObjectAnimator drives WaterWaveProgress through a setter it finds by the name
        // "waveTranslateRatio", sweeping 0 to 1 every 3 seconds without end to scroll the wave.
        // Only showCircleWaterProgress starts it.
        ObjectAnimator translate = ObjectAnimator.ofFloat(circleWaterPB, "waveTranslateRatio", 0f, 1f);
        translate.setRepeatCount(ValueAnimator.INFINITE);
        translate.setInterpolator(new LinearInterpolator());
        translate.setDuration(3000);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(translate);

        if (showCapacityTV != null) {
            showCapacityTV.setText("--/--");
        }

        setComponentValue();
        hideCircleWaterProgress();

        if (mWifiDeviceHandle == null) {
            mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
        }

        setDiskInfo(mDiskInfo, isShowLeft, isShowRight);

    }

    private void initComponent() {

        LogWD.writeMsg(this, 2, "initComponent()");

        // If the view does not exist yet, every view field stays as it was, and the null checks
        // elsewhere skip their updates.
        if (getView() != null) {

            showDiskNameTv = (TextView) getView().findViewById(R.id.tv_homeView_storageDisk_name);
            storagebgLayout = (RelativeLayout) getView().findViewById(R.id.rl_homeView_storageBg);
            showContentLayout = (LinearLayout) getView().findViewById(R.id.ll_homeView_ShowContent);
            circleWaterPB = (WaterWaveProgress) getView().findViewById(R.id.pb_homeView_showstorage);
            showCapacityTV = (TextView) getView().findViewById(R.id.tv_homeview_top_center_storage_content);
            diskValueTitle = (TextView) getView().findViewById(R.id.tv_homeview_top_center_storage_tip);
            fileManagerBtnTv = (TextView) getView().findViewById(R.id.tv_homeview_top_center_storage_fileManager_Btn);
            nextLeftArrowIV = (ImageView) getView().findViewById(R.id.iv_homeView_top_next_leftArrow);
            nextRightArrowIV = (ImageView) getView().findViewById(R.id.iv_homeView_top_next_rightArrow);


        }

    }

    /**
     * Reads every label again from Strings, so it serves both for the first labelling and for a
     * language change; the disk name uses the same SD-card test as setDiskInfo.
     */
    private void setComponentValue() {

        LogWD.writeMsg(this, 2, "setComponentValue() curFragmentIndex = " + curFragmentIndex);

        if (diskValueTitle != null) {
            diskValueTitle.setText(Strings.getString(R.string.SmartHDD_Home_Label_UsedStorage, getActivity()));
        }

        if (fileManagerBtnTv != null) {
            fileManagerBtnTv.setText(Strings.getString(R.string.SmartHDD_Home_Label_FileManager, getActivity()));
        }

        if (showDiskNameTv != null) {

            if (mDiskInfo != null && TextUtils.equals(mDiskInfo.getNickySecond().toUpperCase(), "SDCARD")) {
                showDiskNameTv.setText(Strings.getString(R.string.Settings_Main_Label_bottom2_Title, getActivity()));
            } else {
                showDiskNameTv.setText(Strings.getString(R.string.SmartHDD_Home_Label_Disk, getActivity()));
            }

        }

    }

    /**
     * Public so the host can point this page at another disk or change its arrows. A non-null disk
     * replaces the current one and cancels any pending poll in favour of an immediate request
     * through mHandler; a null disk keeps the current one and sends nothing. The arrow flags are
     * stored only when the arrow views exist.
     */
    public void setDiskInfo(SmartHDDDiskInfo diskInfo, boolean isShowUp, boolean isShowNext) {

        LogWD.writeMsg(this, 2, "setDiskInfo() isShowUp = " + isShowUp + " isShowNext = " + isShowNext + " curFragmentIndex = " + curFragmentIndex);

        if (diskInfo != null) {

            mDiskInfo = diskInfo;
            mHandler.removeMessages(SEND_GETDISKINFO_CMD);
            mHandler.sendEmptyMessage(SEND_GETDISKINFO_CMD);

            String diskName = diskInfo.getNickySecond();
            LogWD.writeMsg(this, 2, "setDiskInfo() diskName = " + diskName);

            if (showDiskNameTv != null) {

                //SD卡
                if (TextUtils.equals(diskName.toUpperCase(), "SDCARD")) {
                    showDiskNameTv.setText(Strings.getString(R.string.Settings_Main_Label_bottom2_Title, getActivity()));
                } else {    //硬盘
                    showDiskNameTv.setText(Strings.getString(R.string.SmartHDD_Home_Label_Disk, getActivity()));
                }

            }

        }

        if (nextLeftArrowIV != null) {
            isShowLeft = isShowUp;
            if (isShowUp) {
                nextLeftArrowIV.setVisibility(View.VISIBLE);
            } else {
                nextLeftArrowIV.setVisibility(View.GONE);
            }
        }

        if (nextRightArrowIV != null) {
            isShowRight = isShowNext;
            if (isShowNext) {
                nextRightArrowIV.setVisibility(View.VISIBLE);
            } else {
                nextRightArrowIV.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Zeroes the sums before sending, because showDiskAndPartInfo adds into them when the reply
     * arrives in mWiFiCmdRecallHandle.
     */
    private void sendAcceptPartInfo(String strDiskName) {

        LogWD.writeMsg(this, 2, "sendAcceptPartInfo() strDiskName = " + strDiskName + " curFragmentIndex = " + curFragmentIndex);

        useDiskTotal = 0;
        allDiskTotal = 0;

        if (mWifiDeviceHandle != null) {
            mWifiDeviceHandle.sendAcceptPartInfo(strDiskName);
        } else {
            mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
            mWifiDeviceHandle.sendAcceptPartInfo(strDiskName);
        }

    }

    /**
     * Only partitions marked used count. For example, used partitions with unfree 100 of total 400
     * and 50 of 600, plus one unused partition, give 150 of 1000, a fraction of 0.15. A null list
     * leaves the display untouched.
     */
    private void showDiskAndPartInfo(boolean isShow) {

        LogWD.writeMsg(this, 2, "showDiskAndPartInfo() isShow = " + isShow + " curFragmentIndex = " + curFragmentIndex);

        if (isShow) {

            DiskPartInfoList diskPartInfoList = mDiskPartInfoList;
            if (diskPartInfoList != null) {

                DiskPartInfo diskPartInfo;
                for (int k = 0; k < diskPartInfoList.getListDiskPartInfo().size(); k++) {

                    diskPartInfo = diskPartInfoList.getListDiskPartInfo().get(k);
                    if (diskPartInfo.isUsed()) {
                        useDiskTotal += diskPartInfo.getUnFree();
                        allDiskTotal += diskPartInfo.getTotal();
                    }

                }

                setShowDiskValue(useDiskTotal, allDiskTotal);

            }

        } else {
            setShowDiskValue(0, 0);
        }

    }

    /**
     * A total of 0 means there is nothing to show. The label then gets the fetch-failure text when
     * the registered device status is 1, and "--/--" otherwise, and the gauge hides either way.
     * Any other total shows the used amount as formatted by UtilTools.FormetkbTo and brings up the
     * gauge.
     */
    public void setShowDiskValue(long usedDisk, long totalDisk) {

        LogWD.writeMsg(this, 2, "setShowDiskValue() usedDisk = " + usedDisk + " totalDisk = " + totalDisk + " curFragmentIndex = " + curFragmentIndex);

        float progressValue;
        if (totalDisk != 0) {

            // Float division, so 150 and 1000 give 0.15 rather than integer 0.
            progressValue = (float) usedDisk / (float) totalDisk;

            try {

                String usedDiskValue = UtilTools.FormetkbTo(String.valueOf(usedDisk));
                LogWD.writeMsg(this, 2, "setShowDiskValue() progressValue = " + progressValue + " usedDiskValue = " + usedDiskValue + " showCapacityTV = " + showCapacityTV);
                if (showCapacityTV != null) {
                    showCapacityTV.setText(usedDiskValue);
                }

                //显示动画
                if (needShowValue != progressValue) {
                    needShowValue = progressValue;
                    mHandler.sendEmptyMessage(UPDATADISKVALUE_START);
                }

                showCircleWaterProgress();

            } catch (Exception e) {
                LogWD.writeMsg(e);
            }

        } else {

            if (RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1) {

                if (showCapacityTV != null) {
                    showCapacityTV.setText(Strings.getString(R.string.SmartHDD_Home_Label_DiskGetFail, getActivity()));
                }

                hideCircleWaterProgress();

            } else {
                if (showCapacityTV != null) {
                    showCapacityTV.setText("--/--");
                }
                hideCircleWaterProgress();
            }

        }

    }

    /**
     * Rounds the level to two decimals by formatting with "0.00" and parsing back, so 0.4567
     * becomes 0.46, before handing it to the gauge.
     */
    private void setWateProgressValue(float progressValue) {

        DecimalFormat df = new DecimalFormat("0.00");
        String dfStr = df.format(progressValue);
        float changeProgress = Float.parseFloat(dfStr);

        if (circleWaterPB != null) {
            circleWaterPB.setWaveLevelRatio(changeProgress);
        }

    }

    /**
     * Public. Deselects the background layout, clears and hides the gauge, and ends the wave
     * animator, which showCircleWaterProgress starts again.
     */
    public void hideCircleWaterProgress() {

        LogWD.writeMsg(this, 2, "hideCircleWaterProgress()");

        if (storagebgLayout != null) {
            storagebgLayout.setSelected(false);
        }

        if (circleWaterPB != null) {

            // Resets the level, and the target with it so the next value animates again, only when
            // visible, so repeated hides do no extra work.
            if (circleWaterPB.getVisibility() == View.VISIBLE) {
                circleWaterPB.setWaveLevelRatio(0.0f);
                needShowValue = 0;
                circleWaterPB.setVisibility(View.GONE);
            }

        }

        if (animatorSet != null) {

            if (animatorSet.isRunning()) {
                animatorSet.end();
            }

        }

    }

    /**
     * Reverses hideCircleWaterProgress. The animator starts only when it is not running, so
     * showing the gauge after each poll does not restart the wave.
     */
    private void showCircleWaterProgress() {

        LogWD.writeMsg(this, 2, "showCircleWaterProgress()");

        if (storagebgLayout != null) {
            storagebgLayout.setSelected(true);
        }

        if (circleWaterPB != null) {

            if (circleWaterPB.getVisibility() == View.GONE) {
                circleWaterPB.setVisibility(View.VISIBLE);
            }

        }

        if (animatorSet != null) {

            if (!animatorSet.isRunning()) {
                animatorSet.start();
            }

        }

    }

    public int getCurFragmentIndex() {
        return curFragmentIndex;
    }

    /**
     * onCreateView reloads the index from the arguments, so a value set here is replaced when the
     * view is built again; within this class the index otherwise only appears in log messages.
     */
    public void setCurFragmentIndex(int curFragmentIndex) {

        LogWD.writeMsg(this, 2, "setCurFragmentIndex() curFragmentIndex = " + curFragmentIndex);

        this.curFragmentIndex = curFragmentIndex;
    }

}
