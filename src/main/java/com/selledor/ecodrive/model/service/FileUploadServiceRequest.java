/*
 * Extends the request base with an InputStream payload for upload calls. It also reports true from
 * hasStreams, so these requests can be told apart from the plain JSON ones.
 */
package com.selledor.ecodrive.model.service;

import java.io.InputStream;

abstract public class FileUploadServiceRequest<T> extends ServiceRequest<T>
{
    private InputStream stream;

    public FileUploadServiceRequest(Class<T> outputClass)
    {
        super(outputClass);
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    @Override
	public boolean hasStreams() {
		return true;
	}
}
