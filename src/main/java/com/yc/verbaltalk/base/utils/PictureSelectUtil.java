/*
 * with() makes a one-use instance, and camera(), gallery(), crop() and setCallback() set its flags
 * and callback. select() then adds a headless ResultFragment and starts the first intent from it.
 * The fragment keeps the instance and reads its flags and output uri on each result. When asked,
 * it starts a crop after the first step, and it removes itself before calling back.
 */
package com.yc.verbaltalk.base.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选择图片：拍照或从相册选取，可再裁剪。select() 立即返回，结果由一个无界面的 Fragment 接收，
 * 最后一步的图片 uri 交给回调；任何一步取消都不回调。
 */
public class PictureSelectUtil {

    private static final int REQUEST_SELECT = 1;
    private static final int REQUEST_CROP = 2;

    private final Activity activity;
    private boolean camera;
    private boolean crop;
    private OnCallback callback;
    private Uri output;

    private PictureSelectUtil(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelectUtil with(Activity activity) {
        return new PictureSelectUtil(activity);
    }

    public PictureSelectUtil camera() {
        camera = true;
        return this;
    }

    public PictureSelectUtil gallery() {
        camera = false;
        return this;
    }

    public PictureSelectUtil crop() {
        crop = true;
        return this;
    }

    public PictureSelectUtil setCallback(OnCallback callback) {
        this.callback = callback;
        return this;
    }

    public void select() {
        ResultFragment fragment = new ResultFragment();
        fragment.util = this;
        // commitNow attaches the fragment before startActivityForResult is called on it below.
        // setCallback must come before select(), since the callback is called without a null
        // check.
        activity.getFragmentManager().beginTransaction().add(fragment, "PictureSelectUtil").commitNow();
        Intent intent;
        if (camera) {
            intent = withOutput(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "camera");
        } else {
            intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        }
        fragment.startActivityForResult(intent, REQUEST_SELECT);
    }

    /**
     * 让另一个程序把图片写进应用的一个新文件
     */
    private Intent withOutput(Intent intent, String prefix) {
        // Each call makes a new uri, so the crop step replaces output and the callback then
        // receives the cropped file, not the photo.
        output = PhotoProvider.newUri(activity, prefix);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.setClipData(ClipData.newRawUri(null, output));
        return intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public interface OnCallback {
        void onCallback(Uri uri);
    }

    public static class ResultFragment extends Fragment {

        PictureSelectUtil util;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Uri uri = null;
            if (resultCode == Activity.RESULT_OK) {
                // A camera result has its picture at output, and its data may be null. A gallery
                // result has it in data. A crop result is at output.
                uri = requestCode == REQUEST_SELECT && !util.camera ? data.getData() : util.output;
            }
            // Only the first step chains a crop; the crop's own result falls through to removal
            // and the callback.
            if (uri != null && requestCode == REQUEST_SELECT && util.crop) {
                Intent intent = util.withOutput(new Intent("com.android.camera.action.CROP"), "crop");
                startActivityForResult(intent.setDataAndType(uri, "image/*").putExtra("crop", "true"), REQUEST_CROP);
                return;
            }
            // commitAllowingStateLoss, since a result can arrive after the activity's state was
            // saved, where a plain commit throws.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (uri != null) {
                util.callback.onCallback(uri);
            }
        }
    }
}
