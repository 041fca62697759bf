/*
 * Receives a MagicAdLoader's load success, load failure and click events.
 */
package base.ad;

public interface MagicAdListener {

	void onAdLoaded(String adType);

	void onAdLoadError(boolean allLoadFailed);

	void onAdClicked(String adType);

}
