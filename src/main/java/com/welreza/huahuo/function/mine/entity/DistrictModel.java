/*
 * Leaf of the region tree, a district name and zipcode with setters only, so toString is the only
 * way the values come back out.
 */
package com.welreza.huahuo.function.mine.entity;

public class DistrictModel {

    private String name;
    private String zipcode;

    public void setName (String name) {
        this.name = name;
    }

    public void setZipcode (String zipcode) {
        this.zipcode = zipcode;
    }

    @Override
    public String toString() {
        return "DistrictModel [name=" + name + ", zipcode=" + zipcode + "]";
    }
}
