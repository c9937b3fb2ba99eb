/*
 * Renders a subset of Markdown into a SpannableStringBuilder one line at a time. parseMarkdown
 * sorts each line into fence, code, divider, table row, heading, quote, list item or plain text
 * and appends styled text for it. Inline markup goes through appendFormattedText, which appends
 * the raw text and then runs the link, bold, italic and inline-code passes in that order. Each
 * pass deletes its marker characters from the builder and spans what remains, looking only at text
 * from the offset where the current piece began, so earlier output is never rescanned.
 */
package com.torbetro.henanyaoxie.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.util.Log;

/**
 * Markdown -> Spannable 渲染（支持标题#/##/###、**加粗**、*斜体*、*列表*、*分割线*、*代码块*、*行内代码*）
 *
 */
public class MarkdownUtils {

    private static final String TAG = "MarkdownUtils";

    public static SpannableStringBuilder parseMarkdown(String markdown) {
        if (markdown == null || markdown.isEmpty()) {
            // Null and empty input both give an empty builder, never null.
            return new SpannableStringBuilder("");
        }

        // Logs at most the first 100 characters, or the whole text when it is shorter.
        Log.d(TAG, "Parsing markdown: " + markdown.substring(0, Math.min(100, markdown.length())));

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // split with no limit drops trailing empty strings, so trailing blank lines add no
        // newlines; a carriage return from CRLF input stays at the end of each line.
        String[] lines = markdown.split("\n");
        boolean inCodeBlock = false;
        StringBuilder codeBuilder = new StringBuilder();

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];

            // 处理代码块
            if (line.trim().startsWith("```")) {
                // A fence line toggles code mode and is itself dropped; after a closing fence a
                // newline is added unless it is the last line.
                if (inCodeBlock) {
                    appendCodeBlock(builder, codeBuilder.toString());
                    if (i < lines.length - 1) {
                        builder.append("\n");
                    }
                    // A fresh buffer, so the next fenced block does not carry this block's lines.
                    codeBuilder = new StringBuilder();
                    inCodeBlock = false;
                } else {
                    inCodeBlock = true;
                }
                continue;
            }

            if (inCodeBlock) {
                // Code lines are kept raw, with no heading, list or inline parsing;
                // appendCodeBlock trims the collected text later, which drops the final newline
                // and the first line's leading indentation.
                codeBuilder.append(line).append("\n");
                continue;
            }

            // 处理分割线
            if (line.trim().equals("---") || line.trim().equals("***") || line.trim().equals("___")) {
                // A divider line such as "***" is caught here, before the list test, so it never
                // becomes a bullet.
                appendDivider(builder);
                if (i < lines.length - 1) {
                    builder.append("\n");
                }
                continue;
            }

            // 处理表格
            if (line.trim().startsWith("|") && line.trim().endsWith("|")) {
                // Tested before headings and quotes, so any trimmed line that begins and ends with
                // '|' is a table row, whatever it contains.
                appendTableRow(builder, line);
                if (i < lines.length - 1) {
                    builder.append("\n");
                }
                continue;
            }

            // 标题处理（### ## #）
            if (line.startsWith("### ")) {
                // Heading prefixes are tested on the untrimmed line, so an indented "# " line or a
                // '#' with no space after it is not a heading.
                appendHeading(builder, line.substring(4), 1.2f);
            } else if (line.startsWith("## ")) {
                appendHeading(builder, line.substring(3), 1.3f);
            } else if (line.startsWith("# ")) {
                appendHeading(builder, line.substring(2), 1.5f);
            }
            // 引用处理（> text）
            else if (line.trim().startsWith("> ")) {
                // The test uses the trimmed line, so spaces before '>' are allowed; substring(2)
                // drops the "> " marker.
                appendBlockQuote(builder, line.trim().substring(2));
            }
            // 列表处理（- 或 *）
            else if (line.trim().startsWith("- ") || line.trim().startsWith("* ")) {
                // Indented "- " and "* " items are both accepted because the test uses the trimmed
                // line; the indentation itself is not kept.
                appendListItem(builder, line.trim().substring(2));
            }
            // 普通文本
            else if (!line.trim().isEmpty()) {
                // Blank lines append nothing but still reach the newline below, so gaps between
                // paragraphs survive.
                appendFormattedText(builder, line);
            }

            // 不是最后一行才加换行
            if (i < lines.length - 1) {
                // Headings, quotes, list items, plain text and blank lines all fall through to
                // this newline; only the branches above that use continue add their own.
                builder.append("\n");
            }
        }

        // 如果代码块没有关闭
        if (inCodeBlock && codeBuilder.length() > 0) {
            // An unclosed fence still renders the lines after it as code; an opening fence with
            // nothing after it renders nothing.
            appendCodeBlock(builder, codeBuilder.toString());
        }

        // Counts every span object across the whole output, not just those set by this call.
        Log.d(TAG, "Parsed result spans: " + builder.getSpans(0, builder.length(), Object.class).length);
        return builder;
    }

    /**
     * Inline markup is resolved first, so the size and bold spans cover the final text after the
     * markers are deleted.
     */
    private static void appendHeading(SpannableStringBuilder builder, String text, float scale) {
        int start = builder.length();
        appendFormattedText(builder, text);
        int end = builder.length();
        builder.setSpan(new RelativeSizeSpan(scale), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void appendListItem(SpannableStringBuilder builder, String text) {
        // The bullet is appended before appendFormattedText records its start, so the bullet
        // characters are never scanned for markup.
        builder.append("  • ");
        appendFormattedText(builder, text);
    }

    private static void appendCodeBlock(SpannableStringBuilder builder, String code) {
        int start = builder.length();
        // trim removes surrounding blank lines and the trailing newline, so the block ends without
        // one; parseMarkdown adds a newline after a closing fence unless it is the last line.
        builder.append(code.trim());
        int end = builder.length();
        builder.setSpan(new TypefaceSpan("monospace"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0xFF666666), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 添加分割线
     */
    private static void appendDivider(SpannableStringBuilder builder) {
        int start = builder.length();
        builder.append("──────────"); // 10个 ─ 字符作为分割线
        int end = builder.length();
        // The span covers only the ten divider characters, not the newline added by the caller.
        builder.setSpan(new ForegroundColorSpan(0xFFCCCCCC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 添加引用块
     */
    private static void appendBlockQuote(SpannableStringBuilder builder, String text) {
        int start = builder.length();
        builder.append("▏ "); // 左侧引用标记
        // appendFormattedText takes its own start after the marker, so "▏ " is not scanned for
        // markup, while the indent span below still covers the marker.
        appendFormattedText(builder, text);
        int end = builder.length();
        // 设置左侧缩进
        builder.setSpan(new LeadingMarginSpan.Standard(40, 0), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 引用标记颜色
        builder.setSpan(new ForegroundColorSpan(0xFF888888), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 添加表格行
     */
    private static void appendTableRow(SpannableStringBuilder builder, String line) {
        // 去掉首尾的 |
        String content = line.trim();
        // One pipe is stripped from each end. For example, "| a | b |" becomes " a | b ", then the
        // cells "a" and "b", and renders as "a | b".
        if (content.startsWith("|")) {
            content = content.substring(1);
        }
        if (content.endsWith("|")) {
            content = content.substring(0, content.length() - 1);
        }

        // 检查是否是分隔行 (如 |---|---|---|)
        boolean isSeparator = true;
        // The pipe must be escaped because a bare "|" as a regex matches the empty string; split
        // also drops trailing empty cells.
        String[] cells = content.split("\\|");
        for (String cell : cells) {
            // A row counts as a separator only if every cell is blank or made only of '-' and ':',
            // as in |---|:---:|; an all-blank row such as "| |" qualifies too.
            if (!cell.trim().isEmpty() && !cell.trim().matches("[-:]+")) {
                isSeparator = false;
                break;
            }
        }

        if (isSeparator) {
            // 分隔行显示为分割线
            appendDivider(builder);
            return;
        }

        // 处理单元格
        for (int i = 0; i < cells.length; i++) {
            String cell = cells[i].trim();
            // Cell text is appended as it is, without link, bold, italic or code parsing; an empty
            // cell prints nothing but still gets its " | " so later columns keep their place.
            if (!cell.isEmpty()) {
                builder.append(cell);
            }
            if (i < cells.length - 1) {
                builder.append(" | ");
            }
        }
    }

    private static void appendFormattedText(SpannableStringBuilder builder, String text) {
        int start = builder.length();
        // Links run first, so their "(url)" part is deleted before the bold, italic and code
        // passes could match characters inside it; code runs last, so asterisks between backticks
        // are still read as bold or italic markers.
        builder.append(text);

        // 处理 Markdown 链接 [text](url)
        processLinks(builder, start);

        // 处理 **加粗**
        processBold(builder, start);

        // 处理 *斜体*
        processItalic(builder, start);

        // 处理 `行内代码`
        processInlineCode(builder, start);
    }

    /**
     * 处理 Markdown 链接 [text](url)
     */
    private static void processLinks(SpannableStringBuilder builder, int offset) {
        // str is a snapshot of this piece's text; every index into it is relative to offset.
        String str = builder.toString().substring(offset);

        int linkStart;
        while ((linkStart = str.indexOf("[")) != -1) {
            int linkEnd = str.indexOf("]", linkStart);
            // An unmatched '[' ends link processing for the rest of the piece.
            if (linkEnd == -1) break;

            // 检查后面是否跟着 (url)
            if (linkEnd + 1 < str.length() && str.charAt(linkEnd + 1) == '(') {
                int urlEnd = str.indexOf(")", linkEnd + 1);
                if (urlEnd != -1) {
                    String linkText = str.substring(linkStart + 1, linkEnd);
                    String url = str.substring(linkEnd + 2, urlEnd);

                    // 删除整个链接标记
                    builder.delete(offset + linkEnd + 1, offset + urlEnd + 1);
                    builder.delete(offset + linkEnd, offset + linkEnd + 1);
                    builder.delete(offset + linkStart, offset + linkStart + 1);

                    // 设置链接样式
                    int start = offset + linkStart;
                    int end = start + linkText.length();
                    builder.setSpan(new URLSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(0xFF0066CC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The builder has shrunk, so the snapshot is refreshed before searching for
                    // the next '['.
                    str = builder.toString().substring(offset);
                    continue;
                }
            }
            break;
        }
    }

    private static void processBold(SpannableStringBuilder builder, int offset) {
        String str = builder.toString().substring(offset);
        int index = 0;
        // Pairs "**" markers left to right, and an unmatched one stays as text. For example, "a
        // **b** c" gives index 2 and end 5: deleting 2..4 and then 3..5 leaves "a b c", bold over
        // 2..3. The scan then restarts at 0 because the earlier markers are gone.
        while ((index = str.indexOf("**", index)) != -1) {
            int end = str.indexOf("**", index + 2);
            if (end == -1) break;

            // 删除 ** 标记（开头的标记删除后，结尾标记前移两位）
            builder.delete(offset + index, offset + index + 2);
            builder.delete(offset + end - 2, offset + end);

            // 应用加粗
            int start = offset + index;
            int finalEnd = offset + end - 2;
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, finalEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 更新字符串
            str = builder.toString().substring(offset);
            index = 0;
        }
    }

    private static void processItalic(SpannableStringBuilder builder, int offset) {
        String str = builder.toString().substring(offset);
        // str 在 builder 中的起始位置
        int base = offset;
        int index = 0;
        // Bold has already run, so any "**" still present is unmatched and is skipped whole. Each
        // skip cuts str past it and advances base by the same amount, so base + index still points
        // at the right builder position.
        while ((index = str.indexOf("*", index)) != -1) {
            // 跳过 ** 
            if (index > 0 && str.charAt(index - 1) == '*') {
                index++;
                str = str.substring(index);
                base += index;
                index = 0;
                continue;
            }
            // A '*' followed by '*' starts such a pair, and both characters are cut away.
            if (index < str.length() - 1 && str.charAt(index + 1) == '*') {
                index += 2;
                str = str.substring(index);
                base += index;
                index = 0;
                continue;
            }

            int end = str.indexOf("*", index + 1);
            if (end == -1) break;

            // 跳过 **
            if (end < str.length() - 1 && str.charAt(end + 1) == '*') {
                index = end + 2;
                str = str.substring(index);
                base += index;
                index = 0;
                continue;
            }

            // 删除 * 标记
            builder.delete(base + index, base + index + 1);
            builder.delete(base + end - 1, base + end);

            // 应用斜体
            int start = base + index;
            int finalEnd = base + end - 1;
            builder.setSpan(new StyleSpan(Typeface.ITALIC), start, finalEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // After a match, the scan restarts from the start of the piece with base reset,
            // because the earlier cuts no longer line up with the changed builder.
            str = builder.toString().substring(offset);
            base = offset;
            index = 0;
        }
    }

    private static void processInlineCode(SpannableStringBuilder builder, int offset) {
        String str = builder.toString().substring(offset);
        int index = 0;
        // Backticks pair left to right with no nesting, and an odd one left over stays as text.
        // For example, "x `y` z" gives index 2 and end 4 and becomes "x y z", with the code style
        // over 2..3.
        while ((index = str.indexOf("`", index)) != -1) {
            int end = str.indexOf("`", index + 1);
            if (end == -1) break;

            // 删除 ` 标记
            builder.delete(offset + index, offset + index + 1);
            builder.delete(offset + end - 1, offset + end);

            // 应用代码样式
            int start = offset + index;
            int finalEnd = offset + end - 1;
            builder.setSpan(new TypefaceSpan("monospace"), start, finalEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(0xFF666666), start, finalEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            str = builder.toString().substring(offset);
            index = 0;
        }
    }
}
