/*
 * The list of hits that both related-products calls return, read from results.
 */
package net.melrelia.android.models.search;

import java.util.List;

public class SearchResults {
    private List<SearchResult> results;

    public List<SearchResult> getResults() {
        return results;
    }
}
