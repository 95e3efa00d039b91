/*
 * Holds a name with two icon resource ints, iconN and iconY, all set once by the constructor.
 */
package com.kx.cutout.entity;

public class CutoutEntity {
    public int iconN;
    public int iconY;
    public String name;

    public CutoutEntity(int iconN, int iconY, String name) {
        this.iconN = iconN;
        this.iconY = iconY;
        this.name = name;
    }
}
