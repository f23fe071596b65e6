/*
 * Declares an empty interface; implementing it adds no methods or behavior.
 */
package net.ralrivel.project.megrez.base;

public interface BackHandledInterface {

}
