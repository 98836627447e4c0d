/*
 * Reads an XML property list from a file path or, when no file exists there, from the assets, and
 * turns it into nested MteDict objects. openPlist first tries to parse the raw stream as XML; if
 * that fails it treats the file as encrypted, decrypts it through CryptUtil by path and parses the
 * text. The builder and the parsed document live in static fields that openPlist fills and the
 * private parse then walks. Each dict becomes an MteDict tagged "dict" keyed by its key elements,
 * and each array becomes one tagged "array" with keys item0, item1 and so on in document order.
 */
package com.renvozo.core.parse;

import android.content.res.AssetManager;

import com.renvozo.core.types.NDebug;
import com.renvozo.core.util.CryptUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MtePlistParser {
    /**
     * Created on the first openPlist call and reused by every later one.
     */
    private static DocumentBuilder xmlBuilder = null;
    /**
     * Written by detectCrypt or openPlist and read by the private parse; it is shared by all
     * instances and calls.
     */
    private static Document xmlDocument = null;

    private final static String END_LINE = "\r";
    public static final String TAG_DICT = "dict";
    public static final String TAG_ARRAY = "array";
    public static final String TAG_KEY = "key";
    public static final String TAG_DATA = "data";
    public static final String TAG_DATE = "date";
    public static final String TAG_ITEM = "item";
    public static final String TAG_REAL = "real";
    public static final String TAG_STRING = "string";
    public static final String TAG_TRUE = "true";
    public static final String TAG_FALSE = "false";
    public static final String TAG_INTEGER = "integer";

    /**
     * Returns false when the stream parses as XML, leaving the result in xmlDocument; any parse or
     * read error, or a null stream, returns true so the caller goes on to decrypt.
     */
    private static boolean detectCrypt(InputStream inStream) {
        boolean isCrypt = true;
        if (inStream != null) {
            try {
                xmlDocument = xmlBuilder.parse(inStream);
                isCrypt = false;
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // the stream stays open for the caller when it parsed as plain XML
                if (isCrypt && inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isCrypt;
    }

    private static boolean isTextEmpty(String text) {
        // A single space also counts as empty.
        return text == null || text.length() <= 0 || text.equals(" ");
    }

    /**
     * 解密
     */
    private static InputStream openPlist(InputStream inStream, String plistPath, AssetManager am, boolean isAsset) throws ParserConfigurationException {
        if (xmlBuilder == null) {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            xmlBuilder = builderFactory.newDocumentBuilder();
            builderFactory.setIgnoringComments(true);
            builderFactory.setIgnoringElementContentWhitespace(true);
            builderFactory.setValidating(false);
        }
        // On success the stream is returned unclosed, and the private parse closes it later.
        boolean plistDetect = detectCrypt(inStream);
        if (!plistDetect) {
            return inStream;
        } else {
            // Decryption reads again by path rather than from the stream, which detectCrypt has
            // already consumed and closed.
            try {
                String fileStringContent = null;
                if (isAsset) {
                    fileStringContent = CryptUtil.deCryptFile2StringFromAssets(plistPath, false, am);
                } else {
                    fileStringContent = CryptUtil.deCryptFile2String(plistPath, false);
                }
                // When decryption yields null or an empty string, the original stream is left in
                // place.
                if (fileStringContent != null && fileStringContent.length() > 0) {
                    inStream = new ByteArrayInputStream(fileStringContent.getBytes("UTF-8"));
                }
                if (inStream != null) {
                    try {
                        xmlDocument = xmlBuilder.parse(inStream);
                    } catch (SAXException e) {
                        e.printStackTrace();
                        inStream.close();
                        return null;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return inStream;
    }

    /**
     * Only element children take an index, so whitespace text nodes leave no gaps: a string "a"
     * followed by an integer 2 gives item0 = "a" and item1 = 2.
     */
    private static final Object parseArray(Node arrayNode) {
        LinkedHashMap<String, Object> retValue = new LinkedHashMap<String, Object>();
        int nIndex = 0;
        if (null != arrayNode && arrayNode.getNodeType() == Node.ELEMENT_NODE) {
            NodeList subNodeList = arrayNode.getChildNodes();
            int count = subNodeList.getLength();
            for (int i = 0; i < count; i++) {
                Node subNode = subNodeList.item(i);
                if (subNode.getNodeType() == Node.ELEMENT_NODE) {
                    String subNodeName = subNode.getNodeName();
                    String value = subNode.getTextContent();
                    // Nested dicts and arrays recurse; every other tag becomes a scalar through
                    // parseCustomValue.
                    if (subNodeName.equals(TAG_DICT)) {
                        Object tmp = parseDict(subNode);
                        retValue.put(TAG_ITEM + (nIndex++), tmp);
                    } else if (subNodeName.equals(TAG_ARRAY)) {
                        Object tmp = parseArray(subNode);
                        retValue.put(TAG_ITEM + (nIndex++), tmp);
                    } else {
                        Object tmpValue = parseCustomValue(subNodeName, value);
                        retValue.put(TAG_ITEM + (nIndex++), tmpValue);
                    }
                }
            }
        }
        // Wraps the ordered map in an MteDict tagged "array", so arrays and dicts share a type and
        // differ only by tag.
        return new MteDict(TAG_ARRAY, retValue);
    }

    /**
     * Maps a leaf tag to a Java value: "string" and "real" keep the text, "integer" goes through
     * Integer.decode so "0x1F" gives 31, "true" and "false" give Booleans, "date" gives a Date,
     * and "data" or any unknown tag gives null. Any exception, such as a malformed or out-of-range
     * integer, is swallowed and the result is null.
     */
    private static Object parseCustomValue(String key, String value) {
        Object object = null;
        try {
            if (isTextEmpty(key)) return null;
            if (key.equals("string")) {
                object = value;
            } else if (key.equals("integer")) {
                object = Integer.decode(value);
            } else if (key.equals("true")) {
                object = new Boolean(true);
            } else if (key.equals("false")) {
                object = new Boolean(false);
            } else if (key.equals("data")) {

            } else if (key.equals("date")) {
                object = strToDate(value);
            } else if (key.equals("real")) {
                object = value;
            }
        } catch (Exception e) {
        }
        return object;
    }

    /**
     * Relies on each key element coming just before its value: the last key seen names the next
     * value.
     */
    private static final Object parseDict(Node subNode) {
        NodeList subNodeList = subNode.getChildNodes();
        int count = subNodeList.getLength();
        LinkedHashMap<String, Object> retValue = new LinkedHashMap<String, Object>();
        if (count > 0) {
            String key = null;
            for (int i = 0; i < count; i++) {
                Node tmpNode = subNodeList.item(i);
                if (tmpNode.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }

                String tagName = tmpNode.getNodeName();
                String value = tmpNode.getTextContent();
                if (tagName.equals(TAG_ARRAY)) {
                    retValue.put(key, parseArray(tmpNode));
                } else if (tagName.equals(TAG_KEY)) {
                    // Until a key has been seen, values go under a null key; a repeated key
                    // overwrites the earlier value but keeps its first position in the
                    // LinkedHashMap.
                    key = value;
                } else if (tagName.equals(TAG_DICT)) {
                    retValue.put(key, parseDict(tmpNode));
                } else {
                    retValue.put(key, parseCustomValue(tagName, value));
                }
            }
        }
        return new MteDict(TAG_DICT, retValue);
    }

    /**
     * The "T" separator becomes a space and "Z" is dropped, so the time is read in the default
     * time zone; text that does not match the pattern yields null.
     */
    private static Date strToDate(String value) {
        Date date = null;
        if (value != null) {
            value = value.replace("T", " ").replace("Z", "");
        }
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            date = sdf.parse(value);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * A real file at the path wins over an asset with the same name. The asset manager is needed
     * only when no such file exists; if it is null as well, an error is logged and null is
     * returned.
     */
    public MteDict parse(String plistPath, AssetManager plistAM) {
        InputStream inputStream = null;
        boolean isAsset = false;
        if (new File(plistPath).exists()) {
            isAsset = false;
            try {
                inputStream = new FileInputStream(plistPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            isAsset = true;
            if (plistAM != null) {
                try {
                    // When opening fails the stream stays null, detectCrypt then reports it as
                    // encrypted, and decryption is tried by path.
                    inputStream = plistAM.open(plistPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                NDebug.e("ERROR: parse plist file: " + plistPath + " failed; file is notexist or assetsManager is null.");
                return null;
            }
        }
        MteDict mteDict = null;
        try {
            mteDict = parse(inputStream, plistPath, plistAM, isAsset);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return mteDict;
    }

    /**
     * Walks the element children of the document's root element. A top-level array becomes the
     * result directly, while each top-level dict is added as item0, item1 and so on to a result
     * tagged "array"; an array met later replaces whatever the result held.
     */
    private MteDict parse(InputStream inStream, String plistPath, AssetManager am, boolean isAsset) throws ParserConfigurationException {
        inStream = openPlist(inStream, plistPath, am, isAsset);
        // Null here means that neither plain parsing nor decryption produced a document.
        if (inStream == null || xmlDocument == null) return null;
        MteDict rootDict = null;
        int nIndex = 0;
        try {
            // Merges adjacent text nodes so that getTextContent sees whole values.
            xmlDocument.normalize();
            Element docElement = xmlDocument.getDocumentElement();
            NodeList rootList = docElement.getChildNodes();
            if (rootList != null) {
                int rootCount = rootList.getLength();
                for (int i = 0; i < rootCount; i++) {
                    Node rootNode = rootList.item(i);
                    String rootName = rootNode.getNodeName();
                    if (rootNode.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    if (rootName.equals(TAG_ARRAY)) {
                        rootDict = (MteDict) parseArray(rootNode);
                    } else if (rootName.equals(TAG_DICT)) {
                        if (rootDict == null) {
                            // The wrapper is filled through its fields rather than the
                            // two-argument constructor that parseArray uses.
                            rootDict = new MteDict();
                            rootDict.key = TAG_ARRAY;
                            rootDict.keyValue = new LinkedHashMap<String, Object>();
                        }
                        Object dict = MtePlistParser.parseDict(rootNode);
                        ((LinkedHashMap<String, Object>) rootDict.keyValue).put(TAG_ITEM + (nIndex++), dict);
                    }
                }
            }
        } finally {
            // The stream is closed whether the walk finishes or throws.
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rootDict;
    }
}
