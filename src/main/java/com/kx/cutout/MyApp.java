package com.kx.cutout;

import com.yc.basis.entrance.MyApplication;

/**
 * The app's Application: the base library's MyApplication keeps the static context.
 */
public class MyApp extends MyApplication {
}
