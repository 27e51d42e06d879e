/*
 * Serializable contact record. compareTo puts letter prefixes in string order and every
 * "#"-prefixed or null prefix after them.
 */
package com.alretix.txy.bean;

import java.io.Serializable;

/**
 * 联系人，字段名与接口返回一致。按Prefix（姓名拼音的大写）排序，"#"开头的排在字母之后。
 */
public class ContactBean implements Serializable, Comparable<ContactBean> {
	public String ID;
	public String UserID;
	public String UserName;
	public String Phone;
	public String WebImgUrl;
	public String Title;
	public String CompanyName;
	public String Address;
	public String BusinessDesc;
	public String Promise;
	public String HaveResource;
	public String LackResource;
	/** 1为已收藏 */
	public int IsCollection;
	/** 排序用的拼音前缀，由ContactModel.getPrefixContastList填写 */
	public String Prefix;

	@Override
	public int compareTo(ContactBean another) {
		// A null prefix counts as "#". Example: "A" against "#" gives -1, so A comes first, while
		// "#" against "#x" falls through to plain string order.
		String a = Prefix == null ? "#" : Prefix;
		String b = another.Prefix == null ? "#" : another.Prefix;
		boolean aOther = a.startsWith("#");
		boolean bOther = b.startsWith("#");
		if (aOther != bOther) {
			return aOther ? 1 : -1;
		}
		return a.compareTo(b);
	}
}
