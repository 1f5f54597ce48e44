package com.dorvimex.yganxi.request;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestorFactory {

    public static Map<Class, IRequestor> map = new LinkedHashMap<Class, IRequestor>();

    /**
     * Lazily creates one shared instance per class through its no-arg constructor, so each
     * implementation needs a public one.
     */
    public static IRequestor getRequestor(Class<? extends IRequestor> _class) throws InstantiationException, IllegalAccessException {
        IRequestor loder = map.get(_class);
        if (loder == null) {
            // Keyed by the instance's runtime class, which equals _class here because newInstance
            // builds exactly that type.
            regit(_class.newInstance());
        }

        return map.get(_class);
    }

    private static void regit(IRequestor loder) {
        map.put(loder.getClass(), loder);
    }

    public static Collection<IRequestor> getAll(){

        // Returns the live map view in registration order, not a copy.
        return map.values();

    }
}
