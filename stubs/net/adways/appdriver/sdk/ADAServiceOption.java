// Stand-in for the AppDriver SDK's options: keeps the refresh time.
package net.adways.appdriver.sdk;

public class ADAServiceOption {
	int refreshTime;

	public void setRefreshTime(int seconds) {
		refreshTime = seconds;
	}
}
