/*
 * Names a cached video after the URL's last path segment, without the query:
 * .../videos/promo.mp4?t=1 gives promo.mp4.
 */
package org.cocos2dx.javascript.sdk;

import android.net.Uri;

import com.a.a.FileNameGenerator;

/**
 * 视频缓存的文件名: 地址的最后一段, 不带参数
 */
public class MyFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
