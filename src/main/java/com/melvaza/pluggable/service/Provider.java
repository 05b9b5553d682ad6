package com.melvaza.pluggable.service;

import com.melvaza.pluggable.IConfigurable;
import com.melvaza.pluggable.IConfigurableProperties;

import java.util.List;

/**
 * The core provider type: a configurable service that the framework creates by class name and
 * initializes with its properties.
 *
 * @param <P>  the provider properties type
 */
public interface Provider<P extends Provider.Properties> extends IConfigurable<P>, Resetable, Testable {

    /**
     * @return a new properties instance of this provider's own type holding the given values
     */
    P getProperties(java.util.Properties properties);

    /**
     * Initializes the provider with its properties.
     */
    void init(P properties);

    /**
     * Provider properties: the class name, the name and the code of the provider.
     */
    interface Properties extends IConfigurableProperties {
        String getClassName();

        String getName();

        Code getCode();
    }

    /**
     * Paging options of a provider request.
     */
    interface Options {
        int getPageSize();

        int getPageStart();

        void setPageSize(int val);

        void setPageStart(int val);
    }

    /**
     * Data handed out by a provider, as a bean and as JSON.
     */
    interface Data {
        Object getBean();

        String getJSON();
    }

    /**
     * One page of items and the total number of results.
     */
    interface Results<I extends Data> {
        List<I> getItems();

        int getTotalResultsSize();
    }
}
