/*
 * Toggles an exhibitor's visited state from a smart action parameter string, but only after login.
 * execute reads "type" and "id" from the parsed parameters and builds an anonymous
 * AddTargetItemToFavoriteStrategy backed by FavoriteVisitableBoothDataProvider. When LoginDSL
 * reports success, it flips the stored state and shows a localized toast. A login error changes
 * nothing and shows nothing.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.view.favoritetoolbar.AddTargetItemToFavoriteStrategy;

import java.util.HashMap;

public class AddToVisited implements SmartAction {

    /**
     * Raw parameter string; it is parsed again on every execute rather than at construction.
     */
    private final String params;

    public AddToVisited(String params) {
        this.params = params;
    }

    @Override
    public void execute(final Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context context, Bundle extras) {
        // The parsed map supplies the target type under "type" and the target ID under "id".
        HashMap<String, String> map = SmartActionURLParser.parseParametersPutStandardID(params);
        TargetType targetType = TargetType.fromString(map.get("type"));
        final String target_id = map.get("id");

        // Each strategy method creates a fresh data provider and works on the integer exhibitor ID
        // converted from the string target ID.
        final AddTargetItemToFavoriteStrategy addTargetItemToFavoriteStrategy = new AddTargetItemToFavoriteStrategy(targetType) {
            @Override
            public boolean isVisited(Context context, String targetID) {
                return new FavoriteVisitableBoothDataProvider(context).isVisited(convertEntityIDToExhibitorID(targetID));
            }

            @Override
            public void setAsVisited(Context context, String targetID) {
                new FavoriteVisitableBoothDataProvider(context).markExhibitorAsVisited(convertEntityIDToExhibitorID(targetID));
                Toast.makeText(
                        context,
                        ContainerResources.getLocalizedString(context, "map_marked_as_visited"),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void setAsUnvisited(Context context, String targetID) {
                new FavoriteVisitableBoothDataProvider(context).markExhibitorAsNotVisited(convertEntityIDToExhibitorID(targetID));
                Toast.makeText(
                        context,
                        ContainerResources.getLocalizedString(context, "map_marked_as_unvisited"),
                        Toast.LENGTH_SHORT).show();
            }

            private int convertEntityIDToExhibitorID(String targetID) {
                // Integer.parseInt throws NumberFormatException for non-numeric IDs such as "abc",
                // so the ID must be a plain decimal integer.
                return Integer.parseInt(targetID);
            }

            @Override
            public boolean canBeVisited() {
                return true;
            }
        };
        // The toggle lives in the login callback, so nothing is read or written until login
        // completes successfully.
        LoginDSL.login(context, new LoginListener() {
            @Override
            public void onSuccess() {
                // Example: an exhibitor already visited becomes unvisited with the
                // "map_marked_as_unvisited" toast. One not yet visited becomes visited with
                // "map_marked_as_visited".
                if (addTargetItemToFavoriteStrategy.isVisited(context, target_id)) {
                    addTargetItemToFavoriteStrategy.setAsUnvisited(context, target_id);
                } else {
                    addTargetItemToFavoriteStrategy.setAsVisited(context, target_id);
                }
            }

            // Login failure is deliberately left without any state change or user message.
            @Override
            public void onError() {

            }
        });
    }

}
