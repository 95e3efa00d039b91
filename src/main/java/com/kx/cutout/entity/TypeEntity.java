/*
 * Holds an icon resource int, an integer type and an optional name; the no-argument constructor
 * leaves every field at its default.
 */
package com.kx.cutout.entity;

public class TypeEntity {
    public int icon, type;
    public String name;

    public TypeEntity(int icon, int type) {
        this.icon = icon;
        this.type = type;
    }

    public TypeEntity(int icon, int type, String name) {
        this.icon = icon;
        this.type = type;
        this.name = name;
    }

    public TypeEntity() {
    }
}
