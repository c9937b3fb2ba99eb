/*
 * Stores JSON text as one file per key in external storage, with reads, whole-file overwrites and
 * deletes that all build the same path. getSaveFile picks the folder, and each public method then
 * appends "/" + key + ".json" to it. The folder belongs to the logged-in user, except that the
 * "subject" key and a user with no id share a common default folder. Each public method first
 * checks that external storage is mounted and skips all file work otherwise, and each creates the
 * folder if it is missing, even when only reading or deleting.
 */
package com.torbetro.henanyaoxie.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.torbetro.henanyaoxie.bean.HeNanUser;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {

    /**
     * Returns the file's content, or an empty string when storage is not mounted or the file does
     * not exist; if reading fails partway, the lines read so far are returned.
     */
    public static String getJsonFromSD(String key) {
        StringBuilder sb = new StringBuilder();
        // 判断SD卡是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File root = FileUtil.getSaveFile(key);
            if (!root.exists()) {
                // 不存在创建文件夹
                root.mkdirs();
            }
            String path = root + "/" + key + ".json";
            File file = new File(path);
            if (file.exists()) {
                // 读
                BufferedReader br = null;
                try {
                    // With no charset given, InputStreamReader uses the platform default, the same
                    // encoding json.getBytes() uses in saveJson, so saved text reads back
                    // unchanged.
                    br = new BufferedReader(
                            new InputStreamReader(new FileInputStream(file)));
                    String str = "";
                    // readLine strips line terminators, so the returned string contains no line
                    // breaks even if the saved JSON had them.
                    while ((str = br.readLine()) != null) {
                        sb.append(str);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * 文件不存在，则新建文件。存在，就替换该文件的json数据。
     */
    public static boolean saveJson(String key, String json) {
        // 判断SD卡是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Resolving the folder the same way as getJsonFromSD is what lets a later read find
            // this file for the same key and user.
            File root = FileUtil.getSaveFile(key);
            if (!root.exists()) {
                // 不存在创建文件夹
                root.mkdirs();
            }
            String path = root + "/" + key + ".json";
            File file = new File(path);
            if (!file.exists()) {
                try {
                    // The result of createNewFile is not checked; the FileOutputStream opened
                    // below creates the file anyway if it is still missing.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            byte[] jsonBytes = json.getBytes();
            FileOutputStream outputStream = null;
            BufferedOutputStream bos = null;
            try {
                // Append is false, so the file is truncated first and the new JSON fully replaces
                // the old content; saving "{}" over a longer file leaves exactly "{}".
                outputStream = new FileOutputStream(file, false);
                bos = new BufferedOutputStream(outputStream);
                bos.write(jsonBytes);
                bos.flush();
                // true is returned once the bytes are flushed; the finally block still runs, but
                // close errors are only printed, so they cannot turn the result into false.
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Closing bos has already closed this stream, so this second close has no further
                // effect.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached when storage is not mounted or when opening or writing the file threw.
        return false;
    }

    public static boolean jsonFileDelete(String key) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File root = FileUtil.getSaveFile(key);
            if (!root.exists()) {
                // 不存在创建文件夹
                root.mkdirs();
            }
            String path = root + "/" + key + ".json";
            File file = new File(path);
            if (file.exists()) {
                // The result of delete is not checked.
                file.delete();
            }
        }
        // Returns false in every case, so the result does not show whether the file existed or was
        // removed.
        return false;
    }

    /**
     * 获取用户文件夹
     */
    private static File getSaveFile(String params) {

        // Example: with user id "42", key "subject" maps to sd/HENANYAOXIE/default and key
        // "course" maps to sd/HENANYAOXIE/42. With a null or empty id, both keys map to default,
        // so data saved before login is read back from default rather than from the user's folder.
        File sd = Environment.getExternalStorageDirectory();
        String[] subjectPath = {"subject"};
        if (TextUtils.isEmpty(HeNanUser.getInstance().getU_id())) {
            return new File(sd + "/HENANYAOXIE/default");
        } else {
            if (subjectPath[0].equals(params)) {
                // 不区分用户
                return new File(sd + "/HENANYAOXIE/default");
            } else {
                // 区分用户
                return new File(sd + "/HENANYAOXIE/" + HeNanUser.getInstance().getU_id());
            }
        }
    }

}
