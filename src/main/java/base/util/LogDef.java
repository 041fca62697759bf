/*
 * Declares an empty class with no fields or methods.
 */
package base.util;

public class LogDef {
}
