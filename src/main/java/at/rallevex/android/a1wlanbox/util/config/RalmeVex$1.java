/*
 * Declares a final HashSet of strings that adds no members of its own.
 */
package at.rallevex.android.a1wlanbox.util.config;

import java.util.HashSet;

public final class RalmeVex$1 extends HashSet<String> {
}
