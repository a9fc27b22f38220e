package org.tortador.reflect;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Static reflection helpers. Loading and instantiation failures are rethrown as the unchecked
 * ReflectionException. Only execute passes its checked exceptions through.
 */
public final class ProcessorLoader {
    /**
     * return readable Class form given package & propName.
     * 
     * @param packageName
     *            ,propName
     * @return Class
     */
    public static Class getClass(String packageName, String propName) {

        String className = null;
        // A null or blank package means propName is used alone. Otherwise one dot joins them, so
        // "a.b" or "a.b." with "C" both give "a.b.C". Only the package is trimmed.
        if (packageName == null || "".equals(packageName.trim())) {
            className = propName;
        } else {
            className = packageName.trim();
            if (className.endsWith(".")) {
                className += propName;
            } else {
                className += ("." + propName);
            }
        }

        return getClass(className);
    }

    /**
     * return readable Class form given fully qualified class name.
     * 
     * @param className
     * @return Class
     */
    public static Class getClass(String className) {
        try {
            // Loads through the current thread's context class loader and initializes the class,
            // so its static initializers run here.
            return Class.forName(className, true, Thread.currentThread()
                	                      .getContextClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * return instance form given package & propName.
     * 
     * @param packageName
     *            ,propName
     * @return Object
     */
    public static Object getInstance(String packageName, String propName) {
        return getInstance(getClass(packageName, propName));
    }

    /**
     * return instance form given fully qualified class name.
     * 
     * @param className
     * @return Object
     */
    public static Object getInstance(String className) {
        return getInstance(getClass(className));
    }

    /**
     * return instance form given class & parameters.
     * 
     * @param className
     * @param param
     * @return Object
     */
    public static Object getInstance(String className, Object[] param) {
        return getInstance(getClass(className), param);
    }

    /**
     * return instance form given class.
     * 
     * @param cls
     * @return Object
     */
    public static Object getInstance(Class cls) {
        try {
            // Needs an accessible no-argument constructor. An exception thrown by that constructor
            // itself is not wrapped here.
            return cls.newInstance();
        } catch (InstantiationException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * return instance form given class & parameters.
     * 
     * @param cls
     * @param param
     * @return Object
     */
    public static Object getInstance(Class cls, Object[] param) {
        // Types are taken from each argument's runtime class, so only a public constructor
        // declared with exactly those classes matches. A null argument throws NullPointerException
        // here.
        Class[] paramType = new Class[param.length];
        for (int i = 0; i < param.length; i++)
            paramType[i] = param[i].getClass();
        return getInstance(cls, param, paramType);
    }

    /**
     * return instance form given class, parameters & constructor's parameters
     * type.
     * 
     * @param cls
     * @param param
     *            ,paramType
     * @return Object
     */

    public static Object getInstance(Class cls, Object[] param, Class[] paramType) {
        try {
            // getConstructor finds public constructors only. An exception thrown inside the
            // constructor arrives as InvocationTargetException.
            return cls.getConstructor(paramType).newInstance(param);
        } catch (NoSuchMethodException e) {
        	e.printStackTrace();
            throw new ReflectionException(e);
        } catch (InvocationTargetException e) {
        	e.printStackTrace();
            throw new ReflectionException(e);
        } catch (InstantiationException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        }

    }

    /**
     * return Method from instance & methodName & paramSize
     * 
     * @param cls
     *            ,methodName,paramSize
     * @return Method
     */
    public static Method getPublicMethod(Class cls, String methodName,
            int paramSize) {

    	Method method = getMethod(cls,methodName,paramSize);
    	
        if (!Modifier.isPublic(method.getModifiers())) {
            throw new ReflectionException("This Method is not Public Method");
        }

        return method;

    }

    /**
     * return Method from instance & methodName & paramSize
     * 
     * @param cls
     *            ,methodName,paramSize
     * @return Method
     */
    public static Method getMethod(Class cls, String methodName, int paramSize) {

        // getMethods lists public methods, inherited ones included. The first one with the right
        // name and parameter count is returned, so overloads with the same count are not told
        // apart.
        Method[] methods = cls.getMethods();
        Method method = null;
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(methodName)) {
                if ((paramSize == 0 && methods[i].getParameterTypes().length == 0)
                        || methods[i].getParameterTypes().length == paramSize) {
                    method = methods[i];
                    break;
                }
            }
        }
        if (method == null) {
            throw new ReflectionException("Method Not Found");
        }
        return method;
    }

    /**
     * get Method form given class & MethodName & paramType
     * 
     * @param cls
     * @param methodName
     * @param paramType
     * @return Method
     */
    public static Method getMethod(Class cls, String methodName, Class[] paramType) {
        Method method = null;
        try {
            // Needs an exact match on name and parameter types among public methods, inherited
            // ones included.
            method = cls.getMethod(methodName, paramType);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException("Method Not Found");
        }
        return method;
    }

    /**
     * execute method when instance is need
     * 
     * @param method
     * @param instance
     * @param param
     * @return Object
     */
    public static Object execute(Method method, Object instance, Object[] param)
            throws IllegalAccessException, InvocationTargetException {

        // Pass a null instance for a static method. An exception thrown by the method arrives
        // wrapped in InvocationTargetException.
        return method.invoke(instance, param);
    }

    /**
     * 
     * when need to get file
     * 
     * @param name
     * @return InputStream
     */
    public static InputStream getResourceAsStream(String name) {

             // Resolved through the context class loader. Returns null when no resource has that
             // name.
             return Thread.currentThread().getContextClassLoader()
            .getResourceAsStream(name);
    }

    /**
     * Not instantiable; every member is static.
     */
    private ProcessorLoader() {
        super();
    }

}
