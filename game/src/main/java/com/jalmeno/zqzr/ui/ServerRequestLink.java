/*
 * A link that holds one ServerRequest, with left and right neighbour links.
 */
package com.jalmeno.zqzr.ui;

class ServerRequestLink
{
	ServerRequestLink left = null;
	ServerRequestLink right = null;
	ServerRequest payload = null;
}
