/*
 * Holds a resource's title and url read from its JSON; optString gives an empty string for a
 * missing key.
 */
package com.lanrevel.magcast.models;

import org.json.JSONObject;

public class MCResource {

    private String title;
    private String url;

    public MCResource(JSONObject jsonData) {
        super();
        this.title = jsonData.optString("title");
        this.url = jsonData.optString("url");
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
