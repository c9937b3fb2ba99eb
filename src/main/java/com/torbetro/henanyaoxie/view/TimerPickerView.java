/*
 * Shows a bottom-anchored, full-width dialog where the user picks a year on one page and then a
 * month on a second page of a ViewPager, with a SlidingTabLayout whose titles track the choice.
 * Tab titles live in `strings`, which each click handler clears and refills before rebuilding the
 * tabs and refreshing the pager adapter. A year tap stores the year, drops any month, moves to the
 * month page and tells the callback to clear. A month tap needs a stored year; it then reports
 * both values to the callback and closes the dialog.
 */
package com.torbetro.henanyaoxie.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.TimePickerItemAdapter;
import com.torbetro.henanyaoxie.adapter.ViewPagerAdapter;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.byteam.superadapter.OnItemClickListener;

/**
 * Selection state persists for the lifetime of this dialog instance, so reopening the same
 * instance keeps the last year until another year is tapped.
 */
public class TimerPickerView extends Dialog {

    private Context context;
    private String title;
    private TextView tvTitle;
    private ImageView ivBtn;//关闭按钮
    private boolean isCreate;
    private List<View> views;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ViewPagerAdapter viewPagerAdapter;
    private List<String> strings;
    private TimePickerItemAdapter yearAdapter;
    private TimePickerItemAdapter monthAdapter;
    private List<String> yearList;
    private List<String> monthList;
    private RecyclerView monthRecyclerView;
    /**
     * Null until a year item is tapped; the month handler checks it to decide whether a month may
     * be taken.
     */
    private String year;
    /**
     * Reset to null on every year tap, so a month picked earlier never pairs with a newly picked
     * year.
     */
    private String month;
    private int oldYearSelected = -1;
    private int oldMonthSelected = -1;
    /**
     * May stay null; both click handlers test it before each call.
     */
    private TimerPickerCallBack mCallBack;

    public void setCallBack(TimerPickerCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 时间选择回调
     */
    public interface TimerPickerCallBack {
        void selectTimer(String year, String month);

        void clearTimer();
    }

    public TimerPickerView(Context context, int themeResId, String title) {
        super(context, themeResId);
        String[] yearArr = context.getResources().getStringArray(R.array.time_picker_year);
        String[] monthArr = context.getResources().getStringArray(R.array.time_picker_month);
        // Arrays.asList gives fixed-size lists backed by the resource arrays, used read-only as
        // adapter data.
        yearList = Arrays.asList(yearArr);
        monthList = Arrays.asList(monthArr);
        this.context = context;
        this.title = title;
        strings = new ArrayList<>();
        // Before any choice the tab strip shows only this year label.
        strings.add("年份");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_time_picker_pop);
        Window window = getWindow();
        isCreate = true;
        // Bottom gravity plus MATCH_PARENT width makes the dialog span the screen width at the
        // bottom edge.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.PickerAnim);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ivBtn = (ImageView) findViewById(R.id.imgClose);
        ivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The same layout is inflated twice so each page owns a separate RecyclerView instance.
        View viewYear = LayoutInflater.from(context).inflate(R.layout.layout_recyclerview, null, false);
        View viewMonth = LayoutInflater.from(context).inflate(R.layout.layout_recyclerview, null, false);
        RecyclerView yearRecyclerView = (RecyclerView) viewYear.findViewById(R.id.recyclerview);
        monthRecyclerView = (RecyclerView) viewMonth.findViewById(R.id.recyclerview);

        views = new ArrayList<>();
        views.add(viewYear);
        views.add(viewMonth);

        viewPagerAdapter = new ViewPagerAdapter(strings, views);
        viewPager.setAdapter(viewPagerAdapter);
        // Tabs take their titles from `strings`; the handlers call this again after changing
        // `strings`, because the tab strip does not follow later edits on its own.
        tabLayout.setViewPager(viewPager, strings.toArray(new String[0]));
        yearAdapter = new TimePickerItemAdapter(context, yearList);
        yearRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        yearRecyclerView.setAdapter(yearAdapter);
        yearAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                // Example: tapping the first year item makes the titles [that year, "月份"] and
                // opens page 1.
                year = yearAdapter.getItem(position);
                month = null;
                strings.clear();
                strings.add(year);
                strings.add("月份");
                tabLayout.setViewPager(viewPager, strings.toArray(new String[0]));
                viewPagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(1);
                // Any earlier full selection no longer holds once the year changes, so the
                // listener is told to clear it.
                if (mCallBack != null) mCallBack.clearTimer();
            }
        });
        monthAdapter = new TimePickerItemAdapter(context, monthList);
        monthRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        monthRecyclerView.setAdapter(monthAdapter);
        monthAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                if (year == null) {
                    // Page 0 is the year list; a year is needed before a month.
                    viewPager.setCurrentItem(0);
                    return;
                }
                // Titles become [year, month], so both tabs show the finished choice.
                month = monthAdapter.getItem(position);
                strings.clear();
                strings.add(year);
                strings.add(month);
                tabLayout.setViewPager(viewPager, strings.toArray(new String[0]));
                viewPagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(1);
                // The callback runs before dismiss, while the dialog is still showing.
                if (mCallBack != null) mCallBack.selectTimer(year, month);
                dismiss();
            }
        });
    }
}
