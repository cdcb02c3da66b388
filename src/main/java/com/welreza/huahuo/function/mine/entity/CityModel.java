/*
 * Holds one city's name with its districts, the middle level between ProvinceModel and
 * DistrictModel.
 */
package com.welreza.huahuo.function.mine.entity;

import java.util.List;

public class CityModel {
    private String name;
    private List<DistrictModel> districtList;

    public String getName () {
        return name;
    }
    public void setName (String name) {
        this.name = name;
    }
    public List<DistrictModel> getDistrictList () {
        return districtList;
    }
    public void setDistrictList (List<DistrictModel> districtList) {
        this.districtList = districtList;
    }

    @Override
    public String toString() {
        // Concatenation calls the list's toString, which prints each DistrictModel's own text; a
        // null list prints as null.
        return "CityModel [name=" + name + ", districtList=" + districtList
                + "]";
    }
}
