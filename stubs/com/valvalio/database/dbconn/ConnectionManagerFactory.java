package com.valvalio.database.dbconn;

/**
 * Stand-in for the maker's database library, which is not served: gives the one connection
 * manager.
 */
public final class ConnectionManagerFactory {

	private static final ConnectionManager manager = new ConnectionManager();

	public static ConnectionManager getConnectionManager() {
		return manager;
	}

}
