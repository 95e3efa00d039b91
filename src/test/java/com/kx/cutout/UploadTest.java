/*
 * Sends one image address through HttpData.upImage and waits until the servers list it among
 * uploads, with no toast shown; nanoTime keeps the address apart from any other upload the servers
 * hold.
 */
package com.kx.cutout;

import com.kx.cutout.http.response.HttpData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import cutoutstub.Servers;

import static org.junit.Assert.assertNull;

@RunWith(AppTestRunner.class)
public class UploadTest {
    @BeforeClass
    public static void up() {
        Servers.up();
    }

    @Test
    public void serverReceivesImageUrl() {
        String url = "https://img.example/cutout/" + System.nanoTime() + ".png";
        HttpData.upImage(url);
        TestSupport.waitFor(() -> Servers.APP.uploads().contains(url));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
