package com.kx.cutout.http;

public class Url {
    /**
     * Every endpoint is appended to this base, so it must keep its trailing slash.
     */
    protected static final String ip = "https://api.example/api/v1/";
    public static final String isOk = ip + "huanlian-config";
    public static final String upload = ip + "huanlian-send";
    public static final String huanLianList = ip + "huanlian-list";
}
