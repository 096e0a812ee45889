/* Stand-in for TwinklingRefreshLayout (not served by Maven Central): the refresh listener, called members only. */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onFinishRefresh() {
    }
}
