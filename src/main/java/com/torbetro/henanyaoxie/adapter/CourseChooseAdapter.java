/*
 * Lists courses for selection in one of two modes chosen by type, recording picks in a map keyed
 * by course_id that survives rebinding and filtering. In type 1 only one entry may be chosen as
 * the face-to-face place, and the listener gets a fixed score of 15. In any other type several
 * courses may be picked until the running class-hour total reaches 60, and the listener gets the
 * count and the summed hours. replaceAll(items, type, map) installs the full list and the
 * type-name map, clears the filter and every selection, and reports zeros. setCourseTypeValue
 * narrows the visible rows to one course type without touching selections.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.CourseBaseBean;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class CourseChooseAdapter extends SuperAdapter<CourseBaseBean> {

    /**
     * Gets chooseDetail after each toggle, and gets (0, 0, 0) after replaceAll resets everything.
     */
    private CourseChooseListener mListener;

    public interface CourseChooseListener {
        void chooseDetail(double score, int num, int classHour);
    }

    /**
     * 1 selects the single-place mode; any other value selects the multi-course mode.
     */
    private int mType;

    /**
     * Keyed by course_id, so beans that share an id also share one selection.
     */
    private Map<String, CourseBaseBean> mSelectMap;
    /**
     * course_id of the chosen place in type 1, or empty when none is chosen; getSelectFacePlaceId
     * uses it to find the bean in mSelectMap.
     */
    private String mFaceBeanPos;

    /**
     * Running total kept only for the 60-hour gate; the listener instead gets a fresh sum over
     * mSelectMap.
     */
    private int mSelectClassHour;

    public CourseChooseAdapter(Context context, List<CourseBaseBean> items, int type) {
        super(context, items, R.layout.layout_course_choose_item);
        mType = type;

        mSelectMap = new HashMap<>();
        mSelectClassHour = 0;
        mFaceBeanPos = "";
    }

    public void replaceAll(List<CourseBaseBean> items, int type, Map<String, String> courseTypeMap) {
        // Both fields must be set before setCourseTypeValue, which reads them to build the shown
        // list.
        mTotalList = items;
        mCourseTypeMap = courseTypeMap;
        mType = type;
        // A null value clears the filter so every item shows; the selections are cleared after
        // that, so the reset state starts from the full list.
        setCourseTypeValue(null);
        mSelectMap.clear();
        mSelectClassHour = 0;
        mFaceBeanPos = "";
        if (mListener != null) {
            mListener.chooseDetail(0, 0, 0);
        }
    }

    private String mSelectCourseTypeValue;

    /**
     * Leaves mSelectMap untouched, so a course picked under one type filter stays picked when the
     * filter changes; the single-argument replaceAll is the library's call that swaps the shown
     * rows.
     */
    public void setCourseTypeValue(String value) {
        mSelectCourseTypeValue = value;
        replaceAll(getListByCourseTypeValue());
    }

    private Map<String, String> mCourseTypeMap;
    private List<CourseBaseBean> mTotalList;

    private List<CourseBaseBean> getListByCourseTypeValue() {
        List<CourseBaseBean> dataList = new ArrayList<>();

        // The filter applies only when the value is non-empty and appears among the map's values;
        // otherwise the full list is returned as the same object.
        if (!TextUtils.isEmpty(mSelectCourseTypeValue) && mCourseTypeMap != null && mCourseTypeMap.values().contains(mSelectCourseTypeValue)) {
            String courseType = null;

            // Looks up the key for the chosen value. For example, map {"2":"选修"} with value "选修"
            // gives courseType "2", and only beans whose course_type is "2" are kept. If several
            // keys share the value, the first one met while iterating wins.
            for (String key : mCourseTypeMap.keySet()) {
                String value = mCourseTypeMap.get(key);
                if (mSelectCourseTypeValue.equals(value)) {
                    courseType = key;
                    break;
                }
            }

            for (CourseBaseBean baseBean : mTotalList) {
                if (!TextUtils.isEmpty(courseType) && courseType.equals(baseBean.course_type)) {
                    dataList.add(baseBean);
                }
            }
        } else {
            dataList = mTotalList;
        }
        return dataList;
    }

    public void setListener(CourseChooseListener courseChooseListener) {
        mListener = courseChooseListener;
    }

    public List<CourseBaseBean> getSelectNetCourse() {
        // Returns a new list, in the map's iteration order rather than display order.
        return new ArrayList<>(mSelectMap.values());
    }

    public String getSelectFacePlaceId() {
        // Empty when no place is chosen; otherwise the place_id of the chosen bean.
        if (TextUtils.isEmpty(mFaceBeanPos)) {
            return "";
        } else {
            return mSelectMap.get(mFaceBeanPos).place_id;
        }
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final CourseBaseBean item) {

        ImageView imgIcon = holder.findViewById(R.id.imgIcon);
        if (TextUtils.isEmpty(item.thumb)) {
            imgIcon.setImageResource(R.mipmap.icon_choose_course_default);
        } else {
            Glide.with(mContext).load(item.thumb).into(imgIcon);
        }

        ((TextView) holder.findViewById(R.id.tvName)).setText(item.name);
        TextView tvCredit = holder.findViewById(R.id.tvCredit);
        ((TextView) holder.findViewById(R.id.tvTeacher)).setText("授课老师:" + item.teacher);
        TextView tvType = holder.findViewById(R.id.tvType);
        // A missing type map or an unknown course_type leaves "类型:" with no name before the hours
        // text.
        tvType.setText((mCourseTypeMap != null && mCourseTypeMap.containsKey(item.course_type) ? "类型:" + mCourseTypeMap.get(item.course_type) : "类型:") + "  学时:" + item.class_hour + "学时");

        final TextView tvAdd = holder.findViewById(R.id.tvAdd);
        // The click listeners capture this key and item, so the selection belongs to the bean, not
        // to the recycled row.
        final String key = item.course_id;

        // Type 1 shows a fixed credit of 15 and a toggle between choosing and cancelling the
        // place.
        if (mType == 1) {
            tvCredit.setText("学分：15  ");
            if (mSelectMap.keySet().contains(key)) {
                tvAdd.setText("取消选择");
            } else {
                tvAdd.setText("选为面授点");
            }
            tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    double score;
                    // Cancelling clears the place and reports a score of 0.
                    if (mSelectMap.keySet().contains(key)) {
                        mSelectMap.remove(key);
                        mFaceBeanPos = "";
                        tvAdd.setText("选为面授点");
                        score = 0;
                        ToastUtil.showLong(mContext, "已取消选择");
                    } else {
                        // A second place is refused with a toast and no listener call until the
                        // current one is cancelled.
                        if (mSelectMap.size() > 0) {
                            ToastUtil.showLong(mContext, "面授点仅能选择一个");
                            return;
                        }
                        tvAdd.setText("取消选择");
                        score = 15;
                        mSelectMap.put(key, item);
                        mFaceBeanPos = key;
                        ToastUtil.showLong(mContext, "成功加入选择");
                    }

                    if (mListener != null) {
                        mListener.chooseDetail(score, 0, 0);
                    }
                }
            });
        } else {
            tvCredit.setText("学分：" + item.credit);

            // Selected rows get an outline background with blue text; unselected rows get a filled
            // background with white text.
            if (mSelectMap.keySet().contains(key)) {
                tvAdd.setText("取消课程");

                // Padding is saved and put back because setting a background resource can replace
                // the view's padding with the drawable's.
                int bottom = tvAdd.getPaddingBottom();
                int top = tvAdd.getPaddingTop();
                int right = tvAdd.getPaddingRight();
                int left = tvAdd.getPaddingLeft();
                tvAdd.setBackgroundResource(R.drawable.round_primary_full_line);
                tvAdd.setPadding(left, top, right, bottom);

                tvAdd.setTextColor(mContext.getResources().getColor(R.color.primary_blue));
            } else {
                tvAdd.setText("选择课程");
                int bottom = tvAdd.getPaddingBottom();
                int top = tvAdd.getPaddingTop();
                int right = tvAdd.getPaddingRight();
                int left = tvAdd.getPaddingLeft();
                tvAdd.setBackgroundResource(R.drawable.round_primary_full);
                tvAdd.setPadding(left, top, right, bottom);
                tvAdd.setTextColor(mContext.getResources().getColor(R.color.color_white));
            }

            tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSelectMap.keySet().contains(key)) {
                        mSelectMap.remove(key);
                        ToastUtil.showLong(mContext, "已取消课程");
                        // Keeps mSelectClassHour in step with the map on removal.
                        mSelectClassHour = mSelectClassHour - item.class_hour;

                        tvAdd.setText("选择课程");

                        int bottom = tvAdd.getPaddingBottom();
                        int top = tvAdd.getPaddingTop();
                        int right = tvAdd.getPaddingRight();
                        int left = tvAdd.getPaddingLeft();
                        tvAdd.setBackgroundResource(R.drawable.round_primary_full);
                        tvAdd.setPadding(left, top, right, bottom);
                        tvAdd.setTextColor(mContext.getResources().getColor(R.color.color_white));
                    } else {
                        // The check runs before adding, so a course that crosses 60 is still
                        // accepted. At 55 hours, a 10-hour course is taken (65), and only the next
                        // add is refused.
                        if (mSelectClassHour >= 60) {
                            ToastUtil.showLong(mContext, "已选购60学时");
                            return;
                        }

                        tvAdd.setText("取消课程");

                        int bottom = tvAdd.getPaddingBottom();
                        int top = tvAdd.getPaddingTop();
                        int right = tvAdd.getPaddingRight();
                        int left = tvAdd.getPaddingLeft();
                        tvAdd.setBackgroundResource(R.drawable.round_primary_full_line);
                        tvAdd.setPadding(left, top, right, bottom);

                        tvAdd.setTextColor(mContext.getResources().getColor(R.color.primary_blue));

                        mSelectMap.put(key, item);
                        ToastUtil.showLong(mContext, "成功选择课程");

                        mSelectClassHour = mSelectClassHour + item.class_hour;
                    }

                    if (mListener != null) {
                        // Hours are summed over all selected beans. For example, picks of 20 and
                        // 30 hours report (0, 2, 50).
                        int hour = 0;
                        for (CourseBaseBean netBean : mSelectMap.values()) {
                            hour = hour + netBean.class_hour;
                        }
                        mListener.chooseDetail(0, mSelectMap.size(), hour);
                    }
                }
            });
        }
    }

}
