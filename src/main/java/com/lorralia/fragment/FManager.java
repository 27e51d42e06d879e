/*
 * Keeps five independent fragment back stacks, indexed 0 to 4, for one registered activity. It
 * runs FragmentManager transactions to add a fragment, push one (hide the current top and add the
 * new one) and pop one, mirroring each change in an FStack. registerActivity must be called first:
 * it sets the activity whose fragment manager every transaction uses and creates fresh stacks, so
 * calling it again discards all earlier stack state. The no-argument goBack picks the stack from
 * the activity's getFragmentIndex.
 */
package com.lorralia.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.lorralia.framework.BaseActivity;
import com.lorralia.library.R;

public class FManager {
	/**
	 * There are exactly five slots, so an index outside 0..4 throws ArrayIndexOutOfBoundsException
	 * in get, and every slot is null until registerActivity runs.
	 */
	private static FStack[] stacks = new FStack[5];
	private static BaseActivity rootActivity;

	private static void init() {
		stacks[0] = new FStack();
		stacks[1] = new FStack();
		stacks[2] = new FStack();
		stacks[3] = new FStack();
		stacks[4] = new FStack();
	}

	private FManager() {
	}

	public static void registerActivity(BaseActivity activity) {
		rootActivity = activity;
		init();
	}

	private static FStack get(int index) {
		return stacks[index];
	}

	public static BaseFragment getTopFragment(int index) {
		FStack stack = get(index);
		// Returns null for an empty stack instead of letting Stack.peek throw EmptyStackException.
		return stack.size() > 0 ? stack.peek() : null;
	}

	public static boolean hasAdded(int index) {
		FStack stack = get(index);
		return stack.size() > 0;
	}

	public static boolean canGoBack(int index) {
		FStack stack = get(index);
		// True only when there are at least two entries, because goBack never pops the bottom
		// fragment.
		return stack.size() > 1;
	}

	public static void add(int index, BaseFragment fragment) {
		FStack stack = get(index);

		FragmentManager mananger = rootActivity.getFragmentManager();
		FragmentTransaction transaction = mananger.beginTransaction();
		transaction.add(fragment.getContainerViewId(), fragment, fragment.getFragmentTag());
		// Unlike replace and goBack, this commit is allowed after the activity has saved its
		// state, so it does not throw then, but the add can be lost when the state is restored.
		transaction.commitAllowingStateLoss();

		stack.add(fragment);
	}

	public static void replace(int index, BaseFragment fragment) {
		FStack stack = get(index);

		// If the tag is already in this stack the call does nothing, so the same page is not
		// pushed twice.
		if (!stack.hasFragment(fragment.getFragmentTag())) {
			FragmentManager mananger = rootActivity.getFragmentManager();

			// Stack.peek throws EmptyStackException on an empty stack, so replace needs add to
			// have placed a first fragment. The null check only catches a null entry.
			Fragment lastFragment = stack.peek();
			if (lastFragment == null) {
				throw new NullPointerException("fragment is null,tag is:" + fragment.getFragmentTag());
			}

			FragmentTransaction transaction = mananger.beginTransaction();
			transaction.setCustomAnimations(R.animator.push_right_in, R.animator.push_left_out);
			transaction.hide(lastFragment);
			transaction.add(fragment.getContainerViewId(), fragment, fragment.getFragmentTag());
			transaction.commit();

			stack.add(fragment);
		}
	}

	public static void goBack(int index) {
		FStack stack = get(index);

		// With one entry or none, nothing happens, so the bottom fragment always stays.
		if (stack.size() > 1) {
			FragmentManager mananger = rootActivity.getFragmentManager();
			FragmentTransaction transaction = mananger.beginTransaction();
			transaction.setCustomAnimations(R.animator.push_left_in, R.animator.push_right_out);

			BaseFragment lastfragment = stack.pop();
			transaction.remove(lastfragment);

			// At least one entry remains after the pop, so this is the new top, which replace had
			// hidden and is now shown again.
			Fragment current = stack.peek();
			if (current != null) {
				transaction.show(current);
			}
			transaction.commit();
		}
	}

	public static void goBack() {
		int index = rootActivity.getFragmentIndex();
		goBack(index);
	}
}
