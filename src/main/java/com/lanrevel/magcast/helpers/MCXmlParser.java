/*
 * Lets XML readers such as Article pass over elements they don't handle.
 */
package com.lanrevel.magcast.helpers;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class MCXmlParser {

    /*
     * Skips the element the parser stands on, with everything in it.
     */
    public void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting: for <a><b/>x</a> the loop sees b's start (2), b's end (1) and a's end
        // (0), ignores the text, and stops on </a>.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
