/*
 * Plays one downloaded voice clip from its local file. prepare must run before start or
 * getLastTime, since both use the player it creates.
 */
package media;

import android.media.MediaPlayer;

import domain.SoundDomain;

import java.io.IOException;

/**
 * 一段已下载语音的播放器
 */
public class MediaWrap {
	private final SoundDomain soundDomain;
	private MediaPlayer mediaPlayer;

	public MediaWrap(SoundDomain soundDomain) {
		this.soundDomain = soundDomain;
	}

	/**
	 * 用本地语音文件准备播放器
	 */
	public void prepare() throws IOException {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(soundDomain.getLocalPath());
		mediaPlayer.prepare();
	}

	public void start() {
		// Rewinding first lets the same clip play again from the beginning after it has finished.
		mediaPlayer.seekTo(0);
		mediaPlayer.start();
	}

	/**
	 * 语音时长（毫秒）
	 */
	public int getLastTime() {
		return mediaPlayer.getDuration();
	}
}
