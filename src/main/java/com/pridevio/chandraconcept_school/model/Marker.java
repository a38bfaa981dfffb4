/*
 * An empty class with no fields or methods.
 */
package com.pridevio.chandraconcept_school.model;

public class Marker {
}
