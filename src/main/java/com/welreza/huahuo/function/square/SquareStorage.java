/*
 * Stores names per integer type, where names can be added, listed, removed, updated and counted,
 * and sets a per-type value.
 */
package com.welreza.huahuo.function.square;

public interface SquareStorage {

    void setName(int type, String name);

    String[] getNames(int type);

    void removeName(int type, String name);

    void updateName(int type, String name);

    int getCount(int type);

    void setValue(int type, String value);

}
