/*
 * Stand-in for libmegjb, China Mobile's carrier billing library, which DDZApplication loads on a
 * China Mobile card. It loads and does nothing.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
