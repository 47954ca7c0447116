/*
 * An Application subclass holding the static name that LockerService uses as the tag of its
 * keyguard lock.
 */
package com.lanvilin.cricket.lockscreen.lockservice;

import android.app.Application;

public class RBHelper  extends Application {
    public static String shourtcutname="rb_lockscreen_theme_keypad";
}
