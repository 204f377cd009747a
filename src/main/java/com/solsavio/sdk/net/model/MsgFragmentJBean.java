package com.solsavio.sdk.net.model;

import java.util.List;

/**
 * 消息列表
 */
public class MsgFragmentJBean {

	private int ret;
	/**
	 * Null when the key is absent. An empty list when the value is not an array.
	 */
	private List<Datas> data;

	public int getRet() {
		return ret;
	}

	public List<Datas> getData() {
		return data;
	}

	public static class Datas {

		private String id;
		private String title;
		private String create_time;
		private String author;
		/**
		 * An int. A blank or missing value leaves it at 0.
		 */
		private int read;
		private String content;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getAuthor() {
			return author;
		}

		public int getRead() {
			return read;
		}

		public String getContent() {
			return content;
		}

	}

}
