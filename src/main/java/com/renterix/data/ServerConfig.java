/*
 * Three strings with no methods; the port is kept as text too.
 */
package com.renterix.data;

/**
 * The server address saved on the network settings screen, all null.
 */
public class ServerConfig {
    public String host = null;
    public String service = null;
    public String port = null;
}
