/*
 * Declares three sort choices, DEFAULT, AZ and ZA, with no extra data.
 */
package com.quavevik.geniptv.utils

enum class SortOrder { DEFAULT, AZ, ZA }
