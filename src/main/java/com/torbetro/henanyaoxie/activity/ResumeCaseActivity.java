/*
 * Shows one bundled case image, scaled so its width fills the screen width while keeping its
 * aspect ratio.
 */
package com.torbetro.henanyaoxie.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;

/**
 * 案例
 */
public class ResumeCaseActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgCase)
    ImageView mImgCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_case);
        ButterKnife.bind(this);
        mTvTitle.setText("案例");
        magnifyPicture();
    }

    // 按屏幕宽度等比缩放案例图片
    private void magnifyPicture() {
        // The scale factor is computed from the decoded bitmap size, not from the size of the
        // view.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_resume_case);

        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();

        float screenWidth = getResources().getDisplayMetrics().widthPixels;


        // One factor for both axes keeps the proportions: a 540 by 800 pixel bitmap on a 1080
        // pixel wide screen gives 2.0 and becomes 1080 by 1600.
        float scaleNum = screenWidth / bitmapWidth;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleNum, scaleNum);
        // The true flag turns on filtering, which smooths the scaled pixels.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight,
                matrix, true);
        mImgCase.setImageBitmap(result);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }
}
