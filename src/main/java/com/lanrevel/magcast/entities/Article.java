/*
 * Builds an article from the parser, with the page filename supplied by the caller; the title and
 * author come from child elements, and each stays null when its element is missing.
 */
package com.lanrevel.magcast.entities;

import com.lanrevel.magcast.helpers.MCXmlParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

// An article of an issue's text version
public class Article {

    private String title;
    private String author;
    private String pageFilename;

    /*
     * Reads one <article> element of articles.xml, to its end tag.
     */
    public Article(XmlPullParser parser, String pageFilename) throws XmlPullParserException, IOException {
        this.pageFilename = pageFilename;
        parser.require(XmlPullParser.START_TAG, null, "article");
        // nextText and skip each consume a child's end tag, so the first END_TAG seen here is
        // </article>, and the parser is left on it.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("title")) {
                title = parser.nextText();
            } else if (parser.getName().equals("author")) {
                author = parser.nextText();
            } else {
                // Any other child is skipped along with everything it contains.
                new MCXmlParser().skip(parser);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getPageFilename() {
        return pageFilename;
    }
}
