package com.selledor.ecodrive.taskscheduler.services;

import com.selledor.ecodrive.taskscheduler.exception.ServiceException;
import com.selledor.ecodrive.taskscheduler.rest.bean.BeanResponse;

/**
 * Interface for the Services.
 *
 *
 */
public interface IService {
	
	/**
	 * The method for invoking the services.
	 * 
	 * @return the bean response from the services.
	 * @throws ServiceException
	 */
	public BeanResponse callService() throws ServiceException;
}
