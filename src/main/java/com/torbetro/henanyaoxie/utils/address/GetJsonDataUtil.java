/*
 * Reads a whole text file from the app's assets as UTF-8 into one string.
 */
package com.torbetro.henanyaoxie.utils.address;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取 assets 中的 json 文件（省、市、区数据）
 */
public class GetJsonDataUtil {

    /**
     * @param fileName assets 下的文件名
     * @return 文件内容，读取失败返回空串
     */
    public String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the reader even when reading fails. Failing to open the file
        // leaves the builder empty, so "" is returned.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so lines are joined with no separator. That is
                // harmless for JSON unless a string value spans lines.
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
