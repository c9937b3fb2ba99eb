/*
 * Hosts one InfoFragment in flContent, configured with the member-year news address and the "year"
 * extra, and puts that year in the page title.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.fragment.InfoFragment;
import com.torbetro.henanyaoxie.utils.FragmentUtil;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;

/**
 * 学年会员动态：所选学年（"year"）的全部会员资讯，可刷新、分页，点开后记为已读
 */
public class MemberIssueActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_member_issue);
        String year = getIntent().getStringExtra("year");
        ((TextView) findViewById(R.id.tvTitle)).setText(year + "学年会员动态");
        // After a configuration change the FragmentManager restores the fragment it already holds,
        // so adding one only on a fresh start avoids stacking a second copy on top.
        if (savedInstanceState == null) {
            InfoFragment fragment = new InfoFragment();
            FragmentUtil.putString(fragment, "INFO_URL", HttpUrlUtil.URL_MEMBER_YEAR_NEWS, "year", year);
            fragment.setUserVisibleHint(true); // no ViewPager hands it the hint that starts its first load
            getSupportFragmentManager().beginTransaction().add(R.id.flContent, fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }
}
