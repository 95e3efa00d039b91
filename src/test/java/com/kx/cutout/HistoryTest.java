/*
 * Tests DBHelper's history rows against a fake picture store registered under the test authority.
 * A row whose picture Uri no longer resolves is removed when the list is read, and a failing query
 * shows an error toast. Photos answers queries from the static LIVE set, which both tests share.
 */
package com.kx.cutout;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.kx.cutout.db.DBHelper;
import com.kx.cutout.db.HistoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;

@RunWith(AppTestRunner.class)
public class HistoryTest {
    /**
     * Static, so the provider instance that Robolectric creates sees what the test put in.
     */
    static final Set<String> LIVE = new HashSet<>();
    static final String PHOTOS = "content://com.kx.cutout.test.photos/images/";

    /** A picture store under the host: rows exist for the ids in LIVE; id "broken" fails. */
    public static class Photos extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A SecurityException here simulates a picture the app may not read.
            if (uri.getLastPathSegment().equals("broken")) throw new SecurityException("no access");
            MatrixCursor c = new MatrixCursor(projection);
            // One row per live id, with a made-up file path as its single value, so the caller's
            // projection is expected to have one column.
            if (LIVE.contains(uri.getLastPathSegment())) c.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".png"});
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Renders rows as "id:type" separated by spaces, e.g. "5:5 1:1".
     */
    private static String rows(List<HistoryEntity> list) {
        StringBuilder sb = new StringBuilder();
        for (HistoryEntity e : list) sb.append(e.id).append(':').append(e.type).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void savedListedNewestFirstDeadDropped() {
        Robolectric.buildContentProvider(Photos.class).create("com.kx.cutout.test.photos");
        LIVE.clear();
        LIVE.add("1");
        DBHelper db = new DBHelper(MyApp.context);
        // Ids count up from 1 with each save, so in this test each id matches its type.
        assertTrue(db.save(PHOTOS + "1", 1));
        assertTrue(db.save(PHOTOS + "2", 2));                                  // no such picture
        assertTrue(db.save("", 3));                                            // no url
        assertTrue(db.save("content://media/external/images/media/7", 4));    // no such store
        assertTrue(db.save(PHOTOS + "1", 5));
        // Only rows 1 and 5 point at a live picture; the other rows are dropped, and the list
        // comes out newest first.
        assertEquals("5:5 1:1", rows(db.getDataEntities()));
        // Making picture 2 live afterwards does not bring row 2 back, which shows the earlier read
        // deleted it.
        LIVE.add("2");
        assertEquals("dead rows deleted, not hidden", "5:5 1:1", rows(db.getDataEntities()));

        // Deleting id 5 leaves the older row that has the same Uri.
        db.delete(5);
        assertEquals("1:1", rows(db.getDataEntities()));
        db.close();
    }

    @Test
    public void failingLookupToastsAndKeepsRowsSoFar() {
        Robolectric.buildContentProvider(Photos.class).create("com.kx.cutout.test.photos");
        LIVE.add("1");
        DBHelper db = new DBHelper(MyApp.context);
        // The broken lookup is saved first, then a good one.
        db.save(PHOTOS + "broken", 1);
        db.save(PHOTOS + "1", 2);
        // Rows are checked newest first, so row 2 is kept before the broken row 1 throws and ends
        // the read.
        assertEquals("2:2", rows(db.getDataEntities()));
        assertEquals("查询历史数据错误", ShadowToast.getTextOfLatestToast());
        db.close();
    }
}
