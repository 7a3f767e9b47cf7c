package com.obtafen.platformapi.bean;

/** A product the platform gives support for. */
public class SupportProduct {
    private String id;
    private String name;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }
}
