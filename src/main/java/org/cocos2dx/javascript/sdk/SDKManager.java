/*
 * Bridges the Cocos JavaScript layer and the native SDK wrappers. init stores a context in a
 * static field, loads video.json into cfgData and starts TDSDK, TTSDK and GDTSDK. The static
 * helpers then use that context to open ads, forward pause and resume, use SharedPreferences and
 * run JS callbacks on the GL thread through Cocos2dxJavascriptJavaBridge. init must run first, and
 * the JS callbacks need the context to be an AppActivity.
 */
package org.cocos2dx.javascript.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {

    /**
     * 插件单例类对象
     */
    private static SDKManager instance;

    /**
     * 本地存储对象
     */
    private SharedPreferences mSp = null;

    /**
     * 设置本地存储标记
     */
    private String PRIVATE_KEY = "chqqb";

    /**
     * 广告配置
     */
    private static String cfg_file = "video.json";
    /**
     * Filled by init just before TDSDK.init reads game, version and model from it, so the load
     * must come first.
     */
    public static JSONObject cfgData;

    /**
     * 当前对象代表的上下文
     */

    private static Context ctx;

    /**
     * 初始化组件
     */
    public void init(Context context) {

        // 获取上下文
        SDKManager.ctx = context;

        // 加载广告配置
        cfgData = Utils.loadJson(SDKManager.ctx, cfg_file);

        // 初始化各个SDK
        Log.i("SDK","package:   "+context.getPackageName());

        TDSDK.init(context);
        TTSDK.init(context);
        GDTSDK.init(context);
    }

    /**
     * 暂停时
     */
    public static void onPause() {
        OceaSDK.onPause(ctx);
        MTASDK.onPause(ctx);
    }

    /**
     * 继续时
     */
    public static void onResume() {
        OceaSDK.onResume(ctx);
        MTASDK.onResume(ctx);
    }

    /**
     * 获得本地缓存的数据
     */
    public String readData(String key) {
        // Preferences are opened on first use from the static context; a missing key reads as an
        // empty string.
        if (mSp == null) {
            mSp = ctx.getSharedPreferences(PRIVATE_KEY, Context.MODE_PRIVATE);
        }
        return mSp.getString(key, "");
    }

    /**
     * 写入本地缓存
     */
    public void writeData(String key, String value) {
        if (mSp == null) {
            mSp = ctx.getSharedPreferences(PRIVATE_KEY, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor et = mSp.edit();
        et.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        et.commit();
    }

    /**
     * 获得唯一实例对象
     */
    public static SDKManager getInstance() {
        // Created on first call; init is an instance method, so setup goes through
        // getInstance().init(context).
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * 点击视频跳转
     */
    public static void clickVideo(String id, final String url) {
        Log.i("SDK", "点击视频跳转");
        // For id 7 and url v.mp4 the payload is {_type_:_android_,_id_:_7_,_url_:_v.mp4_}, which
        // the JS side receives as one string argument.
        String msg = "{_type_:_android_,_id_:_" + id + "_,_url_:_" + url + "_}";
        // 转义后放入JS单引号字符串
        msg = msg.replace("\\", "\\\\").replace("'", "\\'");
        final String script = "cc.vv.util.onVideo('" + msg + "');";
        /** 切换到GL线程回调 **/
        ((AppActivity)ctx).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * 开始看广告 0:自带视频页 1:穿山甲 2:广点通
     */
    public static void openAd(int channel, int id) {

        Log.i("SDK", "开始看广告了======");

        // Any channel value other than 0, 1 or 2 falls to default, and no ad is shown.
        switch (channel) {
            case 0:
                Intent intent = new Intent(ctx, VideoActivity.class);
                ctx.startActivity(intent);
                break;
            case 1:
                TTSDK.showRewardAd();
                break;
            case 2:
                GDTSDK.showRewardAd();
                break;
            default:
                break;
        }
    }

    /**
     * 提供奖励
     */
    public static void sendAward() {
        Log.i("SDK", "可以发放奖励了......");
        // The JS call always receives the argument 2, whichever ad channel ran.
        String script = "cc.vv.adsdk.adFinish(2);";
        /** 切换到GL线程回调 **/
        ((AppActivity)ctx).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    public static void sendUUIID(final String msg) {
        Log.i("SDK", "可以发送UUID了......");
        /** 切换到GL线程回调 **/
        ((AppActivity)ctx).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Unlike clickVideo, msg is evaluated as a whole script, so callers must pass
                // complete JavaScript.
                Cocos2dxJavascriptJavaBridge.evalString(msg);
            }
        });
    }

    /**
     * 设置声音的大小
     */
    public static void setVolume(float volume, Object object) {
        // Reads the private mMediaPlayer field of VideoView by reflection; any failure, such as a
        // null player, leaves the volume unchanged without a sign.
        try {
            Class<?> cls = Class.forName("android.widget.VideoView");
            Field field = cls.getDeclaredField("mMediaPlayer");
            field.setAccessible(true);
            MediaPlayer mMediaPlayer = (MediaPlayer) field.get(object);
            mMediaPlayer.setVolume(volume, volume);
        } catch (Exception e) {
        }
    }

    /**
     * 获取进程名称
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds NUL-separated arguments with no newline, so readLine returns all of
            // it; trim drops leading and trailing NULs because it removes chars up to U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only after an exception; an empty cmdline file already returns null through
        // readLine.
        return null;
    }

    /**
     * 将资源中的文件移动到SD卡
     */
    private static void copyBigDataToSD(String assetName, String sdcardPath) {
        InputStream myInput;
        OutputStream myOutput;
        try {
            myOutput = new FileOutputStream(sdcardPath);
            myInput = ctx.getAssets().open(assetName);
            // Copies in 1 KB chunks and overwrites any existing file at sdcardPath.
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启手机震动
     */
    private static void openObrate() {
        Log.i("SDK", "打开震动了......");
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 300 ms; this needs the VIBRATE permission.
        vibrator.vibrate(300);
    }

    /**
     * 显示日志
     */
    public static void showLog(String msg) {
        Log.i("SDK", msg);
        System.out.println("msg: ===========================  " + msg);
    }

    /**
     * 下载网络文件到本地
     */
    public void downFile(final String url, final String path) {
        // The file lands under the external storage root, with path taken as its name relative to
        // that root.
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        DownloadUtil.get().download(url, sdDir, path, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Log.i("UU", "下载完成: " + file.getAbsolutePath());
                JSONObject json = new JSONObject();
                try {
                    json.put("url", url);
                    json.put("cache", true);
                    // The File is stored as a value and serialized through its toString, which
                    // gives the absolute path.
                    json.put("path", file.getAbsoluteFile());
                    // Each success overwrites the single video_01 entry whatever the url, so only
                    // the latest finished download is remembered.
                    SDKManager.getInstance().writeData("video_01", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(Exception e) {
                Log.i("UU", "下载失败原因:  " + e.getMessage());
            }
        });
    }

}
