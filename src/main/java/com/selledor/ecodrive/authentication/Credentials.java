/*
 * Holds a username and password and offers format checks before login; the username is fixed at
 * construction while the password can be replaced.
 */
package com.selledor.ecodrive.authentication;

import com.selledor.ecodrive.utils.Functions;

import org.apache.commons.validator.routines.EmailValidator;

/*
 * Credentials Class to manage Username, Password
 * */
public class Credentials
{

	private String username = null;
	private String password = null;

	public Credentials(String uname, String password)
	{
		this.setUsername(uname);
		this.setPassword(password);
	}

	public String getUsername()
	{
		return this.username;
	}

	private void setUsername(String uname)
	{
		this.username = uname;
	}

	public String getPassword()
	{
		return this.password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * True only when both values are non-null and non-empty and the username passes the Apache
	 * Commons email validator, unlike isUsernameValid, which goes through Functions.
	 */
	public boolean checkFormat()
	{
		return this.username != null &&
				this.password != null &&
				!this.username.isEmpty() &&
				!this.password.isEmpty() &&
				EmailValidator.getInstance().isValid(this.username);
	}

	public boolean isUsernameValid()
	{
		return Functions.validateEmail(this.username);
	}

	public boolean isPasswordValid()
	{
		return Functions.validatePassword(this.password);
	}

}
