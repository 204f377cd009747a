package com.solsavio.sdk.net.model;

import java.util.List;

/**
 * 礼包列表
 */
public class GiftFragmentJBean {

	private int ret;
	/**
	 * Null when "data" is absent. An empty list when the value is not a JSON array.
	 */
	private List<GiftDatas> data;

	public int getRet() {
		return ret;
	}

	public List<GiftDatas> getData() {
		return data;
	}

	/**
	 * Must stay static so JsonUtility can construct it through a no-arg constructor.
	 */
	public static class GiftDatas {

		private String name;
		/**
		 * Kept as text. It is not parsed as a number.
		 */
		private String num;
		private String e_date;
		private String img;
		private String game_id;
		/**
		 * An int. A blank or missing value stays 0.
		 */
		private int had;
		private String content;
		private String usage;
		private String code;
		private String hd;

		public String getName() {
			return name;
		}

		public String getNum() {
			return num;
		}

		public String getE_date() {
			return e_date;
		}

		public String getImg() {
			return img;
		}

		public String getGame_id() {
			return game_id;
		}

		public int getHad() {
			return had;
		}

		public String getContent() {
			return content;
		}

		public String getUsage() {
			return usage;
		}

		public String getCode() {
			return code;
		}

		public String getHd() {
			return hd;
		}

	}

}
