/*
 * Callbacks for a download: saved path, progress, or failure.
 */
package com.yc.basis.http;

public interface BaseDownloadCallBack {
    void success(String path);

    void progress(int progress);

    void failed();
}
