/*
 * Keeps one shared IRequestor per implementing class, creating it by reflection on first lookup,
 * and keeps them in insertion order for getAll.
 */
package com.dorvimex.yganxi.request;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestorFactory {

    public static Map<Class, IRequestor> map = new LinkedHashMap<Class, IRequestor>();

    public static IRequestor getRequestor(Class<? extends IRequestor> _class) throws InstantiationException, IllegalAccessException {
        IRequestor requestor = map.get(_class);
        if (requestor == null) {
            // newInstance needs an accessible no-argument constructor; the instance is stored
            // under its runtime class, which equals _class, so the next line finds it.
            register(_class.newInstance());
        }

        return map.get(_class);
    }

    private static void register(IRequestor requestor) {
        map.put(requestor.getClass(), requestor);
    }

    public static Collection<IRequestor> getAll(){

        // The returned collection is a live view of the shared map.
        return map.values();

    }
}
