// Stand-in for the FaceUnity effect/mask entity of the app's own fork (names as the app calls them):
// it keeps the mask id the app reads back; the bundle is never drawn here.
package com.faceunity.entity;

public class a_2 {

    private String id;

    public a_2(String path, int type, String id) {
        this.id = id;
    }

    public a_2(String name, String path, int type, int maxFace, int effectType, String id) {
        this.id = id;
    }

    public String c() {
        return id;
    }

    public void a(String id) {
        this.id = id;
    }
}
