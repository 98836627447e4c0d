/*
 * Lets callers set progress and visibility without knowing the concrete view.
 */
package com.renvozo.airvid.widget.subtitle;

public interface ProgressDisplay {
    public void setProgress(int progress);
    public void setVisibility(int v);
}
