/*
 * Lazily creates one instance per class through its no-argument constructor and caches it.
 * getInstance is synchronized, so concurrent callers get the same object.
 */
package cn.selnelix.app.util;

import java.util.HashMap;
import java.util.Map;

/** 取engine等无参对象的单例，按类缓存 */
public class BeanFactory {
    private static final BeanFactory factory = new BeanFactory();
    private final Map<Class<?>, Object> instances = new HashMap<>();

    public static BeanFactory getFactory() {
        return factory;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getInstance(Class<T> c) {
        Object instance = instances.get(c);
        if (instance == null) {
            try {
                instance = c.newInstance();
            } catch (Exception e) {
                // Any creation failure, such as a class without a public no-argument constructor,
                // is rethrown unchecked with the class name.
                throw new RuntimeException("can not create " + c.getName(), e);
            }
            instances.put(c, instance);
        }
        return (T) instance;
    }
}
