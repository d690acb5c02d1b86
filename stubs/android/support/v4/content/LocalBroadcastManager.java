// Stand-in for the support library's LocalBroadcastManager; the app names it only as a field type.
package android.support.v4.content;

/**
 * Empty, unlike the library's broadcast class.
 */
public class LocalBroadcastManager {
}
