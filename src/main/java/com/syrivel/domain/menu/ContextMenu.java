package com.syrivel.domain.menu;

/**
 * A context menu filled through commands of its own factory, then shown.
 *
 * @param <F> the factory of the commands this menu understands
 */
public interface ContextMenu<F> {

    F createContextMenuCommandFactory();

    void executeCommand(ContextMenuCommand command);

    void show();
}
