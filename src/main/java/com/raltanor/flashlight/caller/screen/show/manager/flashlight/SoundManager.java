/*
 * Loads three interface sound effects into one shared SoundPool when the singleton is first
 * created and plays them on request. Each play call checks the stored "is_voice_on" preference
 * first.
 */
package com.raltanor.flashlight.caller.screen.show.manager.flashlight;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

import java.util.HashMap;

public class SoundManager {
	/**
	 * Maps the internal SOUND_* keys to the sound IDs returned by SoundPool.load.
	 */
	HashMap<Integer,Integer> musicId=new HashMap<Integer,Integer>();
	private SoundPool soundPool;
	private static final int SOUND_CLICK=1;
	private static final int SOUND_MOVE=2;
	private static final int SOUND_TOP=3;
	private static SoundManager instance;
	public static SoundManager getInstance() {
		 synchronized (SoundManager.class) {
			 if (instance == null) {
				 instance = new SoundManager();
			 }
		 }
		 return instance;
	}
	private SoundManager(){
		initialize();
	}
	private void initialize(){
		// API 21 and later use SoundPool.Builder, and earlier versions use the older constructor;
		// both use the music stream.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(12);
			AudioAttributes.Builder abuilder = new AudioAttributes.Builder();
			abuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			builder.setAudioAttributes(abuilder.build());
			soundPool=builder.build();
		} else {
			soundPool=new SoundPool(3,AudioManager.STREAM_MUSIC,5);
		}
		ApplicationEx app = ApplicationEx.getInstance();
		 // The ID returned by load is the one that play needs later.
		 musicId.put(SOUND_CLICK, soundPool.load(app, R.raw.btn_click, 1));
		 musicId.put(SOUND_MOVE, soundPool.load(app, R.raw.btn_move, 1));
		 musicId.put(SOUND_TOP, soundPool.load(app, R.raw.btn_top, 1));
	}
	public void playClick() {
		if (supportVoice()) {
			// Both volumes are 1, priority is 0, loop is 0 (play once) and rate is 1 (normal
			// speed).
			soundPool.play(musicId.get(SOUND_CLICK), 1, 1, 0, 0, 1);
		}
	}
	public void playMove() {
		if (supportVoice()) {
			soundPool.play(musicId.get(SOUND_MOVE), 1, 1, 0, 0, 1);
		}
	}
	public void playTop() {
		if (supportVoice())
			soundPool.play(musicId.get(SOUND_TOP), 1, 1, 0, 0, 1);
	}
	public boolean supportVoice(){
	    // Sounds are on when the preference has never been set.
	    return LocalStorageManager.getBoolean("is_voice_on", true);
	}
}
