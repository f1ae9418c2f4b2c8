package com.SelvoTro.HomePage.LicenseCheck;

import android.util.Base64;

import com.jni.StorageDeviceCommand;
import com.jni.UStorageDeviceModule;
import com.renvenix.UStorageDeviceCommandAPI;

import valsadex.BasicHandleRelated.logmanage.LogWD;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 单例 License校验 of the attached USB storage device: the licence burnt into the device
 * (UStorageDeviceCommandAPI.setAoaLicense) is read back through the storage SDK and must be the
 * maker's signature (SHA256withRSA) of the device's SN. Without it the device does not log in.
 */
public class LicenseCheckInstance {

	/**
	 * The licence public key (X.509, Base64). Licences are signed with its private half, which this
	 * project does not have (it was never kept), so no licence can be made for it here.
	 */
	private static final String LICENSE_PUBLIC_KEY =
			  "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnNz0vWzZckyVLThBUJfaeuhbvNG2j5c1"
			+ "VtMXerPl+YhgZp2RasoGz3JeC/b/zcrU5MRbBwY2yGhZYb//pyRq+LDsMNKSMh4at1X8F/9tIirL"
			+ "PBv2E7d0Uq+sV6J5YPQLkfhhkdblgi6MlV6vz//ILd3hvHB03+DXZ9mwwE1U6a5pVFvPOo1M5Chm"
			+ "2HAZI7+gW+5ufVcmeiIKpzSe7llLCPVYr2XekGmIFz1BrshOgLsxVkAfCTYXwS+kD8WwXYGD4Osl"
			+ "8gHnSXW+sGfQK7xlehg0MhxJqeYeIU/qRePrQB+dna774pcKF7pTI+G33wp/CtUMVE+ICTSvg3O+"
			+ "kw+igQIDAQAB";
	private static final String LICENSE_SIGN_ALGORITHM = "SHA256withRSA";
	private static final int LICENSE_MAX_LEN = 1024;

	private static LicenseCheckInstance instance = null;

	private LicenseCheckInstance() {
	}

	public static synchronized LicenseCheckInstance getInstance() {
		if (instance == null) {
			instance = new LicenseCheckInstance();
		}
		return instance;
	}

	/**
	 * 校验设备License
	 *
	 * @return true when the device's licence is the maker's signature of its SN
	 */
	public boolean startLicenseCheck() throws Exception {
		StorageDeviceCommand gStorageCommandHandle = UStorageDeviceModule.getInstance().gStorageCommandHandle;
		if (null == gStorageCommandHandle) {
			return false;
		}
		byte[] license = new byte[LICENSE_MAX_LEN];
		int licenseLen = gStorageCommandHandle.aoaGetLic(license, LICENSE_MAX_LEN);
		String deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
		LogWD.writeMsg(this, 2, "startLicenseCheck() licenseLen = " + licenseLen + " deviceSN = " + deviceSN);
		if (licenseLen <= 0) {
			return false;
		}
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(LICENSE_PUBLIC_KEY, Base64.DEFAULT)));
		Signature signature = Signature.getInstance(LICENSE_SIGN_ALGORITHM);
		signature.initVerify(publicKey);
		signature.update(deviceSN.getBytes("UTF-8"));
		boolean isCheck = signature.verify(license, 0, licenseLen);
		LogWD.writeMsg(this, 2, "startLicenseCheck() isCheck = " + isCheck);
		return isCheck;
	}
}
