/*
 * Draws a women's note: the same screen, with getGender() returning 2.
 */
package com.yc.verbaltalk.chat.ui.activity;

/**
 * 抽取女生纸条
 */
public class GetLoveWomanActivity extends GetLoveActivity {

    @Override
    protected int getGender() {
        return 2;
    }
}
