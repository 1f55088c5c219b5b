/*
 * Base message contract: an address string that can be read and set, plus a timestamp.
 */
package app.messaging;

import java.util.Date;

public interface Message {
	abstract public String getAddress();

	abstract public Date getTimestamp();

	abstract public void setAddress(String address);
}
