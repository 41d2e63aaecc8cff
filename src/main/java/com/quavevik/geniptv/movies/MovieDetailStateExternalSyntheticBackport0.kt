/*
 * Declares an internal class with no members or behavior.
 */
package com.quavevik.geniptv.movies

internal class MovieDetailStateExternalSyntheticBackport0
