// Stand-in for CityPicker (com.zaaach.citypicker): a plain list dialog of the located city and the
// hot cities; a tap reports the city (position in that list) and closes, back/outside cancels.
package com.zaaach.citypicker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub the picker is a plain AlertDialog list of the located city followed by the hot
 * cities, and onLocate is never called; CityPicker itself shows a full-screen, searchable,
 * letter-indexed list of all cities and can report a relocate request through onLocate.
 */
public class CityPicker {
    private final Fragment fragment;
    private LocatedCity locatedCity;
    private List<HotCity> hotCities = new ArrayList<>();
    private OnPickListener listener;

    private CityPicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static CityPicker from(Fragment fragment) {
        return new CityPicker(fragment);
    }

    public CityPicker setLocatedCity(LocatedCity city) {
        locatedCity = city;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> cities) {
        hotCities = cities == null ? new ArrayList<HotCity>() : cities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        final List<City> cities = new ArrayList<>();
        if (locatedCity != null) {
            cities.add(locatedCity);
        }
        cities.addAll(hotCities);
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle("选择城市")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onPick(which, cities.get(which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) listener.onCancel();
                    }
                })
                .show();
    }
}
