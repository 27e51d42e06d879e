// Stand-in for the xUtils 2 library (not served in any registry): sets @ViewInject fields and
// binds @OnClick / @OnItemClick / @OnCompoundButtonCheckedChange methods of the handler's class
// and its superclasses. A view the layout lacks is skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity, null);
	}

	public static void inject(Object handler, View root) {
		inject(handler, null, root);
	}

	private static void inject(Object handler, Activity activity, View root) {
		try {
			for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					ViewInject inject = field.getAnnotation(ViewInject.class);
					View view = inject == null ? null : find(activity, root, inject.value());
					if (view != null) {
						field.setAccessible(true);
						field.set(handler, view);
					}
				}
				for (final Method method : c.getDeclaredMethods()) {
					OnClick click = method.getAnnotation(OnClick.class);
					OnItemClick itemClick = method.getAnnotation(OnItemClick.class);
					OnCompoundButtonCheckedChange checked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
					// Methods with any other event annotation are skipped, because this stub binds
					// only click, item click and checked change listeners, while xUtils 2 also
					// binds further event annotations such as OnLongClick and OnTouch.
					if (click == null && itemClick == null && checked == null) {
						continue;
					}
					method.setAccessible(true);
					if (click != null) {
						bind(activity, root, click.value(), "setOnClickListener", View.OnClickListener.class,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										call(handler, method, v);
									}
								});
					}
					if (itemClick != null) {
						bind(activity, root, itemClick.value(), "setOnItemClickListener", AdapterView.OnItemClickListener.class,
								new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										call(handler, method, parent, view, position, id);
									}
								});
					}
					if (checked != null) {
						bind(activity, root, checked.value(), "setOnCheckedChangeListener",
								CompoundButton.OnCheckedChangeListener.class, new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(CompoundButton button, boolean isChecked) {
										call(handler, method, button, isChecked);
									}
								});
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("ViewUtils.inject failed for " + handler.getClass().getName(), e);
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
	}

	private static View find(Activity activity, View root, int id) {
		return activity != null ? activity.findViewById(id) : root.findViewById(id);
	}

	/** Sets the listener on each view found through that view's own public setter. */
	private static void bind(Activity activity, View root, int[] ids, String setter, Class<?> type, Object listener)
			throws ReflectiveOperationException {
		for (int id : ids) {
			View view = find(activity, root, id);
			if (view != null) {
				view.getClass().getMethod(setter, type).invoke(view, listener);
			}
		}
	}

	private static void call(Object handler, Method method, Object... args) {
		try {
			method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
