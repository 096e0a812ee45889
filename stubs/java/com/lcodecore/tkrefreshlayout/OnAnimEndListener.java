/* Stand-in for TwinklingRefreshLayout (not served by Maven Central): called members only. */
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
