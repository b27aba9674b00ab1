/*
 * Stand-in for libddz, the native game (a cocos2d-x game) that is not here. It receives every
 * native call of the Java side and prints it on one line, "Class.method(arguments)", to standard
 * output. Each line is also kept, so that a test can take them with ddzstub.NativeCalls.drain().
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *calls = NULL;
static size_t calls_len = 0;

static void record(const char *fmt, ...)
{
	char line[4096];
	va_list args;
	va_start(args, fmt);
	vsnprintf(line, sizeof(line), fmt, args);
	va_end(args);
	printf("native <- %s\n", line);
	fflush(stdout);
	pthread_mutex_lock(&lock);
	size_t n = strlen(line);
	char *grown = realloc(calls, calls_len + n + 2);
	if (grown != NULL) {
		calls = grown;
		memcpy(calls + calls_len, line, n);
		calls[calls_len + n] = '\n';
		calls_len += n + 1;
		calls[calls_len] = '\0';
	}
	pthread_mutex_unlock(&lock);
}

/* the characters of a Java string, or "null"; release with release_text */
static const char *text(JNIEnv *env, jstring s)
{
	return s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release_text(JNIEnv *env, jstring s, const char *chars)
{
	if (s != NULL)
		(*env)->ReleaseStringUTFChars(env, s, chars);
}

#define S1(a) const char *t##a = text(env, a)
#define R1(a) release_text(env, a, t##a)

/* org.cocos2dx.lib.Cocos2dxMessages */
JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxMessages_SendMessageToNativeLogin(JNIEnv *env, jclass c, jstring uid, jstring session, jint type)
{
	S1(uid); S1(session);
	record("Cocos2dxMessages.SendMessageToNativeLogin(%s, %s, %d)", tuid, tsession, type);
	R1(uid); R1(session);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxMessages_SendMessageToNativeS(JNIEnv *env, jclass c, jint type, jstring content)
{
	S1(content);
	record("Cocos2dxMessages.SendMessageToNativeS(%d, %s)", type, tcontent);
	R1(content);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxMessages_SendMessageToNativeShare(JNIEnv *env, jclass c, jint channel, jint shared, jint result)
{
	record("Cocos2dxMessages.SendMessageToNativeShare(%d, %d, %d)", channel, shared, result);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxMessages_SendMessageToNativeI(JNIEnv *env, jclass c, jint type, jint content)
{
	record("Cocos2dxMessages.SendMessageToNativeI(%d, %d)", type, content);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxMessages_SendMessageToNativePay(JNIEnv *env, jclass c, jint type, jstring pic, jstring order, jstring fee, jstring num)
{
	S1(pic); S1(order); S1(fee); S1(num);
	record("Cocos2dxMessages.SendMessageToNativePay(%d, %s, %s, %s, %s)", type, tpic, torder, tfee, tnum);
	R1(pic); R1(order); R1(fee); R1(num);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxMessages_SendMessageToNativeJs(JNIEnv *env, jclass c, jint sid)
{
	record("Cocos2dxMessages.SendMessageToNativeJs(%d)", sid);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxMessages_SendMessageToNativeAliyunPUrl(JNIEnv *env, jclass c, jstring content)
{
	S1(content);
	record("Cocos2dxMessages.SendMessageToNativeAliyunPUrl(%s)", tcontent);
	R1(content);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxMessages_SendMessageToNativeLianTongPay(JNIEnv *env, jclass c)
{
	record("Cocos2dxMessages.SendMessageToNativeLianTongPay()");
}

/* elsavio.ThirdXmPayMessage */
JNIEXPORT void JNICALL Java_elsavio_ThirdXmPayMessage_SendMessageToNativeThirdMiCanLogin(JNIEnv *env, jclass c, jint type)
{
	record("ThirdXmPayMessage.SendMessageToNativeThirdMiCanLogin(%d)", type);
}

JNIEXPORT void JNICALL Java_elsavio_ThirdXmPayMessage_SendMessageToNativeThirdLogin(JNIEnv *env, jclass c, jint type, jstring uid, jstring session)
{
	S1(uid); S1(session);
	record("ThirdXmPayMessage.SendMessageToNativeThirdLogin(%d, %s, %s)", type, tuid, tsession);
	R1(uid); R1(session);
}

JNIEXPORT void JNICALL Java_elsavio_ThirdXmPayMessage_SendMessageToNativeThirdPay(JNIEnv *env, jclass c, jint type, jstring content)
{
	S1(content);
	record("ThirdXmPayMessage.SendMessageToNativeThirdPay(%d, %s)", type, tcontent);
	R1(content);
}

JNIEXPORT void JNICALL Java_elsavio_ThirdXmPayMessage_SendMessageToNativeThirdPayNew(JNIEnv *env, jclass c, jint type, jstring content, jint payType)
{
	S1(content);
	record("ThirdXmPayMessage.SendMessageToNativeThirdPayNew(%d, %s, %d)", type, tcontent, payType);
	R1(content);
}

JNIEXPORT void JNICALL Java_elsavio_ThirdXmPayMessage_SendMessageToNativePhoneUnicomPay(JNIEnv *env, jclass c, jint type, jstring param)
{
	S1(param);
	record("ThirdXmPayMessage.SendMessageToNativePhoneUnicomPay(%d, %s)", type, tparam);
	R1(param);
}

JNIEXPORT void JNICALL Java_elsavio_ThirdXmPayMessage_SendMessageToNativeThirdAliPay(JNIEnv *env, jclass c, jint type, jstring pic, jstring order, jstring fee, jstring num)
{
	S1(pic); S1(order); S1(fee); S1(num);
	record("ThirdXmPayMessage.SendMessageToNativeThirdAliPay(%d, %s, %s, %s, %s)", type, tpic, torder, tfee, tnum);
	R1(pic); R1(order); R1(fee); R1(num);
}

JNIEXPORT void JNICALL Java_elsavio_ThirdXmPayMessage_SendMessageToNativeThirdPayFail(JNIEnv *env, jclass c, jint type, jstring content)
{
	S1(content);
	record("ThirdXmPayMessage.SendMessageToNativeThirdPayFail(%d, %s)", type, tcontent);
	R1(content);
}

/* com.xm.web.XmWebMessage */
JNIEXPORT void JNICALL Java_com_xm_web_XmWebMessage_SendWebMessageToNativeI(JNIEnv *env, jclass c, jint type, jint content)
{
	record("XmWebMessage.SendWebMessageToNativeI(%d, %d)", type, content);
}

JNIEXPORT void JNICALL Java_com_xm_web_XmWebMessage_SendWebMessageToCPP(JNIEnv *env, jclass c, jstring json)
{
	S1(json);
	record("XmWebMessage.SendWebMessageToCPP(%s)", tjson);
	R1(json);
}

JNIEXPORT void JNICALL Java_com_xm_web_XmWebMessage_SendWebMessageToNativeJs(JNIEnv *env, jclass c, jint index)
{
	record("XmWebMessage.SendWebMessageToNativeJs(%d)", index);
}

/* com.xm.ddz.MessageCallback */
JNIEXPORT jint JNICALL Java_com_xm_ddz_MessageCallback_callC(JNIEnv *env, jobject self, jint id, jbyteArray body)
{
	record("MessageCallback.callC(%d, %d bytes)", id, body == NULL ? 0 : (*env)->GetArrayLength(env, body));
	return 0;
}

/* the test helper ddzstub.NativeCalls: the lines recorded since the last call */
JNIEXPORT jstring JNICALL Java_ddzstub_NativeCalls_drain(JNIEnv *env, jclass c)
{
	pthread_mutex_lock(&lock);
	jstring out = (*env)->NewStringUTF(env, calls == NULL ? "" : calls);
	calls_len = 0;
	if (calls != NULL)
		calls[0] = '\0';
	pthread_mutex_unlock(&lock);
	return out;
}
