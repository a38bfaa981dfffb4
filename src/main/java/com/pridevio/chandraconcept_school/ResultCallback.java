/*
 * Declares a one-method callback that receives a single string result.
 */
package com.pridevio.chandraconcept_school;

public interface ResultCallback {
    void onResult(String result);
}
