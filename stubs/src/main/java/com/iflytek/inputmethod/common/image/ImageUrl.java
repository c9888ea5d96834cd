package com.iflytek.inputmethod.common.image;

/**
 * Stand-in for the host's image address: an asset name or a file path.
 */
public class ImageUrl {
    final String path;
    final boolean asset;

    ImageUrl(String path, boolean asset) {
        this.path = path;
        this.asset = asset;
    }
}
