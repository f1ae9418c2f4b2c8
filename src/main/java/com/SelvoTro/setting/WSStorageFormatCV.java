/*
 * Format page for the cards of a USB storage device. The card list is read on a background thread
 * and handed to this page's handler as code 2. That handler replaces mCardList, redraws the
 * adapter and enables or disables the Format button. The adapter gets the same handler, and code 1
 * re-checks the button when a choice changes. Pressing Format asks for confirmation in a
 * CenterDialog, and only OK sends the format notice, once for each chosen card.
 */
package com.SelvoTro.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.SelvoTro.dialog.basedialog.IBtnClickListenerRecall;
import com.SelvoTro.setting.bean.StorageCardInfoBean;
import com.SelvoTro.themecolor.view.ColorTextView;
import com.SelvoTro.umengEvent.UMengEventUtil;
import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.UsbDiskInfo;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.common.utils.NotifyCode;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;

import java.util.ArrayList;

/**
 * 格式化页面 (USB storage device): lists the cards (StorageFormatListAdapter); "Format" is
 * enabled while one is chosen and, once confirmed, sends "ustorageformat" with each chosen card: the
 * settings close and the home page formats the card.
 */
public class WSStorageFormatCV extends CenterView implements View.OnClickListener {

    /**
     * Handler codes: 1 re-checks whether any card is chosen, and 2 carries a newly read card list
     * in obj.
     */
    private static final int SELECT_CHANGE_HANDLER = 1;
    private static final int CARD_LIST_HANDLER = 2;

    private Context mContext;
    private ListView mCardLV;
    private ColorTextView mFormatBtn;
    private StorageFormatListAdapter mCardAdapter;
    private ArrayList<StorageCardInfoBean> mCardList = new ArrayList<StorageCardInfoBean>();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SELECT_CHANGE_HANDLER:
                    mFormatBtn.setEnabled(isHaveSelect());
                    break;
                case CARD_LIST_HANDLER:
                    // mCardList is only changed here, on the handler's thread, because the adapter
                    // reads it. The reading thread fills its own list and never touches this one.
                    mCardList.clear();
                    mCardList.addAll((ArrayList<StorageCardInfoBean>) msg.obj);
                    mCardAdapter.notifyDataSetChanged();
                    // Re-checked after each new list, since the chosen state lives in the beans
                    // and a fresh list may have none chosen.
                    mFormatBtn.setEnabled(isHaveSelect());
                    break;
                default:
                    break;
            }
        }
    };

    public WSStorageFormatCV(Context context) {
        super(context);
        mContext = context;
        getInflater().inflate(R.layout.ws_storage_format, this);
        mCardLV = (ListView) findViewById(R.id.ws_storage_format_list);
        mFormatBtn = (ColorTextView) findViewById(R.id.ws_storage_format_btn);
        mFormatBtn.setText(Strings.getString(R.string.Settings_Label_Format, mContext));
        // Stays disabled until a card list has arrived and a card is chosen.
        mFormatBtn.setEnabled(false);
        mFormatBtn.setOnClickListener(this);
        mCardAdapter = new StorageFormatListAdapter(mContext, mCardList, mHandler);
        mCardLV.setAdapter(mCardAdapter);
        getCardList();
    }

    /**
     * 获取磁盘信息 of card0 (disk) and card1 (SD card) on a thread; a card that does not answer is
     * left out.
     */
    private void getCardList() {
        new Thread() {
            @Override
            public void run() {
                ArrayList<StorageCardInfoBean> cardList = new ArrayList<StorageCardInfoBean>();
                // Cards 0 and 1 are asked in turn. A card whose getDiskInfo returns anything but 0
                // is left out, so the list holds zero, one or two cards.
                for (int card = 0; card < 2; card++) {
                    UsbDiskInfo diskInfo = new UsbDiskInfo();
                    int errCode = UStorageDeviceCommandAPI.getInstance().getDiskInfo(diskInfo, card);
                    LogWD.writeMsg(this, 8192, "getCardList() card = " + card + " errCode = " + errCode);
                    if (errCode == 0) {
                        int fileSystemType = UStorageDeviceCommandAPI.getInstance().getDiskFileSystemType(card);
                        // The used and free sizes are turned into display text here, on the
                        // reading thread, from their values as strings.
                        cardList.add(new StorageCardInfoBean(diskInfo, fileSystemType, card,
                                UtilTools.FormetFileSize(String.valueOf(diskInfo.getDiskUsedSize())),
                                UtilTools.FormetFileSize(String.valueOf(diskInfo.getDiskAvailSize()))));
                    }
                }
                // Sent even when the list is empty, so the page shows no rows and keeps Format
                // disabled.
                mHandler.sendMessage(mHandler.obtainMessage(CARD_LIST_HANDLER, cardList));
            }
        }.start();
    }

    /**
     * Returns true as soon as one bean is chosen; an empty list gives false.
     */
    private boolean isHaveSelect() {
        for (StorageCardInfoBean cardInfoBean : mCardList) {
            if (cardInfoBean.isSelect()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ws_storage_format_btn) {
            final CenterDialog formatDialog = new CenterDialog(mContext,
                    Strings.getString(R.string.Settings_Msg_Format_Tip, mContext));
            formatDialog.setBtnClickListener(new IBtnClickListenerRecall() {
                @Override
                public void okBtnClickListener() {
                    formatDialog.dismiss();
                    UMengEventUtil.onSettingsModulEvent(mContext, UMengEventUtil.newMap("格式化", "格式化"));
                    // One notice is sent for each chosen card, carrying that card's type; with
                    // both cards chosen, two notices go out.
                    for (StorageCardInfoBean cardInfoBean : mCardList) {
                        if (cardInfoBean.isSelect()) {
                            NotifyCode.sendBoradcastNotify("ustorageformat", cardInfoBean.getCardType(), "");
                        }
                    }
                }

                @Override
                public void cancelBtnClickListener() {
                    // Cancel only closes the dialog; no notice is sent.
                    formatDialog.dismiss();
                }
            });
            formatDialog.show();
        }
    }

    @Override
    public void refreshChildValue() {
        // The cards are not read again here. Only the button text and the rows are redrawn in the
        // current language.
        super.refreshChildValue();
        mFormatBtn.setText(Strings.getString(R.string.Settings_Label_Format, mContext));
        mCardAdapter.notifyDataSetChanged();
    }
}
