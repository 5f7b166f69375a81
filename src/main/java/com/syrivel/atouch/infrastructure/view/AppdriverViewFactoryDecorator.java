package com.syrivel.atouch.infrastructure.view;

import java.util.function.UnaryOperator;

/**
 * Plugin (META-INF/services) that wraps the page item factory, e.g. to build item types the standard
 * factory does not know; it hands every other node to the factory it wraps.
 */
public interface AppdriverViewFactoryDecorator extends UnaryOperator<AppDriverViewFactory> {
}
