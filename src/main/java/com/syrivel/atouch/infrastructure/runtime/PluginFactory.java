package com.syrivel.atouch.infrastructure.runtime;

import com.syrivel.atouch.domain.ad.ImageResourceProviderFactory;
import com.syrivel.atouch.domain.crashreport.CrashReporter;
import com.syrivel.atouch.domain.crashreport.CrashReporterFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Finds the plugins of the program: the classes named for an interface in
 * META-INF/services/&lt;interface name&gt; (java.util.ServiceLoader), in class path order. A class
 * named more than once, in one file or in several, is loaded once, so it also runs once. Each
 * call builds new instances.
 */
public final class PluginFactory {

    private PluginFactory() {
    }

    public static <T> Implementations<T> implementationsOf(Class<T> type) {
        return new Implementations<>(type, loadImplementationsOf(type));
    }

    public static <T> List<T> loadImplementationsOf(Class<T> type) {
        List<T> implementations = new ArrayList<>();
        for (T implementation : ServiceLoader.load(type, type.getClassLoader())) {
            implementations.add(implementation);
        }
        return implementations;
    }

    /**
     * Null unless exactly one implementation is registered.
     */
    public static <T> T loadSingleImplementationOf(Class<T> type) {
        return loadSingleImplementationOf(type, null);
    }

    /**
     * The default stands in when no implementation, or more than one, is registered.
     */
    public static <T> T loadSingleImplementationOf(Class<T> type, T defaultImplementation) {
        List<T> implementations = loadImplementationsOf(type);
        return implementations.size() == 1 ? implementations.get(0) : defaultImplementation;
    }

    /**
     * Without a registered factory, reports go to the CrashReporter classes registered directly,
     * so with none of those they go nowhere.
     */
    public static CrashReporterFactory createCrashReporterFactory() {
        return loadSingleImplementationOf(CrashReporterFactory.class,
                () -> implementationsOf(CrashReporter.class).each());
    }

    /**
     * The decorators that AndroidNavigationBroadcastReceiver applies in turn to every navigation.
     */
    public static List<IntentDecorator> createAllIntentDecorator() {
        return loadImplementationsOf(IntentDecorator.class);
    }

    /**
     * The promo images' factory (banners, full-page promos); null unless exactly one is registered.
     */
    public static ImageResourceProviderFactory createImageResourceProviderFactory() {
        return loadSingleImplementationOf(ImageResourceProviderFactory.class);
    }

    public static List<PreferenceBuilderFactory> createPreferenceBuilderFactories() {
        return loadImplementationsOf(PreferenceBuilderFactory.class);
    }

    /**
     * The implementations of one plugin interface, to iterate or to call all at once.
     */
    public static final class Implementations<T> implements Iterable<T> {
        private final Class<T> type;
        private final List<T> implementations;

        private Implementations(Class<T> type, List<T> implementations) {
            this.type = type;
            this.implementations = implementations;
        }

        @Override
        public Iterator<T> iterator() {
            return implementations.iterator();
        }

        /**
         * One object of the plugin interface that hands every call to each implementation in
         * turn; with none registered a call does nothing. Calls return null, so this serves void
         * methods. An exception from an implementation stops the round and reaches the caller.
         */
        public T each() {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (proxy, method, args) -> {
                        for (T implementation : implementations) {
                            try {
                                method.invoke(implementation, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                        return null;
                    }));
        }
    }
}
