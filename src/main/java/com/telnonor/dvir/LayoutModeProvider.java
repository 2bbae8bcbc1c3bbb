/*
 * Lets a Context tell adapters to use compact row layouts.
 */
package com.telnonor.dvir;

public interface LayoutModeProvider {
	boolean isCompactLayout();
}
