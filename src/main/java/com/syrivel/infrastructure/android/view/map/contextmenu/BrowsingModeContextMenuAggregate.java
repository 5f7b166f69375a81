/*
 * A fluent builder over the booth-click menu that the context menu factory creates. Each add
 * method turns into one command from the menu's own command factory and executes it at once, so
 * rows appear in call order. Two flags, set by setWayFindingEnabled and setIsSelectedBooth, are
 * read only when addRouteToItem and addClearSelectionMenuItem run, so those setters must be called
 * first. show() opens whatever has been added up to then.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu;

import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.factory.MapViewBoothContextMenuCommandFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

/**
 * The menu of a booth or room tapped while browsing the map, built item by item: "route to" only
 * when way finding is on, "clear selection" only for the selected (searched) booth, then "view
 * exhibitor" and "set as visited / not visited". The setters come first, as they decide the items.
 */
public class BrowsingModeContextMenuAggregate {

    private final MapDataProviderFactory providerFactory;
    private final ContextMenu<MapViewBoothContextMenuCommandFactory> menu;
    private final MapViewBoothContextMenuCommandFactory commands;
    /**
     * Both flags default to false, so without their setters the route-to and clear-selection rows
     * are skipped.
     */
    private boolean wayFindingEnabled;
    private boolean selectedBooth;

    public BrowsingModeContextMenuAggregate(MapViewContextMenuFactory contextMenuFactory, MapDataProviderFactory providerFactory) {
        this.providerFactory = providerFactory;
        // The menu and its command factory are fetched once; every builder call works on this same
        // menu.
        this.menu = contextMenuFactory.createOnBoothClickContextMenu();
        this.commands = menu.createContextMenuCommandFactory();
    }

    public BrowsingModeContextMenuAggregate setCaption(String caption) {
        menu.executeCommand(commands.newSetCaptionCmd(caption));
        return this;
    }

    public BrowsingModeContextMenuAggregate setWayFindingEnabled(boolean wayFindingEnabled) {
        this.wayFindingEnabled = wayFindingEnabled;
        return this;
    }

    public BrowsingModeContextMenuAggregate setIsSelectedBooth(boolean selectedBooth) {
        this.selectedBooth = selectedBooth;
        return this;
    }

    public BrowsingModeContextMenuAggregate addRouteToItem(ContextMenuItemClickHandler handler) {
        if (wayFindingEnabled) {
            menu.executeCommand(commands.newAttachHandlerToRouteToButtonCmd(handler));
        }
        return this;
    }

    public BrowsingModeContextMenuAggregate addClearSelectionMenuItem(ContextMenuItemClickHandler handler) {
        if (selectedBooth) {
            menu.executeCommand(commands.newAttachHandlerToClearSelectionButtonCmd(handler));
        }
        return this;
    }

    /**
     * Added unconditionally, unlike the route-to and clear-selection rows.
     */
    public BrowsingModeContextMenuAggregate addOpenExhibitorItem(ContextMenuItemClickHandler handler) {
        menu.executeCommand(commands.newAttachHandlerToViewDetailButtonCmd(handler));
        return this;
    }

    /**
     * The item turns the exhibitor's booth visited, or back to not visited when it is.
     */
    public BrowsingModeContextMenuAggregate addVisitedMenuItem(final Exhibitor exhibitor) {
        // A new provider on each call; the click handler below captures it and uses it after the
        // menu has been shown.
        final VisitableBoothDataProvider provider = providerFactory.createVisitableBoothProvider();
        VisitableBooth booth = provider.getVisitableBoothByForeignID(exhibitor.getBoothForeignID());
        // A booth the provider cannot find counts as not visited, so its row offers to mark it as
        // visited.
        final boolean visited = booth != null && booth.isVisited();
        // The caption swap has to execute before the attach command below, since the row's text is
        // read when that command runs.
        if (visited) {
            menu.executeCommand(commands.newSetVisitedCaptionToUnvisited());
        }
        menu.executeCommand(commands.newAttachHandlerToSetAsVisitedButtonCmd(new ContextMenuItemClickHandler() {
            @Override
            public void onItemClick() {
                // visited is the state captured when the menu was built, not at tap time; e.g. a
                // booth that was visited then is marked unvisited when the row is tapped.
                if (visited) {
                    provider.markBoothAsUnvisited(exhibitor.getBoothForeignID());
                } else {
                    provider.markBoothAsVisited(exhibitor.getBoothForeignID());
                }
            }
        }));
        return this;
    }

    public void show() {
        menu.show();
    }
}
