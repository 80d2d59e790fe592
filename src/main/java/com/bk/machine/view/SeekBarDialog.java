/*
 * Shows a dialog holding a custom seek bar built from three labels and forwards each value the bar
 * reports on touch to the caller's Handler. The one-argument constructor skips all of this setup
 * and leaves the seek bar field null, so only the three-argument form yields a working bar.
 */
package com.bk.machine.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bk.machine.R;
import com.bk.machine.impl.ResponseOnTouch;

import java.util.ArrayList;

/**
 * 滑动条自定义对话框
 *
 */
public class SeekBarDialog  extends Dialog {

    private CustomSeekbar customSeekBar;
    /**
     * Section labels handed to initData, in this order.
     */
    private ArrayList<String> volume_sections = new ArrayList<>();


    public SeekBarDialog(Context context) {
        super(context);
    }

    public SeekBarDialog(Context context, int themeId,Handler handler) {
        super(context, themeId);
        setContentView(R.layout.dialog_seekbar);

        customSeekBar = (CustomSeekbar) findViewById(R.id.myCustomSeekBar);
        volume_sections.add("静音");
        volume_sections.add("低");
        volume_sections.add("超高");

         // 初始化滑动条
        customSeekBar.initData(volume_sections);

        // 设置初始值
        customSeekBar.setProgress(1);
        // Each touch response becomes a new Message with what 0 and the value boxed as an Integer
        // in obj, sent to the handler passed to the constructor.
        customSeekBar.setResponseOnTouch(new ResponseOnTouch() {
            @Override
            public void onTouchResponse(int volume) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = volume;
                handler.sendMessage(msg);
            }
        });

    }
}
