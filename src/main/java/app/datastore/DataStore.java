/*
 * Interface for a store with exists, create, close and a DataOutputStream opener.
 */
package app.datastore;

import java.io.DataOutputStream;

public interface DataStore {

	boolean exists();

	void create();

	void close();

	DataOutputStream openOutputStream();

}
