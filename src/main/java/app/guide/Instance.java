/*
 * Provides a single shared Instance of Base through INSTANCE.
 */
package app.guide;

public final class Instance extends Base {
    public static final Instance INSTANCE = new Instance();
}
