package callback;

import Z6.g_2;

import app.util.AppLogger;

public final class SfmSelfHandledCallback implements Y6.c_2 {
  @Override
  public void a(g_2 data) {
    // The data is only logged at error level, and null prints as "null".
    AppLogger.instance.error("SFM SelfHandledCallback.onSelfHandledAvailable() Data: " + data);
  }
}
