package de.belnozo.wlanlogger;

import android.app.Fragment;
import android.os.Bundle;
import android.text.SpannableStringBuilder;

import de.belnozo.wlanlogger.database.Options;
import de.belnozo.wlanlogger.model.ChartSettings;

import java.util.List;

/**
 * Retained across configuration changes, so loaded entries, the last log id and chart choices
 * survive rotation.
 */
public final class LogFragment extends Fragment {

    SpannableStringBuilder logText;
    List<SpannableStringBuilder> entries;
    int lastLogId = 0;

    public Options.GroupMode grouping;
    public Options.TimeRange timeInterval;
    public ChartSettings chartData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
