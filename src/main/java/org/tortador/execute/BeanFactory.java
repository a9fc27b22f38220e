/*
 * Keeps one instance per class name, created on first request through the class's no-argument
 * constructor and held in a map on a single static factory. Callers pass either a fully qualified
 * class name or a Class, and both paths end in the synchronized lookup. That lookup returns the
 * cached instance or creates and stores a new one. Failures to load or instantiate a class are
 * logged, and the caller gets null instead of an exception.
 */
package org.tortador.execute;

import java.util.HashMap;
import java.util.Map;

import org.tortador.log.TortadorLogger;
import org.tortador.log.TortadorLoggerManager;

public class BeanFactory {

	private static BeanFactory factory = new BeanFactory();

	private static TortadorLogger logger = TortadorLoggerManager.getLogger();

	private Map beanMap = new HashMap();

	private BeanFactory() {
	}

	public static Object getBean(String packageAndClass) {
		Object bean = null;
		try {
			Class beanClass = Class.forName(packageAndClass);
			bean = getBean(beanClass);
		} catch (ClassNotFoundException e) {
			logger.error(e);
		}
		return bean;
	}

	public static Object getBean(Class componentClass) {
		return getInstance().getBeanObject(componentClass);
	}

	public static BeanFactory getInstance() {
		return factory;
	}

	/**
	 * Returns the class of the cached instance, which is the loaded class itself because
	 * newInstance builds exactly that class, or null when loading or instantiation failed; as a
	 * side effect the instance is created and cached.
	 */
	public static Class getBeanType(String packageAndClass) {
		Class componentClass = null;
		Object bean = null;

		try {
			componentClass = Class.forName(packageAndClass);
			bean = getBean(componentClass);
		} catch (ClassNotFoundException e) {
			logger.error(e);
		}

		if (bean == null) {
			return null;
		}

		return bean.getClass();
	}

	/**
	 * Synchronized so two threads asking for the same class cannot both miss the map and each
	 * create and store their own instance.
	 */
	private synchronized Object getBeanObject(Class componentClass) {

		String className = componentClass.getName();

		Object bean = beanMap.get(className);
		if (bean == null) {
			bean = createBean(componentClass, className);
		}

		return bean;
	}

	/**
	 * Needs an accessible no-argument constructor; on InstantiationException or
	 * IllegalAccessException it logs, returns null and caches nothing, so a later request tries
	 * again.
	 */
	private Object createBean(Class componentClass, String className) {
		Object bean = null;
		try {
			bean = componentClass.newInstance();
			beanMap.remove(className);
			beanMap.put(className, bean);

			logger.info(new StringBuffer().append("register bean ").append(
					className).toString());
		} catch (InstantiationException e) {
			logger.error(e);
		} catch (IllegalAccessException e) {
			logger.error(e);
		}
		return bean;
	}
}
