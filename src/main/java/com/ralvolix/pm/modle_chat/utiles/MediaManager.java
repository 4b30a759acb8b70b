/*
 * Plays audio files through one static MediaPlayer shared by all callers, so starting a new sound
 * replaces the previous one. playSound creates or resets the player, pause and resume toggle it
 * through the isPause flag, and release frees it. A later playSound then builds a fresh player.
 */
package com.ralvolix.pm.modle_chat.utiles;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class MediaManager {
	private  static MediaPlayer mMediaPlayer;
	private  static boolean isPause;
	
	public  static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener){
		if(mMediaPlayer==null){
			mMediaPlayer=new MediaPlayer();
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mMediaPlayer.reset();
					return false;
				}
			});
		}else{
			// Reset returns the reused player to the idle state, which setDataSource requires.
			mMediaPlayer.reset();
		}
		
		try {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnCompletionListener(onCompletionListener);
			mMediaPlayer.setDataSource(filePath);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
			// When the file fails to load, the caller's completion listener still fires, so its
			// end-of-playback cleanup runs.
			if(onCompletionListener!=null){
				onCompletionListener.onCompletion(mMediaPlayer);
			}
		}


		
	}
	public static void pause(){
	  if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
		  mMediaPlayer.pause();
		  isPause=true;
	  }
	}
	
	//判断是不是正在播放
	public static boolean isPlay(){
		if(mMediaPlayer!=null){
			return mMediaPlayer.isPlaying();
		}else
			return false;
	}
	public static void resume(){
		if(mMediaPlayer!=null&&isPause){
			mMediaPlayer.start();
			isPause=false;
		}
	}
	public static void release(){
		if(mMediaPlayer!=null){
			mMediaPlayer.release();
			mMediaPlayer=null;
		}
	}

		
	
}
