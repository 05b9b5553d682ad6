package com.melvaza.pluggable.service;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Core interface that must be implemented to provide authentication services
 */
public interface Authentication<T extends Authentication.Context> extends SessionOriented<T> {

	/**
	 * @return the logged in user
	 */
	User getUser();

	/**
	 * Performs a user login attempt
	 * 
	 * @param username the user name 
	 * @param password the password
	 * @return the authenticated user
	 */
	User login(String username, String password);

	/**
	 * Performs a user logout operation 
	 */
	void logout();

	/**
	 * A user
	 */
	interface User extends Provider.Data, Serializable { 
	    String getId();
	    String getName();
	    Date getLoginDate(); 
	}

	/**
	 * Core interface for registering object clients with the {@link Authentication} service
	 */
	interface Client extends Serializable {
	    void login(User user);
	    void logout(User user);
	}

	/**
	 * Interface that defines the state of an authenticated user
	 */
	interface Context extends SessionOriented.Context {

		/**
		 * Sets the user name in the context
		 * @param userName the user name
		 */
		void setUserName(String userName);

		/**
		 * @return the context user
		 */
		User getUser();

		/**
		 * Logs out the current user
		 */
		void logout();

		/**
		 * Registers a client with this service instance
		 * @param client the client to be registered
		 */
		void register(Client client);

		/**
		 * Unregisters a client from this service instance
		 * @param client the client to be unregistered
		 */
		void unregister(Client client);

		/**
		 * @return the list of clients registered with this service instance
		 */
		List<Client> getClients();
	}
}
