/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package cz.velvavik.app.components;

public interface DoubleClickable {

}
