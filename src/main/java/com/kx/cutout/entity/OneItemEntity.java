/*
 * Holds a display name, an icon resource int and a hot flag, all set by the constructor.
 */
package com.kx.cutout.entity;

public class OneItemEntity {
    public String name;
    public int icon;
    public boolean isHot;

    public OneItemEntity(String name, int icon, boolean isHot) {
        this.name = name;
        this.icon = icon;
        this.isHot = isHot;
    }
}
