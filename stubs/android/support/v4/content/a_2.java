// Stand-in for the support library's ContextCompat under its obfuscated build's name.
package android.support.v4.content;

public class a_2 extends ContextCompat {
}
