/*
 * Shows how many draws remain today and lets the user go on to GetLoveActivity with type 1,
 * normally by way of an interstitial ad. onCreate asks the server for the count and preloads the
 * ad. The button does nothing but show a toast until the count arrives as a positive number. The
 * ad listener and the button share isAdLoadOk: while it is true, a ready ad is shown and its close
 * callback opens the next screen; once a load fails, the button opens that screen directly. A
 * failed count request or a server code other than 1 closes this screen.
 */
package com.yc.verbaltalk.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yc.verbaltalk.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取男人
 */
public class ShowLoveManActivity extends AppCompatActivity {

    private String TAG = "ShowLoveManActivity";

    ImageView backWrap;
    TextView tv_show_count, btn_get_love;

    /**
     * Starts at 0 and is only set from a successful count response. Before that response arrives,
     * or if parsing fails, every tap shows the used-up toast.
     */
    private int showCount = 0;//剩余次数

    private ATInterstitial mInterstitialAd;
    private String C_PlacementID = "YOUR_SHOW_PLACEMENT_ID";

    /**
     * True until a load fails, and only onInterstitialAdLoaded sets it back. Once it is false the
     * button never calls load again, so it stays false unless a load already in progress succeeds.
     */
    private boolean isAdLoadOk = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_love_1);
        backWrap = findViewById(R.id.backWrap);
        backWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_show_count = findViewById(R.id.tv_show_count);
        btn_get_love = findViewById(R.id.btn_get_love);
        btn_get_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showCount > 0) {
                    if (isAdLoadOk) {
                        // If the ad is not ready, this tap only starts another load. The loaded
                        // callback merely sets the flag, so the user must tap again to see the ad.
                        if (mInterstitialAd.isAdReady()) {
                            mInterstitialAd.show(ShowLoveManActivity.this);
                        } else{
                            mInterstitialAd.load();
                        }
                    } else {
                        // A load has failed, so the button goes straight to the draw screen
                        // without an ad.
                        startActivity(new Intent(ShowLoveManActivity.this, GetLoveActivity.class).putExtra("type", 1));

                    }

                } else {
                    Toast.makeText(ShowLoveManActivity.this, "今天次数已经用完！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The count request and the ad preload start together and may finish in either order; the
        // button needs the count but only uses the ad if it is ready.
        getLoveData();
        //预加载广告
        Interstitialdata();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the count request, which carries this activity as its tag, when the screen is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Sends the stored id, read from key iemi in the install preferences, as the JSON body
     * {"imei": id}. On code 1, data becomes both the displayed count and showCount; for example, a
     * body with code 1 and data 3 shows 3 and lets taps proceed.
     */
    private void getLoveData() {
        Map<String, Object> params = new HashMap<>();
        SharedPreferences preferences = getSharedPreferences("install", Context.MODE_PRIVATE);
        String imei = preferences.getString("iemi", null);
        params.put("imei", imei);

        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post("https://api.example/getLoveCount.php")
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Log.i(TAG, "onSuccess: " + body);
                        try {
                            JSONObject jsonObject1 = new JSONObject(body);
                            int code = jsonObject1.getInt("code");
                            if (code == 1) {
                                int data = jsonObject1.getInt("data");
                                tv_show_count.setText("今日抽取剩余次数: " + data);
                                showCount = data;
                            } else {
                                Toast.makeText(ShowLoveManActivity.this, jsonObject1.getString("msg"), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged; the screen stays open with
                            // showCount still 0.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Unlike a parse error, a request failure closes the screen after the
                        // toast.
                        super.onError(response);
                        Toast.makeText(ShowLoveManActivity.this, "获取剩余次数失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * 插屏广告
     */
    private void Interstitialdata() {
        /**
         * 用于填充插屏广告的实例。
         * 您可以调用load方法加载广告，
         * 然后调用isAdReady方法检查广告是否就绪，
         * 最后调用show方法展示广告。
         */
        //配置策略
        mInterstitialAd = new ATInterstitial(this, C_PlacementID);
        //设置广告的监听器
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            /**
             * 当广告就绪，广告素材资源加载完成时回调方法。
             */
            @Override
            public void onInterstitialAdLoaded() {
                // Only records the success; the ad is shown on the next button tap.
                isAdLoadOk = true;
            }

            /**
             * 当广告加载请求失败时回调方法。
             * @param adError 包含失败原因。
             */
            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.e(TAG, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
                // From now on the button bypasses the ad and opens the draw screen directly.
                isAdLoadOk = false;
            }

            /**
             * 当广告被点击时回调方法。
             * @param entity 广告信息。
             */
            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {


            }

            /**
             * 当广告展示时回调方法。
             * @param entity 广告信息。
             */
            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {

            }

            /**
             * 当广告被关闭时回调方法。
             * @param entity 广告信息。
             */
            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                // The draw screen opens only when the ad is closed, so an ad that is never
                // dismissed never leads on.
                startActivity(new Intent(ShowLoveManActivity.this, GetLoveActivity.class).putExtra("type", 1));

            }

            /**
             * 当广告视频素材播放开始时回调方法。
             * @param entity 广告信息。
             */
            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
            }

            /**
             * 当广告视频素材播放结束时回调方法。
             * @param entity 广告信息。
             */
            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {

            }

            /**
             * 当广告视频素材播放出错时回调方法。
             * @param adError 包含失败原因。
             */
            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.e(TAG, "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
            }
        });
        //预加载广告，不会直接展示在页面上，点击领取时再展示
        mInterstitialAd.load();
    }
}
