// Stand-in for CityPicker's LocatedCity (com.zaaach.citypicker): the city shown as the located one.
package com.zaaach.citypicker.model;

public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}
