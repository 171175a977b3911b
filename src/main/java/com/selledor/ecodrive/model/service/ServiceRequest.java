/*
 * Serves as the base for every service call. Each subclass fixes its response type through the
 * constructor and supplies its endpoint path. The listener and output class are held with the
 * request but are marked @JsonIgnore, so Jackson leaves them out of the request body. hasStreams
 * reports false unless a subclass overrides it, as FileUploadServiceRequest does.
 */
package com.selledor.ecodrive.model.service;

import com.selledor.ecodrive.net.NetworkServiceListener;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

abstract public class ServiceRequest<T> implements Serializable
{
    private static final long serialVersionUID = 779089967022981025L;

    @JsonIgnore
    private NetworkServiceListener<T> listener;
    @JsonIgnore
    private Class<T> outputClass;

    @JsonIgnore
    public ServiceRequest(Class<T> outputClass)
    {
        this.outputClass = outputClass;
    }
    
    public Class<T> getOutputClass() {
		return outputClass;
	}
    
    @JsonIgnore
    public NetworkServiceListener<T> getListener() {
        return listener;
    }

    @JsonIgnore
    public void setListener(NetworkServiceListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Reports whether the request carries stream content rather than only JSON fields. It is not a
     * get/is bean method, so it is never written as a JSON property.
     */
    public boolean hasStreams() {
        return false;
    }

    @JsonIgnore
    abstract public String getEndpoint();

}
