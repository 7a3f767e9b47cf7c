package com.obtafen.platformapi.bean;

/** The newest firmware the platform holds for a model: its version, change log and the key of its file. */
public class FirmwareVersionBean {
    private String type;
    private String model;
    private String version_code;
    private String key;
    private String log;

    public String getType() { return type; }

    public String getModel() { return model; }

    public String getVersion_code() { return version_code; }

    public String getKey() { return key; }

    public String getLog() { return log; }
}
