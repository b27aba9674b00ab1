/*
 * Stand-in for libCheckVersion, the version check codec of com.xm.version.CheckVersion. It builds
 * the request and decodes the answer of the version server (the server stand-in speaks the same
 * frames). All numbers are big-endian.
 *
 * Request, handed over through CheckVersion.SetBytes(byte[], int):
 *   int32 frame length (this field included) | int16 1 (version check) | int16 n |
 *   n bytes UTF-8 "<channel id>|<channel version>|<lib version>|<res version>"
 *
 * Answer, decoded by SetDecodeNotifyCheckVerJNI:
 *   int32 frame length | int16 2 (version answer) | int16 result id (0, or 114 for maintenance) |
 *   then up to three records, apk, so and res in that order:
 *   int16 check result (0 none, 89 recommended, 90 must) | int32 target version | int16 m |
 *   m bytes URL
 * It calls CheckVersion.SetUpGradeResult, then SetApkUpGrage, SetSoUpGrage and SetResUpGrage;
 * a record the frame leaves out is passed as no upgrade.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define CHECK_VERSION "com/xm/version/CheckVersion"

static int get16(const unsigned char *p)
{
	return (p[0] << 8) | p[1];
}

static int get32(const unsigned char *p)
{
	return (int)(((unsigned)p[0] << 24) | ((unsigned)p[1] << 16) | ((unsigned)p[2] << 8) | p[3]);
}

static void put16(unsigned char *p, int v)
{
	p[0] = (v >> 8) & 0xff;
	p[1] = v & 0xff;
}

static void put32(unsigned char *p, int v)
{
	put16(p, (v >> 16) & 0xffff);
	put16(p + 2, v & 0xffff);
}

static int static_int(JNIEnv *env, const char *cls, const char *name, const char *sig, int arg, int has_arg)
{
	jclass c = (*env)->FindClass(env, cls);
	jmethodID m = (*env)->GetStaticMethodID(env, c, name, sig);
	return has_arg ? (*env)->CallStaticIntMethod(env, c, m, arg) : (*env)->CallStaticIntMethod(env, c, m);
}

static void device_info(JNIEnv *env, int dit, char *out, size_t size)
{
	jclass c = (*env)->FindClass(env, "com/xm/ddz/utils/Utils");
	jmethodID m = (*env)->GetStaticMethodID(env, c, "getDeviceInfo", "(I)Ljava/lang/String;");
	jstring s = (jstring)(*env)->CallStaticObjectMethod(env, c, m, dit);
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

JNIEXPORT jboolean JNICALL Java_com_xm_version_CheckVersion_DecodeCheckVersionJNI(JNIEnv *env, jobject self)
{
	char channel[256], version[256], body[1024];
	unsigned char frame[1100];
	device_info(env, 1, channel, sizeof(channel));
	device_info(env, 26, version, sizeof(version));
	int lib = static_int(env, "com/xm/ddz/load/UpgradeUtils", "getLibVersion", "()I", 0, 0);
	int res = static_int(env, "com/xm/ddz/load/UpgradeUtils", "getResVer", "()I", 0, 0);
	int n = snprintf(body, sizeof(body), "%s|%s|%d|%d", channel, version, lib, res);
	if (n < 0 || n >= (int)sizeof(body))
		return JNI_FALSE;
	int length = 8 + n;
	put32(frame, length);
	put16(frame + 4, 1);
	put16(frame + 6, n);
	memcpy(frame + 8, body, n);

	jbyteArray data = (*env)->NewByteArray(env, length);
	(*env)->SetByteArrayRegion(env, data, 0, length, (const jbyte *)frame);
	jclass c = (*env)->FindClass(env, CHECK_VERSION);
	jmethodID set = (*env)->GetStaticMethodID(env, c, "SetBytes", "([BI)Ljava/lang/String;");
	(*env)->CallStaticObjectMethod(env, c, set, data, length);
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_xm_version_CheckVersion_SetDecodeNotifyCheckVerJNI(JNIEnv *env, jobject self, jbyteArray array, jint length)
{
	static const char *setters[3] = { "SetApkUpGrage", "SetSoUpGrage", "SetResUpGrage" };
	unsigned char frame[8192];
	if (length < 8 || length > (jint)sizeof(frame) || length > (*env)->GetArrayLength(env, array))
		return -1;
	(*env)->GetByteArrayRegion(env, array, 0, length, (jbyte *)frame);
	if (get32(frame) != length || get16(frame + 4) != 2)
		return -1;

	jclass c = (*env)->FindClass(env, CHECK_VERSION);
	(*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "SetUpGradeResult", "(I)V"), get16(frame + 6));
	int pos = 8;
	for (int i = 0; i < 3; i++) {
		int check = 0, target = 0, url_len = 0;
		const unsigned char *url = frame;
		if (pos + 8 <= length) {
			check = get16(frame + pos);
			target = get32(frame + pos + 2);
			url_len = get16(frame + pos + 6);
			url = frame + pos + 8;
			if (pos + 8 + url_len > length)
				return -1;
			pos += 8 + url_len;
		}
		jbyteArray url_bytes = (*env)->NewByteArray(env, url_len);
		(*env)->SetByteArrayRegion(env, url_bytes, 0, url_len, (const jbyte *)url);
		jmethodID set = (*env)->GetStaticMethodID(env, c, setters[i], "(II[BI)V");
		(*env)->CallStaticVoidMethod(env, c, set, check, target, url_bytes, url_len);
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_com_xm_version_CheckVersion_TestJNI(JNIEnv *env, jobject self)
{
	return 0;
}
