/*
 * Reusable confirm popup built on BasePopup. The constructor binds the dlg_tip views and popup
 * settings. setData fills the title, HTML info, icons and button texts from a TipData and stores
 * the listener. The inherited showAt displays the popup. Either button calls the matching listener
 * method and then dismisses. A null yesText hides the yes button, giving a one-button dialog whose
 * button reports onNo. showCheck optionally reveals a checkbox row.
 */
package clean.antivirus.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.phone.cleaner.browser.free.app.R;

import clean.antivirus.scan.IconCache;
import clean.antivirus.ui.base.BasePopup;

public class TipDialog extends BasePopup {

    private TextView tvTitle;
    private TextView tvInfo;
    private TextView tvYes;
    private TextView tvNo;
    private ImageView ivTint;
    private ImageView ivIco;
    private LinearLayout layYes;
    private LinearLayout layNo;

    private TipListener listener;

    public TipDialog(Context ctx) {
        super(ctx, R.layout.dlg_tip);
        ivTint = contentView.findViewById(R.id.iv_ico_tint);
        ivIco = contentView.findViewById(R.id.iv_ico_app);
        tvTitle = contentView.findViewById(R.id.tv_title);
        tvInfo = contentView.findViewById(R.id.tv_info);
        tvYes = contentView.findViewById(R.id.tv_yes);
        tvNo = contentView.findViewById(R.id.tv_no);

        // The check-row views are bound here although their fields are declared after the
        // constructor; the row stays hidden until showCheck.
        ivCheck = contentView.findViewById(R.id.iv_check);
        tvCheck = contentView.findViewById(R.id.tv_check_tip);

        layCheck = contentView.findViewById(R.id.lay_check);
        layNo = contentView.findViewById(R.id.lay_no);
        layYes = contentView.findViewById(R.id.lay_yes);
        layNo.setOnClickListener(this);
        layYes.setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.liMask)));
        setAnimationStyle(R.style.pop_anim_bottom_style);
    }

    private LinearLayout layCheck;
    public ImageView ivCheck;
    private TextView tvCheck;
    public boolean isChecked = true;

    /**
     * The method sets isChecked and reveals the row but never toggles the flag or the image
     * itself; it returns the row layout so the caller can attach its own click handling.
     */
    public LinearLayout showCheck(String info, int imgRes, boolean checked) {
        isChecked = checked;
        layCheck.setVisibility(View.VISIBLE);
        tvCheck.setText(Html.fromHtml(info));
        ivCheck.setImageResource(imgRes);
        return layCheck;
    }

    public TipDialog setData(TipListener listener, TipData data) {
        this.listener = listener;
        // Icons are only made visible here, never hidden, so they appear only when iconRes is
        // non-zero or iconUrl is non-null.
        if (data.iconRes != 0) {
            ivTint.setImageResource(data.iconRes);
            ivTint.setVisibility(View.VISIBLE);
        }
        if (data.iconUrl != null) {
            IconCache.display(ivIco, data.iconUrl, true);
            ivIco.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(data.title);
        // The info is parsed as HTML, so callers join their lines with "<br>".
        tvInfo.setText(Html.fromHtml(data.info));
        tvNo.setText(data.noText);
        // A null yesText hides the yes button; noText is always applied.
        if (data.yesText == null) {
            layYes.setVisibility(View.GONE);
        } else {
            layYes.setVisibility(View.VISIBLE);
            tvYes.setText(data.yesText);
        }
        return this;
    }

    /**
     * The listener, if set, runs before dismissal; the popup is dismissed after any click, even
     * when no listener was given.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                case R.id.lay_yes:
                    listener.onYes();
                    break;
                case R.id.lay_no:
                    listener.onNo();
                    break;
            }
        }
        dismissSafely();
    }

    /**
     * Holds the popup contents that setData reads: the tint icon, the icon source, the title, the
     * HTML info and the two button labels.
     */
    public static class TipData {
        int iconRes;
        String iconUrl;
        String title;
        String info;
        String yesText;
        String noText;

        /**
         * noText comes before yesText, so one-button callers put their single label in noText and
         * pass null for yesText.
         */
        public TipData(int iconRes, String iconUrl, String title, String info, String noText, String yesText) {
            this.iconRes = iconRes;
            this.iconUrl = iconUrl;
            this.title = title;
            this.info = info;
            this.noText = noText;
            this.yesText = yesText;
        }
    }

    /**
     * onYes fires for lay_yes and onNo for lay_no.
     */
    public interface TipListener {
        void onYes();

        void onNo();
    }
}
