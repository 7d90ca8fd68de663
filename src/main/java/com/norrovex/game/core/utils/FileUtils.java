/*
 * Names the cache subfolders; SDCardUtils puts each cache file under a folder's dirName.
 */
package com.norrovex.game.core.utils;

public class FileUtils {

    /**
     * 缓存目录
     */
    public enum DirEnum {
        IMAGE_CACHE("image");

        public final String dirName;

        DirEnum(String dirName) {
            this.dirName = dirName;
        }
    }
}
