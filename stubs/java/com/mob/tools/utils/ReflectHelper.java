// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.tools.utils.ReflectHelper, the
// reflection calls DeviceInfo makes, on java.lang.reflect. A missing class, method or field throws.
package com.mob.tools.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReflectHelper {

	/** Loads the class (throws when it is absent) and returns the handle invokeStaticMethod takes: its name. */
	public static String importClass(String name) throws Throwable {
		loadClass(name);
		return name;
	}

	public static Object invokeStaticMethod(String className, String methodName, Object... args) throws Throwable {
		return invoke(findMethod(loadClass(className), methodName, args), null, args);
	}

	public static Object invokeInstanceMethod(Object target, String methodName, Object... args) throws Throwable {
		if (target == null) {
			throw new NullPointerException("no object to call " + methodName + " on");
		}
		return invoke(findMethod(target.getClass(), methodName, args), target, args);
	}

	/** Looks the method up by its exact parameter types, so args may hold nulls. */
	public static Object invokeInstanceMethod(Object target, String methodName, Object[] args, Class<?>[] types)
			throws Throwable {
		if (target == null) {
			throw new NullPointerException("no object to call " + methodName + " on");
		}
		for (Method m : candidates(target.getClass())) {
			if (m.getName().equals(methodName) && Arrays.equals(m.getParameterTypes(), types)) {
				return invoke(m, target, args);
			}
		}
		throw new NoSuchMethodException(target.getClass().getName() + "." + methodName);
	}

	public static Object getInstanceField(Object obj, String fieldName) throws Throwable {
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(fieldName);
				f.setAccessible(true);
				return f.get(obj);
			} catch (NoSuchFieldException ignored) {
			}
		}
		throw new NoSuchFieldException(obj.getClass().getName() + "." + fieldName);
	}

	private static Class<?> loadClass(String name) throws ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			return Class.forName(name, true, loader != null ? loader : ReflectHelper.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			return Class.forName(name);
		}
	}

	/** Public methods (interfaces included), then every declared method up the class chain. */
	private static List<Method> candidates(Class<?> cls) {
		List<Method> methods = new ArrayList<Method>(Arrays.asList(cls.getMethods()));
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			methods.addAll(Arrays.asList(c.getDeclaredMethods()));
		}
		return methods;
	}

	private static Method findMethod(Class<?> cls, String name, Object[] args) throws NoSuchMethodException {
		for (Method m : candidates(cls)) {
			if (m.getName().equals(name) && accepts(m.getParameterTypes(), args)) {
				return m;
			}
		}
		throw new NoSuchMethodException(cls.getName() + "." + name);
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			Class<?> type = types[i].isPrimitive() ? boxed(types[i]) : types[i];
			if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> boxed(Class<?> primitive) {
		if (primitive == int.class) return Integer.class;
		if (primitive == long.class) return Long.class;
		if (primitive == boolean.class) return Boolean.class;
		if (primitive == double.class) return Double.class;
		if (primitive == float.class) return Float.class;
		if (primitive == short.class) return Short.class;
		if (primitive == byte.class) return Byte.class;
		return Character.class;
	}

	private static Object invoke(Method m, Object target, Object[] args) throws Throwable {
		m.setAccessible(true);
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
