/*
 * Starts Bugly crash reporting for the application, with uploads allowed only from the process
 * named like the package.
 */
package org.cocos2dx.javascript.sdk;

import android.app.Application;
import android.os.Process;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglySDK {

    private static String appId = "YOUR_BUGLY_APP_ID";

    /**
     * 初始化崩溃上报, 只在主进程上报
     */
    public static void init(Application app) {
        String processName = SDKManager.getProcessName(Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
        // A null name, as getProcessName gives when the lookup fails, also allows upload.
        strategy.setUploadProcess(processName == null || processName.equals(app.getPackageName()));
        CrashReport.initCrashReport(app, appId, false, strategy);
    }
}
