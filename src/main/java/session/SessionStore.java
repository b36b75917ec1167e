/*
 * Declares an abstract contract for entries, records, keys and settings, with no state or behavior
 * of its own, so implementations supply all of it. Values from its getters feed the JSON builders:
 * the k_2 from getSyncState and the x_2 from getState match the first two parameters of toJson.
 * Methods that declare JSONException may fail while reading or writing org.json objects, and
 * callers must handle that.
 */
package session;

import R5.A_2;
import R5.B_2;
import R5.i_2;
import R5.j_2;
import R5.k_2;
import R5.x_2;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract interface SessionStore
{
  public abstract int countPending(V5.b_2 entry);
  
  public abstract int countRecords(V5.b_2 entry);
  
  public abstract int getRetryCount();
  
  public abstract long getCount();
  
  public abstract long getSize();
  
  public abstract long getTotalCount();
  
  public abstract long measureSize(V5.c_2 data);
  
  public abstract long getLastModified();
  
  public abstract long sizeOf(V5.b_2 entry);
  
  /**
   * Takes a raw List, so element types are not checked at compile time.
   */
  public abstract long sumSizes(List list);
  
  public abstract long getLength();
  
  public abstract x_2 getState();
  
  public abstract String getAuthToken();
  
  public abstract String getDescription();
  
  public abstract String getName();
  
  public abstract k_2 getSyncState();
  
  public abstract String getTitle();
  
  public abstract String getUserName();
  
  public abstract String getVersion();
  
  public abstract S5.b_2 getFilter();
  
  public abstract void setFilter(S5.b_2 filter);
  
  public abstract void setLimit(int limit);
  
  public abstract void setOffset(long offset);
  
  public abstract void addRecord(V5.a_2 record);
  
  public abstract Z5.d_2 getInfo();
  
  /**
   * listAll and listPage share the same int-count signature and raw List return, so any difference
   * between them lies only in implementations.
   */
  public abstract List listAll(int count);
  
  public abstract List listPage(int count);
  
  public abstract Set getKeys();
  
  public abstract void setKeys(Set keys);
  
  public abstract V5.a_2 findRecord(String key);
  
  /**
   * Returns the same i_2 type that setHandler accepts, so a looked-up entry can be passed back to
   * it.
   */
  public abstract i_2 findEntry(String key);
  
  /**
   * Pairs with setConfig, which accepts the same B_2 type, but only this read may throw
   * JSONException.
   */
  public abstract B_2 getConfig()
    throws JSONException;
  
  public abstract X5.a_2 getResult()
    throws JSONException, u5.a_2;
  
  public abstract long getRecordId(V5.d_2 item);
  
  public abstract void setConfig(B_2 config);
  
  public abstract void setLocale(String locale);
  
  public abstract void setRecordId(long recordId);
  
  public abstract j_2 getSettings()
    throws JSONException;
  
  public abstract void setTimestamp(long timestamp);
  
  public abstract void removeKey(String key);
  
  public abstract void removeEntry(String key);
  
  public abstract void putValue(String key, String value);
  
  public abstract boolean hasPending();
  
  public abstract void setHandler(i_2 entry);
  
  public abstract boolean isEmpty();
  
  public abstract boolean isEnabled();
  
  public abstract boolean isDirty();
  
  public abstract void setEnabledFlag(boolean enabled);
  
  /**
   * Unlike the other boolean queries, this one declares JSONException, so a readiness check can
   * fail instead of answering.
   */
  public abstract boolean isReady()
    throws JSONException;
  
  public abstract void setSource(String source);
  
  public abstract void setSyncEnabled(boolean enabled);
  
  public abstract boolean isVisible();
  
  public abstract void setVisible(boolean visible);
  
  public abstract String getPath();
  
  public abstract void clearCache();
  
  public abstract void flush();
  
  public abstract void reset();
  
  public abstract void rollback();
  
  public abstract void setAutoCommit(boolean autoCommit);
  
  public abstract void setLastRecord(V5.a_2 record);
  
  public abstract void close();
  
  public abstract void setExpiry(long expiry);
  
  public abstract JSONObject toJson(k_2 syncState, x_2 state, A_2 instance)
    throws JSONException;
  
  /**
   * Serializes the A_2 instance alone, without the sync state and state that toJson also takes.
   */
  public abstract JSONObject toJsonRecord(A_2 instance)
    throws JSONException;
}
