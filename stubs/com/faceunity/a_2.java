// Stand-in for the FaceUnity beauty renderer of the app's own fork (names as the app calls them).
// No beauty engine (native libnama) runs here: init does nothing, frames come back unprocessed,
// effect and mask choices are accepted and not drawn.
package com.faceunity;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class a_2 {

    /** One-time engine init. */
    public static void a(Context context) {
    }

    /** Checks a bundle file: usable when it is a non-empty file. */
    public static boolean a(Context context, String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /** Whether the beauty settings changed; nothing changes them without the engine. */
    public static boolean a() {
        return false;
    }

    /** Saves the beauty settings. */
    public static void b() {
    }

    /** GL surface created. */
    public void c() {
    }

    /** GL surface destroyed. */
    public void d() {
    }

    /** Processes a frame with its texture: the texture comes back as it was. */
    public int a(byte[] frame, int texId, int width, int height) {
        return texId;
    }

    /** Processes a frame from bytes alone: no texture is made. */
    public int a(byte[] frame, int width, int height) {
        return 0;
    }

    public void a(com.faceunity.entity.a_2 effect) {
    }

    public void b(com.faceunity.entity.a_2 mask) {
    }

    public void a(ArrayList<com.faceunity.entity.a_2> masks) {
    }

    public static class a_3 {

        public a_3(Context context) {
        }

        public a_3 a(int option) {
            return this;
        }

        public a_2 a() {
            return new a_2();
        }
    }
}
