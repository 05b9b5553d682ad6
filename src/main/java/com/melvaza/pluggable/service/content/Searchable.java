/*
 * Declares the search contract a content provider can offer: a caller gets Options from
 * getSearchOptions, fills them through the option factory methods, and passes them to search,
 * which returns Results with items, facets, sorts and the applied facet value options. getFacets
 * returns just the facet list for given options.
 */
package com.melvaza.pluggable.service.content;

import com.melvaza.pluggable.service.Provider;

import java.io.Serializable;
import java.util.List;

public interface Searchable {



    public static interface Options extends ContentProvider.Options {

        String WILD_CARD = "*";

        String getExpression();
        void setExpression(String expression);

        void setRoot(ItemId itemID);
        ItemId getRoot();

        FacetValueOption getFacetValueOption(String facetId, String valueId);
        List<FacetValueOption> getFacetValueOptions();

        SortOption getSortOption(String sortId, boolean ascending);
        void setSortOption(SortOption sortOption);
        SortOption getSortOption();

        TypeOption getTypeOption(String type);
        void setTypeOption(TypeOption typeOption);
        TypeOption getTypeOption();

        public static interface TypeOption {
            String getType();
        }

        public static interface SortOption {
            String getSortId();
            boolean isAscending();
        }

        /**
         * A facet id and value id pair; the selections in a request are a list of these.
         */
        public static interface FacetValueOption {
            String getFacetId();
            String getValueId();
        }
    }

    /**
     * A content node that also exposes the facet value option it corresponds to.
     */
    public static interface Node extends ContentProvider.Node {
        Options.FacetValueOption getFacetValueOption();
    }

    public static interface Sort extends Serializable {
        String getId();
        String getName();
        boolean isAscending();
        void setAscending(boolean ascending);
        boolean isSelected();
    }

    /**
     * A facet groups values; each Value carries a hit count and whether it is selected.
     */
    public static interface Facet extends Serializable {
        String getId();
        String getName();
        List<? extends Value> getValues();
        boolean isMultiSelect();
        boolean isNavigation();
        static interface Value extends Serializable {
            String getId();
            String getName();
            int getCount();
            boolean isSelected();
        }
    }


    public static interface Results<I extends Provider.Data> {
        List<I> getItems();
        List<? extends Facet> getFacets();
        List<? extends Sort> getSorts();
        int getTotalResultsSize();
        List<? extends FacetValueOption> getOptions();

        Options.TypeOption getTypeOption();

        /**
         * Result-side pair that adds display names for the facet and the value to the two ids.
         */
        public static interface FacetValueOption extends Options.FacetValueOption {
            String getFacetName();
            String getValueName();
        }

    }


    boolean isFacetSearchable();
    boolean isTypeSearchable();

    <O extends Options> O getSearchOptions();

    <I extends Provider.Data> Results<I> search(Options options);

    List<? extends Facet> getFacets(Options options);


    public static interface IOtdsOptions extends Options {

    }

}
