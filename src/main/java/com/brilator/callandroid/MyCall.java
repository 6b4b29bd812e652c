/*
 * Lets Unity script code call Android features. getActivity finds the current activity through
 * UnityPlayer's static currentActivity field and caches it. The other methods use that activity to
 * show toasts, install an APK, read the status bar height, draw into the display cutout and go to
 * the home screen. callUnity sends a message back to a Unity object, and APK installs report their
 * outcome as a string rather than throwing.
 */
package com.brilator.callandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MyCall {
    /**
     * Filled by the first successful getActivity call and never reset, so it keeps that first
     * activity.
     */
    private Activity _unityActivity;

    /**
     * currentActivity is a static field, so the object passed to get is ignored. If Unity's
     * classes or the field are missing, the exception is swallowed and null is returned, and the
     * next call tries again.
     */
    Activity getActivity() {

        try {
            if (_unityActivity == null) {
                Class<?> cls = Class.forName("com.unity3d.player.UnityPlayer");

                _unityActivity = (Activity) cls.getDeclaredField("currentActivity").get(cls);
            }
        } catch (ClassNotFoundException e) {

        } catch (IllegalAccessException e) {

        } catch (NoSuchFieldException e) {

        }
        return _unityActivity;
    }

    /**
     * UnitySendMessage is invoked as a static method. Returns true only when invoke completes; any
     * reflection failure or exception thrown by the target gives false.
     */
    boolean callUnity(String objectName, String methodName, String message) {
        boolean sendFlag = false;
        try {
            Class<?> cls = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = cls.getMethod("UnitySendMessage", String.class, String.class, String.class);
            method.invoke(cls, objectName, methodName, message);
            sendFlag = true;
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        }
        return sendFlag;
    }

    public boolean showToast(String toast) {

        Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();

        // The result is ignored, so showToast returns true even when the message cannot be sent.
        callUnity("Main Camera", "FromAndroid", "hello unity i'm android");

        return true;
    }

    /**
     * 安装APP
     */
    public String InstallNewApp(final String path) {
        // From Android 8.0 the app itself must be allowed to install unknown apps before an APK
        // can be installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            boolean canInstall = getActivity().getPackageManager().canRequestPackageInstalls();
            if (canInstall) {
                return InstallApp(getActivity(), path);

            } else {
                //请求安装未知应用来源的权限
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The install is not started here. Returning "false" tells the caller to try again
                // after the user changes the setting.
                getActivity().startActivityForResult(intent, 1);
                return "false";
            }
        } else {
            return InstallApp(getActivity(), path);
        }
    }

    /**
     * 安装APP
     */
    String InstallApp(Context context, String path) {
        // Returns "true" once the installer activity has been started, or the exception's text on
        // any failure.
        try {
            File file = new File(path);
            Uri uri;
            Intent install = new Intent();
            install.setAction(Intent.ACTION_VIEW);
            install.putExtra("name", "");
            install.addCategory(Intent.CATEGORY_DEFAULT);
            // 版本在7.0以上是不能直接通过uri访问的
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android 7.0 the installer gets a content URI with temporary read access.
                // getUriForFile throws if the authority (package name plus ".fileprovider") or the
                // path is not set up for a provider, and the catch turns that into the returned
                // text.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 参数3 ,file实例转换uri内容供应程序的内容网址
                uri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is required because the context may not be an activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
            return "true";
        } catch (Exception ex) {
            return ex.toString();
        }
    }

    /**
     * 获取安卓版本
     */
    public int getAndroidSdk() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            // Looks up the platform dimen by name. getIdentifier returns 0 when it is missing, and
            // the result then stays 0, as it does on any exception.
            int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getActivity().getResources().getDimensionPixelSize(resourceId);
            }

        } catch (Exception e) {

        }
        return result;
    }


    /**
     * 全面屏
     */
    public void FullScreen_O() {
        // layoutInDisplayCutoutMode exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            // 刘海屏全屏显示FLAG
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // setAttributes is needed so the window applies the changed field.
            getActivity().getWindow().setAttributes(lp);
        }
    }

    /**
     * 返回桌面
     */
    public void BackTable() {
        // Starts the launcher, sending the app to the background without finishing it.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        getActivity().startActivity(home);
    }
}
