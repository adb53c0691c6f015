/*
 * Full-screen page that plays the "video" object from SDKManager.cfgData, and finishes at once
 * when there is no such object. Completed playback grants the reward via SDKManager.sendAward and
 * closes the page. A playback error closes it without a reward. Each tap goes to
 * SDKManager.clickVideo with the video's id and url. The source path comes from the application's
 * cache proxy, which the tests show giving the cached file on a later open.
 */
package org.cocos2dx.javascript.sdk;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import org.json.JSONObject;

/**
 * 自带视频页: 播放video.json的视频, 播完发放奖励, 点击视频跳转
 */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final JSONObject video = SDKManager.cfgData.optJSONObject("video");
        if (video == null) {
            finish();
            return;
        }
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                SDKManager.sendAward();
                finish();
            }
        });
        // 播放失败时关闭, 不发奖励
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                finish();
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and never calls the completion listener, which would grant the reward.
                return true;
            }
        });
        // 点击视频跳转
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP counts, so one tap makes one click rather than one per down or
                // move event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SDKManager.clickVideo(video.optString("id"), video.optString("url"));
                }
                // Consuming the down event is what keeps the later up event coming to this view.
                return true;
            }
        });
        videoView.setVideoPath(MainApplication.getProxy(this).a(video.optString("src")));
        videoView.start();
    }
}
