/*
 * Two-level region model: provinces with a label shown in the pickers, a value, and a list of
 * child cities with the same two fields. The pickers work with list positions and show only the
 * labels.
 */
package com.torbetro.henanyaoxie.utils.areapicker;

import java.util.List;

/**
 * 地区（assets/region.json）：省 label/value，children 为其下的市
 */
public class AddressBean {
    private String label;
    private String value;
    private List<CityBean> children;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * May be null or empty. ProvinceCityPickerView treats both cases as a province with no cities
     * and reports only the province position.
     */
    public List<CityBean> getChildren() {
        return children;
    }

    /**
     * A city has no children of its own, so picking stops at two levels.
     */
    public static class CityBean {
        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }
}
