package com.valvalio.database.dbconn;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Stand-in for the maker's connection manager, which is not served: opens a JDBC connection for
 * a named database, whose url, user and password are read from dbconn.properties on the
 * classpath (NAME.url, NAME.user, NAME.password).
 */
public final class ConnectionManager {

	public Connection getConnection(String name) throws SQLException {
		Properties props = new Properties();
		InputStream in = ConnectionManager.class.getClassLoader().getResourceAsStream("dbconn.properties");
		try {
			props.load(in);
			in.close();
		} catch (IOException e) {
			throw new SQLException("dbconn.properties could not be read", e);
		}
		return DriverManager.getConnection(props.getProperty(name + ".url"), props.getProperty(name + ".user"),
				props.getProperty(name + ".password"));
	}

}
