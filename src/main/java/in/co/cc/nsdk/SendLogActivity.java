/*
 * Shows a confirmation dialog after a crash that cannot be cancelled, reading the trace from the
 * "logs" intent extra. Each step is recorded as a crash_report analytics event whose Action is
 * Show, Report or Cancel. Both buttons finish the activity after sending their event.
 */
package in.co.cc.nsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import in.co.cc.nsdk.ad.nordedex_adfunnel.AdsFunnel;

import java.util.HashMap;

public class SendLogActivity extends Activity implements View.OnClickListener {

	private AlertDialog alertDialog;

	private String logs;
	private AlertDialog.Builder builder = null;
	private AlertDialog dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// With no title and outside touches ignored, only the dialog buttons close the screen.
			// The empty vertical layout just gives the activity a content view behind the dialog.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setFinishOnTouchOutside(false);
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			setContentView(layout);
			logs = getIntent().getStringExtra("logs");
			showConfirmation();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showConfirmation() {
		builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		// The buttons get null listeners here and real ones in the show listener, because
		// AlertDialog.getButton returns the buttons only once the dialog has been shown. This also
		// stops the default auto-dismiss.
		builder.setPositiveButton("Report", null);
		builder.setNegativeButton("Cancel", null);
		builder.setTitle("Report Error!");
		String message = "Oops. Seems like game faced an unhandled error.Would you like to report it to the developer team?";
		builder.setMessage(message);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {

				Button b = dialog
						.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						HashMap<String, String> params=new HashMap<>();
						params.put("Action","Report");
						AdsFunnel.getInstance().crashReport(params);
						finish();
					}
				});

				Button cancelButton = dialog
						.getButton(AlertDialog.BUTTON_NEGATIVE);
				cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (dialog != null) {
							if (dialog.isShowing())
								dialog.dismiss();
						}

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("Action", "Cancel");
						AdsFunnel.getInstance().crashReport(params);
						finish();
					}
				});
			}
		});
		// The dialog is shown, and the Show event logged, only while the activity is not finishing
		// and the dialog is not already visible. This avoids attaching a window to a dying
		// activity or logging Show twice.
		if (!isFinishing() && !dialog.isShowing()) {
			dialog.show();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Action", "Show");
			AdsFunnel.getInstance().crashReport(params);
		}
	}

	@Override
	public void onClick(View arg) {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
}
