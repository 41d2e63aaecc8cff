/*
 * Declares an empty internal class with no members or behaviour.
 */
package com.quavevik.geniptv.utils

internal /* synthetic */ class CatchupUrlTesterTestResultExternalSyntheticBackport0 {
}
