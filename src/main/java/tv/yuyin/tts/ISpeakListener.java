/*
 * Callbacks the service fires when speech ends or is cancelled.
 */
package tv.yuyin.tts;

public interface ISpeakListener {
	public void onSpeakEnd();

	public void onSpeakCancel();
}
