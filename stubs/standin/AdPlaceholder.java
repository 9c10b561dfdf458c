// Shared piece of the ad SDK stand-ins: a closable placeholder dialog naming the network and the spot.
package standin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AdPlaceholder {
	public static AlertDialog show(Context context, String network, String spot) {
		return show(context, network, spot, "閉じる", null, null);
	}

	// end: called with BUTTON_POSITIVE (watched to the end) or BUTTON_NEGATIVE (closed early) when seen
	public static AlertDialog show(Context context, String network, String spot, String close, String watch,
			DialogInterface.OnClickListener end) {
		AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(network + " (placeholder)")
				.setMessage(spot).setCancelable(false).setNegativeButton(close, end);
		if (watch != null) b.setPositiveButton(watch, end);
		AlertDialog d = b.create();
		d.show();
		return d;
	}
}
