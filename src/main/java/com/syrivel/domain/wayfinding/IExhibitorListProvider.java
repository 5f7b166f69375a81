package com.syrivel.domain.wayfinding;

/**
 * A list of places that can be narrowed by a search text.
 */
public interface IExhibitorListProvider {

    void filter(CharSequence filter);
}
