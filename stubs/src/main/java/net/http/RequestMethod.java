// Stands in for the HTTP method enum of the outside library `net.http` (HttpConnectionUtil), which no
// registry here serves: the game's FetchThread picks the method of its request with it.
package net.http;

public enum RequestMethod {
    GET,
    POST
}
