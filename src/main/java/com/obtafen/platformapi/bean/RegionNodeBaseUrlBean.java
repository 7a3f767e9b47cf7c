package com.obtafen.platformapi.bean;

/** The platform node that serves a country; web is its base address. */
public class RegionNodeBaseUrlBean {
    private String web;

    public String getWeb() { return web; }

    public void setWeb(String web) { this.web = web; }

    @Override
    public String toString() { return "RegionNodeBaseUrlBean{web=" + web + "}"; }
}
