/*
 * Empty marker interface: implementing it adds no methods and only tags a type.
 */
package com.h8.view;

public interface ViewMarker {
}
