// A small stand-in for xUtils 2, written for this project: fills @ViewInject fields and binds @OnClick/@OnItemClick by reflection.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

public class ViewUtils {

	/** Sets the @ContentView layout, then injects from the activity's views. */
	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Injects the handler's own declared members (not its superclasses') from the views under root.
	 * An id that is not found leaves the field null and binds nothing.
	 */
	public static void inject(Object handler, View root) {
		for (Field field : handler.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = root.findViewById(inject.value());
			if (view == null) {
				Log.w("ViewUtils", "no view for " + field);
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(handler, view);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		for (final Method method : handler.getClass().getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
			int[] ids = onClick != null ? onClick.value() : onItemClick != null ? onItemClick.value() : new int[0];
			method.setAccessible(true);
			for (int id : ids) {
				View view = root.findViewById(id);
				if (view == null) {
					Log.w("ViewUtils", "no view for " + method);
				} else if (onClick != null) {
					view.setOnClickListener(v -> call(method, handler, v));
				} else {
					((AdapterView<?>) view).setOnItemClickListener(
							(parent, v, position, rowId) -> call(method, handler, parent, v, position, rowId));
				}
			}
		}
	}

	/** Invokes by reflection, so a handler may declare the row view as a ViewGroup. */
	private static void call(Method method, Object handler, Object... args) {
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
			throw new IllegalStateException(e);
		}
	}
}
