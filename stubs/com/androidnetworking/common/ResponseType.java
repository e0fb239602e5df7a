/* Stand-in for the JSON request library's response type; only JSON objects are served. */
package com.androidnetworking.common;

public enum ResponseType {
    JSON_OBJECT
}
