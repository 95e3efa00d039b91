/*
 * Event object carrying a flag string, such as one of the three constants, and an image path that
 * stays null when the one-argument constructor is used.
 */
package com.kx.cutout.event;

public class CloseEvent {
    public static final String finish_SelectPhoto = "关闭图片选择界面";
    public static final String delete_photo = "删除图片";
    public static final String add_photo = "添加了图片";
    public String flag;
    public String path;

    public CloseEvent(String flag, String path) {
        this.flag = flag;
        this.path = path;
    }

    public CloseEvent(String flag) {
        this.flag = flag;
    }
}
