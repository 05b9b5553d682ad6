/*
 * Holds the concrete data types behind a search: the request options a caller fills in, the facets
 * and sorts that describe a result, and the results container itself. A caller builds Options,
 * optionally taking selected facet values from JSON through the static getFacetValueOptions, and a
 * search implementation returns Results carrying items, facets, sorts and result-side FacetValue
 * objects made from the request ones. Facet.Sorter joins the two sides: counts are collected per
 * facet/value id pair, then sort writes those counts and the request's selections onto facet
 * values, drops empty facets and values, and orders what remains by count.
 */
package com.melvaza.pluggable.service.content;

import com.google.json.JsonSanitizer;
import com.melvaza.pluggable.PluggableRuntimeException;
import com.melvaza.pluggable.service.Provider;
import com.melvaza.pluggable.service.Service;
import com.melvaza.pluggable.service.Validate;
import com.melvaza.pluggable.util.FastClone;
import com.melvaza.pluggable.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Declares no fields or methods of its own beyond the nested types, so the Searchable methods are
 * left to subclasses.
 */
public abstract class Search implements Searchable {


    /**
     * A facet with its values; compareTo puts the facet with the highest single value count first,
     * so Collections.sort on facets yields descending order.
     */
    public static class Facet implements Searchable.Facet, Comparable<Facet> {

        /* Facet id. */
        private String id;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }

        /* Facet name. */
        public String getName() { return name; }
        private String name;
        protected void setName(String name) { this.name = name; }

        /* {@link Value}s. */
        private final LinkedList<Value> values = new LinkedList<>();
        /**
         * Returns the live list, not a copy, so the removals and sorting in Sorter.sort change
         * this facet's values themselves.
         */
        public List<Value> getValues() { return values; }

        /**
         * Defaults to true; the setter is protected, so only subclasses or this package can change
         * it.
         */
        private boolean multiSelect = true;
        public boolean isMultiSelect() { return multiSelect; }
        protected void setMultiSelect(boolean multiSelect) { this.multiSelect = multiSelect; }

        private boolean navigation = false;
        public boolean isNavigation() { return navigation; }
        protected void setNavigation(boolean navigation) { this.navigation = navigation; }

        /* Sum of the counts of all values. */
        public int getValueSum() {
            // Starts at 0, so a facet with no values sums to 0, which Sorter.sort treats as a
            // facet to drop.
            int sum = 0;
            for (Value value : getValues()) {
                sum += value.getCount();
            }
            return sum;
        }

        /* Highest count of any value. */
        public int getValueMax() {
            // Starts at 0 rather than at the first count, so an empty facet, or one whose counts
            // are all zero or below, reports 0.
            int max = 0;
            for (Value value : getValues()) {
                if (value.getCount() > max) {
                    max = value.getCount();
                }
            }
            return max;
        }


        @Override
        public int compareTo(Facet that) {
            // Reversed operands give descending order: a facet with max 7 sorts before one with
            // max 3 because 3 - 7 is negative.
            return that.getValueMax() - getValueMax();
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append("(");
            sb.append("id").append('=').append(getId()).append(',');
            sb.append("name").append('=').append(getName()).append(',');
            sb.append("multiSelect").append('=').append(isMultiSelect()).append(',');
            sb.append("navigation").append('=').append(isNavigation()).append(',');
            sb.append("values").append('=').append('(');
            // Values are appended back to back with no separator, e.g.
            // values=(Value(...)Value(...)).
            for (Value value : getValues()) {
                sb.append(value);
            }
            sb.append("))");
            return sb.toString();
        }


        /**
         * One selectable value of a facet with its hit count; its natural order is by count,
         * highest first.
         */
        public static class Value implements Searchable.Facet.Value, Comparable<Value> {

            private String id;
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }

            private String name;
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }

            private int count = 0;
            public int getCount() { return count; }
            public void setCount(int count) { this.count = count; }

            private boolean selected = false;
            public boolean isSelected() { return selected; }
            public void setSelected(boolean selected) { this.selected = selected; }


            @Override
            public int compareTo(Value that) {
                // Same reversed subtraction as Facet.compareTo: counts 5 and 2 sort as 5 then 2.
                return that.getCount() - getCount();
            }

            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('(');
                sb.append("id").append('=').append(getId()).append(',');
                sb.append("name").append('=').append(getName()).append(',');
                sb.append("count").append('=').append(getCount()).append(',');
                sb.append("selected").append('=').append(isSelected());
                sb.append(')');
                return sb.toString();
            }

        }


        /**
         * Collects counts per facet/value id pair and then, in sort, applies them to a list of
         * facets; the expected order is to create one for the request Options, add or set counts,
         * then call sort. The counts map lives as long as the Sorter.
         */
        public static class Sorter {

            private Searchable.Options options;

            public Sorter(Searchable.Options options) {
                setOptions(options);
            }

            /* Whether superValue contains subValue; no value contains another by default. */
            public boolean contains(Searchable.Facet.Value superValue, Searchable.Facet.Value subValue) {
                return false;
            }

            protected void setOptions(Searchable.Options options) { this.options = options; }
            public Searchable.Options getOptions() { return options; }

            /* Counts per facet value. */
            private final Map<Search.Options.FacetValue, Integer> counts = new HashMap<>();
            private Map<Search.Options.FacetValue, Integer> getCounts() { return counts; }

            /**
             * Seeds an absent key with 0 before reading, so the lookup never yields null and the
             * Integer unboxes without error; note that even a plain read inserts the key.
             */
            public int get(Search.Options.FacetValue facetValue) {
                if (!getCounts().containsKey(facetValue)) {
                    getCounts().put(facetValue, 0);
                }
                return getCounts().get(facetValue);
            }

            /**
             * Calls get first so the key exists and put returns a non-null previous value; the
             * method returns that previous count, not the new one.
             */
            public int set(Search.Options.FacetValue facetValue, int count) {
                get(facetValue);
                return getCounts().put(facetValue, count);
            }

            /**
             * Adds to the stored count and returns the count held before: add(fv, 3) on a fresh
             * key returns 0 and stores 3, and a second add(fv, 3) returns 3 and stores 6.
             */
            public int add(Search.Options.FacetValue facetValue, int count) {
                get(facetValue);
                return getCounts().put(facetValue, get(facetValue) + count);
            }

            public <T extends Facet> List<T> sort(List<T> facets) {
                LinkedList<T> results = FastClone.list(facets, new LinkedList<>());

                // apply counts and selection to every value
                for (T facet : results) {
                    for (Value value : facet.getValues()) {
                        // A new key per value; because equality goes by ids it finds counts added
                        // earlier through other FacetValue objects, and a value never counted gets
                        // 0 through get.
                        Search.Options.FacetValue facetValue = new Search.Options.FacetValue(facet.getId(), value.getId());
                        get(facetValue);
                        value.setCount(getCounts().get(facetValue));
                        // List.contains calls equals on this key, so only elements that are
                        // FacetValue instances with the same two ids mark the value selected.
                        value.setSelected(getOptions().getFacetValueOptions().contains(facetValue));
                    }
                }

                // drop facets without any count
                Iterator<T> facetIterator = results.iterator();
                while (facetIterator.hasNext()) {
                    T facet = facetIterator.next();
                    // A facet is dropped when its counts sum to 0, e.g. counts 0 and 0; one with
                    // counts 0 and 4 stays and loses only its zero value in the next step.
                    if (facet.getValueSum() == 0) {
                        facetIterator.remove();
                    }
                }

                // drop values without count
                for (T facet : results) {
                    Iterator<Value> valueIterator = facet.getValues().iterator();
                    while (valueIterator.hasNext()) {
                        if (valueIterator.next().getCount() == 0) {
                            valueIterator.remove();
                        }
                    }
                }

                // drop unselected values hidden by a related value
                for (T facet : results) {
                    Iterator<Value> valueIterator = facet.getValues().iterator();
                    while (valueIterator.hasNext()) {
                        Value value = valueIterator.next();
                        if (value.isSelected()) {
                            continue;
                        }
                        for (Value other : facet.getValues()) {
                            // An unselected value goes when it contains a selected value, or when
                            // an unselected value contains it: if A contains B and B is selected,
                            // A is dropped; if A contains B and neither is selected, B is dropped
                            // and A stays. Selected values are skipped above and never removed
                            // here.
                            if (contains(value, other) && other.isSelected()
                                    || contains(other, value) && !other.isSelected()) {
                                valueIterator.remove();
                                // Stops scanning once this value is removed, since the outer
                                // iterator allows only one remove per call to next.
                                break;
                            }
                        }
                    }
                }

                // drop facets left without values
                Iterator<T> emptyIterator = results.iterator();
                while (emptyIterator.hasNext()) {
                    if (emptyIterator.next().getValues().isEmpty()) {
                        emptyIterator.remove();
                    }
                }

                // Orders facets by their highest value count, then each facet's values by count,
                // both descending; Collections.sort is stable, so equal counts keep their earlier
                // order.
                Collections.sort(results);
                for (T facet : results) {
                    Collections.sort(facet.getValues());
                }
                return results;
            }

        }


    }






    /**
     * Request-side settings: expression, root, selected facet values, sort and type. The
     * getFacetValueOption, getSortOption(String, boolean) and getTypeOption(String) methods only
     * build option objects; callers add or set them on these options themselves.
     */
    public static class Options extends Content.Options implements Searchable.Options {

        /* Expression. */
        private String expression;
        public String getExpression() { return expression; }
        public void setExpression(String expression) { this.expression = expression; }

        /* {@link ItemId root} containing {@link ItemId}s to search. */
        private ItemId root;
        public ItemId getRoot() { return root; }
        public void setRoot(ItemId root) { this.root = root; }

        /* {@link FacetValue}s to search. */
        public static class FacetValue implements FacetValueOption {

            /* Returns the {@link Facet} id. */
            private String facetId;
            public String getFacetId() { return facetId; }
            public void setFacetId(String facetId) { this.facetId = facetId; }

            /* Returns the {@link Value} id. */
            private String valueId;
            public String getValueId() { return valueId; }
            public void setValueId(String valueId) { this.valueId = valueId; }


            /**
             * Both ids are passed to Validate.notNull before being stored.
             */
            public FacetValue(String facetId, String valueId) {
                Validate.notNull("facetId", facetId);
                Validate.notNull("valueId", valueId);
                setFacetId(facetId);
                setValueId(valueId);
            }


            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('(');
                sb.append("facetId=").append(getFacetId()).append(", ");
                sb.append("valueId=").append(getValueId());
                sb.append(")");
                return sb.toString();
            }

            @Override
            public int hashCode() {
                // Hashes the two ids joined into one string, so equal pairs hash alike; (color,
                // red) hashes as colorred, and pairs such as (ab, c) and (a, bc) share a hash
                // while equals still tells them apart.
                return (getFacetId() + getValueId()).hashCode();
            }

            @Override
            public boolean equals(Object o) {
                if (o == null) {
                    return false;
                }
                if (o == this) {
                    return true;
                }
                if (!(o instanceof FacetValue)) {
                    return false;
                }
                // Equality compares both ids, keeping it consistent with hashCode for the
                // Sorter's map keys. A Results.FacetValue with the same ids equals an
                // Options.FacetValue.
                final FacetValue other = (FacetValue) o;
                return getFacetId().equals(other.getFacetId()) && getValueId().equals(other.getValueId());
            }

        }


        @Override
        public FacetValue getFacetValueOption(String facetId, String valueId) {
            // Builds a new option for the pair without adding it to getFacetValueOptions().
            return new FacetValue(facetId, valueId);
        }

        /**
         * The selection list that Sorter.sort checks values against; callers fill it, for example
         * with the list returned by the static getFacetValueOptions.
         */
        private final List<FacetValueOption> facetValueOptions = new LinkedList<>();
        public List<FacetValueOption> getFacetValueOptions() { return facetValueOptions; }

        // jackson related facet parameter value
        private static String jsonFacetIdParameter = "id";
        private static String jsonFacetValueIdParameter = "value";

        /**
         * Parses JSON such as [{"id":"color","value":["red","blue"]},{"id":"size","value":"L"}]
         * into three options built by the given options' factory: (color, red), (color, blue) and
         * (size, L). An empty string returns an empty list that cannot be modified.
         */
        public static List<FacetValueOption> getFacetValueOptions(String jsonString, Searchable.Options options) {
            try {
                if (StringUtil.isEmpty(jsonString)) {
                    return Collections.emptyList();
                }
                List<FacetValueOption> returnList = new ArrayList<>();
                // Generate objectMapper
                final ObjectMapper mapper = new ObjectMapper().enable(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                // JsonSanitizer turns JSON-like text into well-formed JSON before Jackson builds
                // the tree.
                final JsonNode node = mapper.readTree(JsonSanitizer.sanitize(jsonString));
                if (node == null) {
                    return Collections.emptyList();
                }
                TypeReference<List<Map>> typeRef = new TypeReference<List<Map>>() {
                };
                // Raw Map entries hold whatever Jackson produced, so the id is cast and the values
                // are converted below.
                List<Map> facetList = mapper.<List<Map>>readValue(node, typeRef);

                for (Map facetMap : facetList) {

                    // The cast expects a string id; a missing id arrives as null.
                    String facetId = (String) facetMap.get(jsonFacetIdParameter);
                    Object facetValue = facetMap.get(jsonFacetValueIdParameter);

                    // a list of values or a single value
                    if (facetValue instanceof List) {
                        List facetValueList = (List) facetValue;
                        for (Object value : facetValueList) {

                            // List elements of any type are turned into strings, so a numeric 5
                            // becomes the value id 5.
                            FacetValueOption facetValueOption = options.getFacetValueOption(facetId, String.valueOf(value));
                            returnList.add(facetValueOption);
                        }
                    } else {
                        // A lone value is used only when it is a string; a lone number or object
                        // is skipped, and a missing value adds nothing for that facet.
                        if (facetValue instanceof String) {
                            FacetValueOption facetValueOption = options.getFacetValueOption(facetId, String.valueOf(facetValue));
                            returnList.add(facetValueOption);
                        }
                    }

                }
                return returnList;
            } catch (JsonProcessingException e) {
                // Parse and read errors are both rethrown unchecked as PluggableRuntimeException,
                // wrapping the cause.
                throw new PluggableRuntimeException(e);
            } catch (IOException e) {
                throw new PluggableRuntimeException(e);
            }

        }

        /**
         * Requested ordering by sortId, ascending or descending; the setters are protected, so
         * code outside this package and subclasses can only set it through the constructor.
         */
        public static class Sort implements SortOption {

            private String sortId;
            public String getSortId() { return sortId; }
            protected void setSortId(String sortId) { this.sortId = sortId; }

            private boolean ascending;
            public boolean isAscending() { return ascending; }
            protected void setAscending(boolean ascending) { this.ascending = ascending; }


            public Sort(String sortId, boolean ascending) {
                Validate.notNull("sortId", sortId);
                setSortId(sortId);
                setAscending(ascending);
            }

            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("Sort(");
                sb.append("sortId=").append(getSortId()).append(", ");
                sb.append("ascending=").append(isAscending());
                sb.append(")");
                return sb.toString();
            }

        }

        @Override
        public SortOption getSortOption(String sortId, boolean ascending) {
            // Builds a Sort option without storing it; setSortOption stores one.
            return new Sort(sortId, ascending);
        }


        private SortOption sortOption;
        @Override
        public void setSortOption(SortOption sortOption) { this.sortOption = sortOption; }
        public SortOption getSortOption() { return sortOption; }

        public static class Type implements TypeOption {

            /* The type. */
            private String type;
            public String getType() { return type; }
            public void setType(String type) { this.type = type; }


        }

        @Override
        public TypeOption getTypeOption(String type) {
            // Builds a Type option without storing it; setTypeOption stores one.
            final Type typeoption = new Type();
            typeoption.setType(type);
            return typeoption;
        }

        private TypeOption typeOption;
        @Override
        public void setTypeOption(TypeOption typeOption) { this.typeOption = typeOption; }
        public TypeOption getTypeOption() { return typeOption; }


        @Override
        public String toString() {
            // Prints expression, facet value options and sort but not root or type; a trailing
            // comma is trimmed, so expression x alone prints Options(expression=x) and empty
            // options print Options().
            final StringBuilder sb = new StringBuilder("Options(");
            if (getExpression() != null) {
                sb.append("expression=").append(getExpression()).append(",");
            }
            for (FacetValueOption value : getFacetValueOptions()) {
                sb.append(value).append(",");
            }
            if (getSortOption() != null) {
                sb.append(getSortOption());
            }
            if (sb.charAt(sb.length() - 1) == ',') {
                sb.setLength(sb.length() - 1);
            }
            sb.append(")");
            return sb.toString();
        }


    }







    /**
     * An entry in the list returned by Results.getSorts, with a display name and a flag for
     * whether it is selected; defaults to ascending and not selected.
     */
    public static class Sort implements Searchable.Sort {

        private String id;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }

        private String name;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }

        private boolean ascending = true;
        public boolean isAscending() { return ascending; }
        public void setAscending(boolean ascending) { this.ascending = ascending; }

        private boolean selected = false;
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }


        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Sort(");
            sb.append("id=").append(getId()).append(", ");
            sb.append("name=").append(getName()).append(", ");
            sb.append("ascending=").append(isAscending()).append(", ");
            sb.append("selected=").append(isSelected());
            sb.append(")");
            return sb.toString();
        }


    }

    /**
     * Adds facets, sorts, result-side facet value options and the type option to Service.Results;
     * the item list and total size go through the Service.Results constructor.
     */
    public static class Results<I extends Provider.Data> extends Service.Results<I> implements Searchable.Results<I> {

        /**
         * Adds display names on top of the inherited ids; the names play no part in equals or
         * hashCode.
         */
        public static class FacetValue extends Search.Options.FacetValue implements Searchable.Results.FacetValueOption {


            private String facetName;
            public String getFacetName() { return facetName; }
            public void setFacetName(String facetName) { this.facetName = facetName; }

            private String valueName;
            public String getValueName() { return valueName; }
            public void setValueName(String valueName) { this.valueName = valueName; }

            public FacetValue(String facetId, String valueId) {
                super(facetId, valueId);
            }

            /**
             * Copies only the two ids; facetName and valueName start null.
             */
            public FacetValue(Search.Options.FacetValue option) {
                super(option.getFacetId(), option.getValueId());
            }

        }

        /**
         * Converts each request option into a result option, one for one, keeping request order;
         * the list is sized to the input up front.
         */
        public static List<FacetValue> getResultFacetValue( List<Search.Options.FacetValue> requestOptions) {
            final List<FacetValue> resultOptions = new ArrayList<>(requestOptions.size());

            for (Search.Options.FacetValue requestOption : requestOptions) {
                resultOptions.add(new FacetValue(requestOption));
            }
            return resultOptions;
        }

        private List<? extends Facet> facets;
        public List<? extends Facet> getFacets() { return facets; }
        public void setFacets(List<? extends Facet> facets) { this.facets = facets; }

        private List<? extends Sort> sorts;
        public List<? extends Sort> getSorts() { return sorts; }
        public void setSorts(List<? extends Sort> sorts) { this.sorts = sorts; }

        private List<? extends Searchable.Results.FacetValueOption> options;
        public List<? extends Searchable.Results.FacetValueOption> getOptions() { return options; }
        public void setOptions(List<? extends Searchable.Results.FacetValueOption> options) { this.options = options; }

        private Options.TypeOption typeOption;

        public Options.TypeOption getTypeOption() {
            return typeOption;
        }

        public void setTypeOption(Options.TypeOption typeOption) {
            this.typeOption = typeOption;
        }

        public Results() {
            super();
        }

        public Results(List<I> items, int totalResultSize) {
            super(items, totalResultSize);
        }

    }

}
