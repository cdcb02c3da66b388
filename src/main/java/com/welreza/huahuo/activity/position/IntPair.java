/*
 * Holds two ints that only the constructor sets, and exposes them through read-only getters.
 */
package com.welreza.huahuo.activity.position;

public class IntPair {
    private int first;
    private int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
