/*
 * An empty public class that declares no fields, constructors or methods.
 */
package net.ralrivel.project.megrezlib.network.http;

public class BaseSerivce {
}
