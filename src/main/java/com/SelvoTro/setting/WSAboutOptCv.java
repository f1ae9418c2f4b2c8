/*
 * Builds the About settings page: it inflates its layout, fills in the app name, company, firmware
 * version and app version labels, and opens a web page when the visit button is tapped. The
 * firmware version comes from the registered device info. When that is empty, it is read from the
 * device directly for certain USB login types. The app version comes from the package manager.
 */
package com.SelvoTro.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.themecolor.view.ColorTextView;
import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.logmanage.LogWD;
import com.renvenix.utils.Constants;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.application.FunctionSwitchFolder.FunctionSwitch;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * 关于页面
 * 
 */
public class WSAboutOptCv extends CenterView implements View.OnClickListener {
	/**
	 * Context given to the constructor, used for localized strings, package lookups and starting
	 * the browser activity.
	 */
	private Context mContext;
	private TextView ws_about_infoll_logo; // 应用名称TextView
	private ColorTextView ws_about_accessll_accessbtn;// “访问官网”按钮
	private TextView ws_about_infoll_company_titletv;
	private TextView ws_about_infoll_company_infotv;
	private TextView ws_about_infoll_firmwarell_firmwaretitletv;
	private TextView ws_about_infoll_firmwarell_firmwareninfotv;
	private TextView ws_about_infoll_versionll_versiontitletv;
	private TextView ws_about_infoll_versionll_versioninfotv;

	public WSAboutOptCv(Context context) {
		super(context);
		// Inflation must come before initView; otherwise the findViewById calls there find no
		// children and every field stays null.
		getInflater().inflate(R.layout.ws_about_opt_info, this);
		mContext = context;
		initView();
		initData();
		initListener();
	}

	public WSAboutOptCv(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Looks up each child by id and casts it, so the visit button must be a ColorTextView in the
	 * layout or the cast throws ClassCastException.
	 */
	private void initView() {
		ws_about_infoll_logo = (TextView) findViewById(R.id.about_text_logo);
		ws_about_accessll_accessbtn = (ColorTextView) findViewById(R.id.ws_about_accessll_accessbtn);
		ws_about_infoll_company_titletv = (TextView) findViewById(R.id.ws_about_infoll_company_titletv);
		ws_about_infoll_company_infotv = (TextView) findViewById(R.id.ws_about_infoll_company_infotv);
		ws_about_infoll_firmwarell_firmwaretitletv = (TextView) findViewById(R.id.ws_about_infoll_firmwarell_firmwaretitletv);
		ws_about_infoll_firmwarell_firmwareninfotv = (TextView) findViewById(R.id.ws_about_infoll_firmwarell_firmwareninfotv);
		ws_about_infoll_versionll_versiontitletv = (TextView) findViewById(R.id.ws_about_infoll_versionll_versiontitletv);
		ws_about_infoll_versionll_versioninfotv = (TextView) findViewById(R.id.ws_about_infoll_versionll_versioninfotv);
	}

	private void initData() {
		ws_about_infoll_logo.setText(Strings.getString(R.string.App_Name, mContext));
		ws_about_accessll_accessbtn.setText(Strings.getString(R.string.Settings_Button_Visit, mContext));
		ws_about_infoll_company_titletv.setText(Strings.getString(R.string.Settings_Label_Company_Name,
				mContext));
		ws_about_infoll_company_infotv.setText(Strings.getString(R.string.App_Company_FullName,
				mContext));
		ws_about_infoll_firmwarell_firmwaretitletv
				.setText(Strings.getString(R.string.Settings_Label_FirmWare_Name, mContext));
		// Firmware version cached with the registered device user info; it can be empty when that
		// record does not carry one.
		String deviceVersion = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo()
				.getDeviceInfoBean().getDeviceVersion();
		ws_about_infoll_firmwarell_firmwareninfotv.setText(deviceVersion);
		LogWD.writeMsg(this, 8, "deviceVersion: " + deviceVersion);
		// The device is queried directly only when the cached value is empty and the login type is
		// AOA, OTG or the default device. For example, an empty version on an OTG login triggers
		// the query, while an empty version on any other login type leaves the label blank.
		if (TextUtils.isEmpty(deviceVersion)
				&& (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE
						|| Constants.loginDeviceType == Constants.LoginDdevice.DEFAULTDEVICE
				|| Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_OTGDEVICE)) {
			// 读取固件版本号
			LogWD.writeMsg(this, 8, "get  AOADeviceFirmInfo");
			// The holder starts empty and is passed to getFirmwareInfo; its fwVersion is read
			// afterwards and replaces the blank label.
			AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
			UStorageDeviceCommandAPI.getInstance().getFirmwareInfo(aoaDeviceFirmInfo);
			ws_about_infoll_firmwarell_firmwareninfotv.setText(aoaDeviceFirmInfo
					.getFwVersion());
		}
		ws_about_infoll_versionll_versiontitletv.setText(Strings.getString(
				R.string.Settings_Label_Version_Name, mContext));
		ws_about_infoll_versionll_versioninfotv.setText(getVersion());

		// From API level 21 on, all-caps is turned off so the localized label keeps its written
		// case.
		if (Build.VERSION.SDK_INT >= 21) {
			ws_about_accessll_accessbtn.setAllCaps(false);
		}

		ws_about_accessll_accessbtn.setText(Strings.getString(R.string.Settings_Button_Visit, mContext));

	}

	private void initListener() {
		ws_about_accessll_accessbtn.setOnClickListener(this);
	}

	/**
	 * Returns the versionName of this app's own package, with flags 0 requesting no extra package
	 * details. If the lookup throws NameNotFoundException, the localized no-version error text is
	 * returned instead.
	 */
	public String getVersion() {
		String version;
		PackageManager manager = mContext.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			valsadex.BasicHandleRelated.logmanage.LogWD.writeMsg(e);
			version = Strings.getString(R.string.Error_MSG_Device_Error_No_Version,
					mContext);
		}
		return version;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; initListener registers this listener only on the visit button, so
		// the default branch does nothing.
		switch (v.getId()) {
		case R.id.ws_about_accessll_accessbtn:
			// Opens the configured about-page address with ACTION_VIEW and lets the system choose
			// the app that handles it.
			Uri uri = Uri.parse(FunctionSwitch.phone_about_link_url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(it);
			break;

		default:
			break;
		}
	}
}
