/*
 * Wraps one DownloadInfo as a confirmation dialog. createCardItem builds a DialogSpec whose view
 * shows the file name and URL, and its positive button calls startDownload. startDownload hands
 * the info to DownloadTracker and shows a toast when the download was accepted. setInfo must be
 * called before any getter or dialog view is used, because they read info directly.
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.privatebrowsing.ResIds;
import fentedex.privacy.antivirus.privatebrowsing.overlay.DialogSpec;
import fentedex.privacy.antivirus.util.ToastHelper;

public class DownloadCard {
    /**
     * Null until setInfo is called; getFileName, getUrl and startDownload all dereference it.
     */
    DownloadInfo info;

    private boolean dismissed = false;

    public String getFileName() {
        return info.fileName;
    }

    public String getUrl() {
        return info.url;
    }

    public void setInfo(DownloadInfo info) {
        this.info = info;
    }

    public DownloadInfo getInfo() {
        return info;
    }

    public void markDismissed() {
        dismissed = true;
    }

    public void startDownload() {
        final Context context = PrivateBrowsingController.getInstance().getContext();

        // This card always passes 0 as the third argument; a false result skips the toast and
        // shows nothing else.
        final boolean ret = DownloadTracker.startDownload(context,
                info, 0);

        if (ret) {
            ToastHelper.showPlainToast(context.getString(ResIds.StringIds.pb_message_normal_downloading));
        }

        if (dismissed) {

        }
    }

    public void onShow() {
        if (dismissed) {

        }
    }

    public DialogSpec createCardItem() {
        return new DialogSpec() {
            @Override
            public View createView(Context context) {
                final String fileName = getFileName();
                final String url = getUrl();

                final LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated without a parent, so the layout's root params are dropped; view2
                // receives the file name and view4 the URL.
                final View view = inflater.inflate(ResIds.LayoutIds.intl_private_browsing_normal_download, null);
                TextView textView = view.findViewById(ResIds.IdIds.view2);
                textView.setText(fileName);

                textView = view.findViewById(ResIds.IdIds.view4);
                textView.setText(url);

                return view;
            }

            @Override
            public int getPositiveTextRes() {
                return ResIds.StringIds.app_common_download;
            }

            @Override
            public int getNegativeTextRes() {
                return ResIds.StringIds.intl_general_btn_cancel;
            }

            @Override
            public void onPositiveClick() {
                startDownload();
            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public int getType() {
                return 4;
            }
        };
    }

}
