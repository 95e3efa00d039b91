/*
 * Holds one history row plus an optional bitmap; two entities are equal when their ids match, and
 * the id itself is the hash code, so no other field affects equality.
 */
package com.kx.cutout.db;

import android.graphics.Bitmap;

import java.io.Serializable;

public class HistoryEntity implements Serializable {
    public int id;
    public int type;
    public String url;
    public Bitmap bitmap;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HistoryEntity that = (HistoryEntity) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
