/*
 * Two-way connection combining reads through InputConnection and writes through OutputConnection.
 */
package net.melroro;

public interface StreamConnection extends InputConnection, OutputConnection {

}
