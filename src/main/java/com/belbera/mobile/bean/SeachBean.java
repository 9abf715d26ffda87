/*
 * Wraps a program list query: the channel searched, and a ListData holding a total count and the
 * movies returned.
 */
package com.belbera.mobile.bean;

import java.util.List;

/**
 * 节目列表查询结果
 */
public class SeachBean {
	private ListData listData;
	private Channel channel;

	public ListData getListData() {
		return listData;
	}

	public Channel getChannel() {
		return channel;
	}

	public static class ListData {
		private int total;
		private List<Movie> objs;

		public int getTotal() {
			return total;
		}

		public List<Movie> getObjs() {
			return objs;
		}
	}
}
