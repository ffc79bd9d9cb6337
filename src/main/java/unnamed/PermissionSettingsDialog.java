/*
 * Builds a ZSLCenterDialog from R.layout.quit_dialog and fills its text with the action. It wires
 * two buttons: R.id.cancle only dismisses the dialog, while R.id.report dismisses it and opens the
 * system app-details settings screen for packageName.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.bridenix.androidlibrary.ui.widget.ZSLCenterDialog;
import com.bridenix.smartapp.R;

/**
 * Tells the user that a refused permission is needed, and opens the app's settings on confirm.
 */
public class PermissionSettingsDialog {
    private final Context context;

    public PermissionSettingsDialog(Context context) {
        this.context = context;
    }

    public void show(String action, final String packageName) {
        final ZSLCenterDialog dialog = new ZSLCenterDialog(R.layout.quit_dialog, context);
        ((TextView) dialog.findViewById(R.id.dialog_txt_1)).setText("需要权限才能" + action + "，请在设置中打开");
        dialog.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // packageName becomes a package: URI, which is the form
                // ACTION_APPLICATION_DETAILS_SETTINGS expects in order to pick the app.
                context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName)));
            }
        });
        dialog.show();
    }
}
