/*
 * Callback pair for a file save: success gets the saved path, fail an error text.
 */
package com.bridenix.androidlibrary.utils;

public interface FileSaveListener {
    void success(String path);

    void fail(String errorStr);
}
