/*
 * Holds a url of any object type with a path and a type string; each constructor leaves the fields
 * it omits null.
 */
package com.kx.cutout.entity;

public class DataEntity {
    public Object url;
    public String path;
    public String type;

    public DataEntity(Object url, String type) {
        this.url = url;
        this.type = type;
    }

    public DataEntity() {
    }

    public DataEntity(Object url, String path, String type) {
        this.url = url;
        this.path = path;
        this.type = type;
    }

}
