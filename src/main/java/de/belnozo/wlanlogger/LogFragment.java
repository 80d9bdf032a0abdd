package de.belnozo.wlanlogger;

import android.app.Fragment;
import android.os.Bundle;
import android.text.SpannableStringBuilder;

import de.belnozo.wlanlogger.database.Options;
import de.belnozo.wlanlogger.model.ChartSettings;

import java.util.List;

/**
 * Retained across configuration changes, so loaded entries, scroll position and chart choices
 * survive rotation.
 */
public final class LogFragment extends Fragment {

    SpannableStringBuilder logText;
    List<SpannableStringBuilder> entries;
    int position = 0;

    public Options.GroupMode firstChoice;
    public Options.TimeRange secondChoice;
    public ChartSettings dataSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
