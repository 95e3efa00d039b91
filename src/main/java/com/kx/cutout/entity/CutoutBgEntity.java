/*
 * Pairs an id with a color int; the one-argument constructor leaves color at 0.
 */
package com.kx.cutout.entity;

public class CutoutBgEntity {
    public int id;
    public int color;

    public CutoutBgEntity(int id, int color) {
        this.id = id;
        this.color = color;
    }

    public CutoutBgEntity(int id) {
        this.id = id;
    }
}
