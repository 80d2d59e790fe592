/*
 * Shows a single numeric wheel that lists hours 00 to 23 when type is 0 and minutes 00 to 59 for
 * any other type. On tapping OK, it sends the selected two-digit text to the caller's Handler and
 * dismisses. The constructor calls initView before choosing an adapter, because both init methods
 * set the adapter on the wheel that initView finds.
 */
package com.bk.machine.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.bk.machine.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 时间选择对话框
 */
public class WheelViewDialog2 extends Dialog implements View.OnClickListener {
    private WheelView mWv;
    private LinearLayout mLLayoutOk;

    /**
     * Returns the wheel looked up in initView.
     */
    public WheelView getmWv() {
        return mWv;
    }

    public void setmWv(WheelView mWv) {
        this.mWv = mWv;
    }

    /**
     * The wheel's items: hours when type is 0, minutes otherwise.
     */
    private NumericWheelAdapter mWheelAdapter;
    private Context mContext;
    /**
     * Compared with 0 in the constructor to pick the hour or minute range, and again in onClick.
     */
    private int mType;
    private Handler mHandler;

    private void initView() {
        mWv = (WheelView) findViewById(R.id.wv);
        mLLayoutOk = (LinearLayout) findViewById(R.id.ll_ok);
        mLLayoutOk.setOnClickListener(this);
    }

    private void initMinuteDate() {
        mWheelAdapter = new NumericWheelAdapter(mContext, 0, 59, "%02d");
        mWv.setViewAdapter(mWheelAdapter);
    }

    private void initHourDate() {
        mWheelAdapter = new NumericWheelAdapter(mContext, 0, 23, "%02d");
        mWv.setViewAdapter(mWheelAdapter);

    }

    /**
     * Any type other than 0, including negative values, falls through to the minute range.
     */
    public WheelViewDialog2(Context context, int themeId, Handler handler, int type) {
        super(context, themeId);
        setContentView(R.layout.dialog_wheelview_2);
        mContext = context;
        mHandler = handler;
        initView();
        this.mType = type;
        if (type == 0) {
            // 小时
            initHourDate();
        } else {
            // 分钟
            initMinuteDate();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ok:
                String time;
                int currentItem;
                // Both branches read the wheel's current position and send its padded text; for
                // example, position 7 on the minute wheel sends "07".
                if (mType == 0) {
                    currentItem = mWv.getCurrentItem();
                    // Concatenating with "" turns the adapter's CharSequence into a String for the
                    // message.
                    time = "" + mWheelAdapter.getItemText(currentItem);

                    // what stays at its default of 0, so the receiver gets the value only through
                    // obj.
                    Message msg = new Message();
                    msg.obj = time;
                    mHandler.sendMessage(msg);
                    dismiss();
                } else {
                    currentItem = mWv.getCurrentItem();
                    time = "" + mWheelAdapter.getItemText(currentItem);

                    Message msg = new Message();
                    msg.obj = time;
                    mHandler.sendMessage(msg);
                    dismiss();

                }
                break;
        }
    }
}
