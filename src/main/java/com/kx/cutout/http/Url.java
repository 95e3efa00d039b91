package com.kx.cutout.http;

public class Url {
    /**
     * Every endpoint is appended to this base, so it must keep its trailing slash. The system
     * property cutout.api (read once, when this class loads) points it at another server.
     */
    protected static final String ip = System.getProperty("cutout.api", "https://api.example/api/v1/");
    public static final String isOk = ip + "huanlian-config";
    public static final String upload = ip + "huanlian-send";
    public static final String huanLianList = ip + "huanlian-list";
}
