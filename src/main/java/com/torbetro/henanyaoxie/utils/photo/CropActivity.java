/*
 * Shows the image at the "FilePath" extra, turned upright, in a ClipImageLayout. On confirm it
 * returns the cropped area as JPEG bytes under the "bitmap" extra with RESULT_OK, and the other
 * button finishes without setting a result.
 */
package com.torbetro.henanyaoxie.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.activity.BaseActivity;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片裁剪activity
 */

public class CropActivity extends BaseActivity implements View.OnClickListener {

    private ClipImageLayout clipLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // ImagePicker supplies this path from a gallery or camera result.
        final String filePath = getIntent().getStringExtra("FilePath");
        clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        findViewById(R.id.a11).setOnClickListener(this);
        // When the path is empty or no file exists there, the b22 listener is never set, so only
        // a11 can close the screen.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()){
            ToastUtil.snakeBarToast(CropActivity.this, "文件不存在");
            return;
        }
        findViewById(R.id.b22).setOnClickListener(this);

        Bitmap bitmap = getNiceBitmap(filePath);
        if (null != bitmap){
            clipLayout.setBitmap(bitmap);
        }
    }
    //按EXIF里面带的照片旋转信息把图片转正
    private Bitmap getNiceBitmap(String file){
        int degree = ImageUtils.readPictureDegree(file);
        // Decoding is given the window width and height, and the EXIF rotation read above is
        // applied afterwards.
        Bitmap rawBitmap = ImageUtils.decodeFromFile(this, file,  AndroidUtils.getWindowWidth(this), AndroidUtils.getWindowHeight(this), false);
        return ImageUtils.rotaingImageView(degree, rawBitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.a11:
                finish();
                break;
            case R.id.b22:
                Bitmap cBitmap = clipLayout.clip();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The crop is saved as JPEG at quality 80, and the whole byte array travels inside
                // the result Intent.
                cBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] photoBytes = baos.toByteArray();

                Intent intent = new Intent();
                // ImagePicker reads this "bitmap" extra back under its crop request code.
                intent.putExtra("bitmap", photoBytes);
                this.setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }



}
