/*
 * Downloads a response body into a file under a set directory and reports the bytes written as it
 * goes. setFile must be called before a response arrives, because handleResponse builds the target
 * path from mPath and mName. The current and total values passed to publishProgress are read back
 * in onProgressUpdate as values[0] and values[1]. A write error is kept in mError, so
 * onPostExecute can hand the real cause to the failure listener when the result is null, or a
 * generic IOException if none was saved.
 */
package com.torbetro.henanyaoxie.utils.updateapp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载文件：响应写入 setFile 指定的文件，边写边回报进度；成功回传文件，失败回调失败监听
 */
public class FileRequest extends BaseRequest<File> {

    private String mPath;
    private String mName;
    private boolean mReplace;
    private OnProgressUpdateListener mProgressListener;
    private OnRequestFailedListener mFailedListener;
    /**
     * Holds the IOException from a failed write until onPostExecute reports it.
     */
    private Exception mError;

    /**
     * @param path    保存目录
     * @param name    文件名
     * @param replace 已有同名文件时先删除
     */
    public FileRequest setFile(String path, String name, boolean replace) {
        mPath = path;
        mName = name;
        mReplace = replace;
        return this;
    }

    public FileRequest setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        mProgressListener = listener;
        return this;
    }

    @Override
    public BaseRequest setOnFailedListener(OnRequestFailedListener listener) {
        mFailedListener = listener;
        return super.setOnFailedListener(listener);
    }

    @Override
    protected String parseRequestParams() {
        // The download sends no request parameters.
        return "";
    }

    @Override
    public File handleResponse(InputStream is, int length) {
        File dir = new File(mPath);
        // The mkdirs result is not checked: if the folder can't be created, opening the
        // FileOutputStream throws and the catch block handles it.
        dir.mkdirs();
        File file = new File(dir, mName);
        // Without the replace flag an existing file is still overwritten, because FileOutputStream
        // truncates it; the flag only adds an explicit delete first.
        if (mReplace && file.exists()) {
            file.delete();
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int current = 0;
            int n;
            while ((n = is.read(buf)) != -1) {
                os.write(buf, 0, n);
                current += n;
                // The reported total is never below the bytes written, so an unknown or too small
                // length still gives a sane ratio: with length -1 after 8192 bytes, progress is
                // 8192 of 8192 rather than past the end.
                publishProgress(current, Math.max(length, current));
            }
            os.flush();
            return file;
        } catch (IOException e) {
            mError = e;
            // The partial file is removed so a truncated download is never left behind.
            file.delete();
            return null;
        } finally {
            // The input stream is closed here as well, so callers can't reuse it after this method
            // returns.
            try {
                is.close();
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mProgressListener != null) {
            mProgressListener.onProgressUpdate(values[0], values[1]);
        }
    }

    @Override
    protected void onPostExecute(File result) {
        // 没有拿到文件（连接失败、非 200、写入失败）时走失败监听
        if (result == null && mFailedListener != null) {
            // A null result with no saved exception (the write never failed) still reaches the
            // failure listener as a generic IOException, and the success path in super is skipped.
            mFailedListener.onRequestFailed(mError != null ? mError : new IOException("无法下载文件"));
            return;
        }
        super.onPostExecute(result);
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(int currentPos, int totalPos);
    }
}
