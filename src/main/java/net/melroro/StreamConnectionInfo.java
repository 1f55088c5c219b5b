/*
 * Stream connection with two extra int queries, readValue(int) and available().
 */
package net.melroro;

public interface StreamConnectionInfo extends StreamConnection {
   int readValue(int i);   
   int available();
}
