package com.renvozo.airvid.utils;

import android.graphics.Color;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Reads one element (<tag>text</tag>) of a pull parser standing on its start tag. */
public class XmlParserUtils {
    public static String readText(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tag);
        String text = "";
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText().trim();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, null, tag);
        return text;
    }

    public static String readString(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        return readText(parser, tag);
    }

    /** The element as an int; 0 when it is empty. */
    public static int readInt(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        String text = readText(parser, tag);
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    /** "true" or "1" give true. */
    public static boolean readBoolean(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        String text = readText(parser, tag);
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    /** A colour such as #RRGGBB or #AARRGGBB; 0 when it is empty or unreadable. */
    public static int readColor(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        return readColorOrDefault(parser, tag, 0);
    }

    public static int readColorOrDefault(XmlPullParser parser, String tag, int defaultColor) throws IOException, XmlPullParserException {
        String text = readText(parser, tag);
        try {
            return Color.parseColor(text.startsWith("#") ? text : "#" + text);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** Skips the element the parser stands on, with all it holds. */
    public static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                default:
                    break;
            }
        }
    }
}
