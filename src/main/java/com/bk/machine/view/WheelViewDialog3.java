/*
 * Shows one wheel with two text items, the fast and slow strings from resources, and sends the
 * selected item's text to the caller's Handler when OK is tapped, then dismisses. The
 * three-argument constructor fills the string array before calling initView and initDate, since
 * initDate builds the adapter from that array. The one-argument constructor does none of this.
 */
package com.bk.machine.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.bk.machine.R;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.TextWheelAdapter;

/**
 * 选择快慢速
 */
public class WheelViewDialog3 extends Dialog implements View.OnClickListener {
    private WheelView mWVSpeed;
    private LinearLayout mLLayoutOk;
    private Context mContext;
    private TextWheelAdapter mTextWheelAdapter;
    private Handler mHandler;
    /**
     * Wheel items in order: index 0 is the fast string, index 1 the slow one.
     */
    private String[] string;


    private void initDate() {
        mTextWheelAdapter = new TextWheelAdapter(mContext, string);
        mWVSpeed.setViewAdapter(mTextWheelAdapter);

        mWVSpeed.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
            }
        });
    }

    private void initView() {
        // The single wheel is looked up under the wv_minute id in dialog_wheelview3.
        mWVSpeed = (WheelView) findViewById(R.id.wv_minute);
        mLLayoutOk = (LinearLayout) findViewById(R.id.ll_ok);
        mLLayoutOk.setOnClickListener(this);
    }

    public WheelViewDialog3(Context context) {
        super(context);
    }

    public WheelViewDialog3(Context context, int themeId, Handler handler) {
        super(context, themeId);
        setContentView(R.layout.dialog_wheelview3);
        mContext = context;
        // Both entries come from string resources, so the text later sent in the message follows
        // the device language.
        string = new String[]{mContext.getString(R.string.fast), mContext.getString(R.string.slow)};
        mHandler = handler;
        initView();
        initDate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ok:
                String speed;

                int currentItem = mWVSpeed.getCurrentItem();
                // Position 1 sends the slow string; concatenating with "" converts the adapter's
                // CharSequence to a String.
                speed = "" + mTextWheelAdapter.getItemText(currentItem);

                Message msg = new Message();
                msg.obj = speed;
                mHandler.sendMessage(msg);
                dismiss();
                break;
        }
    }
}
