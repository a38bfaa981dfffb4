/*
 * Declares an empty public class with no fields or methods.
 */
package com.pridevio.chandraconcept_school;

public class EmptyPlaceholder {
}
