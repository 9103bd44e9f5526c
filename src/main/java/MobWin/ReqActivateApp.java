/*
 * An activation request holding only the app and user info that Request writes under tags 0 and 1.
 */
package MobWin;

public final class ReqActivateApp extends Request {
}
