/*
 * Part of the stand-in server (see StandInServer): registers the handlers of each job.
 */
package standin;

final class Handlers {

	private Handlers() {
	}

	static void registerAll(StandInServer server) {
		AccountHandlers.register(server);
		SchoolHandlers.register(server);
		SchoolWorkHandlers.register(server);
	}
}
