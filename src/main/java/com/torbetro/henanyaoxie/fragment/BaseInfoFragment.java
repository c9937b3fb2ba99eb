/*
 * Displays the shared HeNanUser profile as read-only text. Views are bound in initViewsAndEvents
 * through ButterKnife, which fills the package-private TextView fields, and are released in
 * onDestroyView. The fields are refilled on every onResume and whenever the host activity calls
 * refreshData, so edits saved elsewhere show up once either one runs.
 */
package com.torbetro.henanyaoxie.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.activity.PersonInfoActivity;
import com.torbetro.henanyaoxie.bean.CertificateTypeListBean;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.PersonInfoUtil;

/**
 * 基本信息
 */

public class BaseInfoFragment extends BaseFragment implements PersonInfoActivity.RefreshData {
    /**
     * Kept so onDestroyView can release the bindings; it stays null if the view was never bound.
     */
    private Unbinder mUnbinder;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_baseinfo;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        mUnbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    protected void lazyLoadGetData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the profile on each resume so changes saved while the fragment was hidden
        // appear; this needs the views bound in initViewsAndEvents.
        setData();
    }

    /**
     * Package-private with no annotations: the binding class in this package assigns them by id
     * and nulls them on unbind, so they are null outside the bound view's lifetime.
     */
    TextView mTvName;
    TextView mTvPhone;
    TextView mTvIdCard;
    TextView mTvType;
    TextView mTvEmial;
    TextView mTvWorkUnit;
    TextView mTvWorkAd;
    TextView mTvEdu;
    TextView mTvSpecialty;
    TextView mTvSchool;
    TextView mTvEthnic;
    TextView mTvLevel;
    TextView mTvSpStatus;

    /**
     * Fills every field from the shared HeNanUser. Schooling, ethnic, level and politics status are ids
     * turned into text from their string arrays; the type id goes through CertificateTypeListBean.
     */
    private void setData() {
        HeNanUser user = HeNanUser.getInstance(mContext);

        mTvName.setText(user.getName());
        mTvPhone.setText(user.getPhone());
        mTvIdCard.setText(user.getIdcard());
        mTvType.setText(CertificateTypeListBean.getInstance().getType(user.getType_id()));
        mTvEmial.setText(user.getEmail());
        mTvWorkAd.setText(user.getCompany_address());
        mTvWorkUnit.setText(user.getCompany());
        mTvEdu.setText(PersonInfoUtil.getStringById(mContext,user.getSchooling(),R.array.edu_array));
        mTvSpecialty.setText(user.getProfessional());
        mTvSchool.setText(user.getGraduate_school());
        mTvEthnic.setText(PersonInfoUtil.getStringById(mContext,user.getEthnic(),R.array.ethnic_array));
        mTvLevel.setText(PersonInfoUtil.getStringById(mContext,user.getLevel(),R.array.level_array));
        mTvSpStatus.setText(PersonInfoUtil.getStringById(mContext,user.getPolitics_status(),R.array.politics_status_array));
    }

    @Override
    public void onDestroyView() {
        // Unbinding before super drops the TextView references while the view is torn down; the
        // null check covers a view that was never bound.
        if (mUnbinder != null)
            mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void refreshData() {
        // Reached through PersonInfoActivity's RefreshData interface; the views must still be
        // bound when it is called.
        setData();
    }
}
