/*
 * Matches a filter context when its tag is in the given collection, which is stored by reference,
 * not copied.
 */
package unnamed;

import com.heyzap.mediation.filters.FilterContext;

import java.util.Collection;

public class TagFilter implements AdFilter {

    private final Collection<String> tags;

    public TagFilter(Collection<String> tags) {
        this.tags = tags;
    }

    @Override
    public boolean matches(FilterContext context) {
        return tags.contains(context.tag);
    }
}
