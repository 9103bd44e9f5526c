/*
 * A play-report response with only Response's result code under tag 0.
 */
package MobWin;

public final class ResReportAdPlayInfo extends Response {
}
