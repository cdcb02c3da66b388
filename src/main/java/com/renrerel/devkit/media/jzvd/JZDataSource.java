package com.renrerel.devkit.media.jzvd;

/**
 * What a player plays: one url or file path.
 */
public class JZDataSource {
    private final String url;

    public JZDataSource(String url) {
        this.url = url;
    }

    public String getCurrentUrl() {
        return url;
    }
}
