/*
 * Stand-in for the XmlToJson library (fr.arnaudguyon.xmltojsonlib, not served by any registry):
 * converts XML text to JSON text with an XmlPullParser (namespace processing off, so prefixed
 * names such as "media:content" are kept as written). Mapping:
 *  - the root element becomes {"<root name>": value};
 *  - an element with neither attributes nor child elements becomes its (trimmed) text, "" if
 *    empty; otherwise an object holding its attributes and child elements as keys, plus its text
 *    under "content" when it has any;
 *  - repeated sibling elements of one name become an array, in document order (a single one stays
 *    a plain value);
 *  - all values are strings. CDATA is read as text; the parser runs in relaxed mode when it can
 *    (undeclared entities such as &nbsp; are kept as text).
 * Text that is not well-formed XML (e.g. an empty download) gives an empty object "{}".
 */
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

public class XmlToJson {

    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            JSONObject result = new JSONObject();
            if (xml != null) {
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    try {
                        // tolerate HTML entities such as &nbsp; outside CDATA, common in feeds
                        parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
                    } catch (XmlPullParserException unsupported) {
                        // strict parsing then
                    }
                    parser.setInput(new StringReader(xml));
                    int event = parser.next();
                    while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                        event = parser.next();
                    }
                    if (event == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        result.put(name, readElement(parser));
                    }
                } catch (XmlPullParserException | IOException | JSONException e) {
                    result = new JSONObject();
                }
            }
            return new XmlToJson(result);
        }

        /** Reads the element the parser is on (START_TAG) up to its END_TAG. */
        private static Object readElement(XmlPullParser parser)
                throws XmlPullParserException, IOException, JSONException {
            JSONObject object = new JSONObject();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                object.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            boolean hasChildren = false;
            StringBuilder text = new StringBuilder();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    hasChildren = true;
                    String name = parser.getName();
                    add(object, name, readElement(parser));
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    break;
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("Unexpected end of document");
                }
            }
            String content = text.toString().trim();
            if (!hasChildren && object.length() == 0) {
                return content;
            }
            if (!content.isEmpty()) {
                object.put("content", content);
            }
            return object;
        }

        /** Adds a child element's value; a second one of the same name turns the key into an array. */
        private static void add(JSONObject object, String name, Object value) throws JSONException {
            Object existing = object.opt(name);
            if (existing == null) {
                object.put(name, value);
            } else if (existing instanceof JSONArray) {
                ((JSONArray) existing).put(value);
            } else {
                JSONArray array = new JSONArray();
                array.put(existing);
                array.put(value);
                object.put(name, array);
            }
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
