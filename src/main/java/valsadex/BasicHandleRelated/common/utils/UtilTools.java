package valsadex.BasicHandleRelated.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers of the app: path encoding for URLs, time and size formatting, network state and small
 * UI helpers. Not to be confused with com.renvenix.utils.UtilTools of the USB storage side.
 */
public class UtilTools {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Letters, digits and the printable ASCII symbols; no space and no other characters.
     */
    private static final Pattern VALIDATOR3_PATTERN = Pattern.compile("^[A-Za-z0-9\\p{Punct}]+$");

    /**
     * Encodes a path for use in a URL. '/' stays the separator; every other character that is
     * not a letter, a digit or one of ".-*_" becomes its UTF-8 percent-encoding, and a space
     * becomes %20. For example "/a b/中.txt" becomes "/a%20b/%E4%B8%AD.txt".
     */
    public static String getURLCodeInfoFromUTF8(String utf8Str) {
        StringBuilder info = new StringBuilder();
        try {
            // The -1 limit keeps empty segments, so leading, trailing and double slashes survive.
            String[] segments = utf8Str.split("/", -1);
            for (int i = 0; i < segments.length; i++) {
                if (i > 0) {
                    info.append('/');
                }
                // URLEncoder uses form encoding, where a space becomes '+'. A literal '+' is
                // already %2B at this point, so every '+' left came from a space.
                info.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            return utf8Str;
        }
        return info.toString();
    }

    /**
     * Decodes a path encoded by getURLCodeInfoFromUTF8. '+' is kept as it is, since in a URL
     * path it is a literal character. A string that is not validly encoded, for example a
     * plain path holding a lone '%', is returned unchanged.
     */
    public static String getUTF8CodeInfoFromURL(String urlStr) {
        try {
            return URLDecoder.decode(urlStr.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return urlStr;
        }
    }

    /**
     * Returns the text as UTF-8 text: it goes through its UTF-8 bytes and back, which replaces
     * characters that UTF-8 cannot carry, such as a lone surrogate.
     */
    public static String getUTF8Info2(String str) {
        try {
            return new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * Turns a string that the device reports with escaped UTF-8 bytes, such as an SSID
     * "\xE4\xB8\xAD\xE6\x96\x87", into text ("中文"). Characters that are not escaped are kept.
     */
    public static String getInfoUTF8toStr(String utf8Str) {
        if (utf8Str == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int i = 0;
            while (i < utf8Str.length()) {
                char c = utf8Str.charAt(i);
                if (c == '\\' && i + 3 < utf8Str.length()
                        && (utf8Str.charAt(i + 1) == 'x' || utf8Str.charAt(i + 1) == 'X')
                        && Character.digit(utf8Str.charAt(i + 2), 16) >= 0
                        && Character.digit(utf8Str.charAt(i + 3), 16) >= 0) {
                    bytes.write(Integer.parseInt(utf8Str.substring(i + 2, i + 4), 16));
                    i += 4;
                } else {
                    // Surrogate pairs are taken whole so that their UTF-8 bytes stay valid.
                    int end = Character.isHighSurrogate(c) && i + 1 < utf8Str.length() ? i + 2 : i + 1;
                    byte[] charBytes = utf8Str.substring(i, end).getBytes("UTF-8");
                    bytes.write(charBytes, 0, charBytes.length);
                    i = end;
                }
            }
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return utf8Str;
        }
    }

    /**
     * The file type is the text after the last dot, for example "jpg" for "a.b.jpg". A name
     * without a dot is returned whole.
     */
    public static String getFileTypeFromName(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * @param time milliseconds since 1970
     * @return the time as "yyyy-MM-dd HH:mm:ss", which getPaserTime reads back
     */
    public static String getTimeFromLong(long time) {
        // A new formatter on every call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        return sdf.format(new Date(time));
    }

    /**
     * @param time "yyyy-MM-dd HH:mm:ss", as written by getTimeFromLong
     * @return milliseconds since 1970, or 0 when the text cannot be parsed
     */
    public static long getPaserTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        try {
            return sdf.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Formats a size in bytes for display, for example "512B", "1.50KB", "20.00MB" or "1.25GB".
     *
     * @param fileSize the size in bytes, as a decimal string
     */
    public static String FormetFileSize(String fileSize) {
        long size = Long.parseLong(fileSize);
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024L) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        } else if (size < 1024L * 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024 * 1024)) + "GB";
        }
        return df.format(size / (1024d * 1024 * 1024 * 1024)) + "TB";
    }

    /**
     * Formats a size given in kilobytes for display, in the same way as FormetFileSize.
     *
     * @param kbSize the size in kilobytes, as a decimal string
     */
    public static String FormetkbTo(String kbSize) {
        return FormetFileSize(String.valueOf(Long.parseLong(kbSize) * 1024));
    }

    /**
     * The key of a cache file: the MD5 of the key in lower-case hex, or the key's hash code
     * where MD5 is not available.
     */
    public static String cachePathMD5ValueForKey(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5 = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * Colours the status bar (Android 5.0 and later; earlier versions keep theirs).
     *
     * @param colorRes a colour resource, for example R.color.apptopbgcolor
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    /**
     * Hides the soft keyboard of the window that the token belongs to.
     */
    public static void hideSoftKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Shows a short toast; device replies call it from their worker threads, so it is shown from
     * the main looper.
     */
    public static void showToast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Password check: only letters, digits and printable ASCII symbols.
     */
    public static boolean isMatchValidator3(String str) {
        return VALIDATOR3_PATTERN.matcher(str).matches();
    }

    /**
     * Binds the app's network traffic to the connected Wi-Fi network (Android 5.0 and later), so
     * that requests to a Wi-Fi disk without internet access do not go out over mobile data.
     */
    public static void bindWifi(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cm.bindProcessToNetwork(network);
                } else {
                    ConnectivityManager.setProcessDefaultNetwork(network);
                }
                return;
            }
        }
    }

    /**
     * @return whether the phone is connected to a Wi-Fi network, even when mobile data is the
     * default network
     */
    public static boolean isHaveWifiNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo != null && wifiInfo.isConnected();
    }

    /**
     * @return 1 when connected to Wi-Fi, 0 when only mobile data is connected, -1 otherwise
     */
    public static int getNetworkConnectType(Context context) {
        if (isHaveWifiNet(context)) {
            return 1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = cm.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()
                && activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        return -1;
    }
}
