package com.kx.cutout;

import com.kx.cutout.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cutoutstub.Servers;

/**
 * The start command (see README): brings up the stand-ins, launches MainActivity in Robolectric,
 * writes target/screens/main.png and prints the texts the window shows. Not part of the test suite.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @BeforeClass
    public static void stands() {
        Servers.up();
        System.out.println("app server stand-in: " + Servers.APP.baseUrl());
        System.out.println("segmentation stand-in: " + Servers.BAIDU.baseUrl());
    }

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity a = c.get();
        TestSupport.waitFor(() -> true);
        System.out.println("screenshot: " + TestSupport.screenshot(a, "main").getAbsolutePath());
        System.out.println("texts shown:\n" + TestSupport.texts(a.getWindow().getDecorView(), new StringBuilder()));
    }
}
