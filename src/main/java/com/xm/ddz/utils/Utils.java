/*
 * Collects device, app, network and channel details for the client as strings, and starts
 * activities or an APK install on request. getDeviceInfo is the main entry point: it maps each
 * DIT_ code to a private helper, a string resource, a ConnectCfg getter or a Build field, and
 * turns a null result into an empty string. Most helpers take their context from
 * DDZApplication.getInstance(), so the application must exist before they run. Battery and mobile
 * signal values live in static fields that outside callers fill through setters and read back
 * through getters.
 */
package com.xm.ddz.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.xm.ddz.load.ConnectCfg;
import com.xm.ddz.third.ThirdSdk;
import com.xm.ddz.third.ThirdSdkCode;
import com.xm.ddz.xiaomi.mi.DDZApplication;
import com.xm.ddz.xiaomi.mi.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;

/**
 * Only static members are declared, and the abstract modifier keeps the class from being
 * instantiated.
 */
public abstract class Utils {

    /**
     * Keys accepted by getDeviceInfo; a code with no case there, such as 28 or 40 to 43, falls to
     * the default branch and yields an empty string.
     */
    public static final int DIT_DEVICEID = 0;		//设备ID
    public static final int DIT_CHANNELID = 1; 		//渠道ID
    public static final int DIT_MAC_ADDRESS = 2;	//设备的MAC地址
    public static final int DIT_DEVICE_NAME = 3; 	//设备名称
    public static final int DIT_APP_NAME = 4;  		//应用名称
    public static final int DIT_APP_VERSION = 5;	//应用版本信息
    public static final int DIT_IMEI = 6;	//设备IMEI
    public static final int DIT_RESOLUTION = 7; 	//分辨率
    public static final int DIT_OS = 8; 			//操作系统名称
    public static final int DIT_OS_VERSION = 9; 	//API_LEVEL
    public static final int DIT_ACCESS = 10;     	//网络接入类型
    public static final int DIT_NETWORK_OPERATOR = 11; 	//网络运营商
    public static final int DIT_SIM_OPERATOR     = 12; 	//sim卡运营商
    public static final int DIT_SIM_SERIAL       = 13; 	//sim卡序列号
    public static final int DIT_MEM_TOTAL	     = 14; 	//内存总量
    public static final int DIT_MEM_LEFT 	     = 15; 	//剩余内存
    /**
     * The value comes from isPhone and is returned as the text "0" or "1".
     */
    public static final int DIT_IS_PHONE 	     = 16; 	//0:手机,1:非手机
    public static final int DIT_BRAND	         = 17; 	//设备品牌
    public static final int DIT_MODEL	         = 18; 	//设备型号
    public static final int DIT_CHANNEL_HAVE_ACCOUNT = 19; 	//渠道是否有帐号
    public static final int DIT_CHANNEL_NAME = 20; //渠道名称
    public static final int DIT_CHANNEL_ACCOUNT_TYPE = 21; //渠道类型
    public static final int DIT_CHANNEL_DNSIP = 22;	//多渠道DNS域名
    public static final int DIT_CHANNEL_DNSPORT = 23;//多渠道域名端口
    public static final int DIT_CHANNEL_AUTHIP = 24;	//多渠道authsvr地址
    public static final int DIT_CHANNEL_AUTHPORT = 25;//多渠道authsvr端口
    public static final int DIT_CHANNEL_VERSION = 26;//渠道版本
    public static final int DIT_CHANNEL_MINVERSION= 27;	//渠道最低版本
    public static final int DIT_CHANNEL_RESVERSION= 28;	//渠道资源版本
    public static final int DIT_CHANNEL_MATCHURL= 29;	//渠道匹配url
    public static final int DIT_CHANNEL_APKVERSION = 30;	//客户端完整的版本号
    public static final int DIT_CHANNEL_HAVE_PAY = 31;	//渠道是否有支付
    public static final int DIT_CHANNEL_CFG_BASE_URL = 32;
    public static final int DIT_CHANNEL_CFG_ZIP_URL = 33;
    public static final int DIT_APP_PATH = 34;
    public static final int DIT_CHANNEL_CFG_TASK_URL = 35;
    public static final int DIT_CHANNEL_DNSPORT1 = 36;
    public static final int DIT_CHANNEL_DNSPORT2 = 37;
    public static final int DIT_CHANNEL_AUTHPORT1 = 38;
    public static final int DIT_CHANNEL_AUTHPORT2 = 39;
    public static final int DIT_CHANNEL_PAYTYPE = 40;
    public static final int DIT_CHANNEL_LIANTONG_PARAM = 41;
    public static final int DIT_CHANNEL_AUTO_UPDATE = 42;
    public static final int DIT_CHANNEL_IS_PAY_BY_ZFB = 43;
    public static final int DIT_ANDROID_ID = 44;
    public static final int DIT_RANDOM_UUID = 45;
    public static final int DIT_SDCARD_ROOT = 60;

    /**
     * readMacFile keeps only the first 17 characters of this file, the length of a colon-separated
     * MAC such as aa:bb:cc:dd:ee:ff, which drops the trailing newline.
     */
    private static final String WIFI_MAC_FILE = "/sys/class/net/wlan0/address";
    private static final String ETH0_MAC_FILE = "/sys/class/net/eth0/address";

    /**
     * True only when the package names match and the candidate version code is strictly greater
     * than the installed one, e.g. installed 12 with candidate 13 gives true, candidate 12 gives
     * false.
     */
    public static boolean isApkUpgradeable(PackageInfo dstPkg,
                                           String pkgName, int versioncode, String versionName) {
        return dstPkg.packageName.equals(pkgName) && versioncode > dstPkg.versionCode;
    }

    /**
     * The file is first given mode 644, read access for every user, and a chmod failure is only
     * logged. Returns true once the install intent is sent, not when installation ends, and false
     * without any intent if the file does not exist.
     */
    public static boolean installApk(String fileName, Context c) {
        boolean b = false;
        try {
            chmod(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        File apk = new File(fileName);
        if (apk.exists()) {
            Uri uri = Uri.fromFile(apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A new-task flag lets the call work when c is not an Activity, such as the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            c.startActivity(intent);
            b = true;
        }
        return b;
    }

    /**
     * The flag value replaces any flags already on the intent rather than being added. Returns
     * false for a null or empty name or a class that cannot be loaded; exceptions thrown by
     * startActivity itself are not caught here.
     */
    public static boolean startActivityFromC(Context c, String strClassName, int flag) {
        boolean b = true;

        if ((strClassName != null) && (strClassName.length() > 0)) {
            try {
                Class startClass = Class.forName(strClassName);
                Intent intent = new Intent(c, startClass);
                intent.setFlags(flag);
                // Every activity started this way receives the boolean extra StartType set to
                // true.
                intent.putExtra("StartType", true);
                c.startActivity(intent);
            } catch (ClassNotFoundException e) {
                b = false;
            }
        } else {
            b = false;
        }
        return b;
    }

    public static boolean startActivityFromC(Context c, String param) {
        String sXClass = "";
        String sXFlag = null;
        boolean b = false;
        // 解析参数,按照classname,flag的规则处理
        String[] sourceStrArray = param.split(",", 2);
        // A parameter with no comma leaves b false and starts nothing.
        if (sourceStrArray.length >= 2) {
            sXClass = sourceStrArray[0];
            sXFlag = sourceStrArray[1];
            b = startActivityFromC(c, sXClass, Integer.parseInt(sXFlag));
        }
        return b;
    }

    /**
     * Runtime.exec starts the chmod process and returns at once without waiting for it or reading
     * its exit code; IOException arises only when the process cannot be started.
     */
    static void chmod(String filename) throws IOException {
        String[] cmd = {"chmod", "644", filename};
        Runtime runtime = Runtime.getRuntime();
        runtime.exec(cmd);
    }

    /**
     * Writes the Build fields and the sysfs MAC to standard output for debugging.
     */
    public static void printDeviceInfo() {
        System.out.println("===BOARD=" + Build.BOARD);
        System.out.println("===BRAND=" + Build.BRAND);
        System.out.println("===DEVICE=" + Build.DEVICE);
        System.out.println("===DISPLAY=" + Build.DISPLAY);
        System.out.println("===HARDWARE=" + Build.HARDWARE);
        System.out.println("===ID=" + Build.ID);
        System.out.println("===MANUFACTURER=" + Build.MANUFACTURER);
        System.out.println("===MODEL=" + Build.MODEL);
        System.out.println("===PRODUCT=" + Build.PRODUCT);

        System.out.println("===MAC=" + getMac());
    }

    /**
     * Log tag used by the signal setters below.
     */
    public static final String TAG = "XIMI";

    //读取mac地址文件
    private static String readMacFile(String file) {
        // Reads the whole file into a buffer sized by available() and decodes its first 17 bytes
        // as UTF-8. It returns "" when the file is absent, reports no bytes, or is shorter than 17
        // bytes, since decoding then throws and the exception is caught.
        final int MAC_LENGTH = 17;  // length of the MAC string
        String fileName = file;
        String res = "";

        Log.i("", "file_name = " + fileName);

        try {
            File macFile = new File(fileName);
            if (macFile.exists()) {
                FileInputStream fin = new FileInputStream(fileName);
                int length = fin.available();
                if (length != 0) {
                    byte[] buffer = new byte[length];
                    fin.read(buffer);
                    res = EncodingUtils.getString(buffer, 0, MAC_LENGTH, "UTF-8");
                    fin.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Builds an identifier of the form tag|value. On channel 8 it is M| plus the mitalk_uid.
     * Otherwise the tag is the device_imei, device_mac_e or device_mac_w string resource, or the
     * literal A for ANDROID_ID, depending on which source first gives a value. Example: no IMEI,
     * no eth0 file and a wlan0 MAC of aa:bb:cc:dd:ee:ff gives the device_mac_w text plus
     * |aa:bb:cc:dd:ee:ff. It returns "" when every source is empty.
     */
    private static String getDeviceId(Context context) {

        String device_id = "";
        String ret = "";

        // 设备ID顺序为:IMEI->以太网MAC->WIFIMAC->androidId
        if (ThirdSdk.getChannelId().equals("8")) {
            ret = "M" + '|' + ThirdSdkCode.mitalk_uid;
        } else {
            device_id = getIMEI();
            // An IMEI that contains the text dummy is treated like a missing one, so the MAC and
            // ANDROID_ID fallbacks are tried.
            if (device_id == null || device_id.length() == 0 || device_id.contains("dummy")) {
                device_id = readMacFile(ETH0_MAC_FILE);
                if (device_id == null || device_id.length() == 0) {
                    device_id = readMacFile(WIFI_MAC_FILE);
                    if (device_id == null || device_id.length() == 0) {
                        device_id = Settings.Secure.getString(
                                context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        if (device_id != null && device_id.length() != 0) {
                            ret = "A" + '|' + device_id;
                        }
                    } else {
                        ret = context.getString(R.string.device_mac_w)
                                + '|' + device_id;
                    }
                } else {
                    ret = context.getString(R.string.device_mac_e)
                            + '|' + device_id;
                }
            } else {
                ret = context.getString(R.string.device_imei)
                        + '|' + device_id;
            }

        }
        return ret;

    }

    /***
     * 获得设备信息
     *
     * @param dit 设备信息的类型
     * @return
     */
    public static String getDeviceInfo(int dit) {
        // Each case sets ret once; unknown codes leave it null, and the check at the end turns
        // that into "", so callers get a string rather than null unless a helper throws.
        String ret = null;
        Context context = DDZApplication.getInstance();
        switch (dit) {
            case DIT_DEVICEID:
                ret = getDeviceId(context);
                break;
            case DIT_CHANNELID:
                ret = context.getString(R.string.channel_id);
                break;
            case DIT_MAC_ADDRESS:
                ret = getMac();
                break;
            case DIT_DEVICE_NAME:
                // Joins three Build fields with dashes, e.g. brand-product-id.
                ret = "" + Build.BRAND;
                ret += ("-" + Build.PRODUCT);
                ret += ("-" + Build.ID);
                break;
            case DIT_APP_NAME:
                ret = getAppName();
                break;
            case DIT_APP_VERSION:
                ret = getAppVersion();
                break;
            case DIT_IMEI:
                ret = getIMEI();
                break;
            case DIT_RESOLUTION:
                ret = getResolution();
                break;
            case DIT_OS:
                ret = getOS();
                break;
            case DIT_OS_VERSION:
                ret = getOSVersion();
                break;
            case DIT_ACCESS:
                ret = getAccess();
                break;
            case DIT_NETWORK_OPERATOR:
                ret = getNetworkOperator();
                break;
            case DIT_SIM_OPERATOR:
                ret = getSimOperator();
                break;
            case DIT_SIM_SERIAL:
                ret = getSimSerial();
                break;
            case DIT_MEM_TOTAL:
                ret = getMemTotal();
                break;
            case DIT_MEM_LEFT:
                ret = getMemLeft();
                break;
            case DIT_IS_PHONE:
                ret = String.valueOf(isPhone());
                break;
            case DIT_BRAND:
                ret = Build.BRAND;
                break;
            case DIT_MODEL:
                ret = Build.MODEL;
                break;
            case DIT_CHANNEL_HAVE_ACCOUNT:
                ret = context.getString(R.string.channel_have_account);
                break;
            case DIT_CHANNEL_NAME:
                ret = context.getString(R.string.channel_name);
                break;
            case DIT_CHANNEL_ACCOUNT_TYPE:
                ret = context.getString(R.string.channel_type);
                break;
            case DIT_CHANNEL_DNSIP:
                ret = ConnectCfg.getDnsip();
                break;
            case DIT_CHANNEL_DNSPORT:
                ret = ConnectCfg.getDnsport();
                break;
            case DIT_CHANNEL_AUTHIP:
                ret = ConnectCfg.getAuthip();
                break;
            case DIT_CHANNEL_AUTHPORT:
                ret = ConnectCfg.getAuthport();
                break;
            case DIT_CHANNEL_VERSION:
                ret = context.getString(R.string.version);
                break;
            case DIT_CHANNEL_MINVERSION:
                ret = context.getString(R.string.minversion);
                break;
            case DIT_CHANNEL_MATCHURL:
                ret = ConnectCfg.getMatchurl();
                break;
            case DIT_CHANNEL_APKVERSION:
                ret = getVersionName();
                break;
            case DIT_CHANNEL_HAVE_PAY:
                ret = context.getString(R.string.channel_have_pay);
                break;
            case DIT_CHANNEL_CFG_BASE_URL:
                ret = ConnectCfg.getCfgBaseUrlPath();
                break;
            case DIT_CHANNEL_CFG_ZIP_URL:
                ret = ConnectCfg.getCfgZipUrl();
                break;
            case DIT_CHANNEL_CFG_TASK_URL:
                ret = ConnectCfg.getTaskUrl();
                break;
            case DIT_CHANNEL_DNSPORT1:
                ret =  ConnectCfg.getDnsport1();
                break;
            case DIT_CHANNEL_DNSPORT2:
                ret = ConnectCfg.getDnsport2();
                break;
            case DIT_CHANNEL_AUTHPORT1:
                ret = ConnectCfg.getAuthport1();
                break;
            case DIT_CHANNEL_AUTHPORT2:
                ret = ConnectCfg.getAuthport2();
                break;
            case DIT_APP_PATH:
                ret = getAppPath();
                break;
            case DIT_ANDROID_ID:
                ret = getAndroidId(context);
                break;
            case DIT_RANDOM_UUID:
                ret = getUUID();
                break;
            case DIT_SDCARD_ROOT:
                // When storage is unavailable, getSdcardRoot returns the four-letter text "null",
                // not a null reference, so the empty-string conversion below does not apply to it.
                ret = getSdcardRoot();
                break;
            default:
                break;
        }
        if (ret == null)
            ret = "";
        return ret;
    }


    /**
     * Tries the eth0 sysfs file and then wlan0, and returns "" when neither gives a MAC.
     */
    private static String getMac() {
        String mac_id = "";
        mac_id = readMacFile(ETH0_MAC_FILE);
        if (mac_id == null || mac_id.length() == 0) {
            mac_id = readMacFile(WIFI_MAC_FILE);
            if (mac_id == null || mac_id.length() == 0) {
                mac_id = "";
            }
        }
        return mac_id;
    }

    /**
     * Uses the same A| prefix as the last fallback in getDeviceId, so both give the same text for
     * a device whose ID came from ANDROID_ID.
     */
    private static String getAndroidId(Context context) {
        String ret = "";

        String device_id = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (device_id != null && device_id.length() != 0) {
            ret = "A" + '|' + device_id;
        }

        return ret;
    }

    /**
     * Returns the host address of the first non-loopback address in interface enumeration order,
     * which may be IPv4 or IPv6. It returns null when none exists or when listing the interfaces
     * throws SocketException.
     */
    private static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
            {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); )
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress())
                    {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException ex){
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

    /**
     * Resolves the address from getLocalIpAddress back to its network interface and hex-encodes
     * that interface's hardware address with no separators, e.g. a1b2c3d4e5f6. Any exception along
     * the way, including a null interface or hardware address, is caught and leaves "".
     */
    public static String getLocalMacAddressFromIp(Context context) {
        String mac_s= "";
        try {
            byte[] mac;
            NetworkInterface ne;
            String ip = getLocalIpAddress();
            ne = NetworkInterface.getByInetAddress(InetAddress.getByName(ip));
            mac = ne.getHardwareAddress();
            mac_s = byte2hex(mac);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return mac_s;
    }

    /**
     * Gives two lowercase hex digits per byte with no separators; a null array throws
     * NullPointerException.
     */
    public static String byte2hex(byte[] b)
    {
        StringBuffer hs = new StringBuffer(b.length);
        String stmp = "";
        int len = b.length;
        for (int n = 0; n < len; n++)
        {
            // The 0xFF mask stops negative bytes from sign-extending, so (byte)0xA1, which is -95,
            // becomes a1 and not ffffffa1.
            stmp = Integer.toHexString(b[n] & 0xFF);
            // Values below 16 give one digit and get a leading zero, e.g. 0x0F becomes 0f, so each
            // byte always takes two characters.
            if (stmp.length() == 1)
                hs = hs.append("0").append(stmp);
            else
                hs = hs.append(stmp);
        }
        return String.valueOf(hs);
    }

    /**
     * 根据config给出的平台来判断是否是phone
     *
     * @return
     */
    public static int isPhone() {
        // Any platform resource other than exactly "phone", including a different case, counts as
        // not a phone and yields 1.
        String platform = DDZApplication.getInstance().getString(R.string.platform);
        return "phone".equals(platform) ? 0 : 1;
    }

    /**
     * 获得IMEI码
     *
     * @return String类型IMEI码
     */

    private static String getIMEI() {
        Object object = DDZApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyManager tm = (TelephonyManager) object;
        // tm.getDeviceId() can itself return null; getDeviceId checks for that and getDeviceInfo
        // turns it into "".
        return tm != null ? tm.getDeviceId() : "";
    }

    /**
     * 获得UUID码
     *
     * @return String类型UUID码
     */
    private static String getUUID() {
        // A new random UUID is made on every call, so DIT_RANDOM_UUID gives a different value each
        // time it is requested.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * 获得SD卡的根目录
     *
     * @return String 类型路径
     */
    private static String getSdcardRoot() {
        String str = "null";
        File sdDir = null;

        // External storage must be mounted and writable; otherwise the "null" text set above is
        // returned.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        if (null != sdDir && sdDir.canWrite()) {
            str = sdDir.getAbsolutePath();
        }
        return str;
    }

    /**
     * 获得剩余内存
     *
     * @return String类型未使用
     */
    private static String getMemLeft() {
        ActivityManager am = (ActivityManager) DDZApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes; dividing by 1024 gives the kilobyte count that size2DisplayStr
        // expects.
        long MEM_UNUSED = mi.availMem / 1024;
        return size2DisplayStr(MEM_UNUSED);
    }

    /**
     * 获得内存总量
     *
     * @return String类型总量
     */

    private static String getMemTotal() {
        // Only the first line of /proc/meminfo is read, expected in the form MemTotal: 3887512 kB.
        String path = "/proc/meminfo";//获取系统信息文件
        String content = null;//读取的一行内容
        BufferedReader br = null;//缓冲字符读取类
        try {
            try {
                br = new BufferedReader(new FileReader(path), 8);
                String line;
                if ((line = br.readLine()) != null) {
                    content = line;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Parses the digits between the colon and the first k, which are already in kilobytes. For
        // 3887512 the value is 3887512 >> 10 = 3796 MB and 3796 >> 10 = 3 GB, so the result is 3G.
        int begin = content.indexOf(':');
        int end = content.indexOf('k');
        long MEM_TOTAL = Long.parseLong(content.substring(begin + 1, end).trim());
        return size2DisplayStr(MEM_TOTAL);
    }

    /**
     * 获得sim卡序列号
     *
     * @return String类型序列号，若无则返回null.
     */
    private static String getSimSerial() {
        // Returns null when there is no telephony service; getDeviceInfo turns that into "".
        Object object = DDZApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) object;
        String simSerial = null;
        if (telephonyManager != null)
            simSerial = telephonyManager.getSimSerialNumber();
        return simSerial;
    }

    /**
     * 获得sim卡运营商
     *
     * @return String类型sim卡运营商，若无则返回null.
     */
    private static String getSimOperator() {
        // The SIM operator is the MCC plus MNC code string; null when there is no telephony
        // service.
        Object object = DDZApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) object;
        String simOperator = null;
        if (telephonyManager != null)
            simOperator = telephonyManager.getSimOperator();
        return simOperator;
    }

    /**
     * 获得当前网络运营商
     *
     * @return String类型网络运营商，若无则返回null.
     */
    private static String getNetworkOperator() {
        // Same MCC plus MNC form as the SIM operator, but for the network the device is registered
        // on, so the two can differ while roaming.
        Object object = DDZApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) object;
        String networkOperator = null;
        if (telephonyManager != null)
            networkOperator = telephonyManager.getNetworkOperator();
        return networkOperator;
    }

    /**
     * 返回网络接入方式
     *
     * @return
     */
    private static String getAccess() {
        // Returns "" when there is no connected active network. Otherwise it joins the type name
        // and extra info with a colon, and a null extra info shows up as the text null, e.g.
        // MOBILE:null.
        ConnectivityManager connectionManager = (ConnectivityManager) DDZApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        String net_access = "";
        if (networkInfo != null && networkInfo.isConnected())
            // 返回网络接入类型名
            net_access = networkInfo.getTypeName() + ":" + networkInfo.getExtraInfo();
        return net_access;
    }

    /**
     * 获取网络连接类型，参考ConnectivityManager类型定义
     *
     * @return:{@link ConnectivityManager}
     * @see ConnectivityManager
     */
    public static int getConnectivityType() {
        // Returns one of the ConnectivityManager TYPE_ constants for a connected active network,
        // or -1 when none is connected.
        ConnectivityManager connManager = (ConnectivityManager) DDZApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;

        networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() ? networkInfo.getType() : -1;
    }

    /**
     * 判断是否wifi情况下连接
     *
     * @return
     */
    public static boolean isWifiConnect() {
        // False both on mobile data and when nothing is connected, since -1 never equals
        // TYPE_WIFI.
        return (getConnectivityType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 返回系统API级别
     *
     * @return
     */
    private static String getOSVersion() {
        // The numeric API level as text, e.g. "19".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 获得操作系统名称
     *
     * @return String类型操作系统名称
     */
    private static String getOS() {
        // Prefixes the release string with Android and a space, e.g. Android 4.4.2.
        return "Android" + ' ' + Build.VERSION.RELEASE;
    }

    /**
     * 获得手机屏幕分辨率
     *
     * @return String类型 系统返回的字符串，宽x高
     */
    private static String getResolution() {

        // Width and height in pixels from the default display's metrics, e.g. 720x1280; the order
        // follows the current orientation.
        WindowManager wm = (WindowManager) DDZApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        String scrWidth = String.valueOf(dm.widthPixels);
        String scrHeight = String.valueOf(dm.heightPixels);

        return scrWidth + 'x' + scrHeight;
    }

    /**
     * 获得应用的version code信息
     *
     * @return String类型应用版本信息
     */
    private static String getAppVersion() {
        // Returns the integer versionCode as text, while getVersionName below returns versionName;
        // null if the package lookup fails.
        String appVersion = null;
        Context c = DDZApplication.getInstance();
        PackageManager packageManager = c.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(
                    c.getPackageName(), 0);
            appVersion = String.valueOf(packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * 获得应用的版本号
     *
     * @return String类型应用版本号
     */

    private static String getVersionName() {
        String appVersion = null;
        Context c = DDZApplication.getInstance();
        PackageManager packageManager = c.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(
                    c.getPackageName(), 0);
            appVersion = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * 获得应用名称
     *
     * @return String类型应用名称
     */

    private static String getAppName() {
        // Returns the package name, not the user-visible label.
        String packageName = DDZApplication.getInstance().getPackageName();
        return packageName;
    }

    /**
     * 获得应用apk存储路径
     *
     * @return String 类型路径
     */
    public static String getAppPath() {
        // The path of the installed APK file for this app.
        Context c = DDZApplication.getInstance();
        return c.getPackageCodePath();
    }

    /***
     * 数字转换成 GB,MB,KB格式
     *
     * @param knumber
     * @return
     */
    private static String size2DisplayStr(long knumber) {
        String str = "";
        long k = knumber % 1024;
        long m;
        long g;

        knumber = (knumber >> 10);
        m = knumber % 1024;
        knumber = (knumber >> 10);
        g = knumber % 1024;

        if (g > 0)
            str = String.valueOf(g) + 'G';
        else if (m > 0)
            str = String.valueOf(m) + 'M';
        else
            str = String.valueOf(k) + 'K';

        return str;
    }

    /**
     * File.lastModified gives milliseconds since the epoch, or 0 when the file does not exist or
     * cannot be read.
     */
    public static long getFileModifyTime(String filePath) {
        File f = new File(filePath);
        return f.lastModified();
    }

    /**
     * 检测是否是完整apk
     *
     * @return
     */
    public static boolean isFullAssets() {
        // True when the asset named FullResource can be opened; the stream is closed at once,
        // since only its presence matters, and any exception gives false.
        AssetManager assets = DDZApplication.getInstance().getResources().getAssets();
        boolean fullasset = true;
        try {
            assets.open("FullResource").close();
        } catch (Exception e) {
            fullasset = false;
        }

        return fullasset;
    }


    /**
     * Process-wide values that outside callers write through the setters below and read back
     * through the getters.
     */
    private static int mMobileSignalLevel;
    private static int mBatteryLevel;
    private static int mWifiSignalLevel;
    private static int mBatteryStatus;

    public static int getMobileSignalLevel() {
        return mMobileSignalLevel;
    }

    /**
     * Stores whatever level XMSignalStrenth computes from the given SignalStrength, and logs it.
     */
    public static void setMobileSignalLevel(SignalStrength signalStrength) {

        XMSignalStrenth ximiSigStr = new XMSignalStrenth(signalStrength);
        mMobileSignalLevel = ximiSigStr.getLevel();
        Log.d(TAG, "mMobileSignalLevel:" + mMobileSignalLevel);
    }

    public static int getBatteryLevel() {
        return mBatteryLevel;
    }

    /**
     * Stored as given, with no range check.
     */
    public static void setBatteryLevel(int m_BatteryLevel) {
        mBatteryLevel = m_BatteryLevel;
    }

    /**
     * Queries WifiManager on every call instead of returning a stored field. The rssi starts at
     * -127 and is replaced only when wifi is enabled.
     */
    public static int getmWifiSignalLevel() {
        WifiManager wifiManager;
        Context context = DDZApplication.getInstance();

        Object object = context.getSystemService(Context.WIFI_SERVICE);
        wifiManager = (WifiManager) object;

        int rssi = -127;

        if (null != wifiManager) {
            if (WifiManager.WIFI_STATE_ENABLED == wifiManager.getWifiState()) {
                rssi = wifiManager.getConnectionInfo().getRssi();
            }
        }
        // rssi stays at the lowest reading when wifi is off or the manager is missing, so the level
        // is 0 then. The result is a bucket from 0 to 4, since the level count is 5.
        return WifiManager.calculateSignalLevel(rssi, 5);
    }

    public static void setmWifiSignalLevel(int mWifiSignalLevel) {
        Utils.mWifiSignalLevel = mWifiSignalLevel;
        Log.d(TAG, "mWifiSignalLevel:" + mWifiSignalLevel);
    }

    public static int getBatteryStatus() {
        return mBatteryStatus;
    }

    public static void setBatteryStatus(int mBatteryStatus) {
        Utils.mBatteryStatus = mBatteryStatus;
    }

    // 获取应用版本信息
    public static String getAppVersionName(Context context) {
        // Does the same as getVersionName, but for a caller-supplied context, and catches every
        // exception; returns null when the lookup fails.
        String sVersionName = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;

        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            sVersionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sVersionName;
    }

}
