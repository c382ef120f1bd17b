/*
 * Reads a flat property-list XML stream into a list of maps, one map per dict element. Each key
 * tag sets the name used by the next integer or string tag, which stores the value into the
 * current dict. The dict is added to the list at its end tag. Parsing stops at the closing plist
 * tag or the end of the document.
 */
package com.zalletra.utils;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class XMLPropertyListConfiguration {

    public ArrayList<HashMap<String, Object>> mPlistList;

    public XMLPropertyListConfiguration(InputStream inputStream) {
        mPlistList = new ArrayList<HashMap<String, Object>>();
        parse(inputStream);
    }

    public void parse(InputStream inputStream) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inputStream, null);
            String currentKey = null;
            HashMap<String, Object> dict = null;
            boolean finishedParsing = false;
            int eventType = -1;
            // nextText leaves the parser on the end tag, and the next() call at the bottom then
            // moves past it.
            while((eventType = parser.getEventType()) != XmlPullParser.END_DOCUMENT && !finishedParsing) {
                switch(eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if(tagName.equalsIgnoreCase("key")) {
                            currentKey = parser.nextText();
                        } else if(tagName.equalsIgnoreCase("integer")) {
                            dict.put(currentKey, Integer.valueOf(parser.nextText()));
                        } else if(tagName.equalsIgnoreCase("string")) {
                            dict.put(currentKey, parser.nextText());
                        } else if(tagName.equalsIgnoreCase("dict")) {
                            dict = new HashMap<String, Object>();
                        }
                        // Other tags are skipped, such as real, true and array.
                        break;
                    case XmlPullParser.END_TAG:
                        String name = parser.getName();
                        if(name.equalsIgnoreCase("dict")) {
                            mPlistList.add(dict);
                        } else if(name.equalsIgnoreCase("plist")) {
                            finishedParsing = true;
                        }
                        break;
                }
                parser.next();
            }
        } catch (Exception e) {}
    }
}
