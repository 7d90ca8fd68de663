package com.soldalin.gallery.crop;

import java.io.File;

/**
 * 裁剪配置
 */
public class CropConfig {

    public boolean cropEnable;

    public boolean cropCircle;

    public int cropWidth;

    public int cropHeight;

    /**
     * where the cropped JPEG is written
     */
    public File file;

    /**
     * Only the output file is set here; the flags start false and the sizes 0.
     */
    public CropConfig(File file) {
        this.file = file;
    }
}
