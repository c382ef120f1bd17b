/*
 * Parses a JSON text into an e-shop entry with a name, url, style and links array, and decides
 * whether the entry can be expanded. With exactly one link, that link is parsed as a child entry,
 * which may in turn parse its own single link.
 */
package com.zalletra.data.models.concreteFiles;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class EshopObjectModel {

    static final String NAME = "name";
    static final String LINKS = "links";
    static final String URL = "url";
    static final String STYLE = "style";

    public String name;
    public JSONArray links;
    public String url;
    public String style;


    /**
     * Left true only when links has two or more entries, or one entry whose parsed child has a
     * non-empty links array.
     */
    public boolean isExpandable = true;

    EshopObjectModel(String name,JSONArray links,String url,String style) {

        this.name=name;
        this.links=links;
        this.url=url;
        this.style=style;

        // The instanceof test is false only for null, so a missing links key, like an empty array,
        // makes the entry non-expandable.
        if (links instanceof JSONArray && !links.isEmpty()) {
            if(links.size() < 2)
            {
                // A single link such as {"name":"a","links":[]} gives a child with empty links, so
                // the entry is not expandable.
                EshopObjectModel child = initWithJson(links.get(0).toString());
                JSONArray childLinks = child.links;
                if(childLinks == null || childLinks.size() == 0)
                    isExpandable = false;
            }
        }else {
            isExpandable = false;
        }

    }

    public static EshopObjectModel initWithJson (String jsonString){
        // The casts assume a JSON object with string fields and an array under links; any other
        // type throws a ClassCastException. Text that does not parse to an object throws from this
        // cast or from the get below.
        JSONObject object = (JSONObject)JSONValue.parse(jsonString);
        String eshopName = (String) object.get(NAME);
        JSONArray links = (JSONArray) object.get(LINKS);
        String eshopUrl = (String) object.get(URL);
        String eshopStyle = (String) object.get(STYLE);

        return new EshopObjectModel(eshopName,links,eshopUrl,eshopStyle);
    }

}
