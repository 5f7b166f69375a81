package com.syrivel.suggestion.ui;

import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppdriverViewFactoryDecorator;

/**
 * Page item plugin of the suggestions near me: type "suggestionresultoverview" is the list of
 * suggestions, its children of type "suggestionresultitem" the rows; other items go to the
 * factory it wraps.
 */
public class SuggestionViewFactoryDecorator implements AppdriverViewFactoryDecorator {

    @Override
    public AppDriverViewFactory apply(AppDriverViewFactory factory) {
        return (context, element) -> {
            String type = element.getAttribute("type");
            if ("suggestionresultoverview".equalsIgnoreCase(type)) {
                return new SuggestionResultView(context, element);
            }
            if ("suggestionresultitem".equalsIgnoreCase(type)) {
                return new SuggestionResultItemView(context, element);
            }
            return factory.newItem(context, element);
        };
    }
}
