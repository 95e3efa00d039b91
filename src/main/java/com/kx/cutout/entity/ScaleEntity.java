/*
 * Holds a label string bl with an integer width and height, set by the constructor.
 */
package com.kx.cutout.entity;

public class ScaleEntity {
    public String bl;
    public int width, height;

    public ScaleEntity(String bl, int width, int height) {
        this.bl = bl;
        this.width = width;
        this.height = height;
    }
}
