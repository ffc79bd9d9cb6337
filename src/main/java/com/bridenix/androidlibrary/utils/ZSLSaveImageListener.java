/*
 * Result callback for saving an image: succeed receives a file path string, and failed carries
 * nothing.
 */
package com.bridenix.androidlibrary.utils;

public interface ZSLSaveImageListener {

    void succeed(String filePathUri);
    void failed();

}
