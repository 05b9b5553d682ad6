/*
 * Stand-in for the registry service's client library, which can't be had here.
 * Written from this library's callers: only the members they use.
 */
package com.melvaza.wcm.service.iwovregistry.adaptorclients.context;

/**
 * How a registry call is made: the service addressed, the request type, the timeout and retries.
 */
public class ContextProperties {
    private String serviceId;
    private String requestType;
    private int connectionTimeOut;
    private int maxRetry;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public String toString() {
        return "ContextProperties(serviceId=" + serviceId + ", requestType=" + requestType
                + ", connectionTimeOut=" + connectionTimeOut + ", maxRetry=" + maxRetry + ")";
    }
}
