/*
 * Footprint record whose natural order sorts RegDate strings newest first.
 */
package com.alretix.txy.bean;

/**
 * 足迹记录，按RegDate（yyyy-MM-ddTHH:mm:ss）排序，最新的在前
 */
public class FootprintBean implements Comparable<FootprintBean> {
	public String UFID;
	public String UserID;
	public String UserName;
	public String Phone;
	public String WebImgUrl;
	public String RegDate;

	@Override
	public int compareTo(FootprintBean another) {
		// 该格式按字符串比较即按时间比较，空的排在最后
		String a = RegDate == null ? "" : RegDate;
		String b = another.RegDate == null ? "" : another.RegDate;
		// The arguments are swapped against the usual order, which reverses the sort. The "" used
		// for a null RegDate is the smallest string, so it ends up last.
		return b.compareTo(a);
	}
}
