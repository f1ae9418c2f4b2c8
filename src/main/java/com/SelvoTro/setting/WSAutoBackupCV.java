/*
 * Shows a one-row settings list with an on/off switch for automatic backup and keeps it in sync
 * with a stored boolean preference. On construction the row's state is loaded from the preference.
 * Each message 1001 on the handler given to the adapter flips that state, writes it back, reports
 * an analytics event and refreshes the list.
 */
package com.SelvoTro.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.umengEvent.UMengEventUtil;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.common.utils.SpUtils;
import valsadex.BasicHandleRelated.setting.adapter.WSAdapter;
import valsadex.BasicHandleRelated.setting.bean.WSBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 自动备份选项
 * 
 */
public class WSAutoBackupCV extends CenterView {
	/**
	 * Public preference key under which the auto-backup on/off state is stored.
	 */
	public static final String AUTO_BACKUP_IS_OPEN_OR_OFF = "AUTO_BACKUP_IS_OPEN_OR_OFF";
	private ListView mAutoList;
	private Context mContext;
	private ArrayList<WSBean> mWsBeanList = new ArrayList<WSBean>();
	private WSAdapter mWsAdapter;
	private SpUtils spUtil;
	private WSBean autoBackupBean;
	/**
	 * Handler handed to the adapter; message code 1001 is the toggle request, and every other code
	 * is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				setAutoBackupFunction();
				break;

			default:
				break;
			}
		};
	};

	public WSAutoBackupCV(Context context) {
		super(context);
		getInflater().inflate(R.layout.ws_auto_backup, this);
		mContext = context;
		spUtil = new SpUtils(mContext);
		initView();
		initData();
	}

	public WSAutoBackupCV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initView() {
		mAutoList = (ListView) findViewById(R.id.ws_auto_backup);
		autoBackupBean = new WSBean();
		autoBackupBean.setWSTitle(Strings.getString(R.string.Settings_Label_Backup_AutoBackup,
				mContext));
		autoBackupBean.setHasOnOff(true);
		autoBackupBean.setCanNotSelect(true);
		mWsBeanList.add(autoBackupBean);
		mWsAdapter = new WSAdapter(mContext, mWsBeanList, mHandler);
		mAutoList.setAdapter(mWsAdapter);
	}

	private void initData() {
		// A missing key reads as false, so auto backup shows as off until it has been switched on
		// once.
		boolean isOpen = spUtil.getBoolean(AUTO_BACKUP_IS_OPEN_OR_OFF, false);
		if (isOpen) {// 打开了自动备份
			autoBackupBean.setOn(true);
		} else {// 关闭了自动备份
			autoBackupBean.setOn(false);
		}
		// The refresh is needed because the bean changed after the adapter was already attached.
		mWsAdapter.notifyDataSetChanged();
	}

	private void setAutoBackupFunction() {
		// The bean's current state, not the stored value, decides the direction. For example, true
		// writes false to the key, switches the row off and reports the closed event.
		boolean isOn = autoBackupBean.isOn();
		if (isOn) {// 现在是开着的,-->关闭
			spUtil.putBoolean(AUTO_BACKUP_IS_OPEN_OR_OFF, false);
			autoBackupBean.setOn(false);
			Map<String, String> map = new HashMap<String, String>();
			map.put("自动备份", "自动备份关闭");
			UMengEventUtil.onSettingsModulEvent(getContext(), map);
		} else {// ----> 开启
			spUtil.putBoolean(AUTO_BACKUP_IS_OPEN_OR_OFF, true);
			autoBackupBean.setOn(true);
			Map<String, String> map = new HashMap<String, String>();
			map.put("自动备份", "自动备份打开");
			UMengEventUtil.onSettingsModulEvent(getContext(), map);
		}
		// Redraws the row so the switch shows the new state.
		mWsAdapter.notifyDataSetChanged();
	}
}
