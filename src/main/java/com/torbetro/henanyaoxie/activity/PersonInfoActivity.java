/*
 * Shows the user's profile as two tabs: base information and delivery address. A single edit
 * button in the title bar changes target with the selected tab. mPosition tracks the current page.
 * The click handler reads the address fragment's data to decide what to pass to the edit screen.
 * Results from either editor come back through onActivityResult, which refreshes the affected
 * fragments. Those steps cast by index, so the fragment order set in initData must stay as it is.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.HnyxFragmentPaperAdapter;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.fragment.BaseInfoFragment;
import com.torbetro.henanyaoxie.fragment.DeliverityInfoFragment;
import com.torbetro.henanyaoxie.utils.TabLayoutIndicatorUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonInfoActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPage)
    ViewPager mViewPager;
    @BindView(R.id.tvEdit)
    TextView mTvEdit;

    private List<String> mTitleList;
    private List<Fragment> mFragmentList;
    /**
     * Starts at 0 to match the first page the ViewPager shows; the edit button is visible at that
     * point as well.
     */
    private int mPosition=0;


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        ButterKnife.bind(this);
        mTvTitle.setText("个人信息");
        mTvEdit.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleList=new ArrayList<>();
        mTitleList.add("基本信息");
        mTitleList.add("收货地址");

        mFragmentList=new ArrayList<>();
        // Index 0 must be BaseInfoFragment and index 1 DeliverityInfoFragment; onClick and
        // onActivityResult cast by these positions.
        mFragmentList.add(new BaseInfoFragment());
        mFragmentList.add(new DeliverityInfoFragment());
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posted so that the indicator adjustment runs after the current message, once the
        // TabLayout is in the laid-out view.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicatorUtil.setIndicator(mTabLayout,60,60);
            }
        });
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mViewPager.setAdapter(new HnyxFragmentPaperAdapter(getSupportFragmentManager(),mFragmentList,mTitleList));
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition=position;
                if (position==0){
                    mTvEdit.setVisibility(View.VISIBLE);
                }else if (position==1){
                    // On the address tab the edit button is hidden only when the stored member
                    // flag is exactly "1"; a null, empty or any other value keeps it visible.
                    String Is_member = HeNanUser.getInstance(PersonInfoActivity.this).getIs_member();
                    if (!TextUtils.isEmpty(Is_member)&&Is_member.equals("1")){
                        mTvEdit.setVisibility(View.GONE);
                    }else {
                        mTvEdit.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * The request codes also select the refresh path in onActivityResult.
     */
    private static final int RESULT_BASE_INFO=0;
    private static final int RESULT_DELI_ADDRESS=1;

    @OnClick({R.id.imgBack,R.id.tvEdit})
    @Override
    public void onClick (View v){
        switch (v.getId()){
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvEdit:
                if (mPosition==0){
                    DeliverityInfoFragment addressFragment= (DeliverityInfoFragment) mFragmentList.get(1);
                    boolean hasAddress=false;//是否有地址
                    int receipt=-1;
                    // With no loaded address bean, the editor receives receipt -1 and address
                    // false; otherwise address is true only when address_company is non-empty.
                    if (addressFragment.getBean()!=null){
                        hasAddress=!TextUtils.isEmpty(addressFragment.getBean().address_company);
                        receipt=addressFragment.getBean().receipt;
                    }
                    skipForResult(new String[]{"receipt","address"},
                            new Serializable[]{receipt,hasAddress},
                            EditPersionInfoActivity.class,RESULT_BASE_INFO);
                }else if (mPosition==1){
                    DeliverityInfoFragment addressFragment= (DeliverityInfoFragment) mFragmentList.get(1);
                    // The bean may be null if the address fragment has not loaded anything yet; it
                    // is forwarded as is, with an empty name.
                    skipForResult(new String[]{"name","bean"},new Serializable[]{"",addressFragment.getBean()},DeliverityAddressActivity.class,RESULT_DELI_ADDRESS);
                }
                break;
        }
    }

    /**
     * Implemented by the tab fragments; onActivityResult calls refreshData on them after an edit
     * succeeds.
     */
    public interface RefreshData{
        void refreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved base-info edit refreshes both fragments, because the editor was also given the
        // address state; a saved address edit refreshes only the address tab. Any result other
        // than RESULT_OK changes nothing.
        if (requestCode==RESULT_BASE_INFO&&resultCode==RESULT_OK){
            ((DeliverityInfoFragment)mFragmentList.get(1)).refreshData();
            ((BaseInfoFragment)mFragmentList.get(0)).refreshData();
        }else if (requestCode==RESULT_DELI_ADDRESS&&resultCode==RESULT_OK){
            ((DeliverityInfoFragment)mFragmentList.get(1)).refreshData();
        }
    }
}
