/*
 * Stand-in for the school's backend: one service of the router, chosen by the `method` parameter.
 */
package net.ralrivel.project.stubs.server;

import java.util.Map;

public interface RouterMethod {

	/** p holds every request parameter (appKey, sign and the like included). */
	Reply call(Map<String, String> p, ServerState s);
}
