/*
 * Subclasses FileProvider with no added members, so it inherits every behavior unchanged.
 */
package com.pridevio.chandraconcept_school;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
