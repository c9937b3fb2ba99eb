/*
 * A dialog at the bottom of the screen that lists province labels in a RecyclerView. onCreate
 * inflates the layout and finds the title, list and close button. onStart rebuilds the province
 * list on every show. A tap goes to the overridable onProvincePicked, which here closes the dialog
 * and reports the position. mTvTitle and mRecyclerView exist only after onCreate, so subclasses
 * use them only from callbacks that come after it.
 */
package com.torbetro.henanyaoxie.utils.areapicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.TimePickerItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.byteam.superadapter.OnItemClickListener;

/**
 * 省份选择（底部弹窗）：点一个省即回调其位置并关闭。
 * 持有调用方的列表本身，调用方之后插入的条目（如"全国"）也会显示。
 */
public class ProvincePickerView extends Dialog {

    /**
     * The caller's list itself, used each time the provinces are listed again.
     */
    protected List<AddressBean> mAddressBeans;
    protected RecyclerView mRecyclerView;
    protected TextView mTvTitle;
    /**
     * Only the first element is read, to scroll to the province chosen last time.
     */
    protected int[] mSelect;
    private AreaPickerViewCallback mCallback;

    public interface AreaPickerViewCallback {
        void callback(int... indexes);
    }

    public ProvincePickerView(Context context, int themeResId, List<AddressBean> addressBeans) {
        // themeResId goes straight to Dialog and sets the dialog's style.
        super(context, themeResId);
        mAddressBeans = addressBeans;
    }

    public void setAreaPickerViewCallback(AreaPickerViewCallback callback) {
        mCallback = callback;
    }

    /**
     * 上次选中的位置，null 为未选过
     */
    public void setSelect(int... select) {
        // Varargs: setSelect() with no arguments stores an empty array, which showProvinces
        // ignores just as it ignores null.
        mSelect = select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_area_picker);
        Window window = getWindow();
        // Bottom gravity plus a MATCH_PARENT width, written back with setAttributes, pin the
        // dialog to the bottom edge at full screen width.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, so a dialog that was left showing cities opens again at the province
        // level.
        showProvinces();
    }

    protected void showProvinces() {
        mTvTitle.setText("选择省份");
        List<String> names = new ArrayList<>();
        for (AddressBean bean : mAddressBeans) {
            names.add(bean.getLabel());
        }
        TimePickerItemAdapter adapter = new TimePickerItemAdapter(getContext(), names);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                onProvincePicked(position);
            }
        });
        mRecyclerView.setAdapter(adapter);
        if (mSelect != null && mSelect.length > 0) {
            // Only scrolls the last chosen province into view; the row is not marked.
            mRecyclerView.scrollToPosition(mSelect[0]);
        }
    }

    /**
     * The default pick closes the dialog first and then reports the single province position.
     */
    protected void onProvincePicked(int province) {
        dismiss();
        if (mCallback != null) mCallback.callback(province);
    }
}
