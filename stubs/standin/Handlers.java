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
		GameHandlers.register(server);
		MessageHandlers.register(server);
		MainHandlers.register(server);
		VideoHandlers.register(server);
		SettingHandlers.register(server);
		ContactHandlers.register(server);
		ChatHandlers.register(server);
		WebHandlers.register(server);
		ShopHandlers.register(server);
		SchoolWorkHandlers.register(server);
	}
}
