/*
 * Shows the shared music list held in AppContext.mMusicItemList as a pick list inside
 * BrowserActivity. onCreateView inflates the layout and binds the adapter through initView. A tap
 * hands the row position to whatever IAddFragmentEventListener the host has set, then pops this
 * fragment off the back stack so the previous screen returns.
 */
package com.bk.machine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.bk.machine.R;
import com.bk.machine.adapter.MusicAdapter;
import com.bk.machine.app.AppContext;
import com.bk.machine.ui.BrowserActivity;

public class AddMusicListFragment extends SherlockFragment implements
		View.OnClickListener {

	private MusicAdapter	mMusicAdapter;

	private ListView		mLvMusic;
	private Context			mContext;
	private BrowserActivity	mActivity;
	private View			mMainView;
	
	/**
	 * Optional; when it is unset, a tap still closes the list but reports nothing.
	 */
	private IAddFragmentEventListener mFragmentEventListener;
	
	public IAddFragmentEventListener getmFragmentEventListener() {
		return mFragmentEventListener;
	}

	public void setAddFragmentEventListener(IAddFragmentEventListener listener) {
		this.mFragmentEventListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		mMainView = inflater.inflate(R.layout.activity_music_list, container,
				false);
		mContext = getActivity();
		mActivity = (BrowserActivity) getActivity();

		initView(mMainView);
		
		return mMainView;
	}
	
	private void initView(View main) {
		mLvMusic = (ListView) main.findViewById(R.id.lv_music);
		// The adapter reads the static list directly, so the positions reported later index into
		// that same list.
		mMusicAdapter = new MusicAdapter(mContext, AppContext.mMusicItemList);
		mLvMusic.setAdapter(mMusicAdapter);
		mLvMusic.setOnItemClickListener(onItemClickListener);
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			if(mFragmentEventListener != null) {
				mFragmentEventListener.fragmentEvent(position);
			}
			// Runs after the callback, so the listener sees the selection before this fragment is
			// removed.
			mActivity.getSupportFragmentManager().popBackStack();
		}
	};

	/**
	 * Callback contract: position is the tapped row's index in the adapter, starting at 0.
	 */
	public interface IAddFragmentEventListener {
		public void fragmentEvent(int position);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
