/*
 * Shows a job screen whose address label opens a city picker dialog when tapped.
 * initViewsAndEvents connects the tap to chooseCity, which builds a fixed hot-city list and a
 * located-city entry and then shows the picker attached to this fragment. Lazy loading fetches no
 * data.
 */
package com.torbetro.henanyaoxie.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

public class JobBaseFragment extends BaseFragment {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_job_base;
    }

    @Override
    protected void lazyLoadGetData() {

    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        // Looks the label up directly in the inflated root view, with no view binding.
        TextView tvAddress = (TextView) rootView.findViewById(R.id.tvAddress);
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCity();
            }
        });
    }
    private void chooseCity() {
        // Five fixed entries for the picker's hot-city section; their code strings are passed to
        // the picker unchanged.
        List<HotCity> hotCities = new ArrayList<>();
        hotCities.add(new HotCity("北京", "北京", "101010100"));
        hotCities.add(new HotCity("上海", "上海", "101020100"));
        hotCities.add(new HotCity("广州", "广东", "101280101"));
        hotCities.add(new HotCity("深圳", "广东", "101280601"));
        hotCities.add(new HotCity("杭州", "浙江", "101210101"));

        // The located city is preset to 全国, so the picker shows that entry in its location slot.
        CityPicker.from(this)
                .setLocatedCity(new LocatedCity("全国", "全国", "0"))
                .setHotCities(hotCities)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                    }

                    @Override
                    public void onLocate() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 3000);
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show();
    }
}
