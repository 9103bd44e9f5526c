/*
 * An activation response with only the result code that Response keeps under tag 0.
 */
package MobWin;

public final class ResActivateApp extends Response {
}
