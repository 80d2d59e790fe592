/*
 * Shows an hour wheel (00 to 23) and a minute wheel (00 to 59). When the OK area is tapped, it
 * sends the chosen time as an "HH:mm" string to the caller's Handler and then dismisses itself.
 * The four-argument constructor inflates the layout, then runs initView and then initDate, because
 * initDate sets adapters on the wheels that initView looks up. The one-argument constructor does
 * none of this, so every field stays null.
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
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 时间选择对话框
 */
public class WheelViewDialog extends Dialog implements View.OnClickListener {
    private WheelView mWVHour;
    private WheelView mWVMinute;
    private LinearLayout mLLayoutOk;

    /**
     * Returns the hour wheel found in initView, or null when the dialog was built with the
     * one-argument constructor.
     */
    public WheelView getmWVHour() {
        return mWVHour;
    }

    public void setmWVHour(WheelView mWVHour) {
        this.mWVHour = mWVHour;
    }

    public WheelView getmWVMinute() {
        return mWVMinute;
    }

    public void setmWVMinute(WheelView mWVMinute) {
        this.mWVMinute = mWVMinute;
    }

    /**
     * Kept as fields so onClick can turn wheel positions back into their padded text.
     */
    private NumericWheelAdapter minuteAdapter;
    private NumericWheelAdapter hourAdapter;
    /**
     * Type passed to the four-argument constructor and compared with 1 in initDate and with 0 in
     * onClick.
     */
    private int mType;
    private Context mContext;
    private Handler mHandler;

    /**
     * Both adapters start at 0, so a wheel position equals its value, and "%02d" pads it to two
     * digits, so position 5 shows "05".
     */
    private void initDate() {
        // 小时 0-23
        hourAdapter = new NumericWheelAdapter(mContext, 0, 23, "%02d");
        if (mType == 1) {
            minuteAdapter = new NumericWheelAdapter(mContext, 0, 59, "%02d");
            mWVMinute.setViewAdapter(minuteAdapter);
        } else {
            minuteAdapter = new NumericWheelAdapter(mContext, 0, 59, "%02d");
            mWVMinute.setViewAdapter(minuteAdapter);
        }

        mWVHour.setViewAdapter(hourAdapter);
        mWVHour.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
            }
        });
        mWVMinute.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
            }
        });

    }

    /**
     * Must run after setContentView, since findViewById searches the inflated dialog_wheelview
     * layout.
     */
    private void initView() {
        mWVHour = (WheelView) findViewById(R.id.wv_hour);
        mWVMinute = (WheelView) findViewById(R.id.wv_minute);
        mLLayoutOk = (LinearLayout) findViewById(R.id.ll_ok);
        mLLayoutOk.setOnClickListener(this);
    }

    public WheelViewDialog(Context context) {
        super(context);
    }

    /**
     * The context is stored before initDate because the numeric adapters are built with it.
     */
    public WheelViewDialog(Context context, int themeId,Handler handler,int type) {
        super(context, themeId);
        setContentView(R.layout.dialog_wheelview);
        mContext = context;
        mType = type;
        mHandler=handler;
        initView();
        initDate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ok:
                String time;
                // Positions map straight to text: hour item 9 and minute item 5 give "09:05".
                int currentHourItem = mWVHour.getCurrentItem();
                int currentMinuteItem = mWVMinute.getCurrentItem();

                if (mType == 0) {
                    time= (hourAdapter.getItemText(currentHourItem)+":"+minuteAdapter.getItemText(currentMinuteItem));
                }else{
                    time= (hourAdapter.getItemText(currentHourItem)+":"+minuteAdapter.getItemText(currentMinuteItem));
                }
                   // The message keeps the default what of 0, so only obj carries the time string.
                   Message msg = new Message();
                msg.obj=time;
                   mHandler.sendMessage(msg);
                dismiss();
                break;
        }
    }
}
