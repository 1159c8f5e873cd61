package org.cyvirix.lib.collagelib.template;

import android.graphics.RectF;
import android.util.Xml;

import org.cyvirix.lib.resource.ResourceItem;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads one template document:
 * <pre>
 * &lt;template name="3_1" cols="2" rows="2" icon="optional/icon.png"&gt;
 *     &lt;slot x="0" y="0" w="1" h="2"/&gt; ...
 * &lt;/template&gt;
 * </pre>
 * Slot positions and sizes are in grid cells (decimals allowed) of a cols x rows grid laid over
 * the canvas; cols and rows default to 1. The stream is closed afterwards.
 */
public class TemplateParser {

    public static TemplateRes parse(InputStream in, TemplateRes res) throws Exception {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            float cols = 1, rows = 1;
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("template".equals(parser.getName())) {
                    res.setName(parser.getAttributeValue(null, "name"));
                    cols = number(parser, "cols", 1);
                    rows = number(parser, "rows", 1);
                    String icon = parser.getAttributeValue(null, "icon");
                    if (icon != null) {
                        res.setAssetPath(icon);
                        res.setSourceType(ResourceItem.SourceType.ASSERT);
                    }
                } else if ("slot".equals(parser.getName())) {
                    float x = number(parser, "x", 0), y = number(parser, "y", 0);
                    float w = number(parser, "w", 1), h = number(parser, "h", 1);
                    res.addSlot(new RectF(x / cols, y / rows, (x + w) / cols, (y + h) / rows));
                }
            }
            if (res.getPhotoCount() == 0) {
                throw new IllegalArgumentException("template without slots");
            }
            return res;
        } finally {
            in.close();
        }
    }

    private static float number(XmlPullParser parser, String name, float def) {
        String v = parser.getAttributeValue(null, name);
        return v == null ? def : Float.parseFloat(v);
    }
}
