/*
 * Static fields shared across the app; MainActivity's openChannel sets Cheak_off to false.
 */
package com.example.tv2026als;

public class Class_MORADALS {

    public static boolean Cheak_off = true;
    public static String str_camera = "";


    public static String ip_HotSpot = "http://203.0.113.1/";

}
