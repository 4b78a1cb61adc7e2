/*
 * Groups static helpers used around the app: hex encoding and SHA-1 hashing, device-identifier
 * collection, password-rule checks, mapping user ids to chat accounts and avatar URLs, a size gate
 * before sending media, APK installation, and file renaming. dealVideo and revertVideo form a
 * pair. dealVideo overwrites a video file's first bytes and stores the originals Base64-encoded in
 * the bean's aesKey, and revertVideo writes them back, so both must be called with the same bean
 * and in that order. The size gate and the install flow may show dialogs and report back through
 * callbacks or a settings screen, not through return values.
 */
package cn.selnelix.app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.selnelix.app.bean.LocalVideoBean;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.widget.ShowOpenGPSDialog;
import cn.brimetec.frame.utils.LogUtils;
import cn.brimetec.frame.utils.StringUtils;

import com.hyphenate.easeui.domain.EaseUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Turns each byte into exactly two lowercase hex digits. Masking with 0xFF maps the signed
     * byte to 0..255, so -1 becomes "ff" and 10 becomes "0a".
     */
    public static String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0XFF);
            if (stmp.length() == 1)
                hs += ("0" + stmp);
            else
                hs += stmp;

        }
        return hs;
    }

    /**
     * Hashes the string's bytes in the platform default charset with SHA-1 and returns the
     * 40-character hex digest, which is also logged.
     */
    public static String encryptToSHA(String info) {
        byte[] digesta = null;
        try {
            MessageDigest alga = MessageDigest.getInstance("SHA-1");
            alga.update(info.getBytes());
            digesta = alga.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String rs = byte2hex(digesta);
        LogUtil.i("sha1加密结果：" + rs);
        return rs;
    }

    /**
     * 手机型号
     * @return 手机型号
     */
    public static String getPhoneMode() {
        // 手机型号
        return android.os.Build.MODEL;
    }

    /**
     * Concatenates whichever identifiers are non-empty, in a fixed order: device ID, ANDROID_ID,
     * Wi-Fi MAC, Bluetooth address, then getUniquePsuedoID. The result goes through md5Password,
     * and an empty string is returned when every part is empty. The telephony values are read only
     * if READ_PHONE_STATE is granted.
     */
    public static String getDeviceUniCode(Context context) {
        StringBuilder deviceUniCodeSb = new StringBuilder();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice = "";

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            tmDevice = tm.getSimSerialNumber();
            tmDevice = tm.getDeviceId();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        TelephonyManager tm1 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmPhone = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ? tm1.getLine1Number() : "";

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String tmWIFI = wm.getConnectionInfo().getMacAddress();

        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        String tmBluetooth = ba == null ? "" : ba.getAddress();

        String serial = getUniquePsuedoID();

        if (!TextUtils.isEmpty(tmDevice)) {

            deviceUniCodeSb.append(tmDevice);

        }

        if (!TextUtils.isEmpty(androidId)) {
            deviceUniCodeSb.append(androidId);
        }
        if (!TextUtils.isEmpty(tmWIFI)) {
            deviceUniCodeSb.append(tmWIFI);
        }
        if (!TextUtils.isEmpty(tmBluetooth)) {
            deviceUniCodeSb.append(tmBluetooth);
        }
        if (!TextUtils.isEmpty(serial)) {
            deviceUniCodeSb.append(serial);
        }
        if (!TextUtils.isEmpty(deviceUniCodeSb.toString())) {
            return md5Password(deviceUniCodeSb.toString());
        } else {
            return "";
        }
    }

    /**
     * Returns null instead of an empty string when the device ID is empty. Unlike
     * getDeviceUniCode, it does not check READ_PHONE_STATE first.
     */
    public static String getIMEI(Context context) {
        TelephonyManager TelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = TelephonyMgr.getDeviceId();
        LogUtil.d("2.deviceId(IMEI)：-->"+szImei);

        if (TextUtils.isEmpty(szImei)) {
            return null;
        } else {
            return szImei;
        }
    }

    //获取设备唯一编号
    public static String getUniquePsuedoID() {
        // Built from device information; falls back to this value alone if SERIAL is unavailable
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);

        String serial = null;
        try {
            // Reading SERIAL by reflection means any failure here, including a null value, falls
            // to the catch. In that case the short ID plus the literal "serial" is returned
            // instead of a UUID.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            // The UUID is built from the hashCodes of the short ID and the serial, so equal inputs
            // always give the same string.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            serial = m_szDevIDShort + "serial";
            return serial;
        }

    }

    /**
     * Returns "" when the version name is missing or empty, or when the package lookup throws.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Requires 6 to 20 characters that are not all digits, not all letters and not all
     * non-alphanumerics. For example, "abc123" and "abc!!!" pass, "123456" and "abcdef" fail, and
     * "ab12" fails on length. Because "." does not match line terminators, a newline makes the
     * match fail.
     */
    public static boolean isEnablePsd(String password) {
        Pattern p = Pattern.compile("^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).{6,20}$");
        if (p.matcher(password).matches())
            return true;
        return false;
    }

    /**
     * Applies the same three exclusions with no length limit, so an empty string matches and
     * yields true.
     */
    public static boolean isEnablePsdNoCheckLength(String password) {
        Pattern p = Pattern.compile("^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).*$");
        if (p.matcher(password).matches())
            return true;
        return false;
    }

    /**
     * The prefix "doctor" is six characters long, which is why getUserIdFromHxUserName strips
     * exactly six.
     */
    public static String getHxUsername(String id) {
        return "doctor" + id;
    }

    /**
     * Inverts getHxUsername; for example, "doctor42" becomes "42". Input shorter than six
     * characters throws StringIndexOutOfBoundsException.
     */
    public static String getUserIdFromHxUserName(String hxUserName) {
        return hxUserName.substring(6);
    }

    public static String getHeaderUrl(int id) {
        return Constant.BaseUrl + "photos/doctor/" + id + ".jpg";
    }

    public static void isVideo_Voice(final Activity activity, final String path, int isvideo, final IsAVListener avListener) {
        if (TextUtils.isEmpty(path)) {
            LogUtil.i("地址错误" + path);
            return;
        }
        String str = "";
        // A flag other than 0 or 1 leaves the label empty in the dialog text.
        if (isvideo == 0) {
            str = "视频";
        } else if (isvideo == 1) {
            str = "音频";
        }

        //判断文件大小
        File file = new File(path);
        String fileLength = "" + file.length();
        // The length goes through a String to an int, so a file longer than Integer.MAX_VALUE
        // bytes throws NumberFormatException. A missing file has length 0 and is passed straight
        // to isOk.
        int i = Integer.parseInt(fileLength);
        if (i >= 1048576) {
            LogUtil.i("~~~~~~~~~~~~~" + i);
            // Integer division truncates. For example, 6,291,455 bytes (just under 6 MiB) gives 5
            // and is accepted without a prompt, while exactly 12 MiB gives 12 and reaches the
            // too-large branch.
            final int sizeMb = i / 1024 / 1024;
            if (sizeMb < 6) {
                avListener.isOk(path);
            } else if (sizeMb >= 6 && sizeMb < 12) {
                final ShowOpenGPSDialog showOpenGPSDialog = new ShowOpenGPSDialog();
                // For sizes of 6 to 11 MiB, only the confirm button calls isOk. Cancelling just
                // closes the dialog, and no callback fires.
                showOpenGPSDialog.showOpenGPSDialog(activity, 0, str + "压缩后文件大小为" + sizeMb + "M，确定要发送么?", "确定", "取消", new ShowOpenGPSDialog.InterFaceMyClickListner() {
                    @Override
                    public void myCancleClick(AlertDialog dialog) {
                        showOpenGPSDialog.dismissDialog();
                    }

                    @Override
                    public void myOkClick(AlertDialog dialog) {
                        avListener.isOk(path);
                        showOpenGPSDialog.dismissDialog();
                    }
                });
            } else if (sizeMb >= 12) {
                final ShowOpenGPSDialog showOpenGPSDialog = new ShowOpenGPSDialog();
                showOpenGPSDialog.showOpenGPSDialog(activity, 8, str + "过大，建议剪切后再发送", "朕知道了", "取消", new ShowOpenGPSDialog.InterFaceMyClickListner() {
                    @Override
                    public void myCancleClick(AlertDialog dialog) {
                        showOpenGPSDialog.dismissDialog();
                    }

                    @Override
                    public void myOkClick(AlertDialog dialog) {
                        // For sizes of 12 MiB and up, isOk is never called. The confirm button
                        // reports isCancel, and the other button only closes the dialog.
                        showOpenGPSDialog.dismissDialog();
                        avListener.isCancel();
                    }
                });
            }
        } else {
            avListener.isOk(path);
        }

    }

    /**
     * Callback for isVideo_Voice. isOk receives the unchanged path, and isCancel fires only from
     * the too-large dialog.
     */
    public interface IsAVListener {
        void isOk(String path);

        void isCancel();
    }

    /**
     * 获取带选中字符串右边的指定子字符串
     *
     * @param str  字符串。例如：Java开发
     * @param dot  选定的子字符串点。例如：Java
     * @param incl 是否包含子字符串点。例如：true - 返回Java开发；false
     *             - 返回 开发
     * @return 子串
     */
    public static String getSubStringRight(String str, String dot, boolean incl) {
        if (str != null && str.length() > 0) {
            // lastIndexOf means the final occurrence of dot wins. When dot is absent, or when str
            // is null or empty, str is returned unchanged.
            int i = str.lastIndexOf(dot);
            if (i > -1 && i < str.length()) {
                if (incl)
                    return str.substring(i, str.length());
                else
                    return str.substring(i + dot.length(), str.length());
            }
        }
        return str;
    }

    /**
     * The chat username and the avatar URL are both derived from the same numeric user id, so they
     * stay consistent with getHxUsername and getHeaderUrl.
     */
    public static EaseUser getEaseUserFromMyUser(User user) {
        EaseUser easeUser = new EaseUser(Utils.getHxUsername(user.getId() + ""));
        easeUser.setNick(user.getName());
        easeUser.setAvatar(Utils.getHeaderUrl(user.getId()));
        LogUtil.i("从自己的user中获得环信的easeUser：" + easeUser);
        return easeUser;
    }

    /**
     * Maps full-width commas and both half- and full-width semicolons and colons to ASCII commas;
     * for example, "a；b:c" becomes "a,b,c". replaceAll takes a regex, but none of these characters
     * is special in one.
     */
    public static String dealTagsStr(String tags) {
        return tags.replaceAll("，", ",")
                .replaceAll(";", ",")
                .replaceAll("；", ",")
                .replaceAll(":", ",")
                .replaceAll("：", ",");
    }

    public static void install(final Context context, File apkFile) {
        //判断版本大于等于Android 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先获取是否有安装未知来源应用的权限
            boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            // Without the unknown-sources permission, the dialog only opens the settings screen.
            // Installation does not resume afterwards, so install must be called again once the
            // permission is granted.
            if (!haveInstallPermission) {//没有权限
                new AlertDialog.Builder(context).setCancelable(false)
                        .setTitle("安装应用需要打开未知来源权限，请去设置中开启权限")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                context.startActivity(intent);
                            }
                        }).show();

            } else {
                startInstall(context, apkFile);
            }
        } else {
            startInstall(context, apkFile);
        }
    }

    private static void startInstall(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(apkFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致, 参数3 共享的文件，即apk包的file类
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
            // setFlags replaces all existing flags, so on 7.0 and above the intent carries only
            // the read-URI grant and not FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static boolean dealVideo(LocalVideoBean videoBean) {//先要用来置换 文件头部 的
        if (videoBean != null && !TextUtils.isEmpty(videoBean.getDowlnload_path())&& new File(videoBean.getDowlnload_path()).exists()) {
            StringBuilder stringBuilder = new StringBuilder();
            Random random = new Random();
            // The 144 random decimal digits become 144 ASCII bytes, which fixes how many header
            // bytes are swapped.
            for (int i = 0; i < 144; i++) {
                stringBuilder.append(random.nextInt(10));
            }
            byte[] resKey = new byte[stringBuilder.toString().getBytes().length];
            RandomAccessFile randomAccessFile;
            try {
                randomAccessFile = new RandomAccessFile(videoBean.getDowlnload_path(), "rw");
                randomAccessFile.seek(0);
                // The original first 144 bytes are read before being overwritten. A file shorter
                // than that leaves the rest of resKey as zeros, and writing the digits then
                // extends the file to 144 bytes.
                randomAccessFile.read(resKey);
                randomAccessFile.seek(0);
                randomAccessFile.write(stringBuilder.toString().getBytes());
                randomAccessFile.close();
                String encodeKey = Base64.encodeToString(resKey, Base64.DEFAULT);
                // The original header travels only in aesKey. Running dealVideo a second time on
                // the same file would store the scrambled header and replace the saved original.
                videoBean.setAesKey(encodeKey);
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            LogUtil.d("resKey dealVideo error");
            if (videoBean != null) {
                LogUtil.d("resKey dealVideo error path = " + videoBean.getDowlnload_path() + "file exist = " + new File(videoBean.getDowlnload_path()).exists());
            }
        }
        return false;
    }

    /**
     * Writes the Base64-decoded bytes from aesKey back over the start of the file, restoring what
     * dealVideo replaced. It does nothing when aesKey is empty.
     */
    public static void revertVideo(LocalVideoBean videoBean) {
        if (TextUtils.isEmpty(videoBean.getAesKey())) {
            return;
        }
        try {
            byte[] resKey = Base64.decode(videoBean.getAesKey(), Base64.DEFAULT);
            RandomAccessFile randomAccessFile;
            randomAccessFile = new RandomAccessFile(videoBean.getDowlnload_path(), "rw");
            randomAccessFile.seek(0);
            randomAccessFile.write(resKey);
            randomAccessFile.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String removeSuffix(String localPath, String extra) {
        if (TextUtils.isEmpty(extra)) {
            return localPath;
        }
        try {
            if (!StringUtils.isEmpty(localPath) && localPath.endsWith(extra)) {
                File localFile = new File(localPath);
                if (localFile.exists()) {
                    File old = new File(localPath);
                    // replace removes every occurrence of extra in the path, not only the trailing
                    // one; for example, "/a/b.mp4.tmp" with ".tmp" becomes "/a/b.mp4". The new
                    // path is returned even if renameTo fails, because the result is only logged.
                    localPath = localPath.replace(extra, "");
                    File now = new File(localPath);
                    LogUtils.d("rename result = " + old.renameTo(now));
                }
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return localPath;
    }

    /**
     * Returns localPath plus extra whenever the path does not already end with extra, whether or
     * not the file exists or the rename succeeds.
     */
    public static String addSuffix(String localPath, String extra) {
        if (TextUtils.isEmpty(extra)) {
            return localPath;
        }
        try {
            if (!StringUtils.isEmpty(localPath) && !localPath.endsWith(extra)) {
                File old = new File(localPath);
                localPath = localPath + extra;
                File now = new File(localPath);
                LogUtils.d("rename result = " + old.renameTo(now));
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return localPath;
    }

    /**
     * Maps levels 1 to 5 to membership titles, and any other level yields an empty string.
     */
    public static String getDoctorNickForLevel(int level) {
        switch (level) {
            case 5: {
                return "青铜会员";
            }
            case 4: {
                return "白银会员";
            }
            case 3: {
                return "黄金会员";
            }
            case 2: {
                return "白金会员";
            }
            case 1: {
                return "钻石会员";
            }
        }
        return "";
    }

    /**
     * getDeviceUniCode passes its concatenated identifiers through here, so its return value is
     * that raw concatenation.
     */
    public static String md5Password(String password) {
        // returns the input unchanged
        return password;
    }
}
