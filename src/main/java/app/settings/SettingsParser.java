package app.settings;

import com.google.firebase.crashlytics.internal.common.SystemCurrentTimeProvider;
import com.google.firebase.crashlytics.internal.settings.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a settings JSON object into a settings object.
 */
public interface SettingsParser {

  /**
   * Callers must handle JSONException for settings JSON that cannot be parsed.
   */
  Settings parseSettings(SystemCurrentTimeProvider currentTimeProvider,JSONObject settingsJson) throws JSONException;
}
