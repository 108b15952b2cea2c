/*
 * Builds spoken call announcements from prepared audio clips and plays them in order. init
 * prepares one MediaWrap per configured sound and fills mediaPlayerMap with one-character keys:
 * the digits, plus letters A to F when they are configured. Both play overloads then turn text
 * into a list of clips by looking up one character at a time. Each list starts with audioPre and
 * ends with audioLast, and execPlay plays it twice while blocking the calling thread. isFinish and
 * lastWorkTime are set around playback so that isFinishCall can report a busy state and drop the
 * pending clips once a run passes mostWorkExpireTime.
 */
package media;

import domain.MealConfig;
import domain.SoundConfig;
import domain.SoundDomain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 声音处理模块
 * 
 */
public class Voice {
	/**
	 * 最近一次开始播放的时间
	 */
	private long lastWorkTime;
	/**
	 * 语音任务最长执行时间，超时后会丢弃未播完的语音任务
	 */
	private static final long mostWorkExpireTime = 90 * 1000;
	/**
	 * Clips waiting to be played by execPlay; each is removed once it has played, and isFinishCall
	 * clears the whole list when a run expires.
	 */
	private List<MediaWrap> callVoiceList = new ArrayList<MediaWrap>();
	/**
	 * Maps a one-character key to its clip; a key with no entry, or a letter whose sound is not
	 * configured, yields null, which execPlay skips.
	 */
	private Map<String, MediaWrap> mediaPlayerMap = new HashMap<String, MediaWrap>();
	/**
	 * False only while a play call is inside execPlay; it starts true so isFinishCall reports idle
	 * before the first call.
	 */
	private boolean isFinish = true;
	

	/**
	 * 初始化语音模块
	 */
	public void init(MealConfig mealConfig) throws IllegalStateException, IOException {
		// init must run before either play overload, because play reads the clip fields and
		// mediaPlayerMap filled here; any prepare that throws IOException stops init partway.
		SoundConfig soundConfig = mealConfig.getSoundConfig();
		this.audioEmpty = new MediaWrap(soundConfig.getSoundEmpty());
		audioEmpty.prepare();
		this.audioPre = new MediaWrap(soundConfig.getSoundpre());
		audioPre.prepare();
		this.audioLast = new MediaWrap(soundConfig.getSoundlast());
		audioLast.prepare();
		this.audioNumber0 = new MediaWrap(soundConfig.getSound0());
		audioNumber0.prepare();
		this.audioNumber1 = new MediaWrap(soundConfig.getSound1());
		audioNumber1.prepare();
		this.audioNumber2 = new MediaWrap(soundConfig.getSound2());
		audioNumber2.prepare();
		this.audioNumber3 = new MediaWrap(soundConfig.getSound3());
		audioNumber3.prepare();
		this.audioNumber4 = new MediaWrap(soundConfig.getSound4());
		audioNumber4.prepare();
		this.audioNumber5 = new MediaWrap(soundConfig.getSound5());
		audioNumber5.prepare();
		this.audioNumber6 = new MediaWrap(soundConfig.getSound6());
		audioNumber6.prepare();
		this.audioNumber7 = new MediaWrap(soundConfig.getSound7());
		audioNumber7.prepare();
		this.audioNumber8 = new MediaWrap(soundConfig.getSound8());
		audioNumber8.prepare();
		this.audioNumber9 = new MediaWrap(soundConfig.getSound9());
		audioNumber9.prepare();
		// Clearing first lets init run again without keeping entries from an earlier config.
		mediaPlayerMap.clear();
		mediaPlayerMap.put("0", this.audioNumber0);
		mediaPlayerMap.put("1", this.audioNumber1);
		mediaPlayerMap.put("2", this.audioNumber2);
		mediaPlayerMap.put("3", this.audioNumber3);
		mediaPlayerMap.put("4", this.audioNumber4);
		mediaPlayerMap.put("5", this.audioNumber5);
		mediaPlayerMap.put("6", this.audioNumber6);
		mediaPlayerMap.put("7", this.audioNumber7);
		mediaPlayerMap.put("8", this.audioNumber8);
		mediaPlayerMap.put("9", this.audioNumber9);
		// 区域字母和"到"：声音配置里有才准备
		this.audioCateA = prepareIfSet(soundConfig.getSoundA());
		this.audioCateB = prepareIfSet(soundConfig.getSoundB());
		this.audioCateC = prepareIfSet(soundConfig.getSoundC());
		this.audioCateD = prepareIfSet(soundConfig.getSoundD());
		this.audioCateE = prepareIfSet(soundConfig.getSoundE());
		this.audioCateF = prepareIfSet(soundConfig.getSoundF());
		this.audioDao = prepareIfSet(soundConfig.getSounddao());
		mediaPlayerMap.put("A", this.audioCateA);
		mediaPlayerMap.put("B", this.audioCateB);
		mediaPlayerMap.put("C", this.audioCateC);
		mediaPlayerMap.put("D", this.audioCateD);
		mediaPlayerMap.put("E", this.audioCateE);
		mediaPlayerMap.put("F", this.audioCateF);
	}

	/**
	 * Returns null for a sound the config does not have, so that letter key maps to null and, for
	 * dao, the range shortcut in play is never taken.
	 */
	private MediaWrap prepareIfSet(SoundDomain soundDomain) throws IOException {
		if (soundDomain == null) {
			return null;
		}
		MediaWrap mediaWrap = new MediaWrap(soundDomain);
		mediaWrap.prepare();
		return mediaWrap;
	}

	/**
	 * 播放语音
	 */
	public void play(String catePrefix, String queueNum, String windowName) {
		isFinish = false;
		lastWorkTime = System.currentTimeMillis();
		
		// Each character of queueNum is looked up on its own, so "105" becomes the clips for "1",
		// "0" and "5"; a character with no clip adds null.
		List<MediaWrap> callVoiceListTmp = new ArrayList<MediaWrap>();

		// 播放"请"
		callVoiceListTmp.add(this.audioPre);
		// 播放队列号
		for (int i = 0; i < queueNum.length(); i++)
			callVoiceListTmp.add(mediaPlayerMap.get(queueNum.substring(i, i + 1)));

		// 播放"前序"
		callVoiceListTmp.add(this.audioLast);
		
		execPlay(callVoiceListTmp);
		
		isFinish = true;
	}

	
	/**
	 * 播放语音
	 */
	public void play(String catePrefix, String startNum, String endNum, String windowName) {
		isFinish = false;
		lastWorkTime = System.currentTimeMillis();
		
		int iStartNum = NumberUtils.toInt(startNum);
		int iEndNum = NumberUtils.toInt(endNum);

		List<MediaWrap> callVoiceListTmp = new ArrayList<MediaWrap>();

		// 播放"请"
		callVoiceListTmp.add(this.audioPre);
		// With a "dao" clip, a span of three or more is read as "start dao end"; smaller spans, or
		// any span without that clip, read every number. For example, 5 to 8 gives 8 - 5 = 3, which
		// reads "5 dao 8", while 5 to 7 reads 5, 6 and 7. NumberUtils.toInt turns unparsable text
		// into 0.
		if(audioDao != null && iEndNum - iStartNum >= 3) {
			// mediaPlayerMap has the digits and the letters A to F that the config has; a prefix or
			// window name without a clip is skipped by execPlay.
			callVoiceListTmp.add(mediaPlayerMap.get(catePrefix));
			// This branch reads the original text of startNum and endNum digit by digit, so "05"
			// keeps its leading zero, unlike the loop below, which reads the parsed value.
			for (int i = 0; i < startNum.length(); i++) {
				callVoiceListTmp.add(mediaPlayerMap.get(startNum.substring(i, i+1)));
			}
			callVoiceListTmp.add(this.audioDao);
			callVoiceListTmp.add(mediaPlayerMap.get(catePrefix));
			for (int i = 0; i < endNum.length(); i++) {
				callVoiceListTmp.add(mediaPlayerMap.get(endNum.substring(i, i+1)));
			}
		}else {
			// Each number is read with the prefix clip in front, so prefix "A" from 5 to 7 gives A
			// 5 A 6 A 7; when start is greater than end, no number is added.
			for (int num = iStartNum; num <= iEndNum; num++) {
				callVoiceListTmp.add(mediaPlayerMap.get(catePrefix));
				String queueNum = String.valueOf(num);
				for (int i = 0; i < queueNum.length(); i++) {
					callVoiceListTmp.add(mediaPlayerMap.get(queueNum.substring(i, i+1)));
				}
			}
		}

		// The window part is only added when audioHaodao holds a clip and windowName is not empty;
		// the whole windowName is looked up as one key.
		if (audioHaodao != null && windowName != null && !"".equals(windowName)) {
			// 播放"号"
			callVoiceListTmp.add(audioHaodao);
			callVoiceListTmp.add(mediaPlayerMap.get(windowName));
		}
			

		// 播放"前序"
		callVoiceListTmp.add(this.audioLast);

		execPlay(callVoiceListTmp);
		
		isFinish = true;
	}

	/**
	 * Appends the list twice so the announcement repeats, then plays the clips one by one on the
	 * caller's thread and returns only after the last one. Null entries are dropped without a
	 * pause. An interruption is printed, and the next clip starts at once.
	 */
	private void execPlay(List<MediaWrap> callVoiceListTmp) {
		// 播放两遍
		callVoiceList.addAll(callVoiceListTmp);
		callVoiceList.addAll(callVoiceListTmp);
		Iterator<MediaWrap> iterator = callVoiceList.iterator();
		while (iterator.hasNext()) {
			MediaWrap mediaWrap = iterator.next();
			if (mediaWrap == null) {
				iterator.remove();
				continue;
			}
			// getLastTime is used as the sleep time in milliseconds, so the next clip starts only
			// after this one has had time to finish.
			int lastTime = mediaWrap.getLastTime();
			mediaWrap.start();
			try {
				Thread.sleep(lastTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Removing each clip after it plays lets callVoiceList drain to empty on a normal run.
			iterator.remove();
		}
	}

	MediaWrap audioPre;
	MediaWrap audioCateA;
	MediaWrap audioCateB;
	MediaWrap audioCateC;
	MediaWrap audioCateD;
	MediaWrap audioCateE;
	MediaWrap audioCateF;
	MediaWrap audioHaodao;
	MediaWrap audioLast;
	MediaWrap audioDao;

	MediaWrap audioNumber0;
	MediaWrap audioNumber1;
	MediaWrap audioNumber2;
	MediaWrap audioNumber3;
	MediaWrap audioNumber4;
	MediaWrap audioNumber5;
	MediaWrap audioNumber6;
	MediaWrap audioNumber7;
	MediaWrap audioNumber8;
	MediaWrap audioNumber9;
	MediaWrap audioEmpty;

	/**
	 * 语音播完一次相关任务标志
	 */
	public boolean isFinishCall() {
		// Reports idle when no play is running. If a run has lasted longer than mostWorkExpireTime
		// since lastWorkTime, it clears callVoiceList and reports done anyway. For example, a call
		// started 95 s ago gives 95000 > 90000, so the result is true.
		boolean isFinish = true;
		if(!this.isFinish) {
			if(System.currentTimeMillis() - lastWorkTime > mostWorkExpireTime) {
				callVoiceList.clear();
				isFinish = true;
			
			}else {
				isFinish = false;
			}
		}
		
		return isFinish;
	}
}
