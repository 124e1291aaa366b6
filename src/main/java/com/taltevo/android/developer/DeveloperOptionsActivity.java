/*
 * Developer settings screen for the app. The activity loads its headers from XML and picks one or
 * two panes by screen size; on a single pane it jumps straight to the first header.
 * GeneralPreferenceFragment reads the current state from ELog, StaticUtils and Controller into its
 * preferences, then routes every edit or tap through two shared listeners. Those listeners write
 * back to the same sources: logging flags, file output, the server base URL (which also restarts
 * the logon flow and Volley), an in-app browser, and dumps of the database and shared preferences.
 * On non-debuggable builds, console and log-file output are turned off.
 */
package com.taltevo.android.developer;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.MenuItem;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.volley.VolleyTrigger;

import java.util.List;

/**
 * A {@link PreferenceActivity} that presents a set of application settings. On
 * handset devices, settings are presented as a single list. On tablets,
 * settings are split by category, with category headers shown to the left of
 * the list of settings.
 * <p>
 * CauTION You need to consider shutting this off in production applications.
 */
public class DeveloperOptionsActivity extends PreferenceActivity {

    /**
     * Starts this activity from any context; the caller's context decides which task it joins.
     */
    public static void action(Context context) {
        Intent intent = new Intent(context, DeveloperOptionsActivity.class);
        context.startActivity(intent);
    }

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        // Shared by every bound preference. It always returns true, so the new value is always
        // accepted and stored.
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // Any value type is turned into text, so non-string preferences also get a readable
            // summary.
            String stringValue = value.toString();

            if(preference instanceof ListPreference) {
                /**
                 * Look up the corresponding preference entry.
                 */
                ListPreference listPreference = (ListPreference) preference;
                // Returns -1 when the value matches no entry value, for example a stored value no
                // longer in the list. The summary is then cleared to null instead of indexing out
                // of range.
                int index = listPreference.findIndexOfValue(stringValue);

                /**
                 * Set the summary to reflect the new value.
                 */
                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
            } else {
                // Any other preference type shows its raw value, e.g. an EditTextPreference
                // holding a host URL shows that URL as its summary.
                preference.setSummary(stringValue);
            }

            return true;
        }
    };

    /**
     * Helper method to determine if the device has an extra-large screen. For
     * example, 10" tablets are extra-large.
     */
    private static boolean isXLargeTablet(Context context) {
        // The mask keeps only the size bits of screenLayout. Only XLARGE passes the check, so a
        // LARGE (7-inch) device returns false and gets the single-pane layout.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #sBindPreferenceSummaryToValueListener
     */
    private static void bindPreferenceSummaryToValue(Preference preference) {
        /**
         * Set the listener to watch for value changes.
         */
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        /**
         * Trigger the listener immediately with the preference's current value.
         */
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
    }

    /**
     * The action bar must be set up after super.onCreate, because the window and theme are only
     * ready then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();
    }

    /**
     * Set up the {@link ActionBar}, if the API is available.
     */
    private void setupActionBar() {
        // Returns null when the theme has no action bar. The early return then skips the Up arrow.
        ActionBar actionBar = getActionBar();
        if(actionBar == null) {
            return;
        }

        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Two panes are shown only on extra-large screens, so the header list appears beside the
     * settings only there.
     */
    @Override
    public boolean onIsMultiPane() {
        return isXLargeTablet(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @TargetApi(11)
    public void onBuildHeaders(List<Header> target) {
        // Fills target with the headers declared in the XML resource; the null and empty checks
        // below guard the first-header access.
        loadHeadersFromResource(R.xml.pref_developer_headers, target);
        if(target == null) {
            return;
        }

        if(target.size() <= 0) {
            return;
        }

        // In single-pane mode this activity finishes, and the first header click opens that
        // header's settings screen, so the header list never stays visible. In multi-pane mode the
        // click just selects the first header.
        if(!onIsMultiPane()) {
            finish();
        }
        onHeaderClick(target.get(0), 0);
    }

    /**
     * This method stops fragment injection in malicious applications. Make sure
     * to deny any unknown fragments here.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        // PreferenceActivity passes fragment names received from launching intents through this
        // check. Any name other than these two classes is refused.
        return PreferenceFragment.class.getName().equals(fragmentName)
                || GeneralPreferenceFragment.class.getName().equals(fragmentName);
    }

    /**
     * This fragment shows general preferences only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    @TargetApi(11)
    public static class GeneralPreferenceFragment extends PreferenceFragment {

        /**
         * Singleton obtained with the application context; used by the click listener to write out
         * the database and shared preferences.
         */
        private Controller controller;

        private SwitchPreference prefConsole;
        private SwitchPreference prefLoggable;
        private Preference prefServerConfig;
        private Preference prefVersion;
        private Preference prefInternalBrowser;
        private SwitchPreference prefCheckOutLog;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The fields below look up preferences by key, so the XML must be loaded before
            // findViews runs.
            addPreferencesFromResource(R.xml.pref_developer_general);
            // Without this flag, the fragment's onOptionsItemSelected would not be called for the
            // Up button.
            setHasOptionsMenu(true);

            /**
             * Bind the summary of the server config preference to its value,
             * so the summary is updated whenever the value changes.
             */
            bindPreferenceSummaryToValue(findPreference("developer_options_server_config"));

            // findViews must run before initializeConfigs, which uses every field it sets.
            findViews();
            initializeConfigs();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            // The action bar's Up arrow closes the whole host activity instead of moving back
            // through headers.
            if(id == android.R.id.home) {
                getActivity().finish();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        /**
         * The casts assume the XML declares these keys as SwitchPreference. prefServerConfig and
         * prefInternalBrowser are later cast to EditTextPreference.
         */
        private void findViews() {
            prefConsole = (SwitchPreference) findPreference("developer_options_console");
            prefLoggable = (SwitchPreference) findPreference("developer_options_loggable");
            prefServerConfig = findPreference("developer_options_server_config");
            prefVersion = findPreference("developer_options_version_info");
            prefInternalBrowser = findPreference("developer_options_internal_browser");
            prefCheckOutLog = (SwitchPreference) findPreference("developer_options_check_out_log");
        }

        private void initializeConfigs() {
            controller = Controller.getInstance(TaltevoApp.getContext());

            // Disabled so the version row is display-only; its summary carries the build details.
            prefVersion.setEnabled(false);

            // The format string gets, in order: channel, track pid, version name, version code,
            // package name, the literal 999987, "release" and the pay server base.
            prefVersion.setSummary(getString(R.string.developer_option_version_info,
                    StaticUtils.getChannel(), String.valueOf(StaticUtils.getTrackPid()),
                    StaticUtils.getVersion(), String.valueOf(StaticUtils.getVersionCode()),
                    StaticUtils.getPackageName(), 999987, "release", StaticUtils.getPayServerBase()));
            // The default, summary and edit text all show the current server base, so the dialog
            // opens prefilled with it.
            prefServerConfig.setDefaultValue(StaticUtils.getServerBase());
            prefServerConfig.setSummary(StaticUtils.getServerBase());
            ((EditTextPreference)prefServerConfig).setText(StaticUtils.getServerBase());
            // A preference holds a single change listener, so this replaces the summary-binding
            // listener set in onCreate. After this, the summary is not updated automatically when
            // the value changes.
            prefServerConfig.setOnPreferenceChangeListener(onChange);
            prefInternalBrowser.setOnPreferenceChangeListener(onChange);
            ((EditTextPreference)prefInternalBrowser).setText("http://");

            // The switches mirror ELog's current flags instead of relying only on the stored
            // preference values.
            prefLoggable.setChecked(ELog.isLoggable());
            prefCheckOutLog.setChecked(ELog.isWriteLogToSDCard());
            prefCheckOutLog.setSummary(Controller.OUT_PATH_BASE_LOG);

            prefLoggable.setOnPreferenceChangeListener(onChange);
            // The loggable switch has both listeners: the change listener applies the new flag
            // first, then the click listener may show the channel dialog.
            prefLoggable.setOnPreferenceClickListener(onClick);
            prefCheckOutLog.setOnPreferenceClickListener(onClick);

            findPreference("developer_options_check_out_db").setOnPreferenceClickListener(onClick);
            findPreference("developer_options_check_out_preference").setOnPreferenceClickListener(onClick);
            findPreference("developer_options_js_sdk").setOnPreferenceClickListener(onClick);

            // Only non-debuggable builds get the restrictions below.
            if(StaticUtils.isDebuggable()) {
            } else {
                prefConsole.setDefaultValue(false);
                prefConsole.setEnabled(false);
                prefCheckOutLog.setEnabled(false);
                // File logging is forced off in both ELog and VolleyTrigger, whatever state was
                // stored earlier.
                ELog.setWriteLogToSDCard(false);
                VolleyTrigger.setCheckoutLogToSDCard(false);
            }
        }

        /**
         * Returning true lets the preference store the new value; returning false rejects it and
         * leaves the stored value unchanged.
         */
        Preference.OnPreferenceChangeListener onChange = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String key = preference.getKey();
                switch(key) {
                    case "developer_options_loggable":
                        // Safe only because this key belongs to a SwitchPreference, whose values
                        // are Booleans.
                        boolean isLoggable = (Boolean) newValue;
                        if(isLoggable) {
                            ELog.setLoggable(true);
                        } else {
                            ELog.setLoggable(false);
                        }
                        return true;

                    // An empty or null host is rejected with false. A valid host is stored, then
                    // offLine runs, the logon screen opens, Volley is reinitialised, and this
                    // screen closes. The new base is therefore used from logon onward.
                    case "developer_options_server_config":
                        if(newValue != null) {
                            String host = (String) newValue;
                            if (!Utils.isNullString(host)) {
                                StaticUtils.setServerBase(host);

                                LocalPreferences.offLine(getActivity());
                                LogonActivity.actionActivity(getActivity());
                                TaltevoApp.initializeVolley();
                                getActivity().finish();
                                return true;
                            }
                        }
                        return false;

                    case "developer_options_internal_browser":
                        if(newValue != null) {
                            String url = (String) newValue;
                            if (!Utils.isNullString(url)) {
                                // Opens the typed URL through the app's URL handler. Returning
                                // true keeps it as the stored text.
                                UrlHandler.redirect(getActivity(), url);
                                return true;
                            }
                        }
                        return false;

                    default:
                }
                return false;
            }
        };

        Preference.OnPreferenceClickListener onClick = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Guards the key lookup below against a null preference.
                if(preference == null) {
                    return false;
                }
                String key = preference.getKey();
                switch (key) {
                    case "developer_options_loggable":
                        // For a switch, Android runs the change listener before this click
                        // listener, so ELog already holds the new value. The dialog therefore
                        // appears only when logging has just been switched on.
                        if(!ELog.isLoggable()) {
                            return true;
                        }

                        showLoggableDialog();
                        return true;

                    case "developer_options_check_out_db":
                        // Writes the database out first, then shows the output path as the
                        // summary.
                        controller.writeOutDB();
                        preference.setSummary(Controller.getOutPathDb());
                        return true;

                    case "developer_options_check_out_preference":
                        preference.setSummary(Controller.getOutPathSharedPrefs());
                        controller.writeOutSharedPrefs();
                        return true;

                    case "developer_options_check_out_log":
                        // Toggles from ELog's current flag, not from the switch's value, and
                        // applies the result to VolleyTrigger and ELog together so they stay in
                        // step.
                        boolean writeToSDCard = false;
                        if (!ELog.isWriteLogToSDCard()) {
                            writeToSDCard = true;
                        }
                        VolleyTrigger.setCheckoutLogToSDCard(writeToSDCard);
                        ELog.setWriteLogToSDCard(writeToSDCard);
                        return true;

                    case "developer_options_js_sdk":
                        // Opens the bundled asset page through the same URL handler as the
                        // internal browser.
                        UrlHandler.redirect(getActivity(), "file:///android_asset/www/html/api.html");
                        return true;

                    default:
                }
                // Unknown keys return false, so the preference's default click handling still
                // runs.
                return false;
            }
        };

        private void showLoggableDialog() {

            String[] items = new String[]{
                    "Network", "DebugInfo", "Pushserver", "WebSocket"
            };
            // Index i here matches items[i]: 0 Network, 1 DebugInfo, 2 Pushserver, 3 WebSocket.
            final boolean[] checkedItems = new boolean[]{
                    false, false, false, false
            };// indicate the checked status of items:items'index=checkedItems'index;
            // Loads each channel's current ELog flag, so the dialog opens with the existing
            // choices ticked.
            checkedItems[0] = ELog.isNetworkLoggable();
            checkedItems[1] = ELog.isDebugInfoLoggable();
            checkedItems[2] = ELog.isPushServerLoggable();
            checkedItems[3] = ELog.isWebSocketLoggable();
            new AlertDialog.Builder(getActivity())
                    .setTitle("Extra Channel")
                    .setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Only the local array changes while the dialog is open. ELog is
                            // untouched until OK is pressed.
                            checkedItems[which] = isChecked;
                        }
                    })
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // Applies all four flags from the array at once. Cancel has no listener,
                        // so pressing it discards every toggle.
                        public void onClick(DialogInterface dialog, int which) {
                            // user clicked OK
                            if(checkedItems[0]) {
                                ELog.setNetworkLoggable(true);
                            } else {
                                ELog.setNetworkLoggable(false);
                            }

                            if(checkedItems[1]) {
                                ELog.setDebugInfoLoggable(true);
                            } else {
                                ELog.setDebugInfoLoggable(false);
                            }

                            if(checkedItems[2]) {
                                ELog.setPushServerLoggable(true);
                            } else {
                                ELog.setPushServerLoggable(false);
                            }

                            if(checkedItems[3]) {
                                ELog.setWebSocketLoggable(true);
                            } else {
                                ELog.setWebSocketLoggable(false);
                            }
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }
}
