/*
 * Collects a caption and two parallel lists of item texts and click handlers, filled by commands
 * from the command factory set on it, then shows them as a cancelable list dialog.
 * createContextMenuCommandFactory hands that factory back, and executeCommand only calls execute,
 * so the row order is the order in which the commands ran. show() copies the lists when it is
 * called, so it must come after every item command; rows added later never reach a dialog that is
 * already open.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu;

import android.content.Context;
import android.content.DialogInterface;

import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A map context menu shown as a list dialog: a caption and one row per item, in the order the
 * commands added them; a tap closes the dialog and runs the item's handler.
 */
class AndroidContextMenu<F> implements ContextMenu<F> {

    private final Context context;
    /**
     * Null until setCommandFactory runs; createContextMenuCommandFactory returns whatever is here
     * at that moment.
     */
    private F commandFactory;
    private String caption;
    /**
     * Kept the same length and index-aligned with itemHandlers, since addItem is the only method
     * that appends to either list.
     */
    private final List<String> itemCaptions = new ArrayList<>();
    private final List<ContextMenuItemClickHandler> itemHandlers = new ArrayList<>();

    AndroidContextMenu(Context context) {
        this.context = context;
    }

    void setCommandFactory(F commandFactory) {
        this.commandFactory = commandFactory;
    }

    void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Duplicate captions are allowed; each call adds its own row and handler.
     */
    void addItem(String itemCaption, ContextMenuItemClickHandler handler) {
        itemCaptions.add(itemCaption);
        itemHandlers.add(handler);
    }

    @Override
    public F createContextMenuCommandFactory() {
        return commandFactory;
    }

    @Override
    public void executeCommand(ContextMenuCommand command) {
        command.execute();
    }

    @Override
    public void show() {
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setTitle(caption)
                .setCancelable(true)
                .setItems(itemCaptions.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, e.g. 1 for the second addItem call, so
                        // it picks the handler stored in the same place; the list dialog closes on
                        // the tap.
                        itemHandlers.get(which).onItemClick();
                    }
                })
                .create().show();
    }
}
