package com.solsavio.sdk.net.model;

/**
 * 游戏下载列表
 */
public class DownLoadFragmentJBean {

	/**
	 * Must stay static. A non-static inner class has no no-arg constructor for JsonUtility to
	 * call.
	 */
	public static class DownLoadList {

		private String game_id;
		private String game_img;
		private String game_name;
		private String game_intr;

		public String getGame_id() {
			return game_id;
		}

		public String getGame_img() {
			return game_img;
		}

		public String getGame_name() {
			return game_name;
		}

		public String getGame_intr() {
			return game_intr;
		}

	}

}
