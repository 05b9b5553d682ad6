package com.melvaza.pluggable.service;

import javax.servlet.http.HttpServletRequest;

/**
 * The smallest request context a host supplies: it holds its resolver and the request.
 */
public class TestRequestContext extends AbstractRequestContext {

    private IProviderResolver mResolver;

    public TestRequestContext(HttpServletRequest request) {
        setRequest(request);
    }

    @Override
    public void setProviderResolver(IProviderResolver pr) {
        mResolver = pr;
    }

    @Override
    public IProviderResolver getProviderResolver() {
        return mResolver;
    }
}
