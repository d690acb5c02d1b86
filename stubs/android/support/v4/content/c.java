// Stand-in for the support library's local broadcast manager under its obfuscated build's name;
// the app names it only as a field type.
package android.support.v4.content;

public class c {
}
