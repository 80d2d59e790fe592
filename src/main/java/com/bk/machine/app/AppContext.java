package com.bk.machine.app;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.bk.machine.bean.MusicItem;

import java.util.ArrayList;
import java.util.List;

public class AppContext {
	/** The phone's songs, which the player and the music list share. */
	public static List<MusicItem> mMusicItemList = new ArrayList<MusicItem>();

	/** Reads the phone's songs from the media store into mMusicItemList. */
	public static void loadMusicList(Context context) {
		mMusicItemList.clear();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA },
				MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[] { "0" },
				MediaStore.Audio.Media.TITLE);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			mMusicItemList.add(new MusicItem(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
	}
}
