// Stand-in for the e-board (interactive whiteboard) room engine m_ebd, a native library not to be
// had: rooms are never joined and every engine call fails.
package cn.renlelin.voetest;

public class VoeActivity {
	public Engine m_ebd = new Engine();

	public static class Engine {
		public boolean EConnSetMyInfo(long handle, String username, String face, String defaultface, String sessionkey) {
			return false;
		}

		public void EConnLeaveRoom(long handle) {
		}
	}

	public void connEnterTempRoom(long userid, String sessionkey, String roompassword) {
	}

	public void createTempRoom(long userid, String sessionkey) {
	}
}
