/*
 * Receives a JsonPostTask reply on the main thread; null means the request failed.
 */
package com.pridevio.chandraconcept_school.listeners;

public interface ResponseListener {
    void onResponse(String response);
}
