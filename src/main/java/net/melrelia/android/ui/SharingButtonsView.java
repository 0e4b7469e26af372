/*
 * A horizontal row of up to three buttons, one for each share app from AppHelper.getShareApps.
 * Each button sends the URL given through setShareUrl to its app as plain text. The buttons are
 * built in the constructor. The URL can be set afterwards, because it is read only when a button
 * is clicked.
 */
package net.melrelia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

import net.melrelia.android.R;
import net.melrelia.android.SnappApplication;
import net.melrelia.android.util.AppHelper;

public class SharingButtonsView extends LinearLayout {

	private String shareUrl;

    public SharingButtonsView(Context context) {
        super(context);
	    addShareButtons(context);
    }

	public SharingButtonsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addShareButtons(context);
	}

	public SharingButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		addShareButtons(context);
	}

	public void setShareUrl(String url) {
		shareUrl = url;
	}

	private void addShareButtons(final Context context) {
		// No buttons are added in the layout editor or when the config turns sharing off. While no
		// config is loaded yet, buttons are still added.
		if (isInEditMode() || (SnappApplication.getAppConfig() != null && !SnappApplication.getAppConfig().isProductSharingEnabled())) {
			return;
		}

		setOrientation(LinearLayout.HORIZONTAL);

		List<ResolveInfo> listIn = AppHelper.getShareApps(context);
		if (listIn.size() > 0) {
			PackageManager pm = context.getPackageManager();
			// Up to three apps each get a button: one app gives one, and five apps give three.
			int shareCount = Math.min(listIn.size(), 3);
            for (final ResolveInfo app : listIn.subList(0, shareCount)) {
				// Passes this row as parent so the XML layout params are built for a LinearLayout,
				// but leaves the attaching to addView below.
				ImageButton button = (ImageButton) LayoutInflater.from(context).inflate(R.layout.view_sharing_button, this, false);
	            // Shows the target app's own application icon.
	            button.setImageDrawable(app.activityInfo.applicationInfo.loadIcon(pm));
	            button.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
			            shareTo(context, app);
		            }
	            });
	            addView(button);
            }
		}
	}

	/**
	 * Does nothing until setShareUrl has given a non-null URL.
	 */
	final void shareTo(Context context, ResolveInfo app) {
		if (shareUrl != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Naming the package sends the intent straight to the chosen app, with no system
            // chooser.
            shareIntent.setPackage(app.activityInfo.packageName);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
            // The context passed in may not be an Activity, and starting an activity from any
            // other context requires a new task.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shareIntent);
        }
	}

}
