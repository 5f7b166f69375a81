package com.syrivel.atouch.infrastructure.runtime;

import java.util.function.UnaryOperator;

/**
 * Wraps an object in the registered decorators of a plugin interface:
 * {@code Decorator.decorate(factory).withImplementationsOf(SomeDecorator.class)}. The decorator
 * interface extends UnaryOperator of the decorated type; each implementation receives the result
 * of the previous one, in registration order.
 */
public final class Decorator {
    private final Object decorated;

    private Decorator(Object decorated) {
        this.decorated = decorated;
    }

    public static Decorator decorate(Object decorated) {
        return new Decorator(decorated);
    }

    /**
     * With no decorator registered, the object itself comes back.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object withImplementationsOf(Class<? extends UnaryOperator> decoratorType) {
        Object result = decorated;
        for (UnaryOperator decorator : PluginFactory.implementationsOf(decoratorType)) {
            result = decorator.apply(result);
        }
        return result;
    }
}
