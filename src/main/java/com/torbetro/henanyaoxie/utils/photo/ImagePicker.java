/*
 * Lets the user pick an image from the gallery or take one with the camera through a
 * SelectPicWindow, can route it through CropActivity first, and reports a Uri or a cancel to
 * OnSelectImageCallback. Activities are started from the Fragment when one was given, otherwise
 * from the Activity. The host must forward its onActivityResult and onRequestPermissionsResult
 * calls to this class. When cropping is on, the first result only starts CropActivity, and only
 * the crop result reaches the callback. mPhotoPath links a camera launch to its later result.
 */
package com.torbetro.henanyaoxie.utils.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片获取的选择器
 */

public class ImagePicker implements SelectPicWindow.OnItemClickListener {

    private SelectPicWindow mSelectPicWindow;
    private Activity mActivity;
    private Fragment mFragment;
    private String mCameraImagePath;
    /**
     * Set once in the constructor; when true, every gallery or camera result goes through
     * CropActivity before the callback.
     */
    private boolean mCropImage;

    /**
     * Separate request codes let onActivityResult tell gallery, camera and crop results apart.
     */
    private static final int REQUEST_IMAGE_FROM_GALLERY = 8001;
    private static final int REQUEST_IMAGE_FROM_CAMERA = 8002;
    private static final int REQUEST_IMAGE_CROP = 8003;
    /**
     * Used only with ActivityCompat on mActivity, so the permission result arrives at the activity
     * even when a Fragment was given.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    /**
     * When true, takePhoto checks the CAMERA permission and asks for it first if it is missing.
     */
    private boolean mCustomCamera = false;

    private OnSelectImageCallback mCallback;

    /**
     * Absolute path of the file handed to the camera, which stays null until showDefaultCamera has
     * created one.
     */
    private String mPhotoPath;

    public interface OnSelectImageCallback {
        void onCancel();
        void onSelectImage(Uri uri);
    }

    public ImagePicker(Activity activity) {
        this(activity, false);
    }

    /**
     * init
     * @param activity
     * @param cropImage set true if want to use crop function in project.
     */
    public ImagePicker(Activity activity, boolean cropImage) {
        mActivity = activity;
        mCropImage = cropImage;
        mSelectPicWindow = new SelectPicWindow(mActivity);
        mSelectPicWindow.setOnItemClickListener(this);
    }

    public ImagePicker(Fragment fragment) {
        this(fragment, false);
    }

    /**
     * init
     * @param fragment
     * @param cropImage set true if want to use crop function in project.
     */
    public ImagePicker(Fragment fragment, boolean cropImage) {
        mFragment = fragment;
        mCropImage = cropImage;
        // The fragment must already be attached, because its activity is used for the window, the
        // intents and the permission checks.
        mActivity = fragment.getActivity();
        mSelectPicWindow = new SelectPicWindow(mActivity);
        mSelectPicWindow.setOnItemClickListener(this);
    }

    /**
     * select图片的监听器
     * @param callback
     */
    public void setCallback(OnSelectImageCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 拍照前是否先申请相机权限
     * @param customCamera
     */
    public void setCustomCamera(boolean customCamera) {
        this.mCustomCamera = customCamera;
    }

    /**
     * pick image from camera of gallery
     */
    public void pickImage() {
        mSelectPicWindow.show();
        mCameraImagePath = FileUtils.getImagePath();
    }

    /**
     * 回调结果处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A request code this class does not handle leaves photoUri null, so an OK result
        // forwarded from another request also calls onCancel.
        if (resultCode == Activity.RESULT_OK) {
            Uri photoUri = null;
            switch (requestCode) {
                case REQUEST_IMAGE_FROM_GALLERY:
                    photoUri = data.getData();
                    if (mCropImage) {
                        // The content Uri is turned into a file path because CropActivity opens
                        // the image by path.
                        String path = FileUtils.getRealFilePath(mActivity, photoUri);
                        Intent cropIntent = new Intent(mActivity, CropActivity.class);
                        cropIntent.putExtra("FilePath", path);
                        if (mFragment == null){
                            mActivity.startActivityForResult(cropIntent, REQUEST_IMAGE_CROP);
                        }else {
                            mFragment.startActivityForResult(cropIntent, REQUEST_IMAGE_CROP);
                        }
                        // Returning here skips the callback, which fires only when the crop result
                        // comes back under REQUEST_IMAGE_CROP.
                        return;
                    }
                    break;

                case REQUEST_IMAGE_CROP:
                    byte[] bytes = data.getByteArrayExtra("bitmap");
                    // The JPEG bytes from CropActivity go to FileUtils.getFileFromBytes with a
                    // fresh image path, and the Uri of the returned file is reported.
                    photoUri = Uri.fromFile(FileUtils.getFileFromBytes(bytes, FileUtils.getImagePath()));
                    break;

                case REQUEST_IMAGE_FROM_CAMERA:
                    // With no recorded camera file, photoUri stays null and the callback gets
                    // onCancel.
                    if (mPhotoPath == null) {
                        break;
                    }
                    File file = new File(mPhotoPath);

                    if (mCropImage) {
                        Intent cropIntent = new Intent(mActivity, CropActivity.class);
                        cropIntent.putExtra("FilePath", mPhotoPath);
                        if (mFragment == null){
                            mActivity.startActivityForResult(cropIntent, REQUEST_IMAGE_CROP);
                        }else {
                            mFragment.startActivityForResult(cropIntent, REQUEST_IMAGE_CROP);
                        }
                        return;
                    }
                    // The result data is not read here, and the photo is taken from the file that
                    // was passed as EXTRA_OUTPUT.
                    photoUri = Uri.fromFile(file);

                    break;
            }

            if (mCallback != null) {
                if (photoUri == null) {
                    mCallback.onCancel();
                } else {
                    mCallback.onSelectImage(photoUri);
                }
            }
        } else {
            // Any result other than OK, including a cancelled crop, reports onCancel.
            if (mCallback != null) {
                mCallback.onCancel();
            }
        }
    }

    /**
     * camera
     */
    @Override
    public void takePhoto() {
        if (mCustomCamera) {
            // Without the permission, a request is sent instead, and showDefaultCamera runs later
            // from onRequestPermissionsResult if the user grants it.
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showDefaultCamera();
            } else {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        } else {
            showDefaultCamera();
        }
    }

    @Override
    public void selectPhoto() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        // Picks from the shared images collection, and the chosen item's Uri comes back as
        // data.getData().
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (mFragment == null){
            mActivity.startActivityForResult(intent, REQUEST_IMAGE_FROM_GALLERY);
        }else {
            mFragment.startActivityForResult(intent, REQUEST_IMAGE_FROM_GALLERY);
        }
    }

    /**
     * Passes a cancel from SelectPicWindow straight to the callback.
     */
    @Override
    public void onCancel() {
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }

    /**
     * 相机权限申请结果处理，授权后去拍照
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial, or a result for another request code, starts nothing and calls no callback.
        if (requestCode == REQUEST_CAMERA_PERMISSION && permissions.length == 1 && grantResults.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showDefaultCamera();
            }
        }
    }

    private void showDefaultCamera() {
        // If no app can take pictures, or no file could be created, nothing starts and no callback
        // fires.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                mPhotoPath =  photoFile.getAbsolutePath();
                // The authority must match a FileProvider declared in the manifest as this package
                // name plus ".provider", or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(mActivity,
                        mActivity.getPackageName() + ".provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Lets the camera app write to the content Uri it is given.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (mFragment == null){
                    mActivity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_FROM_CAMERA);
                }else {
                    mFragment.startActivityForResult(takePictureIntent, REQUEST_IMAGE_FROM_CAMERA);
                }
            }
        }
    }

    private File createImageFile() throws IOException {
        // File names are JPEG_ plus a yyyyMMdd_HHmmss timestamp, and files are stored in the
        // public Pictures directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = String.format("JPEG_%s.jpg", timeStamp);
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, imageFileName);
        // Returning null when storage is not mounted makes showDefaultCamera skip the launch.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }
}
