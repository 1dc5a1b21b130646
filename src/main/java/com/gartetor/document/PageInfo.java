package com.gartetor.document;

/**
 * Paging numbers of one page of a server list: the page it is, its size, the page count and the
 * item count.
 */
public class PageInfo {

	private int curPage;
	private int pageSize;
	private int totalPage;
	private int totalCount;

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
