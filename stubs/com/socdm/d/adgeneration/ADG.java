// Stand-in for Ad Generation's banner view: a placeholder naming its location ID.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.widget.TextView;

public class ADG extends TextView {
	public enum AdFrameSize { SP }

	AdFrameSize size;
	ADGListener listener;

	public ADG(Context context) {
		super(context);
	}

	public void setLocationId(String id) {
		setText("Ad Generation: " + id);
	}

	public void setAdFrameSize(AdFrameSize size) {
		this.size = size;
	}

	public void setAdListener(ADGListener listener) {
		this.listener = listener;
	}
}
