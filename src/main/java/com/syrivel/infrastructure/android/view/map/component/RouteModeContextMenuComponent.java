/*
 * Shows booth context menus while the map is in route mode. It is registered on the event bus for
 * geozone clicks and reacts only to geozones of type "Booth". It looks up the exhibitors at that
 * booth, then either opens one exhibitor's booth menu directly or first offers a list of exhibitor
 * names that each open it. The booth menu lets the user open an exhibitor detail dialog, or toggle
 * whether the exhibitor's booth is visited. Toggling updates the visitable-booth store and the
 * booth object, then redraws locations through the renderer.
 */
package com.syrivel.infrastructure.android.view.map.component;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.event.OnGeozoneClickedEvent;
import com.syrivel.domain.map.factory.MapViewBoothContextMenuCommandFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.factory.MapViewExhibitorContextMenuCommandFactory;
import com.syrivel.domain.map.listener.GeozoneClickedListener;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

import java.util.List;

public class RouteModeContextMenuComponent implements GeozoneClickedListener
{
	private MapUIService mapService;
	private MapDialogBuilder dialogBuilder;
	private VisitableLocationRenderer locationDrawer;
	private MapViewContextMenuFactory contextMenuFactory;

	public RouteModeContextMenuComponent(MapUIService mapService, MapDialogBuilder dialogBuilder, VisitableLocationRenderer locationDrawer,
			MapViewContextMenuFactory contextMenuFactory)
	{
		this.mapService = mapService;
		this.dialogBuilder = dialogBuilder;
		this.locationDrawer = locationDrawer;
		this.contextMenuFactory = contextMenuFactory;
	}

	/**
	 * Exactly one exhibitor skips the selection step. Any other count, zero included, builds a
	 * list menu with one item per exhibitor, in the order the provider returned them, and shows
	 * it.
	 */
	public void createBoothContextMenu(String boothId)
	{
		List<Exhibitor> exhibitorsInBoothID = this.mapService.getProviderFactory().createExhibitorDataProvider()
				.getExhibitorsInBoothID(boothId);
		if (exhibitorsInBoothID.size() == 1)
		{
			createContextMenuForExhibitor(exhibitorsInBoothID.get(0), this.contextMenuFactory).show();
		}
		else
		{
			final ContextMenu<MapViewExhibitorContextMenuCommandFactory> contextMenu = this.contextMenuFactory.createExhibitorContextMenu();
			MapViewExhibitorContextMenuCommandFactory exhibitorContextMenuCommandFactory = contextMenu.createContextMenuCommandFactory();

			for (final Exhibitor exhibitor : exhibitorsInBoothID)
			{
				// Each handler captures its own exhibitor, so picking a row opens the booth menu
				// for that exhibitor only.
				ContextMenuItemClickHandler contextMenuItemClickHandler = new ContextMenuItemClickHandler()
				{
					@Override
					public void onItemClick()
					{
						RouteModeContextMenuComponent.this.createContextMenuForExhibitor(exhibitor, RouteModeContextMenuComponent.this.contextMenuFactory).show();
					}
				};
				contextMenu.executeCommand(exhibitorContextMenuCommandFactory.createExhibitorMenuItemCommand(
						exhibitor.getName(), contextMenuItemClickHandler));
			}
			contextMenu.show();
		}
	}

	/**
	 * Builds but does not show a booth menu captioned with the exhibitor name, so callers must
	 * call show() on the result.
	 */
	private ContextMenu createContextMenuForExhibitor(final Exhibitor exhibitor, MapViewContextMenuFactory contextMenuFactory)
	{
		ContextMenu<MapViewBoothContextMenuCommandFactory> contextMenu = contextMenuFactory.createOnBoothClickContextMenu();
		MapViewBoothContextMenuCommandFactory boothContextMenuCommandFactory = contextMenu.createContextMenuCommandFactory();
		contextMenu.executeCommand(boothContextMenuCommandFactory.newSetCaptionCmd(exhibitor.getName()));

		VisitableBoothDataProvider visitableBoothProvider = this.mapService.getProviderFactory().createVisitableBoothProvider();
		// The visited caption is switched to its unvisited wording only for a booth that is both
		// shortlisted and already visited; in every other case the caption set by the factory is
		// left as is.
		if (visitableBoothProvider.isBoothShortlisted(exhibitor.getBoothForeignID()))
		{
			VisitableBooth visitableBooth = visitableBoothProvider.getVisitableBoothByForeignID(exhibitor.getBoothForeignID());
			if ((visitableBooth != null) && visitableBooth.isVisited())
			{
				contextMenu.executeCommand(boothContextMenuCommandFactory.newSetVisitedCaptionToUnvisited());
			}
		}

		ContextMenuItemClickHandler setAsVisitedClickHandler = new ContextMenuItemClickHandler()
		{
			@Override
			public void onItemClick()
			{
				// The state is toggled before the refresh so the renderer draws the new visited
				// state.
				inverseBoothVisitedState(exhibitor);
				locationDrawer.refresh();
			}
		};
		contextMenu.executeCommand(boothContextMenuCommandFactory.newAttachHandlerToSetAsVisitedButtonCmd(setAsVisitedClickHandler));

		ContextMenuItemClickHandler viewDetailClickHandler = new ContextMenuItemClickHandler()
		{
			@Override
			public void onItemClick()
			{
				RouteModeContextMenuComponent.this
						.dialogBuilder
						.createViewExhibitorDialog(
								exhibitor.getId())
						.show();
			}
		};
		contextMenu.executeCommand(boothContextMenuCommandFactory.newAttachHandlerToViewDetailButtonCmd(viewDetailClickHandler));
		return contextMenu;
	}

	/**
	 * The provider persists the opposite of the booth's current state, and then the same booth
	 * object is flipped so the in-memory and stored state agree. For example, a visited booth is
	 * marked unvisited in the provider and then gets setVisited(false).
	 */
	private void inverseBoothVisitedState(Exhibitor exhibitor)
	{
		VisitableBoothDataProvider visitableBoothProvider = this.mapService.getProviderFactory().createVisitableBoothProvider();
		VisitableBooth visitableBooth = visitableBoothProvider.getVisitableBoothByForeignID(exhibitor.getBoothForeignID());
		if (visitableBooth.isVisited())
		{
			visitableBoothProvider.markBoothAsUnvisited(exhibitor.getBoothForeignID());
		}
		else
		{
			visitableBoothProvider.markBoothAsVisited(exhibitor.getBoothForeignID());
		}
		visitableBooth.setVisited(!visitableBooth.isVisited());
	}

	@Override
	public void onGeozoneClicked(Geozone geozone)
	{
		// The null check comes first so a geozone without a type is ignored, as is any type other
		// than "Booth". For a booth, the geozone's foreign ID is used as the booth ID.
		if ((geozone.getType() != null) && (geozone.getType().equals("Booth")))
		{
			createBoothContextMenu(geozone.getForeignID());
		}
	}

	@Override
	public void listenTo(EventBus globalEventBus)
	{
		globalEventBus.register(OnGeozoneClickedEvent.class, this);
	}
}
