/*
 * Launches the game as the launcher would, then drives the SDK layer, checking effects mostly
 * through ShadowLog lines under the tags the libraries write (ThinkingData, MTA, OceanStat, JS,
 * UU, TDSDK, SDK). A local HttpServer serves one fixed byte array for video caching and downloads,
 * and /missing answers 404. SDK state is static and outlives each test, so tests reset
 * ThinkingData first and compare against values read before acting.
 */
package org.cocos2dx.javascript.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app from the manifest's launcher intent, then calls what the script or Android calls. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Served for every path except /missing; they are only compared byte for byte after caching or
     * download.
     */
    private static final byte[] VIDEO = "not really an mp4, but bytes to cache".getBytes();
    private static HttpServer server;
    private static String serverUrl;

    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back for serverUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context catches any path with no longer match, so /videos/promo.mp4 and /a.mp4
        // both get VIDEO with status 200.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, VIDEO.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(VIDEO);
            }
        });
        // HttpServer picks the longest matching prefix, so /missing wins over / and answers 404
        // with no body (length -1).
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /** Static state lives on between tests: let each start init ThinkingData again. */
    @Before
    public void resetThinkingData() throws Exception {
        // Clearing this static field by reflection lets the next start build the ThinkingData
        // instance again.
        Field instance = TDSDK.class.getDeclaredField("_tdInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<AppActivity> start() throws Exception {
        // The class comes from the manifest's launcher intent, so the test follows the real entry
        // point instead of naming AppActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.cocos2dx.javascript");
        Class<AppActivity> cls = (Class<AppActivity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so onResume has reached
        // SDKManager by the time it returns.
        return Robolectric.buildActivity(cls, launch).setup();
    }

    private static String log(String tag) {
        // Messages under the tag in log order, one per line; an empty string when nothing was
        // logged.
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /** The JSON at the end of ThinkingData's last log line that starts with prefix. */
    private static JSONObject lastThinkingData(String prefix) throws Exception {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ThinkingData")) {
            // Later matches replace earlier ones; with no match found stays null and the substring
            // below throws, failing the test.
            found = item.msg.startsWith(prefix) ? item.msg : found;
        }
        // Takes the last JSON object on the line: for "user_set {...} profile {...}" that is the
        // profile, not the properties just set.
        return new JSONObject(found.substring(found.lastIndexOf(" {") + 1));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about five seconds, for background work such as caching
        // and downloads.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        // Checks once more so that a timeout fails the test.
        assertTrue(done.getAsBoolean());
    }

    private static VideoActivity openVideoPage(Activity game) {
        // Ad channel 0 starts VideoActivity; Robolectric launches nothing itself, so the page is
        // built from the intent the game started.
        SDKManager.openAd(0, 1);
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(VideoActivity.class, started).setup().get();
    }

    private static VideoView videoView(Activity page) {
        // The first child of the content frame is the VideoView the page passed to setContentView.
        return (VideoView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static Object callPrivate(String name, Class<?>[] types, Object... args) throws Exception {
        // Exact parameter types find SDKManager's private static methods; invoke gets a null
        // receiver because they are static.
        Method method = SDKManager.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    @Test
    public void startsFromLauncher() throws Exception {
        AppActivity game = start().get();
        assertTrue(game.getApplication() instanceof MainApplication);
        JSONObject cfg = SDKManager.cfgData;
        // Compared by toString, so cfgData must hold what a fresh parse of video.json holds.
        assertEquals(Utils.loadJson(game, "video.json").toString(), cfg.toString());
        assertEquals("app_start", lastThinkingData("track ").getString("#event_name"));
        JSONObject profile = lastThinkingData("user_set ");
        // The user_set profile must carry the config's game, version and model values.
        for (String key : new String[] {"game", "version", "model"}) {
            assertEquals(cfg.getString(key), profile.getString(key));
        }
        // The start line carries the channel, which shows setInstallChannel ran before
        // startStatService.
        assertTrue(log("MTA").contains("channel 应用宝"));
        assertTrue(log("MTA").contains("event YOUR_MTA_APP_KEY app_start"));
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals(0, Utils.loadJson(game, "missing.json").length());
    }

    @Test
    public void resumeAndPauseTellBothStatistics() throws Exception {
        // One resume and one pause, so OceanStat logs exactly one session start and end.
        start().pause();
        // matches needs the whole text, so any further OceanStat line fails it.
        assertTrue(log("OceanStat").matches("session start\nsession end \\d+ ms\n"));
        // (?s) lets .* span lines, skipping MTA's start and event lines before the page lines.
        assertTrue(log("MTA").matches("(?s).*page start .*AppActivity\npage end .*AppActivity \\d+ ms\n"));
    }

    @Test
    public void ownVideoPagePlaysRewardsTakesClicksAndCaches() throws Exception {
        AppActivity game = start().get();
        JSONObject video = SDKManager.cfgData.getJSONObject("video");
        // The query stays in the played URL but not in the cache file name.
        String src = serverUrl + "/videos/promo.mp4?t=1";
        video.put("src", src);
        VideoActivity page = openVideoPage(game);
        VideoView view = videoView(page);
        // First open: nothing is cached, so the page plays the network URL itself.
        assertEquals(src, shadowOf(view).getVideoPath());

        // An up event at (0,0) is enough, since the listener checks only the action.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Exactly one JS line so far: the click call with the config's id and url, and no reward
        // yet.
        assertEquals("cc.vv.util.onVideo('{_type_:_android_,_id_:_" + video.getString("id") + "_,_url_:_"
                + video.getString("url") + "_}');\n", log("JS"));
        // Robolectric plays nothing, so completion is fired by hand; it must add the reward call
        // and finish the page.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(log("JS").endsWith("cc.vv.adsdk.adFinish(2);\n"));
        assertTrue(page.isFinishing());

        // Caching goes to video-cache under the app cache dir, with the name from
        // MyFileNameGenerator.
        File cached = new File(game.getCacheDir(), "video-cache/promo.mp4");
        // Caching runs in the background after the first open, so the test waits for the file.
        await(cached::exists);
        assertArrayEquals(VIDEO, Files.readAllBytes(cached.toPath()));
        // A second open of the same source plays the cached file's absolute path.
        assertEquals(cached.getAbsolutePath(), shadowOf(videoView(openVideoPage(game))).getVideoPath());
    }

    @Test
    public void videoPageClosesWithoutRewardWhenItCannotPlay() throws Exception {
        AppActivity game = start().get();
        SDKManager.cfgData.getJSONObject("video").put("src", serverUrl + "/broken.mp4");
        VideoActivity page = openVideoPage(game);
        // Firing onError by hand must finish the page without a reward.
        shadowOf(videoView(page)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(page.isFinishing());

        // With no video object the page finishes in onCreate before any view is set.
        SDKManager.cfgData.remove("video");
        assertTrue(openVideoPage(game).isFinishing());
        // Neither case logged a JS call, so no reward was granted.
        assertEquals("", log("JS"));
    }

    @Test
    public void adNetworksRewardAndOtherChannelsDoNothing() throws Exception {
        start();
        // The ad library here reports the reward during the call, so the JS line is present at
        // once.
        SDKManager.openAd(1, 1);
        assertEquals("cc.vv.adsdk.adFinish(2);\n", log("JS"));
        // Of channels 2 and 3, only one adds a reward line.
        SDKManager.openAd(2, 1);
        SDKManager.openAd(3, 1);
        assertEquals("cc.vv.adsdk.adFinish(2);\ncc.vv.adsdk.adFinish(2);\n", log("JS"));
    }

    @Test
    public void eventsReachThinkingDataAndMta() throws Exception {
        start();
        // A plain track reaches both ThinkingData and MTA, which logs the MTA app key.
        TDSDK.track("level_up");
        assertEquals("level_up", lastThinkingData("track ").getString("#event_name"));
        assertTrue(log("MTA").endsWith("event YOUR_MTA_APP_KEY level_up\n"));

        // The JSON string becomes ThinkingData properties and MTA key-value pairs, printed as
        // {gold=5}.
        TDSDK.track("buy", "{\"gold\":5}");
        assertEquals(5, lastThinkingData("track ").getJSONObject("properties").getInt("gold"));
        assertTrue(log("MTA").endsWith("event YOUR_MTA_APP_KEY buy {gold=5}\n"));

        // Unparseable properties: ThinkingData gets no event, so its last track is still buy,
        // while MTA logs the event with empty properties.
        TDSDK.track("broken", "not json");
        assertEquals("buy", lastThinkingData("track ").getString("#event_name"));
        assertTrue(log("MTA").endsWith("event YOUR_MTA_APP_KEY broken {}\n"));

        // Debug mode adds a TDSDK line naming the event; it is turned off again because the static
        // state outlives the test.
        TDSDK.setDebugEnable(true);
        TDSDK.track("debugged");
        TDSDK.setDebugEnable(false);
        assertTrue(log("TDSDK").contains("(事件)debugged"));
    }

    @Test
    public void userAnalytics() throws Exception {
        start();
        // Later events carry the account id u1, and default dynamic properties of level 1 and rank
        // 青铜.
        TDSDK.setUserId("u1");
        TDSDK.track("login");
        JSONObject event = lastThinkingData("track ");
        assertEquals("u1", event.getString("#account_id"));
        assertEquals(1, event.getJSONObject("properties").getInt("level"));
        assertEquals("青铜", event.getJSONObject("properties").getString("rank"));

        // After two user_set calls the profile holds the later vip, 2.
        TDSDK.trackUser("vip", "{\"vip\":1}");
        TDSDK.trackUser("vip", "{\"vip\":2}");
        assertEquals(2, lastThinkingData("user_set ").getInt("vip"));
        // user_setOnce keeps the first value, a.
        TDSDK.trackUserOnce("first", "{\"first\":\"a\"}");
        TDSDK.trackUserOnce("first", "{\"first\":\"b\"}");
        assertEquals("a", lastThinkingData("user_setOnce ").getString("first"));

        // The update replaces the whole dynamic set: level becomes 5 and rank is gone.
        TDSDK.updateDynamicCommonProperty("{\"level\":5}");
        TDSDK.track("next");
        JSONObject props = lastThinkingData("track ").getJSONObject("properties");
        assertEquals(5, props.getInt("level"));
        assertFalse(props.has("rank"));
        // Malformed JSON leaves no dynamic properties, so the next event's properties are empty.
        TDSDK.updateDynamicCommonProperty("{level");
        TDSDK.track("after");
        assertEquals(0, lastThinkingData("track ").getJSONObject("properties").length());
    }

    @Test
    public void storage() throws Exception {
        start();
        // A value reads back by its key; a key never written reads as an empty string, not null.
        SDKManager.getInstance().writeData("best", "42");
        assertEquals("42", SDKManager.getInstance().readData("best"));
        assertEquals("", SDKManager.getInstance().readData("never_written"));
    }

    @Test
    public void downloadRecordsTheFileAndAFailureStoresNothing() throws Exception {
        start();
        SDKManager sdk = SDKManager.getInstance();
        // video_01 may hold a record from an earlier test, so changes are judged against this
        // value.
        String before = sdk.readData("video_01");
        int closedPort;
        // Binding port 0 and closing the socket yields a port with nothing listening, so the first
        // download cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        sdk.downFile("http://127.0.0.1:" + closedPort + "/a.mp4", "failed.mp4");
        // The failure is logged under UU and must leave the record as it was.
        await(() -> log("UU").contains("下载失败"));
        assertEquals(before, sdk.readData("video_01"));

        String url = serverUrl + "/a.mp4";
        sdk.downFile(url, "down.mp4");
        // A success rewrites video_01, so waiting for a change waits for the download.
        await(() -> !sdk.readData("video_01").equals(before));
        // The file lands in external storage under the name given.
        File file = new File(Environment.getExternalStorageDirectory(), "down.mp4");
        assertArrayEquals(VIDEO, Files.readAllBytes(file.toPath()));
        String recorded = sdk.readData("video_01");
        // The record is JSON holding the source url, cache true and the file's absolute path.
        JSONObject record = new JSONObject(recorded);
        assertEquals(url, record.getString("url"));
        assertTrue(record.getBoolean("cache"));
        assertEquals(file.getAbsolutePath(), record.getString("path"));

        // UU lines are counted first so the wait ends on the new failure line.
        int logged = ShadowLog.getLogsForTag("UU").size();
        sdk.downFile(serverUrl + "/missing", "down.mp4");
        await(() -> ShadowLog.getLogsForTag("UU").size() > logged);
        // A 404 counts as a failure with reason HTTP 404; the earlier file and record stay
        // unchanged.
        assertTrue(log("UU").endsWith("下载失败原因:  HTTP 404\n"));
        assertArrayEquals(VIDEO, Files.readAllBytes(file.toPath()));
        assertEquals(recorded, sdk.readData("video_01"));
    }

    @Test
    public void sendUUIIDEvaluatesTheScript() throws Exception {
        start();
        // The string is passed on as script and logged under JS as it is.
        SDKManager.sendUUIID("cc.vv.user.setUUID('abc');");
        assertEquals("cc.vv.user.setUUID('abc');\n", log("JS"));
    }

    @Test
    public void processNameFromCmdline() throws Exception {
        long pid = ProcessHandle.current().pid();
        // The expected name is this JVM's whole /proc cmdline; trim drops its trailing NUL, as a
        // character up to space. This needs Linux.
        String cmdline = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/cmdline")));
        assertEquals(cmdline.trim(), SDKManager.getProcessName((int) pid));
        // Pid -1 has no /proc entry, so the result is null.
        assertNull(SDKManager.getProcessName(-1));
    }

    @Test
    public void volumeOfTheVideoViewsPlayer() throws Exception {
        VideoView view = new VideoView(start().get());
        // With no player yet the call must not throw.
        SDKManager.setVolume(0.5f, view);
        MediaPlayer player = new MediaPlayer();
        // The test plants a player in VideoView's private field so that setVolume has one to set.
        Field field = VideoView.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        field.set(view, player);
        SDKManager.setVolume(0.3f, view);
        // Both channels get the same volume.
        assertEquals(0.3f, shadowOf(player).getLeftVolume(), 0);
        assertEquals(0.3f, shadowOf(player).getRightVolume(), 0);
    }

    @Test
    public void vibratesFor300Ms() throws Exception {
        AppActivity game = start().get();
        callPrivate("openObrate", new Class<?>[0]);
        // The vibration must last 300 ms.
        assertEquals(300, shadowOf(game.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void copiesAnAsset() throws Exception {
        AppActivity game = start().get();
        File copy = new File(game.getFilesDir(), "copy.json");
        // The asset is copied to a file path, and the copy must match it byte for byte.
        callPrivate("copyBigDataToSD", new Class<?>[] {String.class, String.class}, "video.json", copy.getPath());
        try (InputStream asset = game.getAssets().open("video.json")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void showLog() throws Exception {
        start();
        // The script's text must appear under tag SDK.
        SDKManager.showLog("hello from script");
        assertTrue(log("SDK").contains("hello from script\n"));
    }
}
