/*
 * Callback fired after an adapter changes the picker's selection.
 */
package com.soldalin.gallery.adapter;

/**
 * 更新相册选择的回调
 */
public interface CheckStateListener {
    void onUpdate();
}
