/*
 * Pairs a fragment Stack with a parallel list of tags so a tag lookup does not have to touch the
 * fragments. add and pop change both together, so position i in each refers to the same fragment.
 */
package com.lorralia.fragment;

import java.util.ArrayList;
import java.util.Stack;

public class FStack {
	private Stack<BaseFragment> fragmentStack = new Stack<BaseFragment>();
	private ArrayList<String> tagsList = new ArrayList<String>();

	public void add(BaseFragment bean) {
		fragmentStack.add(bean);
		tagsList.add(bean.getFragmentTag());
	}

	public int size() {
		return fragmentStack.size();
	}

	public BaseFragment peek() {
		return fragmentStack.peek();
	}

	public BaseFragment pop() {
		// The tag is removed before the pop to keep the two lists aligned. On an empty stack this
		// remove throws IndexOutOfBoundsException.
		tagsList.remove(tagsList.size() - 1);
		return fragmentStack.pop();
	}

	public boolean hasFragment(String tag) {
		return tagsList.indexOf(tag) != -1;
	}

}
