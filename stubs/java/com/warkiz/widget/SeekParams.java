// Stand-in for the IndicatorSeekBar library (no registry serves it): what a seek reports.
package com.warkiz.widget;

/**
 * Lacks the library's progressFloat, thumbPosition and tickText fields.
 */
public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
