/*
 * Html.TagHandler for a custom myfont tag. The opening tag pushes the current output length and
 * its color attribute onto two parallel stacks. The closing tag pops both and colors the text
 * written in between, so nested myfont tags each pair with their own closing tag. Every applied
 * color is also recorded in colorMap, keyed by start offset as a string, for callers to read
 * through getColorMap after parsing.
 */
package com.welreza.huahuo.utils;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理富文本中的 <myfont color="#xxxxxx"> 标签：给文字着色，并按起始位置记录颜色
 */
public class FontTagHandler implements Html.TagHandler {

    private final Map<String, String> colorMap = new HashMap<>();
    private final Deque<Integer> starts = new ArrayDeque<>();
    private final Deque<String> colors = new ArrayDeque<>();

    public Map<String, String> getColorMap() {
        return colorMap;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"myfont".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            starts.push(output.length());
            String color = getAttribute(xmlReader, "color");
            // An empty string stands in for a missing attribute so the two stacks stay the same
            // size; the closing branch then skips that entry.
            colors.push(color == null ? "" : color);
        } else if (!starts.isEmpty()) {
            int start = starts.pop();
            String color = colors.pop();
            if (!color.isEmpty()) {
                // Example: with "ab" already written and color #ff0000, the entry is "2" ->
                // "#ff0000". A later tag starting at the same offset overwrites it.
                colorMap.put(String.valueOf(start), color);
                // Color.parseColor throws IllegalArgumentException for a string it does not
                // recognise.
                output.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, output.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    // Html 的 TagHandler 拿不到属性，从解析器当前元素中读取
    private static String getAttribute(XMLReader xmlReader, String name) {
        try {
            // Reads private fields of the parser's class by reflection. If they are absent, the
            // exception is caught and null is returned, and the tag gets no color.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            return ((Attributes) attsField.get(element)).getValue(name);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
