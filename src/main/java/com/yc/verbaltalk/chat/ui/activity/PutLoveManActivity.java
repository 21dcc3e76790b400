/*
 * Collects a photo, an introduction and a contact string, then uploads them as one form post with
 * the image file attached, and closes once the server reports success. The photo comes from a
 * bottom dialog that offers camera or album, each followed by cropping; its callback previews the
 * image and stores it in nFile, which the submit button later reads. Submission is gated first by
 * a two-second tap throttle shared across the process, then by all three inputs being present. An
 * interstitial ad starts loading in onCreate and is shown as soon as it loads, independent of the
 * form.
 */
package com.yc.verbaltalk.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yc.verbaltalk.R;
import com.yc.verbaltalk.base.utils.CameraUtils;
import com.yc.verbaltalk.base.utils.PictureSelectUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import yc.com.rthttplibrary.util.ToastUtil;

/**
 * 放入男人
 */
public class PutLoveManActivity extends AppCompatActivity implements View.OnClickListener {

    EditText edit_introduce, edit_contact;
    TextView tv_put_in, simpleTitle;
    ImageView backWrap, img_put_one;
    private String TAG = "PutLoveManActivity";
    private String mPhotoUrl;

    public AlertDialog alertDialog;
    private Uri uri;

    /**
     * Cropped photo as a file. It stays null until a camera or album pick completes, and each new
     * pick replaces it, so the last pick is the one that gets uploaded.
     */
    File nFile = null;

    private ATInterstitial mInterstitialAd;
    private String C_PlacementID = "YOUR_PUT_PLACEMENT_ID";

    private boolean isAdLoadOk = true;

    /**
     * Static, so the throttle window is shared by every instance of this screen in the process and
     * is not reset when the activity is recreated.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 2000;//2秒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_love_man);
        Window window = getWindow();
        //设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The colour only takes effect because the flag above lets the window draw the system bar
        // background.
        window.setStatusBarColor(this.getResources().getColor(R.color.blue_02));
        edit_introduce = findViewById(R.id.edit_introduce);
        edit_contact = findViewById(R.id.edit_contact);
        tv_put_in = findViewById(R.id.tv_put_in);
        tv_put_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String introduceContent = edit_introduce.getText().toString().trim();//介绍
                String contactContent = edit_contact.getText().toString().trim();//联系方式
                // The throttle runs before the field check, so even a tap rejected for missing
                // data starts a new two-second window. A quick retry after filling the fields
                // therefore shows the repeat-tap toast instead of submitting.
                if (isFastClick()) {
                    // Requires a picked photo plus a non-empty introduction and contact. Because
                    // both were trimmed, whitespace-only input counts as empty.
                    if (nFile!=null&&introduceContent!=null&&!introduceContent.isEmpty()&&contactContent!=null&&!contactContent.isEmpty()) {
                        saveToInternet(nFile, introduceContent, contactContent);
                    } else {
                        Toast.makeText(PutLoveManActivity.this, "请填写完整的数据再投放", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PutLoveManActivity.this, "请勿多次点击", Toast.LENGTH_SHORT).show();
                }
            }
        });
        backWrap = findViewById(R.id.backWrap);
        backWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        simpleTitle = findViewById(R.id.simpleTitle);
        simpleTitle.setText("放入男生纸条");
        img_put_one = findViewById(R.id.img_put_one);
        // alertDialog is only assigned further down in onCreate. That is fine because this
        // listener cannot fire until onCreate has returned.
        img_put_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择头像
                alertDialog.show();
            }
        });
        //插屏广告
        Interstitialdata();
        //选择头像弹窗
        alertDialog = new AlertDialog.Builder(PutLoveManActivity.this, R.style.Dialog_FS)
                .create();
        // The dialog's content comes from this layout, and its three buttons below are looked up
        // from this view rather than from the activity.
        View view = View.inflate(PutLoveManActivity.this, R.layout.dialog_select_photo, null);
        alertDialog.setView(view);//自定义的布局文件
        alertDialog.setCancelable(true);//点击返回键，对话框是否可以取消 默认是true 点击返回键对话框就取消
        // getWindow() is available here because create() has already built the dialog; the gravity
        // pins the sheet to the bottom of the screen.
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);//弹出位置
        TextView dialog_select_photo_tv_album = view.findViewById(R.id.dialog_select_photo_tv_album);//相册
        TextView dialog_select_photo_tv_camera = view.findViewById(R.id.dialog_select_photo_tv_camera);//拍照
        TextView dialog_select_photo_tv_cancel = view.findViewById(R.id.dialog_select_photo_tv_cancel);//取消
        dialog_select_photo_tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the camera and then crop. The cropped result arrives later in onCallback,
                // while the dialog is dismissed right away without waiting for it.
                PictureSelectUtil.with(PutLoveManActivity.this).
                        camera()
                        .crop().setCallback(new PictureSelectUtil.OnCallback() {
                    @Override
                    public void onCallback(Uri uri) {
                        Glide.with(PutLoveManActivity.this).load(uri).into(img_put_one);
                        // Preview and upload use the same Uri: it is shown in the photo slot, and
                        // the converted File is what saveToInternet later sends.
                        nFile = CameraUtils.uriToFile(PutLoveManActivity.this, uri);
                        Log.e(TAG, "nFile:" + nFile);
                    }
                }).select();
                alertDialog.dismiss();
            }
        });
        dialog_select_photo_tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the camera option but starting from the album; both callbacks write
                // the same nFile field.
                PictureSelectUtil.with(PutLoveManActivity.this).
                        gallery()
                        .crop().setCallback(new PictureSelectUtil.OnCallback() {
                    @Override
                    public void onCallback(Uri uri) {
                        Glide.with(PutLoveManActivity.this).load(uri).into(img_put_one);
                        nFile = CameraUtils.uriToFile(PutLoveManActivity.this, uri);
                        Log.e(TAG, "nFile:" + nFile);
                    }
                }).select();
                alertDialog.dismiss();
            }
        });
        dialog_select_photo_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the ad for this placement, registers the listener and loads at once. Unlike the two
     * claim screens, a successful load here is shown straight from the listener instead of waiting
     * for a tap.
     */
    private void Interstitialdata() {
        //配置策略
        mInterstitialAd = new ATInterstitial(this, C_PlacementID);
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.e(TAG, "onInterstitialAdLoaded:");
                isAdLoadOk = true;
                // The readiness check guards show(), so a load callback without a displayable ad
                // shows nothing.
                if (mInterstitialAd.isAdReady()) {
                    mInterstitialAd.show(PutLoveManActivity.this);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.e(TAG, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
                isAdLoadOk = false;
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                Log.e(TAG, "onInterstitialAdClicked:");
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                Log.e(TAG, "onInterstitialAdShow:");
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                Log.e(TAG, "onInterstitialAdClose:");
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                Log.e(TAG, "onInterstitialAdVideoStart:");
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                Log.e(TAG, "onInterstitialAdVideoEnd:");
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.e(TAG, "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
            }
        });
        //加载广告，加载完成后直接展示
        mInterstitialAd.load();
    }

    //防止快速点击方法
    public static boolean isFastClick() {
        // Returns true only when at least MIN_CLICK_DELAY_TIME ms have passed since the previous
        // call, and it records every call, whether accepted or not. Example: calls at 10000, 11500
        // and 13000 ms return true, false (1500 < 2000) and false again (1500), because the
        // rejected call moved lastClickTime to 11500.
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * Posts the two text fields, the stored device id, a fixed gender value of 1 and the image
     * file as icon. The outcome is handled in the callbacks below.
     */
    private void saveToInternet(File nFile, String content, String contact) {
        Log.i(TAG, "introduce: " + content);
        Log.i(TAG, "contact: " + contact);
        Log.i(TAG, "file: " + nFile.getPath());

        // Reads the key iemi from the private install preferences; if it was never written, null
        // goes into the imeId parameter.
        SharedPreferences preferences = this.getSharedPreferences("install", Context.MODE_PRIVATE);
        String imei = preferences.getString("iemi", null);
        OkGo.<String>post("https://api.example/setLoveBind.php")
                .tag(this)
                .params("introduce", content)
                .params("contact", contact)
                .params("imeId", imei)
                .params("gender", 1)
                .params("icon", nFile)
                .execute(new StringCallback() {
                    //请求成功回调
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Log.i(TAG, "onSuccess: " + body);
                        try {
                            JSONObject jsonObject1 = new JSONObject(body);
                            int code = jsonObject1.getInt("code");
                            // Only code 1 counts as success: it confirms the upload and closes the
                            // screen. Any other code shows the server's msg and keeps the form
                            // filled so the user can retry.
                            if (code == 1) {
                                ToastUtil.toast(PutLoveManActivity.this, "盲盒数据添加成功");
                                finish();
                            } else {
                                Toast.makeText(PutLoveManActivity.this, jsonObject1.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON or lacks code or msg ends here with only a
                            // stack trace, so the user sees no message and the screen stays open.
                            e.printStackTrace();
                        }
                    }

                    //请求失败回调
                    @Override
                    public void onError(Response<String> response) {
                        // A failed request leaves the form filled, so the same data can be sent
                        // again.
                        Toast.makeText(PutLoveManActivity.this, "盲盒数据添加失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                });
    }
}
