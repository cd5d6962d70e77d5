/*
 * Three constants with no fields or methods, so each one is only a bare selector value.
 */
package app.util;

public enum InitMode {

	SYNCHRONIZED, PUBLICATION, NONE
}
