package com.a.a;

/**
 * Stand-in for the video cache's naming rule: the cache file's name for a url.
 */
public interface FileNameGenerator {

    String generate(String url);
}
