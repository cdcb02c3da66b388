/*
 * Top of the region tree, a province name with its cities.
 */
package com.welreza.huahuo.function.mine.entity;

import java.util.List;

public class ProvinceModel {
    private String name;
    private List<CityModel> cityList;

    public String getName () {
        return name;
    }

    public void setName (String name) {
        this.name = name;
    }

    public List<CityModel> getCityList () {
        return cityList;
    }

    public void setCityList (List<CityModel> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String toString() {
        // Printing the city list recurses through each CityModel and then its districts, so one
        // call dumps the whole subtree.
        return "ProvinceModel [name=" + name + ", cityList=" + cityList + "]";
    }
}
