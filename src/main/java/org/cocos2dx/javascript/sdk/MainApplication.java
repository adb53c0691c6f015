/*
 * Application class that installs MultiDex when the base context is attached and starts the Bugly
 * and MTA wrappers in onCreate. It also lazily builds a single f instance, which callers reach
 * through getProxy(Context).
 */
package org.cocos2dx.javascript.sdk;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.a.a.f;

public class MainApplication extends Application {

    /**
     * 视频缓存
     */
    private f proxy = null;

    /**
     * 获取视频缓存代理
     *
     * @param ctx
     * @return
     */
    public static f getProxy(Context ctx) {
        // The cast requires this class to be the app's Application; any other application class
        // throws ClassCastException.
        MainApplication app = (MainApplication) ctx.getApplicationContext();
        return app.getProxy();
    }

    private f getProxy() {
        return proxy == null ? (proxy = newProxy()) : proxy;
    }

    private f newProxy() {
        // 缓存上限1G, 自定义缓存的文件名
        return new f.a_2(this)
                .a(1024L * 1024 * 1024)
                .a(new MyFileNameGenerator())
                .a();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化
        BuglySDK.init(this);
        MTASDK.init(this);

        // 日志打印
        Log.i("SDK", "Application init success !");
    }
}
