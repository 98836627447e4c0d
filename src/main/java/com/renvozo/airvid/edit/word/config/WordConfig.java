/*
 * Parses a text-bubble XML description into a WordConfig that holds a list of items, each with
 * image pieces, text pieces and lines, and lets those models travel through Android Parcels. load
 * sets the orientation flag and base path, then readStream joins the whole stream into one string
 * and hands a pull parser to parseConfig. parseConfig descends through readItemArray, readItem and
 * the per-array readers; each reader requires its own start tag, handles child start tags until
 * its matching end tag, and skips children it does not know. Relative file paths from the XML get
 * basePath in front, and item, piece and line keys are built from element positions. Each of the
 * three nested models reads its Parcel fields in exactly the order its writeToParcel writes them.
 */
package com.renvozo.airvid.edit.word.config;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Xml;

import com.renvozo.airvid.edit.word.util.UnitConverter;
import com.renvozo.airvid.setting.AppSettings;
import com.renvozo.airvid.utils.ListUtils;
import com.renvozo.airvid.utils.ScreenUtils;
import com.renvozo.airvid.utils.TimeUtils;
import com.renvozo.airvid.utils.XmlParserUtils;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.LocalizeUtil;
import com.renvozo.mtmvcore.application.media.TextSpriteInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WordConfig {
    private static final String TAG = "WordConfig";
    /**
     * Read from the resId element; readItem also puts it in front of each item's itemId.
     */
    public int resId;
    public int output;
    public String name;
    public int typeId;
    public int version;
    /**
     * Filled by readItemArray and still null if no itemArray element was seen, which is why the
     * getters below check for null.
     */
    public ArrayList<WordItemModel> items;
    /**
     * Directory with a trailing slash, set by load and put in front of every relative path read
     * from the XML.
     */
    private String basePath;
    /**
     * True only when load gets flag 1; readImagePiece copies it into each image piece's
     * parentFlag.
     */
    private boolean isPortrait;

    /**
     * version starts at 1, so a file without a version element still reports 1; the other numeric
     * fields start at 0.
     */
    public WordConfig() {
        basePath = null;
        isPortrait = false;
        resId = 0;
        version = 1;
        output = 0;
    }

    /**
     * Never returns null. A parse or I/O failure is logged, and the config is returned with
     * whatever fields were read before the error, so callers cannot tell a failed parse from a
     * sparse file by the return value.
     */
    public static WordConfig load(InputStream pStream, int pFlag, String pPath) {
        WordConfig config = new WordConfig();
        if (pFlag == 1) {
            config.isPortrait = true;
        } else {
            config.isPortrait = false;
        }
        // The trailing slash lets readers append file names directly; for example pPath res/bubble
        // and thumbPath a.png give res/bubble/a.png.
        config.basePath = pPath + "/";

        // Catching Exception means runtime errors from the parser or the helpers are also logged
        // here and do not reach the caller.
        try {
            config.readStream(pStream);
        } catch (Exception e) {
            e.printStackTrace();
            Debug.e(TAG, "Error: parse error!");
        }
        return config;
    }

    /**
     * Returns false only when the stream is null; otherwise it returns parseConfig's result or
     * throws. The stream is closed in the finally block whether parsing succeeds or throws, so the
     * caller must not reuse it.
     */
    private boolean readStream(InputStream pStream) throws IOException,
            XmlPullParserException {
        boolean result = false;
        if (pStream == null) {
            Debug.e(TAG, "failed to load sticker, inputStream is null!");
        } else {
            try {
                XmlPullParser parser = Xml.newPullParser();
                // InputStreamReader without a charset decodes with the platform default charset.
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(pStream));
                String line = null;
                StringBuilder stringBuilder = new StringBuilder();
                // readLine drops the line breaks, and the lines are joined with no separator, so
                // text split over two lines such as Hel and lo is parsed as Hello.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                StringReader stringReader = new StringReader(
                        stringBuilder.toString());
                // Namespace processing is turned off, so getName returns tag names exactly as
                // written in the file.
                parser
                        .setFeature(
                                "http://xmlpull.org/v1/doc/features.html#process-namespaces",
                                false);
                parser.setInput(stringReader);
                // nextTag moves to the root start tag, passing whitespace and the XML declaration.
                // parseConfig then requires that root to be textBubble, or require throws.
                parser.nextTag();
                result = parseConfig(parser);

            } finally {
                pStream.close();
            }
        }
        return result;
    }

    /**
     * Walks the direct children of textBubble. The loop stops at the first END_TAG it meets, and
     * that is the root's end tag only because every child is fully consumed, either by a read
     * helper or by skip. A helper that left the parser inside a child would end the loop early.
     * Elements that are missing keep their constructor defaults.
     */
    private boolean parseConfig(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        if (parser == null) {
            Debug.e(TAG, "failed to parse XML:parser is null!");
            return false;
        }
        String name = null;
        parser.require(XmlPullParser.START_TAG, null, "textBubble");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            // If an element repeats, the later value wins. A second itemArray clears the items
            // from the first.
            if (name.equals("resId")) {
                this.resId = XmlParserUtils.readInt(parser, "resId");
            } else if (name.equals("version")) {
                this.version = XmlParserUtils.readInt(parser, "version");
            } else if (name.equals("name")) {
                this.name = XmlParserUtils.readText(parser, "name");
            } else if (name.equals("output")) {
                this.output = XmlParserUtils.readInt(parser, "output");
            } else if (name.equals("typeId")) {
                this.typeId = XmlParserUtils.readInt(parser, "typeId");
            } else if (name.equals("itemArray")) {
                readItemArray(parser);
            } else {
                XmlParserUtils.skip(parser);
            }
        }
        return true;
    }

    /**
     * Clears any earlier list first, so a repeated itemArray replaces the items instead of adding
     * to them.
     */
    private void readItemArray(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        if (parser == null) {
            Debug.e(TAG, "failed to readItemList:parser is null!");
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<WordItemModel>();
        } else {
            this.items.clear();
        }
        String name = null;
        parser.require(XmlPullParser.START_TAG, null, "itemArray");
        // index counts every child start tag, including skipped ones that are not item, so an
        // item's index is its position among all children. For example, the children item, note,
        // item give indexes 0 and 2.
        int index = 0;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            if (name.equals("item")) {
                WordItemModel itemModel = readItem(parser, index);
                if (itemModel != null) {
                    // This is the same position readItem used for the item's resId and itemId.
                    itemModel.index = index;
                    this.items.add(itemModel);
                }
            } else {
                XmlParserUtils.skip(parser);
            }
            index += 1;
        }
        // Checks that the loop ended on itemArray's own end tag, and throws XmlPullParserException
        // if it did not.
        parser.require(XmlPullParser.END_TAG, null,
                "itemArray");
    }

    /**
     * item.resId gets the element's position, not the config's resId. itemId joins the two, so
     * config resId 7 and position 2 give 7_2. Because fields are filled in document order, itemId
     * uses the resId value parsed before itemArray, and it uses 0 if the resId element comes later
     * in the file.
     */
    private WordItemModel readItem(XmlPullParser parser, int itemIndex)
            throws IOException, XmlPullParserException {
        if (parser == null) {
            Debug.e(TAG, "failed to readItem:parser is null!");
            return null;
        }
        WordItemModel item = new WordItemModel();
        item.resId = itemIndex;
        item.itemId = resId + "_" + itemIndex;

        String name = null;
        parser.require(XmlPullParser.START_TAG, null, "item");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            // thumbPath and iconPath both fill iconPath, so whichever appears later in the item
            // wins.
            if (name.equals("thumbPath")) {
                item.iconPath = XmlParserUtils.readText(parser, "thumbPath");
                if (item.iconPath != null) {
                    item.iconPath = basePath + item.iconPath;
                }
            } else if (name.equals("iconPath")) {
                item.iconPath = XmlParserUtils.readText(parser, "iconPath");
                if (item.iconPath != null) {
                    item.iconPath = basePath + item.iconPath;
                }
            } else if (name.equals("x")) {
                item.x = XmlParserUtils.readInt(parser, "x");
            } else if (name.equals("y")) {
                item.y = XmlParserUtils.readInt(parser, "y");
            } else if (name.equals("width")) {
                item.width = XmlParserUtils.readInt(parser, "width");
            } else if (name.equals("height")) {
                item.height = XmlParserUtils.readInt(parser, "height");
            } else if (name.equals("backgroundImagePath")) {
                // Always gets basePath in front, with no null check on the text read.
                item.backgroundImagePath = basePath + XmlParserUtils.readText(parser, "backgroundImagePath");
            } else if (name.equals("paddingRect")) {
                // Read with readScaledRect, so the four values go through
                // UnitConverter.toDesignSize and are stored as separate amounts.
                item.paddingRect = readScaledRect(parser, "paddingRect");
            } else if (name.equals("imagePieceArray")) {
                readImagePieceArray(parser, item);
            } else if (name.equals("textPieceArray")) {
                readTextPieceArray(parser, item);
            } else if (name.equals("lineArray")) {
                readLineArray(parser, item);
            } else {
                XmlParserUtils.skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "item");
        return item;
    }

    /**
     * Same pattern as readItemArray: clears any earlier list, counts every child start tag as a
     * position, and requires the closing lineArray tag.
     */
    private void readLineArray(XmlPullParser parser, WordItemModel item)
            throws IOException, XmlPullParserException {
        if (parser == null) {
            Debug.e(TAG, "failed to readLineInnerPieces:parser is null!");
            return;
        }
        if (item.linePieces == null) {
            item.linePieces = new ArrayList<WordLineModel>();
        } else {
            item.linePieces.clear();
        }
        String name = null;
        parser.require(XmlPullParser.START_TAG, null, "lineArray");
        int index = 0;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            if (name.equals("line")) {
                // The position passed in becomes part of the line's id, so a skipped element that
                // is not a line still uses up a number.
                WordLineModel lineModel = readLine(parser, item, index);
                if (lineModel != null) {
                    item.linePieces.add(lineModel);
                }
            } else {
                XmlParserUtils.skip(parser);
            }
            index += 1;
        }
        parser.require(XmlPullParser.END_TAG, null,
                "lineArray");
    }

    /**
     * The id has the form item position, line position, then _l; for example the first line of the
     * item at position 2 gets 2_0_l. readLine never sets width, height, centerX, centerY or
     * imageKey; these stay at their defaults until other code assigns them.
     */
    private WordLineModel readLine(XmlPullParser parser, WordItemModel item, int lineIndex)
            throws IOException, XmlPullParserException {
        if (parser == null) {
            Debug.e(TAG, "failed to readLineInnerPiece:parser is null!");
            return null;
        }
        WordLineModel lineModel = new WordLineModel();
        lineModel.id = item.resId + "_" + lineIndex + "_l";

        String name = null;
        parser.require(XmlPullParser.START_TAG, null, "line");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            if (name.equals("align")) {
                lineModel.align = XmlParserUtils.readInt(parser, "align");
            } else if (name.equals("color")) {
                // Passes -1 as the default, the same value as the field's initializer.
                lineModel.color = XmlParserUtils.readColorOrDefault(parser, "color", -1);
            } else if (name.equals("frameRect")) {
                // frameRect goes through parseRect, so the third and fourth values are width and
                // height added to left and top.
                lineModel.frameRect = readRect(parser, "frameRect");
            } else if (name.equals("minWidth")) {
                lineModel.minWidth = XmlParserUtils.readInt(parser, "minWidth");
            } else if (name.equals("maxWidth")) {
                lineModel.maxWidth = XmlParserUtils.readInt(parser, "maxWidth");
            } else if (name.equals("type")) {
                lineModel.type = XmlParserUtils.readInt(parser, "type");
            } else if (name.equals("followId")) {
                lineModel.followId = XmlParserUtils.readInt(parser, "followId");
            } else if (name.equals("isDashed")) {
                lineModel.isDashed = XmlParserUtils.readBoolean(parser, "isDashed");
            } else if (name.equals("dashWidth")) {
                lineModel.dashWidth = XmlParserUtils.readInt(parser, "dashWidth");
            } else if (name.equals("dashGap")) {
                lineModel.dashGap = XmlParserUtils.readInt(parser, "dashGap");
            } else if (name.equals("onlyAnim")) {
                lineModel.onlyAnim = XmlParserUtils.readBoolean(parser, "onlyAnim");
            } else {
                XmlParserUtils.skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "line");
        return lineModel;
    }

    /**
     * Same pattern as readItemArray, for imagePiece children. Positions count every child start
     * tag and become part of each piece key.
     */
    private void readImagePieceArray(XmlPullParser parser, WordItemModel item)
            throws IOException, XmlPullParserException {
        if (parser == null) {
            Debug.e(TAG, "failed to readImageInnerPieces:parser is null!");
            return;
        }
        if (item.imagePieces == null) {
            item.imagePieces = new ArrayList<WordPieceModel>();
        } else {
            item.imagePieces.clear();
        }
        String name = null;
        parser.require(XmlPullParser.START_TAG, null,
                "imagePieceArray");
        int index = 0;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            if (name.equals("imagePiece")) {
                WordPieceModel pieceModel = readImagePiece(parser,
                        item, index);
                if (pieceModel != null) {
                    item.imagePieces.add(pieceModel);
                }
            } else {
                XmlParserUtils.skip(parser);
            }
            index += 1;
        }
        parser.require(XmlPullParser.END_TAG, null,
                "imagePieceArray");
    }

    /**
     * Image pieces are created with kind 10 and text pieces with kind 20, so kind tells the two
     * lists' entries apart. The key has the form item position, piece position, then _i, such as
     * 2_1_i. The orientation from load is copied into parentFlag here and only for image pieces.
     */
    private WordPieceModel readImagePiece(XmlPullParser parser, WordItemModel item, int pieceIndex)
            throws IOException, XmlPullParserException {
        if (parser == null) {
            Debug.e(TAG, "failed to readImageInnerPiece:parser is null!");
            return null;
        }
        WordPieceModel pieceModel = new WordPieceModel(10);
        pieceModel.parentFlag = isPortrait;
        pieceModel.key = item.resId + "_" + pieceIndex + "_i";

        String name = null;
        parser.require(XmlPullParser.START_TAG, null, "imagePiece");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            if (name.equals("type")) {
                pieceModel.pieceType = XmlParserUtils.readInt(parser, "type");
            } else if (name.equals("imagePath")) {
                // imagePath stays null when the element gives no text; otherwise basePath goes in
                // front.
                String temp = XmlParserUtils.readText(parser, "imagePath");
                if (temp != null) {
                    pieceModel.imagePath = basePath + temp;
                }
            } else if (name.equals("weatherColor")) {
                // weatherColor is read with readColor and no default, while color below passes -1
                // as its default.
                pieceModel.weatherColor = XmlParserUtils.readColor(parser, "weatherColor");
            } else if (name.equals("frameRect")) {
                pieceModel.frameRect = readRect(parser, "frameRect");
            } else if (name.equals("color")) {
                pieceModel.color = XmlParserUtils.readColorOrDefault(parser, "color", -1);
            } else if (name.equals("onlyAnim")) {
                pieceModel.onlyAnim = XmlParserUtils.readBoolean(parser, "onlyAnim");
            } else if (name.equals("fixColor")) {
                pieceModel.fixColor = XmlParserUtils.readBoolean(parser, "fixColor");
            } else {
                XmlParserUtils.skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null,
                "imagePiece");
        return pieceModel;
    }

    /**
     * Same pattern as readImagePieceArray, for textPiece children. Keys end in _t, so a text piece
     * and an image piece at the same position still get different keys.
     */
    private void readTextPieceArray(XmlPullParser parser, WordItemModel item) throws IOException,
            XmlPullParserException {
        if (parser == null) {
            Debug.e(TAG, "failed to readTextInnerPieces:parser is null!");
            return;
        }
        if (item.textPieces == null) {
            item.textPieces = new ArrayList<WordPieceModel>();
        } else {
            item.textPieces.clear();
        }
        String name = null;
        parser.require(XmlPullParser.START_TAG, null,
                "textPieceArray");
        int index = 0;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            if (name.equals("textPiece")) {
                WordPieceModel pieceModel = readTextPiece(parser,
                        item, index);
                if (pieceModel != null) {
                    item.textPieces.add(pieceModel);
                }
            } else {
                XmlParserUtils.skip(parser);
            }
            index += 1;
        }
        parser.require(XmlPullParser.END_TAG, null,
                "textPieceArray");
    }

    /**
     * Fills the text-related fields of a kind-20 piece. The constructor starts text and subText as
     * empty strings, so text is never null even when the element has no text child. parentFlag is
     * not set for text pieces.
     */
    private WordPieceModel readTextPiece(XmlPullParser parser, WordItemModel item, int pieceIndex)
            throws IOException, XmlPullParserException {
        if (parser == null) {
            Debug.e(TAG, "failed to readTextInnerPiece:parser is null!");
            return null;
        }
        WordPieceModel textPiece = new WordPieceModel(20);
        textPiece.key = item.resId + "_" + pieceIndex + "_t";

        String name = null;
        parser.require(XmlPullParser.START_TAG, null, "textPiece");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            if (name.equals("type")) {
                textPiece.pieceType = XmlParserUtils.readInt(parser, "type");
            } else if (name.equals("text")) {
                String temp = XmlParserUtils.readText(parser, "text");
                if (temp != null) {
                    textPiece.text = temp;
                }
            } else if (name.equals("textEN")) {
                String temp = XmlParserUtils.readText(parser, "textEN");
                if (temp != null && !LocalizeUtil.isZhCNLocale()) {
                    textPiece.text = temp;
                }
            } else if (name.equals("format")) {
                textPiece.format = XmlParserUtils.readText(parser, "format");
            } else if (name.equals("formatEN")) {
                String temp = XmlParserUtils.readText(parser, "formatEN");
                if (temp != null && !LocalizeUtil.isZhCNLocale()) {
                    textPiece.format = temp;
                }
            } else if (name.equals("language")) {
                textPiece.language = XmlParserUtils.readText(parser, "language");
            } else if (name.equals("align")) {
                textPiece.align = XmlParserUtils.readInt(parser, "align");
            } else if (name.equals("caseString")) {
                textPiece.caseMode = XmlParserUtils.readInt(parser, "caseString");
            } else if (name.equals("editable")) {
                textPiece.editable = XmlParserUtils.readBoolean(parser, "editable");
            } else if (name.equals("color")) {
                textPiece.color = XmlParserUtils.readColor(parser, "color");
            } else if (name.equals("isBold")) {
                textPiece.isBold = XmlParserUtils.readBoolean(parser, "isBold");
            } else if (name.equals("showShadow")) {
                textPiece.showShadow = XmlParserUtils.readBoolean(parser, "showShadow");
            } else if (name.equals("shadowOffset")) {
                // readPoint divides by item.width and item.height, so the item's width and height
                // elements must come before textPieceArray to be used. Otherwise they are still 0.
                textPiece.shadowOffset = readPoint(parser, "shadowOffset", item);
            } else if (name.equals("shadowColor")) {
                // Passes -16777216 as the default when the shadow color is missing.
                textPiece.shadowColor = XmlParserUtils.readColorOrDefault(parser, "shadowColor", -16777216);
            } else if (name.equals("frameRect")) {
                textPiece.frameRect = readRect(parser, "frameRect");
            } else if (name.equals("size")) {
                textPiece.size = XmlParserUtils.readInt(parser, "size");
            } else if (name.equals("fixContent")) {
                textPiece.fixContent = XmlParserUtils.readText(parser, "fixContent");
            } else if (name.equals("font")) {
                // Read with readString and checked with TextUtils.isEmpty, so an empty font
                // element leaves fontPath null instead of giving the bare directory.
                String temp = XmlParserUtils.readString(parser, "font");
                if (!TextUtils.isEmpty(temp)) {
                    textPiece.fontPath = basePath + temp;
                }
            } else if (name.equals("id")) {
                textPiece.id = XmlParserUtils.readInt(parser, "id");
            } else if (name.equals("backgroundColor")) {
                // Passes 0 as the default background color.
                textPiece.backgroundColor = XmlParserUtils.readColorOrDefault(parser, "backgroundColor", 0);
            } else if (name.equals("paddingRect")) {
                // Padding is read in scaled form, and createImageModel later adds it around the
                // piece's size.
                textPiece.paddingRect = readScaledRect(parser, "paddingRect");
            } else if (name.equals("onlyAnim")) {
                textPiece.onlyAnim = XmlParserUtils.readBoolean(parser, "onlyAnim");
            } else if (name.equals("isFixRect")) {
                textPiece.isFixRect = XmlParserUtils.readBoolean(parser, "isFixRect");
            } else {
                XmlParserUtils.skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "textPiece");
        return textPiece;
    }

    /**
     * Accepts text such as {3, 4}. Braces and spaces are removed, the rest is split on commas, and
     * the first two values are divided by the item's width and height. For example, 3,4 on a 300
     * by 200 item gives 0.01 and 0.02. Returns null for null text or fewer than two values. A
     * number error is logged and also gives null, because the point is only created after the
     * length check.
     */
    private PointF readPoint(XmlPullParser parser, String name, WordItemModel item) throws IOException, XmlPullParserException {
        PointF point = null;
        if (parser != null) {
            String temp = XmlParserUtils.readText(parser, name);
            if (temp != null) {
                try {
                    temp = temp.replace("{", "")
                            .replace("}", "")
                            .replace(" ", "");
                    String[] points = temp.split(",");
                    if (points.length >= 2) {
                        point = new PointF();
                        // relative to the item's size
                        point.x = Float.parseFloat(points[0]) / item.width;
                        point.y = Float.parseFloat(points[1]) / item.height;
                    }
                } catch (Exception e) {
                    Debug.e(TAG, "Failed to load point");
                }
            }
        }
        return point;
    }

    /**
     * Expects text such as {{10, 20}, {30, 40}}. substring drops the first and last characters,
     * the remaining braces and spaces are removed to give 10,20,30,40, and the third and fourth
     * values are taken as width and height. The result is Rect(10, 20, 40, 60). Extra values after
     * the fourth are ignored.
     */
    private Rect parseRect(String rectStr) {
        Rect rect = null;
        if (rectStr != null) {
            String data = rectStr.substring(1,
                    rectStr.length() - 1);
            data = data.replace("{", "").replace("}", "").replace(" ", "");
            String[] rects = data.split(",");
            if (rects.length >= 4) {
                rect = new Rect();
                try {
                    rect.left = Integer.parseInt(rects[0]);
                    rect.top = Integer.parseInt(rects[1]);
                    rect.right = rect.left + Integer.parseInt(rects[2]);
                    rect.bottom = rect.top + Integer.parseInt(rects[3]);
                } catch (Exception e) {
                    Debug.e(TAG, "failed to parse String to rect!!!");
                }
            } else {
                Debug.e(TAG,
                        "failed to parse String to rect!!!");
            }
        }
        return rect;
    }

    /**
     * Returns null when the parser or the element text is null. Otherwise it returns parseRect's
     * result, which is null when fewer than four values are found.
     */
    private Rect readRect(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        if (parser != null) {
            String temp = XmlParserUtils.readText(parser, name);
            if (temp != null) {
                return parseRect(temp);
            }
        }
        return null;
    }

    /**
     * Uses the same text format as parseRect, but each value is converted with
     * UnitConverter.toDesignSize and stored as it is. The third and fourth values are right and
     * bottom, not sizes added to left and top. createImageModel reads all four fields as separate
     * padding amounts.
     */
    private Rect readScaledRect(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
        if (parser != null) {
            String temp = XmlParserUtils.readText(parser, name);
            if (temp != null) {
                String data = temp.substring(1, temp.length() - 1);
                data = data.replace("{", "").replace("}", "").replace(" ", "");
                String[] rects = data.split(",");
                if (rects.length >= 4) {
                    Rect rect = new Rect();
                    try {
                        rect.left = UnitConverter.toDesignSize((float) Integer.parseInt(rects[0]));
                        rect.top = UnitConverter.toDesignSize((float) Integer.parseInt(rects[1]));
                        rect.right = UnitConverter.toDesignSize((float) Integer.parseInt(rects[2]));
                        rect.bottom = UnitConverter.toDesignSize((float) Integer.parseInt(rects[3]));
                        return rect;
                    } catch (Exception e) {
                        Debug.e(TAG, "failed to parse String to rect!!!");
                        // After a number error it returns the Rect with the fields converted so
                        // far, not null; only too few values give null.
                        return rect;
                    }
                } else {
                    Debug.e(TAG,
                            "failed to parse String to rect!!!");
                }
            }
        }
        return null;
    }

    /**
     * Returns null when items is null or empty.
     */
    public WordItemModel getFirstItem() {
        if (ListUtils.isNotEmpty(items)) {
            return items.get(0);
        }
        return null;
    }

    public WordItemModel getLastItem() {
        if (ListUtils.isNotEmpty(items)) {
            return items.get(items.size() - 1);
        }
        return null;
    }

    /**
     * Returns null when items is null or empty, or when index is at or past the end.
     */
    public WordItemModel getItem(int index) {
        if (ListUtils.isNotEmpty(items) && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Returns 0 when no itemArray was parsed and items is still null.
     */
    public int getItemCount() {
        return (items == null ? 0 : items.size());
    }

    /**
     * Holds one line element's style and frame from the XML. width, height, centerX, centerY and
     * imageKey are not filled by the parser; createImageModel passes them to a TextSpriteInfo.
     */
    public static class WordLineModel implements Parcelable {
        public String id;
        public int unusedB;
        public int unusedC;
        public int unusedD;
        public int unusedE;
        public int unusedF;
        public int unusedG;
        public int minWidth;
        public int maxWidth;
        /**
         * -1 is also the default that readLine passes when reading color.
         */
        public int color = -1;
        public int type;
        public int followId;
        public int align;
        public boolean isDashed;
        public boolean onlyAnim;
        public int dashWidth;
        public int dashGap;
        public Rect frameRect;
        public int width;
        public int height;
        public float centerX;
        public float centerY;
        public String imageKey;

        public WordLineModel() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. A new field has to go
         * at the same position in both methods, or every later field is read from the wrong place.
         */
        protected WordLineModel(Parcel in) {
            id = in.readString();
            unusedB = in.readInt();
            unusedC = in.readInt();
            unusedD = in.readInt();
            unusedE = in.readInt();
            unusedF = in.readInt();
            unusedG = in.readInt();
            minWidth = in.readInt();
            maxWidth = in.readInt();
            color = in.readInt();
            type = in.readInt();
            followId = in.readInt();
            align = in.readInt();
            // The booleans travel as single bytes, 1 for true and 0 for false, matching
            // writeToParcel.
            isDashed = in.readByte() != 0;
            onlyAnim = in.readByte() != 0;
            dashWidth = in.readInt();
            dashGap = in.readInt();
            // readParcelable returns null when writeToParcel wrote a null frameRect.
            frameRect = in.readParcelable(Rect.class.getClassLoader());
            width = in.readInt();
            height = in.readInt();
            centerX = in.readFloat();
            centerY = in.readFloat();
            imageKey = in.readString();
        }

        /**
         * Builds the sprite from imageKey, the center and the size as they are, with no padding
         * adjustment, unlike WordPieceModel.createImageModel.
         */
        public TextSpriteInfo createImageModel() {
            Debug.d(TAG, "line image centerX:" + centerX + " centerY:" + centerY + " width:" + width + " height:" + height);
            TextSpriteInfo info = new TextSpriteInfo(imageKey);
            info.setCenter(centerX, centerY);
            info.setSize(width, height);
            return info;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeInt(unusedB);
            dest.writeInt(unusedC);
            dest.writeInt(unusedD);
            dest.writeInt(unusedE);
            dest.writeInt(unusedF);
            dest.writeInt(unusedG);
            dest.writeInt(minWidth);
            dest.writeInt(maxWidth);
            dest.writeInt(color);
            dest.writeInt(type);
            dest.writeInt(followId);
            dest.writeInt(align);
            dest.writeByte((byte) (isDashed ? 1 : 0));
            dest.writeByte((byte) (onlyAnim ? 1 : 0));
            dest.writeInt(dashWidth);
            dest.writeInt(dashGap);
            dest.writeParcelable(frameRect, 0);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeFloat(centerX);
            dest.writeFloat(centerY);
            dest.writeString(imageKey);
        }

        /**
         * createFromParcel and newArray only pass the call on to the named helper methods.
         */
        public static final Creator<WordLineModel> CREATOR = new Creator<WordLineModel>() {
            public WordLineModel createLineFromParcel(Parcel in) {
                return new WordLineModel(in);
            }

            public WordLineModel[] newLineArray(int size) {
                return new WordLineModel[size];
            }

            @Override
            public WordLineModel createFromParcel(Parcel in) {
                return createLineFromParcel(in);
            }

            @Override
            public WordLineModel[] newArray(int size) {
                return newLineArray(size);
            }
        };
    }

    /**
     * One bubble item: its position and size as read from the XML, its file paths, padding and the
     * three piece lists. getRect converts the box with UnitConverter.toScreenSize, and setPosition
     * converts back with toDesignSize. The Parcel constructor and writeToParcel use the same field
     * order.
     */
    public static class WordItemModel implements Parcelable {
        public int x;
        public int y;
        public int width;
        public int height;
        /**
         * Set by readItem to the item's element position, not to the config's resId.
         */
        public int resId;
        public int index;
        public String itemId;
        /**
         * Starts at -1. setLayer changes it and also overwrites the color of every piece.
         */
        public int layer;
        public String backgroundImagePath;
        public String iconPath;
        public Rect paddingRect;
        public ArrayList<WordPieceModel> imagePieces;
        public ArrayList<WordPieceModel> textPieces;
        public ArrayList<WordLineModel> linePieces;
        public String extra;

        public WordItemModel() {
            x = 0;
            y = 0;
            width = 0;
            height = 0;
            layer = -1;
            this.backgroundImagePath = null;
            this.iconPath = null;
            this.imagePieces = null;
            this.textPieces = null;
            this.linePieces = null;
        }

        /**
         * Reads fields in the order writeToParcel writes them. The piece lists come back through
         * their CREATORs, and createTypedArrayList returns null when a null list was written.
         */
        protected WordItemModel(Parcel in) {
            resId = in.readInt();
            index = in.readInt();
            itemId = in.readString();
            x = in.readInt();
            y = in.readInt();
            width = in.readInt();
            height = in.readInt();
            paddingRect = in.readParcelable(Rect.class.getClassLoader());
            layer = in.readInt();
            backgroundImagePath = in.readString();
            iconPath = in.readString();
            imagePieces = in.createTypedArrayList(WordPieceModel.CREATOR);
            textPieces = in.createTypedArrayList(WordPieceModel.CREATOR);
            linePieces = in.createTypedArrayList(WordLineModel.CREATOR);
            extra = in.readString();
        }

        /**
         * Takes the box center in XML units and scales it by screenWidth / 750. For example, x 100
         * and width 200 give center 200, and on a 1080-wide screen that becomes 1080 / 750 * 200 =
         * 288.
         */
        public float getCenterX() {
            float center = x + width / 2.0F;
            return ScreenUtils.screenWidth / 750.0F * center;
        }

        /**
         * Uses the same scale as getCenterX, but measures from the bottom edge: the result is the
         * screen height minus the scaled center. For example, y 50 and height 100 give center 100;
         * with width 1080 and height 1920 that is 1920 - 144 = 1776.
         */
        public float getCenterY(boolean pIsLandscapeLayout) {
            float center = y + height / 2.0F;
            return ScreenUtils.getScreenHeight(pIsLandscapeLayout) - ScreenUtils.screenWidth / 750.0F * center;
        }

        /**
         * Each of x, y, width and height is converted separately, and right and bottom are built
         * as left or top plus the converted size.
         */
        public Rect getRect() {
            Rect rect = new Rect();
            rect.left = UnitConverter.toScreenSize(x);
            rect.top = UnitConverter.toScreenSize(y);
            rect.right = rect.left + UnitConverter.toScreenSize(width);
            rect.bottom = rect.top + UnitConverter.toScreenSize(height);
            return rect;
        }

        /**
         * Changes only x and y; width and height keep their current values.
         */
        public void setPosition(Rect frame) {
            x = UnitConverter.toDesignSize(frame.left);
            y = UnitConverter.toDesignSize(frame.top);
        }

        /**
         * Stores layer and writes the same value into color on every text piece, line and image
         * piece. Lists that are null or empty are passed over.
         */
        public void setLayer(int layer){
            this.layer = layer;
            if(ListUtils.isNotEmpty(textPieces)){
                for(WordPieceModel wordTextPiece : textPieces){
                    wordTextPiece.color = layer;
                }
            }
            if(ListUtils.isNotEmpty(linePieces)){
                for(WordLineModel wordLineModel : linePieces){
                    wordLineModel.color = layer;
                }
            }
            if(ListUtils.isNotEmpty(imagePieces)){
                for(WordPieceModel wordPieceModel : imagePieces){
                    wordPieceModel.color = layer;
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes fields in the same order the Parcel constructor reads them. writeParcelable and
         * writeTypedList accept null values, which the reading side returns as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(resId);
            dest.writeInt(index);
            dest.writeString(itemId);
            dest.writeInt(x);
            dest.writeInt(y);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeParcelable(paddingRect, 0);
            dest.writeInt(layer);
            dest.writeString(backgroundImagePath);
            dest.writeString(iconPath);
            dest.writeTypedList(imagePieces);
            dest.writeTypedList(textPieces);
            dest.writeTypedList(linePieces);
            dest.writeString(extra);
        }

        public static final Creator<WordItemModel> CREATOR = new Creator<WordItemModel>() {
            public WordItemModel createItemFromParcel(Parcel in) {
                return new WordItemModel(in);
            }

            public WordItemModel[] newItemArray(int size) {
                return new WordItemModel[size];
            }

            @Override
            public WordItemModel createFromParcel(Parcel in) {
                return createItemFromParcel(in);
            }

            @Override
            public WordItemModel[] newArray(int size) {
                return newItemArray(size);
            }
        };
    }

    /**
     * Shared by image pieces, created with kind 10, and text pieces, created with kind 20.
     * readImagePiece and readTextPiece each fill only their own subset of fields. width, height,
     * centerX, centerY, imageKey and tags are not filled by the parser; createImageModel uses
     * them. cachedText keeps getDisplayText's last non-empty result.
     */
    public static class WordPieceModel implements Parcelable {
        public int kind;
        public int id;
        public int pieceType;
        public String key;
        public String imagePath;
        public String fixContent;
        public String text;
        public String subText;
        public int weatherColor;
        public boolean editable;
        public String format;
        public String language;
        public int align;
        public int caseMode;
        public String fontPath;
        public String extra;
        public int color;
        public boolean isBold;
        public boolean showShadow;
        public PointF shadowOffset;
        public int shadowColor;
        public Rect frameRect;
        public int size;
        public int backgroundColor;
        public Rect paddingRect;
        public boolean onlyAnim;
        public boolean isFixRect;
        public boolean fixColor;
        public boolean parentFlag;
        public int width;
        public int height;
        public float centerX;
        public float centerY;
        public String imageKey;
        public List<Integer> tags;
        private String cachedText;

        /**
         * text and subText start as empty strings, not null; every other field keeps its Java
         * default.
         */
        public WordPieceModel(int kind) {
            text = "";
            subText = "";
            this.kind = kind;
        }

        /**
         * Reads fields in the order writeToParcel writes them, which is different from the field
         * declaration order.
         */
        protected WordPieceModel(Parcel in) {
            id = in.readInt();
            key = in.readString();
            kind = in.readInt();
            pieceType = in.readInt();
            imagePath = in.readString();
            weatherColor = in.readInt();
            text = in.readString();
            subText = in.readString();
            editable = in.readByte() != 0;
            format = in.readString();
            language = in.readString();
            align = in.readInt();
            caseMode = in.readInt();
            fontPath = in.readString();
            extra = in.readString();
            color = in.readInt();
            isBold = in.readByte() != 0;
            showShadow = in.readByte() != 0;
            shadowOffset = in.readParcelable(PointF.class.getClassLoader());
            shadowColor = in.readInt();
            frameRect = in.readParcelable(Rect.class.getClassLoader());
            fixContent = in.readString();
            size = in.readInt();
            backgroundColor = in.readInt();
            paddingRect = in.readParcelable(Rect.class.getClassLoader());
            onlyAnim = in.readByte() != 0;
            isFixRect = in.readByte() != 0;
            fixColor = in.readByte() != 0;
            parentFlag = in.readByte() != 0;
            width = in.readInt();
            height = in.readInt();
            centerX = in.readFloat();
            centerY = in.readFloat();
            imageKey = in.readString();
            // tags is created here as a new list before readList fills it from the Parcel.
            tags = new ArrayList<Integer>();
            in.readList(tags, List.class.getClassLoader());
            cachedText = in.readString();
        }

        /**
         * Setting null or an empty string makes the next getDisplayText call work out the text
         * again.
         */
        public void setCachedText(String text) {
            cachedText = text;
        }

        /**
         * pieceType 0 joins fixContent and text; for example, fixContent Day followed by a space
         * and text 3 give Day 3. pieceType 1 uses TimeUtils.format with format and language, and
         * pieceType 2 reads AppSettings.getCustomText. Any other type gives an empty string. A
         * non-empty result is kept and returned on later calls, but an empty result is worked out
         * again on every call.
         */
        public String getDisplayText() {
            if (TextUtils.isEmpty(cachedText)) {
                cachedText = "";
                switch (pieceType) {
                    case 0:
                        if (!TextUtils.isEmpty(fixContent)) {
                            cachedText = fixContent;
                        }
                        if (!TextUtils.isEmpty(text)) {
                            cachedText += text;
                        }
                        break;
                    case 1:
                        cachedText = TimeUtils.format(format, language);
                        break;
                    case 2:
                        cachedText = AppSettings.getCustomText();
                        break;
                }
            }
            return cachedText;
        }

        /**
         * Adds the padding to the size on both sides and moves the center by half the difference.
         * For example, width 100 with left 10 and right 30 gives width 140 and moves centerX by
         * +10. The vertical shift uses top minus bottom, so top 10 and bottom 30 moves centerY by
         * -10. Without padding, the stored size and center are passed on as they are.
         */
        public TextSpriteInfo createImageModel() {
            Debug.d(TAG, "word image centerX:" + centerX + " centerY:" + centerY + " width:" + width + " height:" + height);
            TextSpriteInfo info = new TextSpriteInfo(imageKey);
            info.setTags(tags);
            int tempWidth = width;
            int tempHeight = height;
            float tempCenterX = centerX;
            float tempCenterY = centerY;
            if (paddingRect != null) {
                tempWidth += paddingRect.left + paddingRect.right;
                tempHeight += paddingRect.top + paddingRect.bottom;
                tempCenterX += (float) (paddingRect.right - paddingRect.left) / 2;
                tempCenterY += (float) (paddingRect.top - paddingRect.bottom) / 2;
            }
            info.setSize(tempWidth, tempHeight);
            info.setCenter(tempCenterX, tempCenterY);
            return info;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here must match the Parcel constructor field for field, including cachedText
         * at the end, so a cached display text survives the trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(key);
            dest.writeInt(kind);
            dest.writeInt(pieceType);
            dest.writeString(imagePath);
            dest.writeInt(weatherColor);
            dest.writeString(text);
            dest.writeString(subText);
            dest.writeByte((byte) (editable ? 1 : 0));
            dest.writeString(format);
            dest.writeString(language);
            dest.writeInt(align);
            dest.writeInt(caseMode);
            dest.writeString(fontPath);
            dest.writeString(extra);
            dest.writeInt(color);
            dest.writeByte((byte) (isBold ? 1 : 0));
            dest.writeByte((byte) (showShadow ? 1 : 0));
            dest.writeParcelable(shadowOffset, 0);
            dest.writeInt(shadowColor);
            dest.writeParcelable(frameRect, 0);
            dest.writeString(fixContent);
            dest.writeInt(size);
            dest.writeInt(backgroundColor);
            dest.writeParcelable(paddingRect, 0);
            dest.writeByte((byte) (onlyAnim ? 1 : 0));
            dest.writeByte((byte) (isFixRect ? 1 : 0));
            dest.writeByte((byte) (fixColor ? 1 : 0));
            dest.writeByte((byte) (parentFlag ? 1 : 0));
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeFloat(centerX);
            dest.writeFloat(centerY);
            dest.writeString(imageKey);
            dest.writeList(tags);
            dest.writeString(cachedText);
        }

        /**
         * createFromParcel and newArray only pass the call on to the named helper methods, as in
         * the other two models.
         */
        public static final Creator<WordPieceModel> CREATOR = new Creator<WordPieceModel>() {
            public WordPieceModel createPieceFromParcel(Parcel in) {
                return new WordPieceModel(in);
            }

            public WordPieceModel[] newPieceArray(int size) {
                return new WordPieceModel[size];
            }

            @Override
            public WordPieceModel createFromParcel(Parcel in) {
                return createPieceFromParcel(in);
            }

            @Override
            public WordPieceModel[] newArray(int size) {
                return newPieceArray(size);
            }
        };
    }
}
