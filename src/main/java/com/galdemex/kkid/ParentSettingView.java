/*
 * Builds a parent settings overlay from the parent_setting layout, with spinners for sleep and
 * wake time and seek bars for use time and rest time. Each control writes its choice into
 * KaleAppManager's ParentSetting, and the seek bars also log an analytics event. The bars snap to
 * 0, 33, 66 or 99, which index the four values in the matching int array. The back button removes
 * the overlay only when closeRequested is true, and the first time it does so it also marks parent
 * settings as started and stores "parent-setting-key" as "1".
 */
package com.galdemex.kkid;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.galdemex.analytics.KaleAnalyticsManager;

public final class ParentSettingView
{
    public String[] sleepTimeOptions;
    public Spinner sleepSpinner;
    public String[] wakeTimeOptions;
    public Spinner wakeSpinner;
    public SeekBar useTimeBar;
    /**
     * Indexed by seek bar step: progress 0, 33, 66 and 99 map to indices 0 to 3.
     */
    public int[] useTimeValues;
    public SeekBar restTimeBar;
    public int[] restTimeValues;
    public View rootView;
    /**
     * Gate for the back button; it starts false and is only ever reset to false in this class, so
     * a close needs it set to true from outside.
     */
    public boolean closeRequested;
    
    public ParentSettingView(final Activity activity) {
        this.sleepTimeOptions = new String[] { "19:00", "19:30", "20:00", "20:30", "21:00", "21:30", "22:00", "22:30" };
        this.wakeTimeOptions = new String[] { "06:30", "07:00", "07:30", "08:00", "08:30", "09:00", "09:30" };
        this.useTimeValues = new int[] { 15, 20, 30, 60 };
        this.restTimeValues = new int[] { 5, 10, 20, 30 };
        this.closeRequested = false;
        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Inflated with a null parent, so layout params from the XML root are not applied until
        // the view is added somewhere.
        this.rootView = layoutInflater.inflate(R.layout.parent_setting, null);
        // Opaque black; alpha 128 then makes it about half transparent.
        this.rootView.setBackgroundColor(Color.BLACK);
        // Opaque black with alpha 128 makes the overlay about half transparent.
        this.rootView.getBackground().setAlpha(128);
        this.sleepSpinner = this.rootView.findViewById(R.id.sleep_time);
        this.wakeSpinner = this.rootView.findViewById(R.id.wake_time);
        final ArrayAdapter<String> sleepAdapter = new ArrayAdapter<String>(activity, R.layout.kale_spinner, this.sleepTimeOptions);
        this.sleepSpinner.setAdapter(sleepAdapter);
        // "20:30" is at index 3; indexOf would fall back to 0 if the default were missing.
        this.sleepSpinner.setSelection(this.indexOf(this.sleepTimeOptions, "20:30"));
        this.sleepSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // position indexes the same array the adapter shows, so the stored string is
                // exactly the item on screen.
                KaleAppManager.getInstance().getParentSetting().setSleepTime(ParentSettingView.this.sleepTimeOptions[position]);
            }
            
            @Override
            public final void onNothingSelected(final AdapterView<?> adapterView) {
            }
        });
        final ArrayAdapter<String> wakeAdapter = new ArrayAdapter<String>(activity, R.layout.kale_spinner, this.wakeTimeOptions);
        this.wakeSpinner.setAdapter(wakeAdapter);
        // "07:30" is at index 2 of the wake options.
        this.wakeSpinner.setSelection(this.indexOf(this.wakeTimeOptions, "07:30"));
        this.wakeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                KaleAppManager.getInstance().getParentSetting().setWakeTime(ParentSettingView.this.wakeTimeOptions[position]);
            }
            
            @Override
            public final void onNothingSelected(final AdapterView<?> adapterView) {
            }
        });
        this.useTimeBar = this.rootView.findViewById(R.id.use_time_bar);
        this.useTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            }

            @Override
            public final void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(final SeekBar seekBar) {
                // Snaps to the nearest multiple of 33: progress 50 gives 50 / 33.0 = 1.52, which
                // rounds to 2, so progress becomes 66 and useTimeValues[2] = 30 is stored.
                // Progress must stay below 116 so the rounded index stays within the four-entry
                // array.
                final int round = (int)Math.round(seekBar.getProgress() / 33.0);
                seekBar.setProgress(round * 33);
                KaleAnalyticsManager.getInstance().logEvent("kale_ps_set_usetime");
                KaleAppManager.getInstance().getParentSetting().setUseTime(ParentSettingView.this.useTimeValues[round]);
            }
        });
        // Progress 66 matches index 2, but setProgress does not call onStopTrackingTouch, so
        // nothing is written to ParentSetting until the user drags the bar.
        this.useTimeBar.setProgress(66);
        this.restTimeBar = this.rootView.findViewById(R.id.rest_time_bar);
        this.restTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            }

            @Override
            public final void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(final SeekBar seekBar) {
                // Same snapping: progress 20 gives 0.61, which rounds to 1, so progress becomes 33
                // and restTimeValues[1] = 10 is stored.
                final int round = (int)Math.round(seekBar.getProgress() / 33.0);
                KaleAnalyticsManager.getInstance().logEvent("kale_ps_set_resttime");
                seekBar.setProgress(round * 33);
                KaleAppManager.getInstance().getParentSetting().setRestTime(ParentSettingView.this.restTimeValues[round]);
            }
        });
        // Progress 33 matches index 1, and again nothing is stored until the user touches the bar.
        this.restTimeBar.setProgress(33);
        final ImageButton imageButton = this.rootView.findViewById(R.id.ps_back);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // The close event is logged on every tap, even when closeRequested is false and
                // the overlay stays.
                KaleAnalyticsManager.getInstance().logEvent("kale_ps_close");
                if (ParentSettingView.this.closeRequested) {
                    ParentSettingView.this.closeRequested = false;
                    final ParentSetting parentSetting = KaleAppManager.getInstance().getParentSetting();
                    // parentSettingStarted keeps the key from being stored again on later closes
                    // that use the same ParentSetting.
                    if (!parentSetting.parentSettingStarted) {
                        Log.d("KaleUC", "check and start parent setting");
                        parentSetting.parentSettingStarted = true;
                        parentSetting.setValue("parent-setting-key", "1");
                    }
                    ((ViewGroup)ParentSettingView.this.rootView.getParent()).removeView(ParentSettingView.this.rootView);
                }
            }
        });
        imageButton.setBackground(activity.getResources().getDrawable(R.drawable.pop_close));
    }
    
    /**
     * Linear search with equals that returns 0 when nothing matches, so a missing default selects
     * the first option instead of failing.
     */
    public final int indexOf(final String[] array, final String anObject) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i].equals(anObject)) {
                return i;
            }
        }
        return 0;
    }
}
