/*
 * Application class that keeps a static context and sets up the network layer only in the main
 * process. onCreate stores the context before isAppMainProcess runs, because that check reads it
 * through getContext.
 */
package com.zaldatra.bz;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.zaldatra.bz.net.network.NetWorkManager;

import io.flutter.app.FlutterApplication;

public class MyApp extends FlutterApplication {

    static String PROCESS_NAME = "com.zaldatra.bz";//当前包名

    static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        if (isAppMainProcess()) {
            // 仅在主进程中初始化网络
           NetWorkManager.getInstance().init();
        }
    }

    /**
     * 判断是否是主进程
     */
    public static boolean isAppMainProcess() {
        // An empty process name or any exception counts as the main process, so setup runs when in
        // doubt. Otherwise the name must equal PROCESS_NAME, ignoring case: com.zaldatra.bz:remote
        // returns false.
        try {
            int pid = android.os.Process.myPid();
            // 当前进程的别名
            String process = getAppNameByPID(getContext(), pid);
            if (TextUtils.isEmpty(process)) {
                return true;
            } else {
                return PROCESS_NAME.equalsIgnoreCase(process);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Scans the running processes for this pid and returns its name, or an empty string when none
     * matches.
     */
    public static String getAppNameByPID(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : mActivityManager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }
}
