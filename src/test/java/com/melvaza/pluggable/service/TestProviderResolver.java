/*
 * Supplies AbstractProviderResolver with one ProviderComponent per provider name from the
 * configuration service, each carrying that name's properties.
 */
package com.melvaza.pluggable.service;

import com.melvaza.pluggable.util.ConfigurationService;
import com.melvaza.pluggable.util.ConfigurationServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The smallest resolver a host supplies: the provider components of the configuration service.
 */
public class TestProviderResolver extends AbstractProviderResolver {

    @Override
    protected List<ProviderComponent> getProviderComponents() throws ApplicationException {
        // ConfigurationServiceFactory.initService must have run first, as the tests do in their
        // setup.
        ConfigurationService service = ConfigurationServiceFactory.getService();
        List<ProviderComponent> components = new ArrayList<ProviderComponent>();
        for (String name : service.getProviderNames()) {
            components.add(new ProviderComponent(name, service.getProviderProperties(name)));
        }
        return components;
    }
}
