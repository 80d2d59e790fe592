/*
 * Drives the device LED color from a ring of eight preset segments and a color picker bar.
 * onCreateView reads the saved color, alpha, qccolor flag and segment position from shared
 * preferences and resends that state to the device. After that, the ring's listenerColor callback,
 * the picker's color listener and the switch checkbox each build a custom command with key
 * buildKey(4, 131). Segment 6 is a separate mode: it hides the picker, is saved as qccolor 1, and
 * sends 82 as the third argument instead of the 80 used for plain colors.
 */
package com.bk.machine.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actions.ibluz.manager.BluzManager;
import com.bk.machine.R;
import com.bk.machine.ui.BrowserActivity;
import com.bk.machine.util.SharePerfenceUtil;
import com.bk.machine.view.CircleChartView;
import com.github.elberia.colorpickerview.view.ColorPickerView;

import java.util.ArrayList;
import java.util.List;

public class ColorPickFragment extends SherlockFragment implements
		View.OnClickListener, CircleChartView.IListenerColor {

	private RelativeLayout	mRlLight;
	private ImageView		mIvCenterColor;
	private CheckBox		mCbLight;
	private Context			mContext;
	private BrowserActivity	mActivity;
	private View			mMainView;
	private CircleChartView	mChartView;
	private ColorPickerView	mColorPickBar;
	
	/**
	 * Index of the chosen ring segment, used to index circleBitmapRes; it is 7 when nothing is
	 * saved.
	 */
	private int				mPosition;

	/**
	 * Holds eight colors, as many as the ring has segments in onCreateView.
	 */
	public static final int	colors[]	= new int[] { Color.YELLOW,
			Color.GREEN, 0xff28A7E1, Color.BLUE, 0xff920783, 0xffDCDCDD,
			0xffCC0000, Color.RED };
	public static final int	circleBitmapRes [] = new int[]{R.drawable.ic_color_zero, R.drawable.ic_color_one,
        R.drawable.ic_color_two, R.drawable.ic_color_three,
        R.drawable.ic_color_four, R.drawable.ic_color_five,
        R.drawable.ic_color_six, R.drawable.ic_color_seven};
	/**
	 * Last color sent while the light is on; the switch resends it when it is turned back on.
	 */
	private int				mCurrentColor = Color.RED;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.activity_colorpick, container,
				false);
		mContext = getActivity();
		mActivity = (BrowserActivity) getActivity();
		initView(mMainView);
		initData();
		mChartView = (CircleChartView) mMainView.findViewById(R.id.circle_view);
		// Eight equal weights give the ring eight segments of equal size, one per center image in
		// circleBitmapRes.
		List<Double> numList = new ArrayList<Double>();
		numList.add(45.0);
		numList.add(45.0);
		numList.add(45.0);
		numList.add(45.0);
		numList.add(45.0);
		numList.add(45.0);
		numList.add(45.0);
		numList.add(45.0);
		mChartView.setNumbers(numList);
		mChartView.setmIListener(this);
		return mMainView;
	}

	private void initView(View main) {
		mRlLight = (RelativeLayout) main.findViewById(R.id.rl_light);
		mIvCenterColor = (ImageView) main.findViewById(R.id.iv_select_color);
		mCbLight = (CheckBox) main.findViewById(R.id.cb_switch);
		mColorPickBar = (ColorPickerView)main.findViewById(R.id.sb_color);

		mCbLight.setOnClickListener(this);
		int color = (Integer) SharePerfenceUtil.getParam(mContext,
				"color", 0);
		int alpha = (Integer) SharePerfenceUtil.getParam(mContext,
				"alpha", 0);
		int qccolor = (Integer) SharePerfenceUtil.getParam(mContext,
				"qccolor", 0);
		mPosition = (Integer) SharePerfenceUtil.getParam(mContext,
				"position", 7);
		// qccolor 1 means segment 6 was last chosen, so the picker stays hidden and that mode is
		// sent again.
		if (qccolor == 1) {
			mColorPickBar.setVisibility(View.GONE);
			mRlLight.setVisibility(View.GONE);
			mColorPickBar.setmType(1);
			mColorPickBar.invalidate();
			mIvCenterColor
					.setImageResource(circleBitmapRes[mPosition]);
            int key = BluzManager.buildKey(4, 131);
            if (mActivity.getmBluzManager() != null) {
                mActivity.getmBluzManager().sendCustomCommand(key, Color.RED, 82,
                        new byte[] {});
            }
		} else {
			// A saved color of 0 means nothing was stored yet, so red is shown and sent.
			if (color == 0) {
				mColorPickBar.setColor(Color.RED, true);
				int key = BluzManager.buildKey(4, 131);
				mIvCenterColor
						.setImageResource(circleBitmapRes[mPosition]);
				mColorPickBar.setmSliderTrackerColor(Color.RED);
				mColorPickBar.invalidate();
				if (mActivity.getmBluzManager() != null) {
					mActivity.getmBluzManager().sendCustomCommand(key, 0xff0000,
							80, new byte[] {});
				}
			} else {
				int key = BluzManager.buildKey(4, 131);
				// Swap the green and blue bytes for the device
				int tempColor = (color >> 8 ) & 0x00ff | ((color & 0xff) << 8) | (color & 0xff0000);
				mColorPickBar.setColor(color, true);
				mColorPickBar.setmSliderTrackerColor(color);
				mColorPickBar.setmAlpha(alpha);
				mColorPickBar.invalidate();
				mIvCenterColor
						.setImageResource(circleBitmapRes[mPosition]);
				mCurrentColor = color;
				Log.e("liujw", "##########################initView tempColor : " + tempColor);
				if (mActivity.getmBluzManager() != null) {
					mActivity.getmBluzManager().sendCustomCommand(key, tempColor,
							80, new byte[] {});
				}
			}
		}
		mColorPickBar.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				// In segment 6 mode, picker changes are ignored.
				if(mPosition == 6) return;
				if (mCbLight.isChecked()) {
					int key = BluzManager.buildKey(4, 131);
					// The picker's alpha is folded into the RGB values as brightness, since only
					// three color bytes are sent. Example: alpha 128 scales red 200 to 100 (200 ×
					// 0.502, truncated).
					int alpha = Color.alpha(color);
					float temp = alpha / 255f;
					int red = (int) (Color.red(color) * temp);
					int green = (int) (Color.green(color) * temp);
					int blue = (int) (Color.blue(color) * temp);
					int newColor = Color.rgb(red, green, blue);
					int tempColor = (newColor >> 8 ) & 0x00ff | ((newColor & 0xff) << 8) | (newColor & 0xff0000);
					mCurrentColor = newColor;
					Log.e("liujw", "####################setOnColorChangedListener : " + mCurrentColor);
					// Color and alpha are saved only when a device manager exists, before the
					// command is sent; mCurrentColor is updated either way.
					if (mActivity.getmBluzManager() != null) {
						SharePerfenceUtil.setParam(mContext,
								"color", newColor);
						SharePerfenceUtil.setParam(mContext,
								"alpha", alpha);
						mActivity.getmBluzManager().sendCustomCommand(key, tempColor,
								80, new byte[] {});
					}
				}
			}
		});
	}

	private void initData() {
		mActivity.mTvMainInfo.setText(mContext.getString(R.string.led_set));
		mActivity.mIvBack.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_switch: {
			if (mCbLight.isChecked()) {
				// In segment 6 mode, mCurrentColor is sent as is with 82, without the byte swap.
				if(mPosition == 6) {
					int key = BluzManager.buildKey(4, 131);
					if (mActivity.getmBluzManager() != null) {
						mActivity.getmBluzManager().sendCustomCommand(key, mCurrentColor, 82, new byte[]{});
					}
					return;
				}
				int key = BluzManager.buildKey(4, 131);
				int tempColor = (mCurrentColor >> 8 ) & 0x00ff | ((mCurrentColor & 0xff) << 8) | (mCurrentColor & 0xff0000);
				Log.e("liujw", "####################onClick : " + tempColor);
                if (mActivity.getmBluzManager() != null) {
                	int color = (mCurrentColor >> 8 ) & 0x00ff | ((mCurrentColor & 0xff) << 8) | (mCurrentColor & 0xff0000);
    				Log.e("liujw", "####################onClick : " + color);
                    mActivity.getmBluzManager().sendCustomCommand(key, color, 80, new byte[] {});
                }
			} else {
				// Turning the switch off sends color 0 with 80.
				int key = BluzManager.buildKey(4, 131);
				if (mActivity.getmBluzManager() != null) {
					mActivity.getmBluzManager().sendCustomCommand(key, 0, 80, new byte[] {});
				}
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void listenerColor(int color, int num) {
		// mPosition changes even when the light is off, though nothing else is shown or saved in
		// that case.
		mPosition = num;
		if (num == 6) {
			if (mCbLight.isChecked()) {
				int key = BluzManager.buildKey(4, 131);
				if (mActivity.getmBluzManager() != null) {
					// This path always sends 0xff0000, whatever color the ring passes.
					mActivity.getmBluzManager().sendCustomCommand(key, 0xff0000,
							82, new byte[] {});
				}
				SharePerfenceUtil.setParam(mContext, "qccolor", 1);
                SharePerfenceUtil.setParam(mContext, "position", num);
				mColorPickBar.setVisibility(View.GONE);
				mRlLight.setVisibility(View.GONE);
				mColorPickBar.setmType(1);
				mColorPickBar.invalidate();
				mIvCenterColor
						.setImageResource(circleBitmapRes[num]);
			}
		} else {
			if (mCbLight.isChecked()) {				
				mCurrentColor = color;
				// Saving qccolor 0 sends the next initView back down the picker path.
				SharePerfenceUtil.setParam(mContext, "qccolor", 0);
				mColorPickBar.setVisibility(View.VISIBLE);
				mRlLight.setVisibility(View.VISIBLE);
				SharePerfenceUtil.setParam(mContext, "color", color);
                SharePerfenceUtil.setParam(mContext, "position", num);
				mIvCenterColor
						.setImageResource(circleBitmapRes[num]);
				mColorPickBar.setmSliderTrackerColor(color);
				mColorPickBar.setmType(0);
				mChartView.validateCircleChart(num);
				mColorPickBar.setColor(color, true);
				mColorPickBar.invalidate();				
			}
		}
	}

}
