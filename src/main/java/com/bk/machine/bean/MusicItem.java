/*
 * Holds a song's title and file path, both fixed when it is built.
 */
package com.bk.machine.bean;

/**
 * A song on the phone.
 */
public class MusicItem {
	private final String title;
	private final String path;

	public MusicItem(String title, String path) {
		this.title = title;
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}
}
