/*
 * Plain pair of host and port; nothing here checks either value.
 */
package com.myapp.cmain.network;

/**
 * Host and port of the HTTP proxy that a task's requests go through.
 */
public class ProxyConfig {

	private String host;
	private int port;
	
	public ProxyConfig(String host, int port) {
		this.host = host;
		this.port = port;
	}
	
	public String getHost() {
		return host;
	}
	
	public int getPort() {
		return port;
	}
}
