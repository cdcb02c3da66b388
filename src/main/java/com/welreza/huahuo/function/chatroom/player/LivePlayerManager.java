/*
 * Keeps one live stream player per account id in a map on a lazily created singleton. play creates
 * and starts a PlayerHolder for an unseen id, or restarts an existing holder that is not playing.
 * switchUrl and stop act only on ids already in the map, and stopAll releases every holder. Each
 * holder owns a TXLivePlayer bound to a video view, applies render and cache settings from
 * PlayConfigProvider on its first start, and turns raw PCM audio into volume reports for its
 * stream id.
 */
package com.welreza.huahuo.function.chatroom.player;

import android.text.TextUtils;
import android.view.View;

import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.chatroom.config.PlayConfigProvider;
import com.welreza.huahuo.utils.ToastUtils;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.renrerel.audio.AudioHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播播放器管理类
 *
 */
public class LivePlayerManager {

	/**
	 * Keyed by account id, with at most one holder per id, so a second play for the same id reuses
	 * the first holder.
	 */
	private Map<Integer, PlayerHolder> players = new HashMap<>();

	/**
	 * The nested holder class creates the instance when it is first loaded, so class
	 * initialisation makes creation happen once.
	 */
	public static LivePlayerManager getInstance() {
		return SingletonHolder.instance;
	}

	public void play(
			int accId, String streamId, String playUrl, TXCloudVideoView videoView, ITXLivePlayListener playListener,
			AudioNotifyListener audioListener) {

		if (!players.containsKey(accId)) {
			PlayerHolder playerHolder = new PlayerHolder(streamId, videoView, playListener, audioListener);
			players.put(accId, playerHolder);
			playerHolder.startPlaying(playUrl);
		} else if (!players.get(accId).player.isPlaying()) {
			players.get(accId).player.startPlay(playUrl, 1);
		}
	}

	public void stop(int accId) {
		if (players != null && players.containsKey(accId)) {
			PlayerHolder removedPlayer = players.remove(accId);
			removedPlayer.release();
		}
	}

	public void switchUrl(int accId, String streamUrl) {
		if (players != null && players.containsKey(accId)) {
			// Pauses first, then starts the new URL on the same player; the holder's stored url
			// stays as it was.
			players.get(accId).player.pause();
			players.get(accId).player.startPlay(streamUrl, 1);
		}
	}

	public void stopAll() {
		if (players != null) {
			for (PlayerHolder holder : players.values()) {
				holder.release();
			}
			players.clear();
		}
	}

	private static class SingletonHolder {
		public static LivePlayerManager instance = new LivePlayerManager();
	}

	private static class PlayerHolder implements TXLivePlayer.ITXAudioRawDataListener {

		private TXLivePlayer player;
		private TXCloudVideoView videoView;
		private PlayConfig config;
		private int sampleRate;
		private int channels;
		private int bitsPerSample;
		private String streamId;
		private String url;
		private AudioNotifyListener audioListener;
		private TXLivePlayConfig playConfig;
		private final ITXLivePlayListener playListener;

		public PlayerHolder(
				String streamId, TXCloudVideoView videoView, ITXLivePlayListener playListener,
				AudioNotifyListener audioListener) {
			this.streamId = streamId;
			this.videoView = videoView;
			this.playListener = playListener;
			// The player is built from the view's context, so videoView must not be null.
			this.player = new TXLivePlayer(this.videoView.getContext());
			this.playConfig = new TXLivePlayConfig();
			this.player.setPlayerView(this.videoView);
			this.player.setPlayListener(this.playListener);
			this.player.setAudioRawDataListener(this);
			this.audioListener = audioListener;
		}

		public void applyRenderSettings() {
			config = PlayConfigProvider.getInstance().getPlayConfig();
			player.setRenderRotation(config.getRenderRotation());
			player.setRenderMode(config.getRenderMode());
			videoView.showLog(config.isShowLog());
			applyCacheStrategy(config.getCacheStrategy());
		}

		public void startPlaying(String playUrl) {
			videoView.setVisibility(View.VISIBLE);
			this.url = playUrl;
			if (TextUtils.isEmpty(url)) {
				ToastUtils.show("no resource to play");
				return;
			}
			applyRenderSettings();
			// Only a zero result is logged as success; any other value is logged as a failure and
			// not retried.
			int result = player.startPlay(url, 1);
			if (result == 0) {
				Logger.info("cdn play success");
			} else {
				Logger.error("cdn play failure：" + result);
			}
		}

		private void applyCacheStrategy(int index) {
			// Case 1 fixes both bounds at 1.0, case 2 turns auto-adjust off at 5.0, and case 3
			// lets it vary between 1.0 and 5.0. Any other index calls no setConfig, so the player
			// keeps its existing config.
			switch (index) {
				case 1:
					// 极速
					playConfig.setAutoAdjustCacheTime(true);
					playConfig.setMaxAutoAdjustCacheTime(1.0f);
					playConfig.setMinAutoAdjustCacheTime(1.0f);
					player.setConfig(playConfig);
					break;
				case 2:
					// 流畅
					playConfig.setAutoAdjustCacheTime(false);
					playConfig.setMaxAutoAdjustCacheTime(5.0f);
					playConfig.setMinAutoAdjustCacheTime(5.0f);
					player.setConfig(playConfig);
					break;
				case 3:
					// 均衡
					playConfig.setAutoAdjustCacheTime(true);
					playConfig.setMaxAutoAdjustCacheTime(5.0f);
					playConfig.setMinAutoAdjustCacheTime(1.0f);
					player.setConfig(playConfig);
					break;
			}
		}

		public void release() {
			if (null != player) {
				// After release the holder's player and view are null, so it must not be started
				// again; stop removes it from the map first, and stopAll clears the map
				// afterwards.
				player.stopPlay(false);
				player.stopRecord();
				player = null;
			}
			if (null != videoView) {
				videoView.setVisibility(View.GONE);
				videoView.onDestroy();
				videoView = null;
			}
		}

		@Override
		public void onPcmDataAvailable(byte[] pcmData, long timestamp) {
			// The computed volume is cast to int, dropping any fractional part, and reported with
			// this holder's stream id.
			int volume = (int) AudioHandler.calculateRealVolume(pcmData);
			if (audioListener != null) {
				audioListener.audioNotify(streamId, volume);
			}
		}

		@Override
		public void onAudioInfoChanged(int sampleRate, int channels, int bitsPerSample) {
			this.sampleRate = sampleRate;
			this.channels = channels;
			this.bitsPerSample = bitsPerSample;
		}
	}

	public interface AudioNotifyListener {
		void audioNotify(String streamId, int volume);
	}
}
