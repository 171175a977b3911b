/*
 * Response wrapper for the user lookup. Jackson places the User under the GetUser_FilteredResult
 * property through the annotated setter, and getUser hands it to callers.
 */
package com.selledor.ecodrive.model.service.user;

import com.selledor.ecodrive.model.User;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetUserResponse implements Serializable {
	private static final long serialVersionUID = -7154615897237549791L;
	
	private User user; 

	public User getUser() {
		return user;
	}

	@JsonProperty("GetUser_FilteredResult")
	public void setUser(User user) {
		this.user = user;
	}
	
}
