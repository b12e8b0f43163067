// Stand-in for com.data.orm, the SQLite table-mapper library the app uses (served by no registry):
// the description of one database that BaseDatabase opens.
package com.data.orm;

/**
 * Names a database, its schema version and the tables it holds.
 */
public interface DatabaseConfig {
    String getName();

    int getVersion();

    TableMapper[] getTableMappers();
}
