/*
 * Tests Search.Options parsing of facet selections from JSON, the Facet.Sorter that applies counts
 * and the selection to facets, and the copying of selected facet values into results.
 */
package com.melvaza.pluggable.service.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvaza.pluggable.service.content.Searchable.Options.FacetValueOption;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SearchTest {

    /**
     * Joins each option as facetId=valueId with commas, so a single string checks both the values
     * and their order.
     */
    static String ids(List<FacetValueOption> options) {
        return options.stream().map(o -> o.getFacetId() + "=" + o.getValueId()).collect(Collectors.joining(","));
    }

    @Test
    void facetValueOptionsFromJson() {
        Search.Options options = new Search.Options();
        // An array value gives one option per element, in order, while a plain string value gives
        // a single option.
        assertEquals("color=red,color=blue,size=L", ids(Search.Options.getFacetValueOptions(
                "[{\"id\":\"color\",\"value\":[\"red\",\"blue\"]},{\"id\":\"size\",\"value\":\"L\"}]", options)));
        // A lone object outside an array is accepted too.
        assertEquals("size=L", ids(Search.Options.getFacetValueOptions("{\"id\":\"size\",\"value\":\"L\"}", options)));
        // A number inside an array is kept, but a bare number as the value yields no option at
        // all.
        assertEquals("year=2024", ids(Search.Options.getFacetValueOptions("[{\"id\":\"year\",\"value\":[2024]}]", options)));
        assertTrue(Search.Options.getFacetValueOptions("[{\"id\":\"year\",\"value\":2024}]", options).isEmpty());
        // Empty and null input both give an empty list.
        assertTrue(Search.Options.getFacetValueOptions("", options).isEmpty());
        assertTrue(Search.Options.getFacetValueOptions(null, options).isEmpty());
    }

    /**
     * Builds a facet whose values carry only ids, leaving counts and selection for sort to fill
     * in.
     */
    static Search.Facet facet(String id, String... values) {
        Search.Facet facet = new Search.Facet();
        facet.setId(id);
        for (String value : values) {
            Search.Facet.Value v = new Search.Facet.Value();
            v.setId(value);
            facet.getValues().add(v);
        }
        return facet;
    }

    @Test
    void sorterAppliesCountsAndSelectionDropsEmptiesAndOrders() {
        Search.Options options = new Search.Options();
        options.getFacetValueOptions().add(new Search.Options.FacetValue("color", "blue"));
        Search.Facet.Sorter sorter = new Search.Facet.Sorter(options);
        // set stores a count, and add returns the count held before and adds to it, so red goes
        // from 0 to 3 and ends at 5.
        sorter.set(new Search.Options.FacetValue("color", "blue"), 2);
        assertEquals(0, sorter.add(new Search.Options.FacetValue("color", "red"), 3));
        assertEquals(3, sorter.add(new Search.Options.FacetValue("color", "red"), 2));
        sorter.set(new Search.Options.FacetValue("type", "pdf"), 9);
        // ty with pepdf is a different key from typ with epdf even though both pairs run together
        // alike, so get finds nothing and gives 0.
        sorter.set(new Search.Options.FacetValue("ty", "pepdf"), 1);
        assertEquals(0, sorter.get(new Search.Options.FacetValue("typ", "epdf")));

        List<Search.Facet> input = List.of(facet("color", "blue", "green", "red"), facet("size", "L"), facet("type", "pdf"));
        List<Search.Facet> sorted = sorter.sort(input);

        // size has no counted value and is dropped; type, with its count of 9, comes before color.
        assertEquals(List.of("type", "color"), sorted.stream().map(Search.Facet::getId).collect(Collectors.toList()));
        Search.Facet color = sorted.get(1);
        // green has no count and is dropped, and red at 5 comes before blue at 2.
        assertEquals(List.of("red", "blue"), color.getValues().stream().map(Search.Facet.Value::getId).collect(Collectors.toList()));
        assertEquals(5, color.getValues().get(0).getCount());
        // blue is marked selected because the options list it.
        assertTrue(color.getValues().get(1).isSelected());
        // sort leaves the input facets untouched, so color there still has its three values.
        assertEquals(3, input.get(0).getValues().size());
    }

    @Test
    void resultFacetValuesCopyTheRequestIds() {
        // Each result copies the facet and value ids of a request value and equals a request
        // FacetValue with the same ids; the facet name stays null.
        List<Search.Results.FacetValue> results = Search.Results.getResultFacetValue(
                List.of(new Search.Options.FacetValue("color", "red"), new Search.Options.FacetValue("size", "L")));
        assertEquals(2, results.size());
        assertEquals(new Search.Options.FacetValue("color", "red"), results.get(0));
        assertEquals("L", results.get(1).getValueId());
        assertNull(results.get(0).getFacetName());
    }
}
