/*
 * Empty class with no fields, methods or state of its own.
 */
package com.quavevik.geniptv;

public final class GenIPTVApp_ComponentTreeDeps {
}
