/*
 * Plain holder exposed only through getters. Gson fills the private fields by name, so with
 * default settings each field name must match a JSON key exactly. A key that is absent leaves
 * null, or 0 for type.
 */
package com.talredex.Straxis.GCM.Model;

/**
 * Push payload, read with Gson from the URL-decoded "message" extra.
 */
public class GCMMessage {
    private String url;
    private String title;
    private String subtitle;
    private String codesegmentid;
    private String codeidentifier;
    private String itemguid;
    private int type;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCodesegmentid() {
        return codesegmentid;
    }

    public String getCodeidentifier() {
        return codeidentifier;
    }

    public String getItemguid() {
        return itemguid;
    }

    public int getType() {
        return type;
    }
}
