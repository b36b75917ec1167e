/*
 * Receives self-handled in-app campaign data through the in-app listener callback and only logs
 * it.
 */
package callback;

import com.moengage.inapp.listeners.SelfHandledAvailableListener;
import com.moengage.inapp.model.SelfHandledCampaignData;

import app.util.AppLogger;

public final class SfmSelfHandledCallback implements SelfHandledAvailableListener {
  @Override
  public void onSelfHandledAvailable(SelfHandledCampaignData data) {
    // Logs at error level; string concatenation prints a null data as "null".
    AppLogger.INSTANCE.error("SFM SelfHandledCallback.onSelfHandledAvailable() Data: " + data);
  }
}
