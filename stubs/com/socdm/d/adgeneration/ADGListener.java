// Stand-in for Ad Generation's banner listener.
package com.socdm.d.adgeneration;

public interface ADGListener {
	void onReceiveAd();

	void onFailedToReceiveAd();
}
