/*
 * Stand-in for libClientConn.so, the native long-link client library (not to be had here).
 * MarsControl.netInit and PhoneRegisterActivity call System.loadLibrary("ClientConn"), which
 * Robolectric does not intercept; this empty library lets that call succeed. The client itself
 * is the Java transport stand-in com.velnora.cb.usemars.MarsWrapper in stubs/.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	(void) vm;
	(void) reserved;
	return JNI_VERSION_1_6;
}
