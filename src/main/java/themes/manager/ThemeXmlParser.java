package themes.manager;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads a theme's values file (a resources file such as colors_orange.xml) into a map from each
 * element's name attribute to its text, e.g. {@code <color name="primary">#FF7900</color>} gives
 * "primary" → "#FF7900".
 */
public class ThemeXmlParser {

    public HashMap<String, String> parse(InputStream in) throws XmlPullParserException, IOException {
        HashMap<String, String> values = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        String name = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                name = parser.getAttributeValue(null, "name");
            } else if (event == XmlPullParser.TEXT && name != null) {
                values.put(name, parser.getText().trim());
            } else if (event == XmlPullParser.END_TAG) {
                name = null;
            }
        }
        return values;
    }
}
