/*
 * A click response with only Response's result code under tag 0.
 */
package MobWin;

public final class ResClickAD extends Response {
}
