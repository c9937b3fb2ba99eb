/*
 * Builds InputFilter instances that reject typed or pasted text containing characters from fixed
 * Unicode ranges and show a short toast each time, then installs them on an EditText with an
 * optional length cap. The two install methods replace the field's existing filters. The filters
 * run in array order, each receiving the previous one's output, so after one filter rejects input
 * the later ones see an empty string and show no second toast.
 */
package com.torbetro.henanyaoxie.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputFilterUtil {
    /**
     * Each call returns a new filter with its own compiled pattern. Returning "" drops the whole
     * inserted chunk, not just the matching characters, and returning null keeps the input
     * unchanged.
     */
    public static InputFilter getNoEmoji(final Context context) {
        return new InputFilter() {
            // The first two alternatives each match a high surrogate followed by a low surrogate
            // in the given span, and the third matches a single character in a BMP range.
            Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                // A single match anywhere rejects everything; pasting "ab" plus one matching
                // character inserts nothing and shows the toast.
                if (emojiMatcher.find()) {
                    ToastUtil.showToast(context, "不能输入表情", R.mipmap.cuo, 1000L);
                    return "";
                }
                return null;
            }
        };
    }

    public static InputFilter getNoChinese(final Context context) {
        return new InputFilter() {
            // Matches characters from U+4E00 to U+9FA5, the CJK unified ideographs; Latin letters
            // and digits fall outside the range and pass.
            Pattern emoji = Pattern.compile("[\u4E00-\u9FA5]+",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    ToastUtil.showToast(context, "不能输入中文", R.mipmap.cuo, 1000L);
                    return "";
                }
                return null;
            }
        };
    }

    /**
     * A length of 0 or less installs no LengthFilter, because LengthFilter(0) would block all
     * input. A length of 11, for example, allows at most 11 characters. setFilters replaces any
     * filters set earlier, including one from an XML maxLength.
     */
    public static void editNoEmojiChinsesLength(Context context, EditText editText, int length){
        if (length>0){
            editText.setFilters(new InputFilter[]{InputFilterUtil.getNoChinese(context), InputFilterUtil.getNoEmoji(context),
                    new InputFilter.LengthFilter(length)});
        }else {
            editText.setFilters(new InputFilter[]{InputFilterUtil.getNoChinese(context), InputFilterUtil.getNoEmoji(context)});
        }
    }

    /**
     * Same as editNoEmojiChinsesLength, but without the Chinese check.
     */
    public static void editNoEmojiLength(Context context, EditText editText, int length){
        if (length>0){
            editText.setFilters(new InputFilter[]{InputFilterUtil.getNoEmoji(context),
                    new InputFilter.LengthFilter(length)});
        }else {
            editText.setFilters(new InputFilter[]{InputFilterUtil.getNoEmoji(context)});
        }
    }
}
