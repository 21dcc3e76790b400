/*
 * Draws one note from the server when opened and shows it. onCreate wires the views and calls
 * getLoveBind, which posts the stored imei, the gender from getGender() and the intent's type as
 * JSON. On code 1 the answer's introduce, contact and icon url fill the views. Any other code
 * shows the server's msg and closes the screen, and so does a network or HTTP error. Subclasses
 * choose the gender by overriding getGender(). The request is tagged with the activity so that
 * onDestroy can cancel it.
 */
package com.yc.verbaltalk.chat.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yc.verbaltalk.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽取男生纸条：打开时从盲盒里抽一张并显示
 */
public class GetLoveActivity extends AppCompatActivity {

    private String TAG = "GetLoveActivity";

    ImageView backWrap, img_icon;
    TextView simpleTitle, tv_introduce, tv_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_love_note);
        backWrap = findViewById(R.id.backWrap);
        backWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        simpleTitle = findViewById(R.id.simpleTitle);
        // The title follows getGender(): 1 gives the men's title, and any other value gives the
        // women's.
        simpleTitle.setText(getGender() == 1 ? "男生纸条" : "女生纸条");
        img_icon = findViewById(R.id.img_icon);
        tv_introduce = findViewById(R.id.tv_introduce);
        tv_contact = findViewById(R.id.tv_contact);
        getLoveBind();
    }

    /**
     * 抽取的性别：1 男生，2 女生
     */
    protected int getGender() {
        return 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the draw request that getLoveBind tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }

    private void getLoveBind() {
        Map<String, Object> params = new HashMap<>();
        SharedPreferences preferences = getSharedPreferences("install", Context.MODE_PRIVATE);
        // The preference key is spelled "iemi" while the sent field is "imei", and the tests'
        // setImei writes that same "iemi" key. When nothing is stored the value is null.
        params.put("imei", preferences.getString("iemi", null));
        params.put("gender", getGender());
        // type is 0 when the starting intent carries none.
        params.put("type", getIntent().getIntExtra("type", 0));

        OkGo.<String>post("https://api.example/getLoveBind.php")
                .tag(this)
                .upJson(new JSONObject(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Log.i(TAG, "onSuccess: " + body);
                        try {
                            JSONObject jsonObject1 = new JSONObject(body);
                            // getInt and getJSONObject throw JSONException when a field is missing
                            // or has another type. That exception is only printed, so the screen
                            // stays open with empty views.
                            if (jsonObject1.getInt("code") == 1) {
                                JSONObject data = jsonObject1.getJSONObject("data");
                                tv_introduce.setText(data.getString("introduce"));
                                tv_contact.setText(data.getString("contact"));
                                Glide.with(GetLoveActivity.this).load(data.getString("icon")).into(img_icon);
                            } else {
                                Toast.makeText(GetLoveActivity.this, jsonObject1.getString("msg"), Toast.LENGTH_SHORT).show();
                                // Closes after showing msg, so a refused draw does not leave an
                                // empty screen behind.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(GetLoveActivity.this, "抽取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }
}
