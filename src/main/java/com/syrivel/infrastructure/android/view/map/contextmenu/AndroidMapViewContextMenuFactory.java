/*
 * Builds the two AndroidContextMenu instances the map asks for and gives each one a command
 * factory. Each command either sets the caption or appends a row with a localized text when it
 * executes. Creating a command changes nothing; the caller must pass it to the menu's
 * executeCommand. Each text is looked up by key through ContainerResources when its command runs,
 * not when the menu is made.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu;

import android.content.Context;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.domain.map.factory.MapViewBoothContextMenuCommandFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.factory.MapViewExhibitorContextMenuCommandFactory;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

/**
 * The map's context menus as list dialogs: the chooser of a booth's exhibitors, and a booth's
 * menu (route to, clear selection, view detail, set as visited / unvisited; an item shows only
 * once its handler is attached). Item texts are the edition's strings.
 */
public class AndroidMapViewContextMenuFactory implements MapViewContextMenuFactory {

    private final Context context;

    public AndroidMapViewContextMenuFactory(Context context) {
        this.context = context;
    }

    @Override
    public ContextMenu<MapViewExhibitorContextMenuCommandFactory> createExhibitorContextMenu() {
        final AndroidContextMenu<MapViewExhibitorContextMenuCommandFactory> menu = new AndroidContextMenu<>(context);
        // The exhibitor chooser's caption is fixed here, so its commands only add rows.
        menu.setCaption(text("map_context_menu_select_exhibitor"));
        menu.setCommandFactory(new MapViewExhibitorContextMenuCommandFactory() {
            @Override
            public ContextMenuCommand createExhibitorMenuItemCommand(final String exhibitorName, final ContextMenuItemClickHandler handler) {
                // The lambda captures the menu, the name and the handler, so the row is added only
                // when the command executes; exhibitors appear in execution order.
                return () -> menu.addItem(exhibitorName, handler);
            }
        });
        return menu;
    }

    @Override
    public ContextMenu<MapViewBoothContextMenuCommandFactory> createOnBoothClickContextMenu() {
        final AndroidContextMenu<MapViewBoothContextMenuCommandFactory> menu = new AndroidContextMenu<>(context);
        // A one-element array lets the lambdas below replace the caption, since a captured local
        // must be effectively final; it starts with the set-visited text.
        final String[] visitedCaption = {text("map_context_menu_set_visited")};
        menu.setCommandFactory(new MapViewBoothContextMenuCommandFactory() {
            @Override
            public ContextMenuCommand newSetCaptionCmd(final String caption) {
                // The booth menu has no caption until this command runs; without it the dialog
                // title stays null.
                return () -> menu.setCaption(caption);
            }

            @Override
            public ContextMenuCommand newSetVisitedCaptionToUnvisited() {
                // Must execute before the set-as-visited item is attached, because that command
                // reads visitedCaption[0] when it runs; running this one afterwards leaves the row
                // with the set-visited text.
                return () -> visitedCaption[0] = text("map_context_menu_set_unvisited");
            }

            @Override
            public ContextMenuCommand newAttachHandlerToSetAsVisitedButtonCmd(final ContextMenuItemClickHandler handler) {
                // The text is read at execution time, e.g. after newSetVisitedCaptionToUnvisited
                // has run, the row shows the unvisited text.
                return () -> menu.addItem(visitedCaption[0], handler);
            }

            @Override
            public ContextMenuCommand newAttachHandlerToViewDetailButtonCmd(final ContextMenuItemClickHandler handler) {
                return () -> menu.addItem(text("map_context_menu_view_detail"), handler);
            }

            @Override
            public ContextMenuCommand newAttachHandlerToRouteToButtonCmd(final ContextMenuItemClickHandler handler) {
                return () -> menu.addItem(text("map_context_menu_route_to"), handler);
            }

            @Override
            public ContextMenuCommand newAttachHandlerToClearSelectionButtonCmd(final ContextMenuItemClickHandler handler) {
                return () -> menu.addItem(text("map_context_menu_clear_selection"), handler);
            }
        });
        return menu;
    }

    /**
     * Each call looks the key up again through the context given to the constructor.
     */
    private String text(String key) {
        return ContainerResources.getLocalizedString(context, key);
    }
}
